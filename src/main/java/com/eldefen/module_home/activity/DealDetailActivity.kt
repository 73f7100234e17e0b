/*
 * Shows one deal. initVars reads the id and notice id from the intent, and initData shows the
 * loading state and fetches the deal. The success callback fills every view and keeps the model
 * for sharing. A failed fetch puts msv in its error state, whose retry runs initData again. When a
 * notice id came with the intent, initData also sends a click statistic alongside the fetch.
 */
package com.eldefen.module_home.activity

import android.graphics.Paint
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.deal.DealDetailIfModel
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.DealPosterDlg
import com.eldefen.module_home.R
import kotlinx.android.synthetic.main.activity_deal_detail.*

/** One deal (/discount/detail, extras id and notice_id): image, title, prices, discount, store and rebate; poster share. */
@Route(path = "/discount/detail")
class DealDetailActivity : GcbBaseActivity() {
    // Empty when the extra is missing; initData sends whatever is here, so initVars must run
    // before it.
    var id = ""
    var noticeId = ""
    // Null until a fetch succeeds, so the share button does nothing before then.
    private var detail: DealDetailIfModel? = null

    override fun setLayoutId() = R.layout.activity_deal_detail

    override fun initVars() {
        id = intent.getStringExtra("id") ?: ""
        noticeId = intent.getStringExtra("notice_id") ?: ""
    }

    override fun initEvent() {
        // Retry reruns all of initData, so a notice click is reported again on each retry.
        msv.setOnRetryClickListener { initData() }
        tv_deal_detail_share.setOnClickListener {
            detail?.let { DealPosterDlg.Builder(this).setDealDetail(it).build().show() }
        }
    }

    override fun initData() {
        msv.showLoading()
        ApiFactory.create(DealApi::class.java).getDealDetail(id)
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<DealDetailIfModel>(this) {
                override fun onSuccess(t: DealDetailIfModel) {
                    detail = t
                    msv.showContent()
                    ImageLoader2.displayFitCenter(t.img, imageView = iv_deal_detail_cover)
                    tv_deal_detail_title.text = t.title
                    tv_deal_detail_sale.text = MoneyUtils.formatMoney(t.sale_price, t.currency)
                    // A price of 0 or less hides its view; for example, a was_price of 0 hides the
                    // struck-out original price.
                    tv_deal_detail_sale.visibility = if (t.sale_price.toFloat() > 0) View.VISIBLE else View.GONE
                    tv_deal_detail_was.text = MoneyUtils.formatMoney(t.was_price, t.currency)
                    tv_deal_detail_was.visibility = if (t.was_price.toFloat() > 0) View.VISIBLE else View.GONE
                    // The OR keeps the paint's existing flags while adding strike-through.
                    tv_deal_detail_was.paint.flags = tv_deal_detail_was.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    tv_deal_detail_discount.text = t.discount
                    // A missing store_info sets both store texts to null, so those views show
                    // nothing.
                    tv_deal_detail_store.text = t.store_info?.name
                    tv_deal_detail_rebate.text = t.store_info?.rebate
                }

                override fun onError(code: Int, msg: String) {
                    msv.showError()
                }
            })
        // The statistic is sent without waiting for the detail, and its success is not acted on.
        if (noticeId.isNotEmpty()) {
            // The view of a deal opened from a message is reported as the message screens do.
            ApiFactory.create(UserApi::class.java).noticeStatistics("app_notice", "click", "deal_detail", noticeId)
                .compose(ResponseTransformer.handleResult<Any>())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {})
        }
    }
}
