/*
 * Mutable holder for a list's visibility flag and position, defaulting to false and 0.
 */
package com.eldefen.module_discover.state

/**
 * List状态（是否显示之类的）
 */

class ListState {

    var visible: Boolean = false

    var position: Int = 0

}
