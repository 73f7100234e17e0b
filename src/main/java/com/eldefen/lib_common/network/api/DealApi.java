/*
 * Declares the deal endpoints as Retrofit calls, each answering with an RxJava Observable of
 * ApiModel around its payload. Most are form-encoded POSTs whose @Field names are the server's
 * parameter names. List calls take page and size, and store-scoped ones take a store_id.
 */
package com.eldefen.lib_common.network.api;

import com.eldefen.lib_common.network.model.ApiModel;
import com.eldefen.lib_common.network.model.deal.DealCateItemModel;
import com.eldefen.lib_common.network.model.deal.DealDetailIfModel;
import com.eldefen.lib_common.network.model.deal.DealItemModel;
import com.eldefen.lib_common.network.model.deal.DealListIfModel;
import com.eldefen.lib_common.network.model.deal.DealTopicDataModel;
import com.eldefen.lib_common.network.model.store.StoreCouponModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Deals (a Java interface: callers read getDealCateList() both as a call and as a property). */
public interface DealApi {
    /**
     * This is the only GET here, and it takes no parameters.
     */
    @GET("deal/cateList")
    Observable<ApiModel<List<DealCateItemModel>>> getDealCateList();

    /**
     * is_luxury travels as a string, so the caller decides its exact text.
     */
    @FormUrlEncoded @POST("deal/popularityList")
    Observable<ApiModel<DealListIfModel>> getDealPopularityList(@Field("is_luxury") String isLuxury, @Field("page") int page, @Field("size") int size);

    /**
     * getTopicList and getTopicDealList both take only the topic code, but one returns a
     * DealTopicDataModel and the other a bare list of deals.
     */
    @FormUrlEncoded @POST("deal/topicList")
    Observable<ApiModel<DealTopicDataModel>> getTopicList(@Field("code") String code);

    @FormUrlEncoded @POST("deal/topicDealList")
    Observable<ApiModel<List<DealItemModel>>> getTopicDealList(@Field("code") String code);

    @FormUrlEncoded @POST("deal/newestList")
    Observable<ApiModel<DealListIfModel>> getNewestDealList(@Field("page") int page, @Field("size") int size);

    @FormUrlEncoded @POST("deal/detail")
    Observable<ApiModel<DealDetailIfModel>> getDealDetail(@Field("id") String id);

    @FormUrlEncoded @POST("deal/list")
    Observable<ApiModel<DealListIfModel>> getDealList(@Field("page") int page, @Field("size") int size);

    @FormUrlEncoded @POST("deal/cateDealList")
    Observable<ApiModel<DealListIfModel>> getCateDealList(@Field("is_luxury") String isLuxury, @Field("cate_id") String cateId, @Field("page") int page, @Field("size") int size);

    /**
     * page, is_deal_hot and size are all ints passed by position, so swapping them still compiles
     * but sends the wrong fields.
     */
    @FormUrlEncoded @POST("deal/more")
    Observable<ApiModel<DealListIfModel>> getDealMore(@Field("store_id") String storeId, @Field("page") int page, @Field("is_deal_hot") int isDealHot, @Field("size") int size);

    @FormUrlEncoded @POST("deal/hot")
    Observable<ApiModel<DealListIfModel>> getHotDeal(@Field("store_id") String storeId, @Field("page") int page, @Field("size") int size);

    /**
     * Unlike the other store calls, store_id comes last here, and the payload is a
     * StoreCouponModel rather than a deal list.
     */
    @FormUrlEncoded @POST("deal/coupon55List")
    Observable<ApiModel<StoreCouponModel>> getcoupon55List(@Field("page") int page, @Field("size") int size, @Field("store_id") String storeId);
}
