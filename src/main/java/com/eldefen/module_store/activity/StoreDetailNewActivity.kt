/*
 * Shows a store's detail screen, opened through the router with a store key and a notice id.
 * initData starts two independent requests: the store detail and the invite-reward banner. When
 * the detail request succeeds, the store model is saved and loadDeals runs. loadDeals decides
 * which tabs to show, fills the tabs list, and only then calls setupViewPager, which depends on
 * that list. The share, save and shop click handlers all read the saved store model, so they have
 * nothing to work with until the detail request has returned.
 */
package com.eldefen.module_store.activity

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.CollectionChangedEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.api.StoreApi
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.deal.DealListIfModel
import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.network.model.user.CollectionAddIfModel
import com.eldefen.lib_common.network.model.user.InviteIfModel
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.share.ShareResultListener
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.module_store.R
import com.eldefen.module_store.adapter.CashBackCateAdapter
import kotlinx.android.synthetic.main.activity_store_detail_new.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/stores/detailnew")
class StoreDetailNewActivity : GcbBaseActivity() {

    /**
     * Key passed both to the store detail request and to the store info fragment; it is empty
     * unless the router supplies it.
     */
    @Autowired(name = "flag")
    @JvmField var flag: String = ""
    /**
     * Used only as the last argument of the click-tracking event sent from the shop button.
     */
    @Autowired(name = "notice_id")
    @JvmField var noticeId: String = ""

