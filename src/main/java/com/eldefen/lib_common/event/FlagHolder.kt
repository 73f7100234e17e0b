/*
 * Holds one mutable enabled flag, true unless another value is given.
 */
package com.eldefen.lib_common.event

class FlagHolder(var enabled: Boolean = true)
