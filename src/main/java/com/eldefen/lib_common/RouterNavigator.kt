package com.eldefen.lib_common

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.eldefen.lib_common.model.TransferExtraIfModel
import com.eldefen.lib_common.network.model.user.HeliPaymentIfModel
import com.eldefen.lib_common.network.model.user.PaymentIfModel
import com.eldefen.lib_common.network.model.user.UserIfModel

inline fun Context?.openRestListSearch() {
    ARouter.getInstance().build("/discover/restlist/search").navigation(this)
}

inline fun Context?.openSearchMain() {
    ARouter.getInstance().build("/search/main").navigation(this)
}

inline fun Context?.openService() {
    ARouter.getInstance().build("/me/service").navigation(this)
}

inline fun Context?.openSettings() {
    ARouter.getInstance().build("/me/setting").navigation(this)
}

inline fun Context?.openSubscribe() {
    ARouter.getInstance().build("/login/subscribe").navigation(this)
}

inline fun Context?.openUpdatePassword() {
    ARouter.getInstance().build("/me/updatepwd").navigation(this)
}

inline fun Context?.openWelfare() {
    ARouter.getInstance().build("/discover/welfare").navigation(this)
}

inline fun Context?.openWithdraw() {
    ARouter.getInstance().build("/me/withdraw").navigation(this)
}

inline fun Context?.openWithdrawRecord() {
    ARouter.getInstance().build("/me/withdrawrecord").navigation(this)
}

inline fun Any.inject2() {
    ARouter.getInstance().inject(this)
}

inline fun Context?.openCategoryDeal(id: String) {
    ARouter.getInstance().build("/home/category/deal").withString("id", id)
        .navigation(this)
}

/**
 * notice_id defaults to "", and it is always written as an extra, so the receiver sees an empty
 * string rather than a missing key.
 */
inline fun Context?.openStoreDetailNew(flag: String, notice_id: String = "") {
    ARouter.getInstance().build("/stores/detailnew").withString("flag", flag)
        .withString("notice_id", notice_id).navigation(this)
}

inline fun Context?.openFindOrderSubmit() {
    ARouter.getInstance().build("/me/findorder/submit").navigation(this)
}

inline fun Context?.openTransfer(flag: String) {
    ARouter.getInstance().build("/transfer/main").withString("flag", flag)
        .navigation(this)
}

inline fun Context?.openFriendCode() {
    ARouter.getInstance().build("/login/friendcode").navigation(this)
}

/**
 * This uses the same route as openFriendTabVisitAlt, so both open the same screen.
 */
inline fun Context?.openFriendTabVisit() {
    ARouter.getInstance().build("/login/friendtabVisit").navigation(this)
}

inline fun Context?.openGender() {
    ARouter.getInstance().build("/login/gender").navigation(this)
}

inline fun Context?.openGiftCard() {
    ARouter.getInstance().build("/me/giftcard").navigation(this)
}

inline fun Context?.openGuide() {
    ARouter.getInstance().build("/guide/main").navigation(this)
}

inline fun Context?.openMyOrderDetail(id: String) {
    ARouter.getInstance().build("/me/myorder/detail").withString("id", id)
        .navigation(this)
}

inline fun Context?.openHotDeal() {
    ARouter.getInstance().build("/home/discount/hotDeal").navigation(this)
}

inline fun Context?.openStoreCategory(cateId: String) {
    ARouter.getInstance().build("/stores/categary").withString("cateId", cateId)
        .navigation(this)
}

inline fun Context?.openLuxury() {
    ARouter.getInstance().build("/home/luxury").navigation(this)
}

inline fun Context?.openMessages() {
    ARouter.getInstance().build("/me/message").navigation(this)
}

inline fun Context?.openMessageSubscription() {
    ARouter.getInstance().build("/me/message/subscription").navigation(this)
}

inline fun Context?.openCollect() {
    ARouter.getInstance().build("/me/collect").navigation(this)
}

inline fun Context?.openMyOrder() {
    ARouter.getInstance().build("/me/myorder").navigation(this)
}

inline fun Context?.openMyRebate() {
    ARouter.getInstance().build("/me/myrebate").navigation(this)
}

