/*
 * Gson holders for restaurant lists and their order records. The list page hands back last_id
 * instead of a page count. Defaults on every parameter leave a missing key as "" or false.
 */
package com.eldefen.lib_common.network.model.transfer

// The restaurant (offline rebate) part of the API's models (Gson).

class RestListModel(var data: List<RestListItemModel>? = null, var last_id: String = "")

class RestListItemModel(var rest_id: String = "", var rest_name: String = "", var rest_img: String = "", var rebate: String = "",
                        var trade: String = "", var tel: String = "", var address: String = "", var content: String = "",
                        var is_exchange: Boolean = false)

/**
 * Amounts and both status codes are Strings here, unlike the Int status of the user models, and
 * each status arrives with its own ready-made name beside it.
 */
class RestListOrderItemModel(var id: String = "", var name: String = "", var date: String = "", var store_name: String = "",
                             var amount: String = "", var rebate_amount: String = "", var status: String = "",
                             var status_name: String = "", var note: String = "", var check_status: String = "",
                             var check_status_name: String = "", var rest_img_thumb: String = "")
