/*
 * Wraps ARouter so each screen is reached through a call that names a fixed route path instead of
 * a class. Each method builds a postcard for one path and attaches any arguments as extras under
 * fixed string keys. The open... methods start the target with navigation(context). The
 * get...Fragment methods call navigation() with no context and cast the result to a support
 * Fragment. A path or key written here has to match the one the receiving screen declares, or the
 * route or its extras will not be found.
 */
package com.eldefen.lib_common

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.eldefen.lib_common.model.TransferExtraIfModel
import com.eldefen.lib_common.network.model.user.HeliPaymentIfModel
import com.eldefen.lib_common.network.model.user.PaymentIfModel
import com.eldefen.lib_common.network.model.user.UserIfModel

/**
 * Keeps no state of its own: every call goes straight to the ARouter singleton, which has to be
 * initialised before any of these methods runs.
 */
object RouterNavigator {

/**
 * Route-only openers like this one attach no extras, and the nullable context is handed to ARouter
 * unchanged.
 */
fun openRestListSearch(context: Context?) {
    ARouter.getInstance().build("/discover/restlist/search").navigation(context)
}

fun openSearchMain(context: Context?) {
    ARouter.getInstance().build("/search/main").navigation(context)
}

fun openService(context: Context?) {
    ARouter.getInstance().build("/me/service").navigation(context)
}

fun openSettings(context: Context?) {
    ARouter.getInstance().build("/me/setting").navigation(context)
}

fun openSubscribe(context: Context?) {
    ARouter.getInstance().build("/login/subscribe").navigation(context)
}

fun openUpdatePassword(context: Context?) {
    ARouter.getInstance().build("/me/updatepwd").navigation(context)
}

fun openWelfare(context: Context?) {
    ARouter.getInstance().build("/discover/welfare").navigation(context)
}

fun openWithdraw(context: Context?) {
    ARouter.getInstance().build("/me/withdraw").navigation(context)
}

fun openWithdrawRecord(context: Context?) {
    ARouter.getInstance().build("/me/withdrawrecord").navigation(context)
}

/**
 * Lets a receiving class fill its ARouter-autowired fields from the extras that the methods below
 * attach, so the keys used here are the names those fields are matched against.
 */
fun inject(target: Any) {
    ARouter.getInstance().inject(target)
}

/**
 * The category id travels under the key "id".
 */
fun openCategoryDeal(context: Context?, id: String) {
    ARouter.getInstance().build("/home/category/deal").withString("id", id)
        .navigation(context)
}

/**
 * notice_id is always written, even when the caller keeps the default, so the receiver always
 * finds the key alongside flag.
 */
fun openStoreDetailNew(context: Context?, flag: String, notice_id: String = "") {
    ARouter.getInstance().build("/stores/detailnew").withString("flag", flag)
        .withString("notice_id", notice_id).navigation(context)
}

fun openFindOrderSubmit(context: Context?) {
    ARouter.getInstance().build("/me/findorder/submit").navigation(context)
}

fun openTransfer(context: Context?, flag: String) {
    ARouter.getInstance().build("/transfer/main").withString("flag", flag)
        .navigation(context)
}

fun openFriendCode(context: Context?) {
    ARouter.getInstance().build("/login/friendcode").navigation(context)
}

fun openFriendTabVisit(context: Context?) {
    ARouter.getInstance().build("/login/friendtabVisit").navigation(context)
}

fun openGender(context: Context?) {
    ARouter.getInstance().build("/login/gender").navigation(context)
}

fun openGiftCard(context: Context?) {
    ARouter.getInstance().build("/me/giftcard").navigation(context)
}

fun openGuide(context: Context?) {
    ARouter.getInstance().build("/guide/main").navigation(context)
}

fun openMyOrderDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/myorder/detail").withString("id", id)
        .navigation(context)
}

fun openHotDeal(context: Context?) {
    ARouter.getInstance().build("/home/discount/hotDeal").navigation(context)
}

