/*
 * Store endpoints as form-encoded POSTs returning ApiModel-wrapped Observables. Two of them page
 * by page and size.
 */
package com.eldefen.lib_common.network.api

import com.eldefen.lib_common.network.model.ApiModel
import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.network.model.store.StoreListIfModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Stores. */
interface StoreApi {
    @FormUrlEncoded @POST("store/newList")
    fun getNewStoreList(@Field("page") page: Int, @Field("size") size: Int): Observable<ApiModel<List<StoreItemModel>>>

    /**
     * The store is picked by a "flag" string, not an id.
     */
    @FormUrlEncoded @POST("store/detail")
    fun getStoreDetail(@Field("flag") flag: String): Observable<ApiModel<StoreDetailIfModel>>

    /**
     * The rebate list returns a StoreListIfModel, while getNewStoreList returns a bare list.
     */
    @FormUrlEncoded @POST("store/rebateList")
    fun getStoreRebateList(@Field("page") page: Int, @Field("size") size: Int): Observable<ApiModel<StoreListIfModel>>
}