    /**
     * Assigned only inside loadDeals, right before setupViewPager runs; reading it before the
     * deals response arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var tabs: MutableList<String>
    private var cashBackCateAdapter: CashBackCateAdapter? = null
    /**
     * Stays null until the first detail response. addCollection later writes collect_id into it,
     * and cancelCollection reads that id back.
     */
    private var storeDetailIfModel: StoreDetailIfModel? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_store_detail_new
    }

    override fun initVars() {
        // status bar setup
        immersionBar?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()
    }

    override fun initViews() {
    }

    override fun initData() {
        // The loading view stays up until the detail response calls showContent or an error calls
        // showError.
        msv_new.showLoading()
        loadStoreDetail(false)
        showInviteReward()
    }

    override fun initEvent() {
        tv_store_share_1.setOnClickListener {
            // Text, link and logo come from the loaded store model, with empty strings in place of
            // missing fields.
            ShareHelper.instance.showShareBoard(this, (storeDetailIfModel?.name
                    ?: "") + " " + storeDetailIfModel?.rebate,
                    storeDetailIfModel?.pure_content ?: "",
                    storeDetailIfModel?.share_url ?: "",
                    storeDetailIfModel?.store_logo ?: "",
                    false,
                    object : ShareResultListener {
                        override fun onAuthResult(json: String) {

                        }

                        override fun onPermissionGranted() {

                        }
                    }
            )
        }

        tv_store_save_1.setOnClickListener {
            // Ignores taps before the detail loads, because both collection calls need the model's
            // id or collect_id.
            if (storeDetailIfModel == null) return@setOnClickListener

            if (UserSession.isLogin()) {
                // The selected state is set from is_collect on load and by each successful
                // request, so it decides whether a tap removes or adds the store.
                if (tv_store_save_1.isSelected) {
                    cancelCollection()
                } else {
                    addCollection()
                }
            } else {
                RouterNavigator.openLogin(this)
            }

        }

        tv_shop_1.setOnClickListener {
            // Only records a click event tagged app_notice with the store id, coupon code and
            // noticeId.
            AppVersion.trackEvent(this, "store", storeDetailIfModel?.id ?: "", "", "",
                    storeDetailIfModel?.coupon_code ?: "", "app_notice", "click", noticeId)
        }
    }

    private fun setupViewPager(storeId: String) {
        // All three fragments are created every time, but only those whose tab title is present
        // are added below.
        val storeDetailInfoFragment = RouterNavigator.getStoreDetailInfoFragment(flag)
        val dealsFragment = RouterNavigator.getStoreDealFragment(storeId)
        val couponsFragment = RouterNavigator.getStoreCouponFragment(storeId)

        val fragments = ArrayList<Fragment>()
        // Tabs are matched by their localized titles, so fragments are added in tab order and
        // pager positions line up with the titles; for example, tabs [store, code] give fragments
        // [info, coupons].
        for (tab in tabs) {
            if (tab == resources.getString(R.string.store)) {
                fragments.add(storeDetailInfoFragment)
            }
            if (tab == resources.getString(R.string.my_collection_tab_deals)) {
                fragments.add(dealsFragment)
            }
            if (tab == resources.getString(R.string.deal_detail_code)) {
                fragments.add(couponsFragment)
            }
        }
        view_pager_store.adapter = FragmentListPagerAdapter(supportFragmentManager, fragments, tabs)
        tablayout_store.setupWithViewPager(view_pager_store)

        // With tabs [store, deals, code] this opens the deals page; ViewPager clamps the index, so
        // a single-tab pager stays at position 0.
        view_pager_store.setCurrentItem(1, true)
        // A limit of 3 covers every possible tab, so no page is destroyed and rebuilt while the
        // user swipes between them.
        view_pager_store.offscreenPageLimit = 3

        // Each tab gets a custom layout, and its title is copied from the same tabs list the
        // adapter received.
        for (i in 0 until tabs.size) {
            val tab = tablayout_store.getTabAt(i)
            tab?.setCustomView(R.layout.view_order_tab_store)
            val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tab_title)
            tabTitle?.text = tabs[i]
        }
    }

    /**
     * pull2refresh only controls whether a failure switches to the error view; initData passes
     * false, so a failed first load always shows it.
     */
    private fun loadStoreDetail(pull2refresh: Boolean) {
        ApiFactory.create(StoreApi::class.java).getStoreDetail(flag)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<StoreDetailIfModel>(this@StoreDetailNewActivity) {

                    override fun onNext(data: StoreDetailIfModel) {
                        msv_new.showContent()
                        storeDetailIfModel = data
                        tv_store_name_1.text = data.name
                        tv_store_cash_back_1.text = data.rebate
                        ImageLoader2.displayFitCenter(data.store_logo, imageView = iv_store_cover_1)
                        // The tabs can only be built after the detail succeeds, because this call
                        // passes the store id and coupon_count on to loadDeals.
                        loadDeals(data.id, data.coupon_count)
                        // When the total is zero the label keeps its layout text; for 12 deals it
                        // reads the total prefix, then "12", then the deals suffix.
                        if (data.total_deals != 0) {
                            tv_store_coupon.text = resources.getString(R.string.home_tab_total) +
                                    data.total_deals.toString() + resources.getString(R.string.home_tab_deals_info)
                        }
                        // Any non-zero is_collect value counts as already saved.
                        if (data.is_collect == 0) {
                            tv_store_save_1.isSelected = false
                        } else {
                            tv_store_save_1.isSelected = true
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        super.onError(code, message)
                        // After a failure loadDeals never runs, so the tabs and the pager are
                        // never set up.
                        if (!pull2refresh) {
                            msv_new.showError()
                        }
                    }
                })
    }

    private fun loadDeals(storeId: String, couponCount: Int) {
        // A single request whose result only decides whether a deals tab is shown.
        ApiFactory.create(DealApi::class.java).getDealMore(storeId, 0, 0, 10)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<DealListIfModel>(this@StoreDetailNewActivity) {

                    override fun onNext(data: DealListIfModel) {

                        // When both lists are null or empty, only the store tab appears, followed
                        // by the code tab if couponCount is positive; couponCount 3 gives [store,
                        // code].
                        if (data.deal.isNullOrEmpty() && data.hotDeal.isNullOrEmpty()) {
                            // hot deals for the store; the response is not used
                            ApiFactory.create(DealApi::class.java).getHotDeal(storeId, 0, 10)
                                    .compose(ResponseTransformer.handleResult())
                                    .compose(bindToLifecycle())
                                    .subscribe(object : ApiSubscriber<DealListIfModel>(this@StoreDetailNewActivity) {
                                        override fun onNext(hotDataList: DealListIfModel) {

                                        }
                                    })

                            tabs = ArrayList()
                            tabs.add(resources.getString(R.string.store))
                            if (couponCount > 0) {
                                tabs.add(resources.getString(R.string.deal_detail_code))
                            }
                            setupViewPager(storeId)
                            return
                        }
                        // At least one of the lists has items here, so the deals tab is always
                        // added; a non-empty deal list with couponCount 0 gives [store, deals].
                        tabs = ArrayList()
                        tabs.add(resources.getString(R.string.store))

                        if (!data.deal.isNullOrEmpty()) {
                            tabs.add(resources.getString(R.string.my_collection_tab_deals))
                        } else if (data.hotDeal?.isEmpty() == false) {
                            tabs.add(resources.getString(R.string.my_collection_tab_deals))
                        }
                        if (couponCount > 0) {
                            tabs.add(resources.getString(R.string.deal_detail_code))
                        }
                        setupViewPager(storeId)
                    }

                    override fun onError(code: Int, message: String) {
                        super.onError(code, message)
                        // A failure here replaces the store content that was already shown with
                        // the error view, and no tabs are created.
                        msv_new.showError()
                    }
                })
    }

    private fun cancelCollection() {
        // The button stays disabled until the response arrives, so repeated taps cannot send
        // duplicate requests; both the success and error paths re-enable it.
        tv_store_save_1.isEnabled = false
        ApiFactory.create(UserApi::class.java).collectionDelete(storeDetailIfModel?.collect_id ?: "")
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this@StoreDetailNewActivity) {
                    override fun onNext(data: Any) {
                        tv_store_save_1.isSelected = false
                        tv_store_save_1.isEnabled = true
                        ToastUtils.showToast(this@StoreDetailNewActivity, resources.getString(R.string.cancle_save))
                        // Other subscribers learn that the collection list has changed.
                        EventBus.getDefault().post(CollectionChangedEvent())
                    }

                    override fun onError(code: Int, message: String) {
                        super.onError(code, message)
                        tv_store_save_1.isEnabled = true
                    }
                })
    }

    private fun addCollection() {
        // Follows the same disable-then-re-enable pattern as cancelCollection.
        tv_store_save_1.isEnabled = false
        ApiFactory.create(UserApi::class.java).collectionAdd("store", storeDetailIfModel?.id
                ?: "")
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<CollectionAddIfModel>(this@StoreDetailNewActivity) {
                    override fun onNext(data: CollectionAddIfModel) {
                        tv_store_save_1.isSelected = true
                        // Saving the new id lets a later cancel delete the record that was just
                        // created, without reloading the detail.
                        storeDetailIfModel?.collect_id = data.id
                        tv_store_save_1.isEnabled = true
                        ToastUtils.showToast(this@StoreDetailNewActivity, resources.getString(R.string.save))
                        EventBus.getDefault().post(CollectionChangedEvent())
                    }

                    override fun onError(code: Int, message: String) {
                        super.onError(code, message)
                        tv_store_save_1.isEnabled = true
                    }
                })
    }

    private fun showInviteReward() {
        // The banner is hidden first and only shown once its text has been set.
        tv_store_share_remmind_1.visibility = View.GONE
        if (UserSession.isLogin()) {
            ApiFactory.create(UserApi::class.java).invite()
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<InviteIfModel>(this@StoreDetailNewActivity) {
                        // If the invite request fails, this method never runs and the banner stays
                        // hidden.
                        override fun onNext(data: InviteIfModel) {
                            tv_store_share_remmind_1.text = resources.getString(R.string.invite_title_earn) + "  $" + data.referral_award
                            tv_store_share_remmind_1.visibility = View.VISIBLE
                        }
                    })
        } else {
            // Logged-out users see a fixed $5 amount instead of the value from the server.
            tv_store_share_remmind_1.text = resources.getString(R.string.invite_title_earn) + "  $5"
            tv_store_share_remmind_1.visibility = View.VISIBLE
        }
    }
}