fun openStoreCategory(context: Context?, cateId: String) {
    ARouter.getInstance().build("/stores/categary").withString("cateId", cateId)
        .navigation(context)
}

fun openLuxury(context: Context?) {
    ARouter.getInstance().build("/home/luxury").navigation(context)
}

fun openMessages(context: Context?) {
    ARouter.getInstance().build("/me/message").navigation(context)
}

fun openMessageSubscription(context: Context?) {
    ARouter.getInstance().build("/me/message/subscription").navigation(context)
}

fun openCollect(context: Context?) {
    ARouter.getInstance().build("/me/collect").navigation(context)
}

fun openMyOrder(context: Context?) {
    ARouter.getInstance().build("/me/myorder").navigation(context)
}

fun openMyRebate(context: Context?) {
    ARouter.getInstance().build("/me/myrebate").navigation(context)
}

/**
 * Being inline, this body is copied into each caller, so a change to the path means recompiling
 * the callers too. The cast needs navigation() to return a Fragment: if it returns null or another
 * type, the cast throws at the call site.
 */
inline fun getHotStoresFragment(): Fragment {
    return ARouter.getInstance().build("/stores/hot").navigation() as Fragment
}

inline fun getStoreRebateFragment(): Fragment {
    return ARouter.getInstance().build("/stores/rebate").navigation() as Fragment
}

fun openRecord(context: Context?) {
    ARouter.getInstance().build("/me/record").navigation(context)
}

fun openGiftCardRedeem(context: Context?) {
    ARouter.getInstance().build("/me/giftcard/redeem").navigation(context)
}

fun openRegister(context: Context?) {
    ARouter.getInstance().build("/login/register").navigation(context)
}

fun openRestList(context: Context?) {
    ARouter.getInstance().build("/discover/restlist").navigation(context)
}

fun openRestListOrder(context: Context?) {
    ARouter.getInstance().build("/discover/restlist/order").navigation(context)
}

/**
 * position is always sent as an Int extra, 0 when the caller omits it.
 */
fun openMain(context: Context?, position: Int = 0) {
    ARouter.getInstance().build("/main/main").withInt("position", position)
        .navigation(context)
}

fun openGiftCardDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/giftcard/detail").withString("id", id)
        .navigation(context)
}

fun openHelpChild(context: Context?, id: String) {
    ARouter.getInstance().build("/me/help/child").withString("id", id).navigation(context)
}

fun openFindOrderDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/findorder/detail").withString("id", id)
        .navigation(context)
}

fun openMessageDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/message/detail").withString("id", id)
        .navigation(context)
}

fun openPushDealMessage(context: Context?, title: String) {
    ARouter.getInstance().build("/me/message/push/deal").withString("title", title)
        .navigation(context)
}

fun openPushStoreMessage(context: Context?, title: String) {
    ARouter.getInstance().build("/me/message/push/store").withString("title", title)
        .navigation(context)
}

fun openMyRebateDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/myrebate/detail").withString("id", id)
        .navigation(context)
}

fun openWithdrawRecordDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/me/withdrawrecord/detail").withString("id", id)
        .navigation(context)
}

/**
 * Like the other get...Fragment methods, this returns whatever ARouter builds for the path, cast
 * to Fragment, and passes no arguments.
 */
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

fun openPaymentMethod(context: Context?) {
    ARouter.getInstance().build("/me/paymentmethod").navigation(context)
}

fun openSelectArea(context: Context?) {
    ARouter.getInstance().build("/me/paymentmethod/editpay/selectarea").navigation(context)
}

fun openForgetPassword(context: Context?) {
    ARouter.getInstance().build("/login/forgetpwd").navigation(context)
}

fun openHelp(context: Context?) {
    ARouter.getInstance().build("/me/help").navigation(context)
}