/**
 * Every Fragment getter calls navigation() with no Context, so ARouter returns the object
 * registered for the path rather than starting anything. If the path has no route, navigation()
 * gives null and the non-null cast throws, so each path must resolve to a Fragment subclass.
 */
inline fun getHotStoresFragment(): Fragment {
    return ARouter.getInstance().build("/stores/hot").navigation() as Fragment
}

inline fun getStoreRebateFragment(): Fragment {
    return ARouter.getInstance().build("/stores/rebate").navigation() as Fragment
}

inline fun Context?.openRecord() {
    ARouter.getInstance().build("/me/record").navigation(this)
}

inline fun Context?.openGiftCardRedeem() {
    ARouter.getInstance().build("/me/giftcard/redeem").navigation(this)
}

inline fun Context?.openRegister() {
    ARouter.getInstance().build("/login/register").navigation(this)
}

inline fun Context?.openRestList() {
    ARouter.getInstance().build("/discover/restlist").navigation(this)
}

inline fun Context?.openRestListOrder() {
    ARouter.getInstance().build("/discover/restlist/order").navigation(this)
}

/**
 * position defaults to 0 and is always sent as an Int extra.
 */
inline fun Context?.openMain(position: Int = 0) {
    ARouter.getInstance().build("/main/main").withInt("position", position)
        .navigation(this)
}

inline fun Context?.openGiftCardDetail(id: String) {
    ARouter.getInstance().build("/me/giftcard/detail").withString("id", id)
        .navigation(this)
}

inline fun Context?.openHelpChild(id: String) {
    ARouter.getInstance().build("/me/help/child").withString("id", id).navigation(this)
}

inline fun Context?.openFindOrderDetail(id: String) {
    ARouter.getInstance().build("/me/findorder/detail").withString("id", id)
        .navigation(this)
}

inline fun Context?.openMessageDetail(id: String) {
    ARouter.getInstance().build("/me/message/detail").withString("id", id)
        .navigation(this)
}

inline fun Context?.openPushDealMessage(title: String) {
    ARouter.getInstance().build("/me/message/push/deal").withString("title", title)
        .navigation(this)
}

inline fun Context?.openPushStoreMessage(title: String) {
    ARouter.getInstance().build("/me/message/push/store").withString("title", title)
        .navigation(this)
}

inline fun Context?.openMyRebateDetail(id: String) {
    ARouter.getInstance().build("/me/myrebate/detail").withString("id", id)
        .navigation(this)
}

inline fun Context?.openWithdrawRecordDetail(id: String) {
    ARouter.getInstance().build("/me/withdrawrecord/detail").withString("id", id)
        .navigation(this)
}

inline fun getCollectDealsFragment(): Fragment {
    return ARouter.getInstance().build("/me/collect/deals").navigation() as Fragment
}

inline fun getCollectStoresFragment(): Fragment {
    return ARouter.getInstance().build("/me/collect/stores").navigation() as Fragment
}

inline fun getSearchDealFragment(): Fragment {
    return ARouter.getInstance().build("/search/deal").navigation() as Fragment
}

inline fun getSearchStoreFragment(): Fragment {
    return ARouter.getInstance().build("/search/store").navigation() as Fragment
}

inline fun getNewStoresHomeFragment(): Fragment {
    return ARouter.getInstance().build("/stores/new/home").navigation() as Fragment
}

inline fun Context?.openPaymentMethod() {
    ARouter.getInstance().build("/me/paymentmethod").navigation(this)
}

inline fun Context?.openSelectArea() {
    ARouter.getInstance().build("/me/paymentmethod/editpay/selectarea").navigation(this)
}

inline fun Context?.openForgetPassword() {
    ARouter.getInstance().build("/login/forgetpwd").navigation(this)
}

inline fun Context?.openHelp() {
    ARouter.getInstance().build("/me/help").navigation(this)
}

/**
 * This resolves to the same "/login/friendtabVisit" path as openFriendTabVisit.
 */
inline fun Context?.openFriendTabVisitAlt() {
    ARouter.getInstance().build("/login/friendtabVisit").navigation(this)
}

inline fun getStoreDealFragment(id: String): Fragment {
    return ARouter.getInstance().build("/stores/deal").withString("id", id)
        .navigation() as Fragment
}

/**
 * Unlike the neighbouring getters, this one sends its argument under the key "flag", not "id".
 */
