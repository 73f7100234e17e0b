/*
 * Binds followed deals into rows showing the store, the deal's age, the rebate, the logo, the
 * cover, a styled title line and a deadline. The title line is one SpannableStringBuilder: the
 * plain title, then the prices in bold red with the original price grey and struck, then the
 * discount. A deal ending within a day gets a CountDownTimer stored on its TaskNewViewHolder. The
 * holder's next bind and its recycling both cancel that timer, so only one countdown writes into a
 * row at a time.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

/**
 * TaskNewViewHolder is the adapter's holder type, so every row it binds carries a timer slot.
 */
class HomeDealAttentionAdapter(private val mActivity: Activity?, list: List<DealItemModel>) :
        BaseQuickAdapter<DealItemModel, HomeDealAttentionAdapter.TaskNewViewHolder>(R.layout.item_deal_attention, list) {

    override fun convert(helper: HomeDealAttentionAdapter.TaskNewViewHolder, item: DealItemModel) {
        // 设置时间
        if (helper.timer != null) {
            // A reused holder may still be running the countdown of the item it showed before,
            // which would keep overwriting tv_end_time with that deal's time.
            helper.timer!!.cancel()
        }
        helper.setText(R.id.tv_discount_store, item.store_info?.name)
                .setText(R.id.tv_deal_time, DateUtils.formatTimeAgo(item.inputtime, mActivity))
                .setText(R.id.tv_rebate, item.store_info?.rebate)

        // An item without store_info gets no logo, as the lines above tolerate it too.
        val imageUrl = if (TextUtils.isEmpty(item.store_info?.store_logo)) "" else item.store_info!!.store_logo

        ImageLoader2.displayFitCenter(imageUrl, imageView = helper.getView<GcbImageView>(R.id.iv_store))

        val coverUrl = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(coverUrl, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover), radius = 4)

        val origin = item.title
        val spanStr: SpannableStringBuilder
        spanStr = SpannableStringBuilder(origin)
        var span: String
        if (item.sale_price.toFloat() > 0 && item.was_price.toFloat() > 0) {
            span = " " + MoneyUtils.formatMoney(item.sale_price, item.currency) + " " +
                    MoneyUtils.formatMoney(item.was_price, item.currency)
            val ss = SpannableString(span)
            val wasPrice = MoneyUtils.formatMoney(item.was_price, item.currency)
            // index marks where the original price starts in span, so the strike and the grey
            // colour cover only that part.
            val index = ss.indexOf(wasPrice)
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(mActivity!!.resources.getColor(R.color.redFF4E4E)), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 文正颜色
            ss.setSpan(StrikethroughSpan(), index, index + wasPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 中间线
            // This grey span is added after the red one over the same range, so the original price
            // draws grey rather than red.
            ss.setSpan(ForegroundColorSpan(mActivity!!.resources.getColor(R.color.grey999999)), index, index + wasPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spanStr.append(ss)
            // span is reused for the discount suffix. With prices shown it reads " + 20%" for
            // discount "20%"; without them it reads " 20%"; with no discount it is empty.
            span = if (item.discount.length > 0)" + ${item.discount}" else ""
        } else {
            span = if (item.discount.length > 0)" ${item.discount}" else ""
        }
        if (span.isNotEmpty()) {
            val ssj = SpannableString(span)
            ssj.setSpan(StyleSpan(Typeface.BOLD), 0, ssj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssj.setSpan(ForegroundColorSpan(mActivity!!.resources.getColor(R.color.redFF4E4E)), 0, ssj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 文正颜色

            spanStr.append(ssj)
        }

        helper.setText(R.id.tv_content, spanStr)

        // 截止时间
        val endTime: Long
        // A missing end_time becomes 0, which hides the deadline view below.
        if (item.end_time == null) {
            endTime = 0
        } else {
            endTime = item.end_time!!.time
        }

        if (endTime > 0) {
            helper.setVisible(R.id.tv_end_time, true)
            // The comparison treats endTime as epoch seconds, matching now.
            val now = System.currentTimeMillis() / 1000
            if (now > endTime) {
                helper.setText(R.id.tv_end_time, mContext.resources.getString(R.string.deal_detail_past_due))
            } else {
                val deltTime = endTime - now
                helper.setText(R.id.tv_end_time, DateUtils.formatTimeLeft(deltTime, mActivity))
                // deltTime is in seconds: a countdown runs in the last day.
                if (deltTime < 24 * 3600) {
                    // For example, 5400 seconds left is under 86400, so the timer runs 5,400,000
                    // ms and ticks each second. onTick turns the remaining milliseconds back into
                    // seconds for formatTimeLeft.
                    helper.timer = object : CountDownTimer(deltTime * 1000, 1000) {
                        override fun onTick(l: Long) {
                            helper.setText(R.id.tv_end_time, DateUtils.formatTimeLeft(l / 1000, mActivity))
                        }

                        override fun onFinish() {
                            // When the countdown reaches zero, the row switches to the past-due
                            // text without a rebind.
                            helper.setText(R.id.tv_end_time, mContext.resources.getString(R.string.deal_detail_past_due))
                        }
                    }.start()
                }
            }
        } else {
            // With no deadline, the text is cleared and the view is made invisible while keeping
            // its space.
            helper.setText(R.id.tv_end_time, "").setVisible(R.id.tv_end_time, false)
        }
    }

    /**
     * A recycled row stops its countdown; the fragment lets go of the adapter when its view goes,
     * which recycles every row.
     */
    override fun onViewRecycled(holder: TaskNewViewHolder) {
        super.onViewRecycled(holder)
        holder.timer?.cancel()
    }

    /**
     * Keeps the running countdown with the holder so the next bind or its recycling can cancel it.
     */
    class TaskNewViewHolder(item: View) : BaseViewHolder(item) {
        var timer: CountDownTimer? = null
    }
}
