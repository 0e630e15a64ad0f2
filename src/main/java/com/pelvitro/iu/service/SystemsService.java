package com.pelvitro.iu.service;

import com.pelvitro.iu.model.BusSystem;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The API's calls that belong to no one system: the systems list, one system by name or
 * abbreviation, and feedback.
 */
public interface SystemsService {

    @GET("systems")
    Observable<List<BusSystem>> getSystems();

    /**
     * The name fills the path segment, and Retrofit percent-encodes it. The value may be a name or
     * an abbreviation.
     */
    @GET("systems/{name}")
    Observable<BusSystem> getSystem(@Path("name") String name);

    /**
     * The answer's body is not read.
     */
    @FormUrlEncoded
    @POST("feedback")
    Observable<Object> sendFeedback(@Field("name") String fullName,
                                    @Field("email") String email,
                                    @Field("message") String message,
                                    @Field("device_info") String deviceInfo);
}