inline fun getStoreDetailInfoFragment(flag: String): Fragment {
    return ARouter.getInstance().build("/stores/detailinfo").withString("flag", flag)
        .navigation() as Fragment
}

inline fun getStoreCouponFragment(id: String): Fragment {
    return ARouter.getInstance().build("/stores/Coupon").withString("id", id)
        .navigation() as Fragment
}

inline fun getAttentionFragment(): Fragment {
    return ARouter.getInstance().build("/home/attention").navigation() as Fragment
}

inline fun getCategoryFragment(): Fragment {
    return ARouter.getInstance().build("/home/category").navigation() as Fragment
}

inline fun getDiscountFragment(): Fragment {
    return ARouter.getInstance().build("/home/discount").navigation() as Fragment
}

inline fun getHomeFragment(): Fragment {
    return ARouter.getInstance().build("/home/main").navigation() as Fragment
}

inline fun getNewHomeFragment(): Fragment {
    return ARouter.getInstance().build("/home/new/main").navigation() as Fragment
}

inline fun getNewestFragment(): Fragment {
    return ARouter.getInstance().build("/home/newest").navigation() as Fragment
}

inline fun getHomeStoreFragment(): Fragment {
    return ARouter.getInstance().build("/home/store").navigation() as Fragment
}

inline fun getMeFragment(): Fragment {
    return ARouter.getInstance().build("/me/main").navigation() as Fragment
}

inline fun getPushMessageFragment(): Fragment {
    return ARouter.getInstance().build("/me/message/push/fragment").navigation() as Fragment
}

inline fun getMessageSubscriptionFragment(): Fragment {
    return ARouter.getInstance().build("/me/message/subscription/fragment").navigation() as Fragment
}

inline fun getSystemMessageFragment(): Fragment {
    return ARouter.getInstance().build("/me/message/system/fragment").navigation() as Fragment
}

/**
 * Both rest_id and rest_name are non-null here and are always sent.
 */
inline fun Context?.openRestDetail(rest_id: String, rest_name: String) {
    ARouter.getInstance().build("/discover/restlist/detail").withString("rest_id", rest_id)
        .withString("rest_name", rest_name).navigation(this)
}

inline fun Context?.openFindOrder() {
    ARouter.getInstance().build("/me/findorder").navigation(this)
}

/**
 * Like openStoreDetailNew, notice_id is always sent, with "" when the caller omits it.
 */
inline fun Context?.openDiscountDetail(id: String, notice_id: String = "") {
    ARouter.getInstance().build("/discount/detail").withString("id", id)
        .withString("notice_id", notice_id).navigation(this)
}

inline fun Context?.openSelectStore(id: String) {
    ARouter.getInstance().build("/me/findorder/submit/selectstore").withString("id", id)
        .navigation(this)
}

inline fun Context?.openAccountManagement() {
    ARouter.getInstance().build("/me/accountmanagement").navigation(this)
}

inline fun Context?.openDiscoverOrderDetail(id: String) {
    ARouter.getInstance().build("/discover/order_detail").withString("id", id)
        .navigation(this)
}

/**
 * The model is added only when non-null. apply keeps the same Postcard in the chain, so
 * navigation() still runs on it, and the screen opens with no "paymentIfModel" extra when the
 * model is null. The target must treat a missing extra as the empty case.
 */
inline fun Context?.openEditPayment(model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editpay").apply {
        model?.let {
            withSerializable("paymentIfModel", it)
        }
    }
        .navigation(this)
}

/**
 * Same as openEditPayment: the extra is added only when the model is non-null, under the same key
 * "paymentIfModel".
 */
inline fun Context?.openEditCheck(model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editcheck").apply {
        model?.let {
            withSerializable("paymentIfModel", it)
        }
    }
        .navigation(this)
}

/**
 * imageUrl and storeName may be null, and they are still put as extras under their keys, so the
 * receiver can get null back for them.
 */
inline fun Context?.openRestPhoto(rest_id: String, imageUrl: String?, storeName: String?) {
    ARouter.getInstance().build("/discover/restlist/detail/photo").withString("rest_id", rest_id)
        .withString("image_url", imageUrl)
        .withString("store_name", storeName).navigation(this)
}

/**
 * verifyMailCodeType is an Int code that the target screen interprets. Callers must use the values
 * it expects.
 */
