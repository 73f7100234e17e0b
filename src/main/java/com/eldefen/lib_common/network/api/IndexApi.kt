package com.eldefen.lib_common.network.api

import com.eldefen.lib_common.network.model.ApiModel
import com.eldefen.lib_common.network.model.deal.DealCateItemModel
import com.eldefen.lib_common.network.model.index.IndexAdvertIfModel
import com.eldefen.lib_common.network.model.index.upLoadItemModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.*

/** Uploads, adverts and the home page's specials. */
interface IndexApi {
    /** Stores the "img" part; "type" says what it is for ("avatar", "offTicket"). */
    @Multipart @POST("index/upload")
    fun upLoad(@Part img: MultipartBody.Part, @Part("type") type: RequestBody): Observable<ApiModel<List<upLoadItemModel>>>

    // position_id goes in the form body. It is the only field, and @FormUrlEncoded requires at
    // least one.
    @FormUrlEncoded @POST("index/advert")
    fun getIndexAdvert(@Field("position_id") positionId: Int): Observable<ApiModel<IndexAdvertIfModel>>

    // This returns the same model as DealApi.getDealCateList, so a change to that model reaches
    // both calls.
    @GET("index/special")
    fun getIndexSpecial(): Observable<ApiModel<List<DealCateItemModel>>>
}
