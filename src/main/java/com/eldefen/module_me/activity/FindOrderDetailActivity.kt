/*
 * Loads one order record by the id passed in through the route and fills the detail rows with the
 * order id, store, amount, a formatted date, up to three screenshots and a status text. The
 * request is made once in initData. ResponseTransformer unwraps its result, and the result is
 * bound to the activity lifecycle. Every view update happens in onSuccess.
 */
package com.eldefen.module_me.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.LostOrderDetailIfModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.widget.GcbStatusView
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_find_order_detail.*
import kotlin.jvm.JvmField

@Route(path = "/me/findorder/detail")
class FindOrderDetailActivity : GcbBaseActivity() {

    /**
     * Filled from the "id" extra by the matching Autowired injector class; JvmField makes it a
     * plain public field so that injector can assign it directly.
     */
    @JvmField
    @Autowired(name = "id")
    var id: String = ""

    override fun setLayoutId(): Int = R.layout.activity_find_order_detail

    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
    }

    override fun initData() {
        // bindToLifecycle ties the subscription to the activity lifecycle, so onSuccess is not
        // delivered to a screen that has already been torn down.
        ApiFactory.create(UserApi::class.java).lostOrderDetail(id)
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<LostOrderDetailIfModel>(this) {
                override fun onSuccess(t: LostOrderDetailIfModel) {
                    gsitv_order_id.setSubText(t.order_id)
                    gsitv_store.setSubText(t.store)
                    gsitv_amount.setSubText(t.amount)
                    // inputtime is multiplied by 1000 before formatting, so a value of 90 reaches
                    // formatDate as 90000.
                    gsitv_date.setSubText(DateUtils.formatDate(t.inputtime * 1000, "MM/dd/yyyy HH:mm:ss"))

                    // screenshot urls, comma separated
                    val imgs: List<String> = t.img.split(",").filter { it.isNotEmpty() }
                    // Each branch sets every screenshot view's visibility so that no view keeps a
                    // state from an earlier set. Three or more URLs fill the three views with the
                    // first three.
                    if (imgs.isEmpty()) {
                        tv_order_screenshots.visibility = View.GONE
                        iv_screenshots_1.visibility = View.GONE
                        iv_screenshots_2.visibility = View.GONE
                        iv_screenshots_3.visibility = View.GONE
                    } else if (imgs.size == 1) {
                        tv_order_screenshots.visibility = View.VISIBLE
                        iv_screenshots_1.visibility = View.VISIBLE
                        iv_screenshots_2.visibility = View.GONE
                        iv_screenshots_3.visibility = View.GONE
                        ImageLoader2.displayFitCenter(imgs[0], imageView = iv_screenshots_1)
                    } else if (imgs.size == 2) {
                        tv_order_screenshots.visibility = View.VISIBLE
                        iv_screenshots_1.visibility = View.VISIBLE
                        iv_screenshots_2.visibility = View.VISIBLE
                        iv_screenshots_3.visibility = View.GONE
                        ImageLoader2.displayFitCenter(imgs[0], imageView = iv_screenshots_1)
                        ImageLoader2.displayFitCenter(imgs[1], imageView = iv_screenshots_2)
                    } else if (imgs.size >= 3) {
                        tv_order_screenshots.visibility = View.VISIBLE
                        iv_screenshots_1.visibility = View.VISIBLE
                        iv_screenshots_2.visibility = View.VISIBLE
                        iv_screenshots_3.visibility = View.VISIBLE
                        ImageLoader2.displayFitCenter(imgs[0], imageView = iv_screenshots_1)
                        ImageLoader2.displayFitCenter(imgs[1], imageView = iv_screenshots_2)
                        ImageLoader2.displayFitCenter(imgs[2], imageView = iv_screenshots_3)
                    }

                    // Set after the screenshot branch, from the record's status through
                    // GcbStatusView.getStatusText.
                    gsitv_status.setSubText(GcbStatusView.getStatusText(this@FindOrderDetailActivity, 2, t.status))
                }

            })

    }

}
