/*
 * Storage-permission denial callback; it takes no action on the denied list.
 */
package com.eldefen.lib_common.share

import com.yanzhenjie.permission.Action

internal object PermissionDeniedAction : Action {
    override fun onAction(permissions: List<String>) {
    }
}
