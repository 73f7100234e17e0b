/*
 * Gson holders for the store replies, from list pages (StoreListIfModel, StoreCouponModel, each
 * with page_count) down to one store's detail. StoreItemModel nests DealItemModel rows from the
 * deal package, while the deal package points back here through StoreInfoModel. Every constructor
 * parameter has a default, so a missing key keeps "", 0, false or null.
 */
package com.eldefen.lib_common.network.model.store

import com.eldefen.lib_common.network.model.deal.DealItemModel

// The store part of the API's models (Gson).

/** The store a deal or collection belongs to. */
class StoreInfoModel(var name: String = "", var rebate: String = "", var store_logo: String = "", var country_img: String = "")

class StoreItemModel(var name: String = "", var rebate: String = "", var store_logo: String = "", var collect_num: String = "",
                     var flag: String = "", var is_upto: String = "", var luxury_logo: String = "", var recommend_bg_img: String = "",
                     var deal: List<DealItemModel>? = null)

/**
 * pure_content is the only nullable String among these fields, so readers must handle null there;
 * is_collect and the counts are Ints while rebate and reward stay Strings.
 */
class StoreDetailIfModel(var id: String = "", var flag: String = "", var name: String = "", var rebate: String = "",
                         var reward: String = "", var store_logo: String = "", var luxury_logo: String = "", var share_url: String = "",
                         var pure_content: String? = null, var coupon_code: String = "", var coupon_count: Int = 0,
                         var total_deals: Int = 0, var is_collect: Int = 0, var collect_id: String = "",
                         var special: List<StoreDetailSpecialItemModel>? = null, var rebate_explain: String = "")

class StoreListIfModel(var store: List<StoreItemModel>? = null, var page_count: Int = 0)

class StoreCateItemModel(var name: String = "", var is_selected: Boolean = false, var app_logo: String = "", var seo_keys: String = "")

class StoreCouponModel(var data: List<StoreCouponItemModel>? = null, var page_count: Int = 0)

/**
 * Gson maps field names as they stand, so the leading underscores in _rebate and _end_time must
 * match the reply's keys exactly.
 */
class StoreCouponItemModel(var id: String = "", var title: String = "", var _rebate: String = "", var coupon_code: String = "",
                           var _end_time: String = "")

class StoreDetailSpecialItemModel(var cate_name: String = "", var cate_rebate: String = "")

class StoreEveryDayModel(var name: String = "", var rebate: String = "", var store_logo: String = "")
