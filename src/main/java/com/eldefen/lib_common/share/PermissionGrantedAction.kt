/*
 * Storage-permission grant callback: notifies ShareHelper's current listener, then closes the
 * share board.
 */
package com.eldefen.lib_common.share

import com.yanzhenjie.permission.Action

internal object PermissionGrantedAction : Action {
    override fun onAction(permissions: List<String>) {
        ShareHelper.getListener().onPermissionGranted()
        ShareHelper.dismissShareBoard()
    }
}
