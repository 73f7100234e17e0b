package com.eldefen.lib_common.network.api;

import com.eldefen.lib_common.network.model.ApiModel;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** App settings (a Java interface: callers read getCountry() as the property country). */
public interface AppConfigApi {
    /** Country codes to names. */
    @GET("appConfig/country")
    Observable<ApiModel<Map<String, String>>> getCountry();
}
