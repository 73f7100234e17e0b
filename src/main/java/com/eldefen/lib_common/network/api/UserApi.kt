/*
 * The signed-in user's endpoints and the gift restaurant calls, each a Retrofit method returning
 * an Observable of ApiModel. Paging here uses a pageSize field rather than the size used by the
 * deal and store calls, and the gift restaurant list pages by last_id instead. Calls whose reply
 * carries no data are typed ApiModel<Any>.
 */
package com.eldefen.lib_common.network.api

import com.eldefen.lib_common.network.model.ApiModel
import com.eldefen.lib_common.network.model.transfer.RestListItemModel
import com.eldefen.lib_common.network.model.transfer.RestListModel
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel
import com.eldefen.lib_common.network.model.user.*
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.*

/** The signed-in user's calls. */
interface UserApi {
    @FormUrlEncoded @POST("user/lostOrder")
    fun lostOrder(@Field("type") type: Int): Observable<ApiModel<List<OrderItemModel>>>

    @FormUrlEncoded @POST("user/lostOrderDetail")
    fun lostOrderDetail(@Field("id") id: String): Observable<ApiModel<LostOrderDetailIfModel>>

    // keyword is a non-null String, so leaving out a filter means sending an empty string, not
    // omitting the field.
    @FormUrlEncoded @POST("user/lostOrderShow")
    fun lostOrderShow(@Field("page") page: Int, @Field("pageSize") pageSize: Int, @Field("keyword") keyword: String): Observable<ApiModel<LostOrderShowIfModel>>

    @GET("user/storeHistory")
    fun storeHistory(): Observable<ApiModel<List<BrowsingHistoryItemModel>>>

    @FormUrlEncoded @POST("user/inviteCode")
    fun inviteCode(@Field("code") code: String): Observable<ApiModel<Any>>

    // One endpoint covers any profile field: field names the field and value carries its new text,
    // both as strings.
    @FormUrlEncoded @POST("user/update")
    fun updateUser(@Field("field") field: String, @Field("value") value: String): Observable<ApiModel<Any>>

    // Returns a raw Gson JsonObject rather than a model, so callers read its keys themselves.
    @GET("user/allStoreSubscription")
    fun allStoreSubscription(): Observable<ApiModel<JsonObject>>

    @FormUrlEncoded @POST("user/notice")
    fun notice(@Field("page") page: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): Observable<ApiModel<NoticeIfModel>>

    @FormUrlEncoded @POST("user/noticeStatistics")
    fun noticeStatistics(@Field("stats_type") statsType: String, @Field("action") action: String, @Field("stats_page") statsPage: String,
                         @Field("notice_id") noticeId: String): Observable<ApiModel<Any>>

    // payment_type is an int, while paypal and paypal_name go as plain strings.
    @FormUrlEncoded @POST("user/paymentMethodUpdate")
    fun paymentMethodAliUpdate(@Field("payment_type") payment_type: Int, @Field("paypal") paypal: String,
                               @Field("paypal_name") paypal_name: String): Observable<ApiModel<Any>>

    @GET("user/invite")
    fun invite(): Observable<ApiModel<InviteIfModel>>

    @FormUrlEncoded @POST("user/collection")
    fun collection(@Field("type") type: String, @Field("page") page: Int, @Field("pageSize") pageSize: Int): Observable<ApiModel<CollectionIfModel>>

    // collectionAdd takes a type and an id, but collectionDelete takes a collect_id, which is a
    // different field.
    @FormUrlEncoded @POST("user/collectionAdd")
    fun collectionAdd(@Field("type") type: String, @Field("id") id: String): Observable<ApiModel<CollectionAddIfModel>>

    @FormUrlEncoded @POST("user/collectionDelete")
    fun collectionDelete(@Field("collect_id") collectId: String): Observable<ApiModel<Any>>

    // Paging here is by last_id instead of a page number, so each further page is requested after
    // a given id.
    @FormUrlEncoded @POST("gift/restList")
    fun giftRestList(@Field("keyword") keyword: String, @Field("trade") trade: String, @Field("last_id") lastId: String): Observable<ApiModel<RestListModel>>

    @FormUrlEncoded @POST("gift/restListDetail")
    fun giftRestListDetail(@Field("rest_id") restId: String): Observable<ApiModel<RestListItemModel>>

    // paths travels as a single string field.
    @FormUrlEncoded @POST("gift/restListExchange")
    fun giftRestListExchange(@Field("rest_id") restId: String, @Field("paths") paths: String, @Field("review") review: String): Observable<ApiModel<Any>>

    @GET("gift/restOrderList")
    fun giftRestOrderList(): Observable<ApiModel<List<RestListOrderItemModel>>>

    @FormUrlEncoded @POST("gift/restOrderDetail")
    fun giftRestOrderDetailList(@Field("id") id: String): Observable<ApiModel<RestListOrderItemModel>>

    @GET("user/noticeUnread")
    fun noticeUnread(): Observable<ApiModel<NoticeUnreadIfModel>>
}
