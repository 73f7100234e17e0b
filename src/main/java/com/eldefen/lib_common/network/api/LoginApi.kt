/*
 * Sign-in endpoints. login and register return the whole retrofit2 Response rather than just the
 * body, so callers can read the key and secret headers. loginUpdatePwd returns only the parsed
 * body, with an untyped payload.
 */
package com.eldefen.lib_common.network.api

import com.eldefen.lib_common.network.model.ApiModel
import com.eldefen.lib_common.network.model.user.UserIfModel
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Sign-in. login answers with the session's key and secret as response headers. */
interface LoginApi {
    /**
     * All nine fields are non-null Kotlin Strings, so callers pass every one of them, empty ones
     * included, whatever the login type.
     */
    @FormUrlEncoded @POST("login/login")
    fun login(@Field("type") type: String, @Field("email") email: String, @Field("password") password: String,
              @Field("code") code: String, @Field("friend_code") friendCode: String, @Field("third_union_id") thirdUnionId: String,
              @Field("source_tag") sourceTag: String, @Field("avatar") avatar: String,
              @Field("third_nick_name") nickName: String): Observable<Response<ApiModel<UserIfModel>>>

    @FormUrlEncoded @POST("login/register")
    fun register(@Field("email") email: String, @Field("password") password: String): Observable<Response<ApiModel<UserIfModel>>>

    /**
     * The password and its confirmation go as separate fields, along with the code.
     */
    @FormUrlEncoded @POST("login/updatePwd")
    fun loginUpdatePwd(@Field("email") email: String, @Field("password") password: String, @Field("repassword") confirm: String,
                       @Field("code") code: String): Observable<ApiModel<Any>>
}