/**
 * Builds the same "/login/friendtabVisit" path as openFriendTabVisit, so both calls reach the same
 * destination.
 */
fun openFriendTabVisitAlt(context: Context?) {
    ARouter.getInstance().build("/login/friendtabVisit").navigation(context)
}

/**
 * The id is sent as a string extra keyed "id", which ARouter hands to the built fragment as its
 * arguments.
 */
inline fun getStoreDealFragment(id: String): Fragment {
    return ARouter.getInstance().build("/stores/deal").withString("id", id)
        .navigation() as Fragment
}

inline fun getStoreDetailInfoFragment(flag: String): Fragment {
    return ARouter.getInstance().build("/stores/detailinfo").withString("flag", flag)
        .navigation() as Fragment
}

/**
 * The path has a capital C in "Coupon", and it must match the receiver's declared path exactly as
 * written.
 */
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
 * Both the id and the display name are required and are sent as separate string extras.
 */
fun openRestDetail(context: Context?, rest_id: String, rest_name: String) {
    ARouter.getInstance().build("/discover/restlist/detail").withString("rest_id", rest_id)
        .withString("rest_name", rest_name).navigation(context)
}

fun openFindOrder(context: Context?) {
    ARouter.getInstance().build("/me/findorder").navigation(context)
}

fun openDiscountDetail(context: Context?, id: String, notice_id: String = "") {
    ARouter.getInstance().build("/discount/detail").withString("id", id)
        .withString("notice_id", notice_id).navigation(context)
}

fun openSelectStore(context: Context?, id: String) {
    ARouter.getInstance().build("/me/findorder/submit/selectstore").withString("id", id)
        .navigation(context)
}

fun openAccountManagement(context: Context?) {
    ARouter.getInstance().build("/me/accountmanagement").navigation(context)
}

fun openDiscoverOrderDetail(context: Context?, id: String) {
    ARouter.getInstance().build("/discover/order_detail").withString("id", id)
        .navigation(context)
}

/**
 * apply runs against the same postcard, so withSerializable adds to it even though its return
 * value is dropped. When model is null, the "paymentIfModel" key is left out altogether rather
 * than set to null, and the receiver sees no extra.
 */
fun openEditPayment(context: Context?, model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editpay").apply {
        model?.let {
            withSerializable("paymentIfModel", it)
        }
    }
        .navigation(context)
}

/**
 * Uses the same optional "paymentIfModel" key and null handling as openEditPayment, but on the
 * editcheck path.
 */
fun openEditCheck(context: Context?, model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editcheck").apply {
        model?.let {
            withSerializable("paymentIfModel", it)
        }
    }
        .navigation(context)
}

/**
 * imageUrl and storeName are nullable and are passed to withString as is, so a null is stored
 * under its key instead of the key being skipped.
 */
fun openRestPhoto(context: Context?, rest_id: String, imageUrl: String?, storeName: String?) {
    ARouter.getInstance().build("/discover/restlist/detail/photo").withString("rest_id", rest_id)
        .withString("image_url", imageUrl)
        .withString("store_name", storeName).navigation(context)
}

/**
 * The Int is forwarded unchanged, and the receiver decides what each value selects.
 */
fun openVerifyMailCode(context: Context?, verifyMailCodeType: Int) {
    ARouter.getInstance().build("/me/verifymailcode")
        .withInt("verifyMailCodeType", verifyMailCodeType).navigation(context)
}

/**
 * successType is forwarded the same way, as an Int extra.
 */
fun openSuccess(context: Context?, successType: Int) {
    ARouter.getInstance().build("/me/success").withInt("successType", successType)
        .navigation(context)
}

inline fun getDiscoverFragment(): Fragment {
    return ARouter.getInstance().build("/discover/main").navigation() as Fragment
}

/**
 * type is an Int extra keyed "type", so one route can build differently configured fragments, one
 * per value passed.
 */