inline fun Context?.openVerifyMailCode(verifyMailCodeType: Int) {
    ARouter.getInstance().build("/me/verifymailcode")
        .withInt("verifyMailCodeType", verifyMailCodeType).navigation(this)
}

/**
 * successType is an Int code that the target screen interprets.
 */
inline fun Context?.openSuccess(successType: Int) {
    ARouter.getInstance().build("/me/success").withInt("successType", successType)
        .navigation(this)
}

inline fun getDiscoverFragment(): Fragment {
    return ARouter.getInstance().build("/discover/main").navigation() as Fragment
}

/**
 * type is passed to the order fragment as an Int extra that selects which list it shows.
 */
inline fun getMyOrderFragment(type: Int): Fragment {
    return ARouter.getInstance().build("/me/myorder/fragment").withInt("type", type)
        .navigation() as Fragment
}

/**
 * TransferExtraIfModel is added only when it is given, so a plain login call carries no extra.
 */
inline fun Context?.openLogin(model: TransferExtraIfModel? = null) {
    ARouter.getInstance().build("/login/main").apply {
        model?.let { withSerializable("transferExtraIfModel", it) }
    }
        .navigation(this)
}

inline fun getRecordStoresFragment(): Fragment {
    return ARouter.getInstance().build("/me/record/stores").navigation() as Fragment
}

/**
 * source_tag is always set, even when no user model is passed. The model is added only when
 * non-null.
 */
inline fun Context?.openBind(model: UserIfModel? = null, source_tag: String) {
    ARouter.getInstance().build("/login/bind")
        .withString("source_tag", source_tag)
        .apply {
            model?.let { withSerializable("userIfModel", it) }
        }
        .navigation(this)
}

/**
 * The list is sent as an Integer ArrayList under the key "arrayList". It is not copied or filtered
 * here.
 */
inline fun Context?.openAddSubscription(arrayList: ArrayList<Int>) {
    ARouter.getInstance().build("/me/message/add/subscription")
        .withIntegerArrayList("arrayList", arrayList).navigation(this)
}

inline fun Context?.openAboutUs() {
    ARouter.getInstance().build("/me/aboutus").navigation(this)
}

/**
 * This passes the "paymentIfModel" key like the other payment editors, so the receiving screen
 * reads the same key.
 */
inline fun Context?.openEditAlipay(model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editali").apply {
        model?.let { withSerializable("paymentIfModel", it) }
    }
        .navigation(this)
}

/**
 * This uses its own key, "heliPaymentIfModel", for a different model type, and omits it when the
 * model is null.
 */
inline fun Context?.openEditHeli(model: HeliPaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editheli").apply {
        model?.let { withSerializable("heliPaymentIfModel", it) }
    }
        .navigation(this)
}

/**
 * fromForget is always written, so the target can tell false apart from the default only by the
 * caller's intent.
 */
inline fun Context?.openPaymentPassword(fromForget: Boolean = false) {
    ARouter.getInstance().build("/me/paymentpassword").withBoolean("fromForget", fromForget).navigation(this)
}

/**
 * The url is always put as an extra. The transfer model is attached only when it is given.
 */
inline fun Context?.openWeb(url: String, model: TransferExtraIfModel? = null) {
    ARouter.getInstance().build("/web/main").withString("url", url).apply {
        model?.let { withSerializable("transferExtraIfModel", it) }
    }
        .navigation(this)
}

/**
 * The category id goes out under the key "id", not "cateId", so the receiving fragment must read
 * "id". is_luxury is passed as a String, not a Boolean.
 */
inline fun getDiscountCateDealFragment(cateId: String, is_luxury: String): Fragment {
    return ARouter.getInstance().build("/home/discount/cate/deal").withString("id", cateId).withString("is_luxury", is_luxury)
        .navigation() as Fragment
}

/**
 * type is sent as an Int extra under the key "type", the same way as in getMyOrderFragment.
 */
inline fun getFindOrderFragment(type: Int): Fragment {
    return ARouter.getInstance().build("/me/findorder/fragment").withInt("type", type)
        .navigation() as Fragment
}

inline fun getRecordDealsFragment(): Fragment {
    return ARouter.getInstance().build("/me/record/deals").navigation() as Fragment
}
