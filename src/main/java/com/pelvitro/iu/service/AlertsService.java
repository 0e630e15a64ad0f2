/*
 * Retrofit interface for a device's arrival alerts. getAlerts lists them with the token as a query
 * parameter, while register and unregister POST a request object as the body.
 */
package com.pelvitro.iu.service;

import com.pelvitro.iu.model.Alert;
import com.pelvitro.iu.model.request.RegisterRequest;
import com.pelvitro.iu.model.request.UnregisterRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Arrival alerts of a device token.
 */
public interface AlertsService {

    @GET("alerts")
    Observable<List<Alert>> getAlerts(@Query("token") String token);

    @POST("alerts/register")
    Observable<RegisterResponse> register(@Body RegisterRequest request);

    @POST("alerts/unregister")
    Observable<UnregisterResponse> unregister(@Body UnregisterRequest request);
}