inline fun getMyOrderFragment(type: Int): Fragment {
    return ARouter.getInstance().build("/me/myorder/fragment").withInt("type", type)
        .navigation() as Fragment
}

/**
 * Works like openEditPayment: the model is attached only when non-null, under
 * "transferExtraIfModel".
 */
fun openLogin(context: Context?, model: TransferExtraIfModel? = null) {
    ARouter.getInstance().build("/login/main").apply {
        model?.let { withSerializable("transferExtraIfModel", it) }
    }
        .navigation(context)
}

inline fun getRecordStoresFragment(): Fragment {
    return ARouter.getInstance().build("/me/record/stores").navigation() as Fragment
}

/**
 * Because model has a default and source_tag after it does not, a caller that skips model must
 * pass source_tag by name. source_tag is always written first, and the user model is added only
 * when present.
 */
fun openBind(context: Context?, model: UserIfModel? = null, source_tag: String) {
    ARouter.getInstance().build("/login/bind")
        .withString("source_tag", source_tag)
        .apply {
            model?.let { withSerializable("userIfModel", it) }
        }
        .navigation(context)
}

/**
 * withIntegerArrayList needs an ArrayList<Int> (a Java ArrayList<Integer>), so a plain List must
 * be copied into one before the call.
 */
fun openAddSubscription(context: Context?, arrayList: ArrayList<Int>) {
    ARouter.getInstance().build("/me/message/add/subscription")
        .withIntegerArrayList("arrayList", arrayList).navigation(context)
}

fun openAboutUs(context: Context?) {
    ARouter.getInstance().build("/me/aboutus").navigation(context)
}

/**
 * Shares the "paymentIfModel" key with the edit-pay and edit-check routes but targets the editali
 * path.
 */
fun openEditAlipay(context: Context?, model: PaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editali").apply {
        model?.let { withSerializable("paymentIfModel", it) }
    }
        .navigation(context)
}

/**
 * Takes a different model type and uses its own key, "heliPaymentIfModel", so receivers of the
 * other payment routes will not find it there.
 */
fun openEditHeli(context: Context?, model: HeliPaymentIfModel? = null) {
    ARouter.getInstance().build("/me/paymentmethod/editheli").apply {
        model?.let { withSerializable("heliPaymentIfModel", it) }
    }
        .navigation(context)
}

/**
 * fromForget is always written as a Boolean extra, false unless the caller says otherwise.
 */
fun openPaymentPassword(context: Context?, fromForget: Boolean = false) {
    ARouter.getInstance().build("/me/paymentpassword").withBoolean("fromForget", fromForget).navigation(context)
}

/**
 * The url is required and always sent. The transfer model is optional and is attached under the
 * same key openLogin uses.
 */
fun openWeb(context: Context?, url: String, model: TransferExtraIfModel? = null) {
    ARouter.getInstance().build("/web/main").withString("url", url).apply {
        model?.let { withSerializable("transferExtraIfModel", it) }
    }
        .navigation(context)
}

/**
 * cateId is sent under the key "id", not "cateId" as in openStoreCategory, and is_luxury goes as a
 * string. A call with ("5", "1") yields extras id="5" and is_luxury="1".
 */
inline fun getDiscountCateDealFragment(cateId: String, is_luxury: String): Fragment {
    return ARouter.getInstance().build("/home/discount/cate/deal").withString("id", cateId).withString("is_luxury", is_luxury)
        .navigation() as Fragment
}

/**
 * Mirrors getMyOrderFragment: an Int "type" extra on the findorder fragment path.
 */
inline fun getFindOrderFragment(type: Int): Fragment {
    return ARouter.getInstance().build("/me/findorder/fragment").withInt("type", type)
        .navigation() as Fragment
}

/**
 * Takes no arguments and returns the record deals fragment from the same cast pattern.
 */
inline fun getRecordDealsFragment(): Fragment {
    return ARouter.getInstance().build("/me/record/deals").navigation() as Fragment
}
}
