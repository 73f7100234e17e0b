/*
 * Plain holders that Gson fills from the deal replies. A list page (DealListIfModel) carries
 * DealItemModel rows in two lists, and each row reaches its store through StoreInfoModel and its
 * end through TimeModel. DealTopicDataModel borrows the store package's detail model. Every
 * constructor parameter has a default, so Kotlin also makes a no-argument constructor, and a key
 * the reply leaves out keeps its "", 0 or null.
 */
package com.eldefen.lib_common.network.model.deal

import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.network.model.store.StoreInfoModel

// The deal part of the API's models (Gson).

/** A point in time as the server sends it: seconds since 1970. */
class TimeModel(var time: Long = 0)

/**
 * Prices and discount are Strings, so any sum or comparison needs parsing first; inputtime is a
 * bare Long while end_time is wrapped in TimeModel.
 */
class DealItemModel(var id: String = "", var title: String = "", var sale_price: String = "", var was_price: String = "",
                    var currency: String = "", var img: String = "", var discount: String = "", var inputtime: Long = 0,
                    var store_info: StoreInfoModel? = null, var end_time: TimeModel? = null)

class DealDetailIfModel(var img: String = "", var title: String = "", var sale_price: String = "", var was_price: String = "",
                        var currency: String = "", var discount: String = "", var share_url: String = "",
                        var store_info: StoreInfoModel? = null)

class DealListIfModel(var deal: List<DealItemModel>? = null, var hotDeal: List<DealItemModel>? = null, var page_count: Int = 0,
                      var is_hotdeal: Int = 0)

class DealCateItemModel(var id: String = "", var name: String = "", var is_luxury: String = "", var img: String = "",
                        var thumbnail: String = "", var url: String = "")

class DealTopicDataModel(var activity_store: List<StoreDetailIfModel>? = null)
