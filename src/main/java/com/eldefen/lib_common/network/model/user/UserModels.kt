/*
 * Gson holders for the user replies: profile, payment methods, notices, invitations, collections,
 * browsing history, orders and rebate records. Several reuse the deal and store models, and
 * NoticeItemModel carries at most one deal or store. UserIfModel and the two payment holders are
 * Serializable, so they can be put into an Intent or Bundle. Every constructor parameter has a
 * default, so a key the reply leaves out keeps its "", 0, false or null.
 */
package com.eldefen.lib_common.network.model.user

import com.eldefen.lib_common.model.interfaces.IpaymentModel
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.network.model.deal.TimeModel
import com.eldefen.lib_common.network.model.store.StoreInfoModel
import com.eldefen.lib_common.network.model.store.StoreItemModel
import java.io.Serializable

// The user part of the API's models (Gson): the fields the screens read.

class UserIfModel(var uid: String = "", var email: String = "", var nickname: String = "", var avatar: String = "",
                  var sex: String = "", var is_old_user: String = "0", var third_nick_name: String = "",
                  var third_email: String = "", var third_avatar: String = "", var third_union_id: String = "",
                  var available: String = "") : Serializable {
    /**
     * Copies all eleven fields from other into this object in place, so every holder of this same
     * instance sees the new profile without being handed a new object.
     */
    fun update(other: UserIfModel) {
        uid = other.uid; email = other.email; nickname = other.nickname; avatar = other.avatar; sex = other.sex
        is_old_user = other.is_old_user; third_nick_name = other.third_nick_name; third_email = other.third_email
        third_avatar = other.third_avatar; third_union_id = other.third_union_id; available = other.available
    }
}

/**
 * Both payment holders implement IpaymentModel, so code typed to that interface can take either a
 * PayPal or Alipay entry or a bank entry.
 */
class PaymentIfModel(var paymentType: Int = 0, var paypal: String = "", var firstname: String = "", var lastname: String = "",
                     var isSelected: Boolean = false, var alipay: String = "", var alipay_name: String = "") : Serializable, IpaymentModel

class HeliPaymentIfModel(var name: String = "", var bank_account_no: String = "", var icon: String = "",
                         var isSelected: Boolean = false) : Serializable, IpaymentModel

class LostOrderDetailIfModel(var order_id: String = "", var store: String = "", var amount: String = "", var inputtime: Long = 0,
                             var img: String = "", var status: Int = 0)

class LostOrderShowIfModel(var data: List<LostOrderShowStoreItemModel>? = null, var page_count: Int = 0)

class LostOrderShowStoreItemModel(var id: String = "", var name: String = "", var isSelected: Boolean = false)

class NoticeIfModel(var info: List<NoticeItemModel>? = null, var page_count: Int = 0)

/**
 * deal and store are nullable and dateline is a TimeModel (seconds), so readers must check which
 * parts a given notice carries.
 */
class NoticeItemModel(var id: Long = 0, var deal: DealItemModel? = null, var store: StoreItemModel? = null, var title: String = "",
                      var content: String = "", var type_title: String = "", var dateline: TimeModel? = null, var icon: Int = 0,
                      var un_read_num: Int = 0, var status: Int = 0, var value: String = "")

class NoticeUnreadIfModel(var total: Int = 0)

class InviteIfModel(var total: String = "", var cumulative_award: String = "", var referral_award: String = "",
                    var data: List<InviteItemModel>? = null, var invite_code: String = "", var invite_url: String = "")

class InviteItemModel(var email: String = "", var reg_time: String = "", var award: String = "", var avatar: String = "")

/**
 * Unlike the other list holders, data defaults to an empty list, so an absent key yields no rows
 * instead of null.
 */
class CollectionIfModel(var data: List<CollectionItemModel> = emptyList())

/**
 * One class serves both saved stores and saved deals: store fields and deal fields sit side by
 * side, and collect_num is nullable here but not in StoreItemModel.
 */
class CollectionItemModel(var name: String = "", var rebate: String = "", var store_logo: String = "", var is_upto: Int = 0,
                          var collect_num: String? = null, var collect_id: String = "", var select: Boolean = false,
                          var title: String = "", var sale_price: String = "", var was_price: String = "", var img: String = "",
                          var discount: String = "", var store_info: StoreInfoModel? = null, var end_time: TimeModel? = null, var flag: String = "")

class CollectionAddIfModel(var id: String = "")

class BrowsingHistoryItemModel(var title: String = "", var discount: String = "", var sale_price: String = "", var was_price: String = "",
                               var img: String = "", var store_info: StoreInfoModel? = null, var name: String = "",
                               var rebate: String = "", var collect_num: String = "", var store_logo: String = "")

/**
 * Each money value comes in a pair, for example amount and source_amount, and the record has two
 * Long times, inputtime and transaction_time.
 */
class OrderItemModel(var store: String = "", var inputtime: Long = 0, var transaction_time: Long = 0, var status: Int = 0,
                     var rebate: String = "", var source_rebate: String = "", var amount: String = "",
                     var source_amount: String = "", var store_logo: String = "", var id: String = "")

/**
 * dateline is a String here, not the TimeModel that notices use.
 */
class RebateRecordItemModel(var type: Int = 0, var dateline: String = "", var amount: String = "", var status: Int = 0)
