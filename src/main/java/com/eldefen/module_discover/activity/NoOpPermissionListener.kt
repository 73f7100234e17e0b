/*
 * An Action whose onAction ignores the permission list it receives and does nothing.
 */
package com.eldefen.module_discover.activity

import com.yanzhenjie.permission.Action

internal object NoOpPermissionListener : Action {

    override fun onAction(permissions: List<String>) {
    }

}
