/*
 * Renders the welfare task rows. Each ListState supplies a position and a visible flag, and the
 * flag drives three views together: the foreground overlay, the finish text and the go arrow,
 * which is shown only when the overlay is not. The overlay artwork depends on the current
 * language. The position, 0 to 2, selects the task title, prompt and type icon.
 */
package com.eldefen.module_discover.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.module_discover.R
import com.eldefen.module_discover.state.ListState

/**
 * 福利任务列表适配器
 */
class WelfareTaskAdapter(

    private val activity: Activity?,
    list: List<ListState>
) : BaseQuickAdapter<ListState, BaseViewHolder>(R.layout.item_welfare_task, list) {

    override fun convert(helper: BaseViewHolder, item: ListState) {
        // The overlay uses the Chinese artwork only when LocaleUtils returns exactly "zh"; any
        // other language gets the _en image.
        helper.setVisible(R.id.iv_task_foreground, item.visible)
            .setImageResource(
                R.id.iv_task_foreground, if (LocaleUtils.getLanguage(activity) == "zh") {
                    R.mipmap.ic_welfare_foreground
                } else {
                    R.mipmap.ic_welfare_foreground_en
                }
            )
        // Positions outside 0..2 match no branch, so title, finish text, arrow and type icon keep
        // whatever the recycled row showed last.
        when (item.position) {
            0 -> {
                // Example: position 0 with visible false shows welfare_task_1, the
                // welfare_task_go_1 prompt and the arrow. With visible true, the prompt becomes
                // welfare_task_finish and the arrow is hidden.
                helper.setText(R.id.tv_task_title, activity?.resources?.getString(R.string.welfare_task_1))
                    .setText(
                        R.id.tv_task_finish, if (item.visible)
                            activity?.resources?.getString(R.string.welfare_task_finish)
                        else
                            activity?.resources?.getString(R.string.welfare_task_go_1)
                    )
                    .setVisible(R.id.iv_task_go, !item.visible)
                    .setImageResource(R.id.iv_task_type, R.mipmap.ic_welfare_register)
            }
            1 -> {
                helper.setText(R.id.tv_task_title, activity?.resources?.getString(R.string.welfare_task_2))
                    .setText(
                        R.id.tv_task_finish, if (item.visible)
                            activity?.resources?.getString(R.string.welfare_task_finish)
                        else
                            activity?.resources?.getString(R.string.welfare_task_go_2)
                    )
                    .setVisible(R.id.iv_task_go, !item.visible)
                    .setImageResource(R.id.iv_task_type, R.mipmap.ic_welfare_shop)
            }
            2 -> {
                helper.setText(R.id.tv_task_title, activity?.resources?.getString(R.string.welfare_task_3))
                    .setText(
                        R.id.tv_task_finish, if (item.visible)
                            activity?.resources?.getString(R.string.welfare_task_finish)
                        else
                            activity?.resources?.getString(R.string.welfare_task_go_3)
                    )
                    .setVisible(R.id.iv_task_go, !item.visible)
                    .setImageResource(R.id.iv_task_type, R.mipmap.ic_welfare_invite)
            }
        }
    }
}
