/*
 * Binds one invited-referral row with the invitee's email, registration time, award text and
 * avatar.
 */
package com.eldefen.module_me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.InviteItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class ReferralAdapter(list: List<InviteItemModel>) : BaseQuickAdapter<InviteItemModel, BaseViewHolder>(R.layout.item_invite_my_referrals, list) {
    override fun convert(helper: BaseViewHolder, item: InviteItemModel) {
        helper.setText(R.id.tv_name, item.email)
                .setText(R.id.tv_time, item.reg_time)
                .setText(R.id.tv_award, item.award)

        // A blank avatar string skips the image load entirely. Otherwise the avatar loads
        // fit-center with autoRotate set.
        if (item.avatar.isNotBlank()) {
            ImageLoader2.displayFitCenter(item.avatar, imageView = helper.getView<GcbImageView>(R.id.iv_avatar), autoRotate = true)
        }
    }
}
