/*
 * Retrofit interface whose GET calls each return an Observable for one resource of a bus system.
 * Paths are relative to that system's base, so the same interface serves whichever system it was
 * created for.
 */
package com.pelvitro.iu.service;

import com.pelvitro.iu.model.Announcement;
import com.pelvitro.iu.model.Bus;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The API of one bus system; {@link com.pelvitro.iu.network.RetrofitCreator#create(String)} bases
 * it at {@code systems/<abbr>/}.
 */
public interface DoubleMapService {

    @GET("stops")
    Observable<List<Stop>> getStops();

    /**
     * The stop id goes out as the query parameter stop; getEta(12) requests eta?stop=12.
     */
    @GET("eta")
    Observable<EtaResponse> getEta(@Query("stop") int stopId);

    @GET("routes")
    Observable<List<Route>> routes();

    @GET("buses")
    Observable<List<Bus>> getBuses();

    @GET("announcements")
    Observable<List<Announcement>> getAnnouncements();

    @GET("settings")
    Observable<SettingsResponse> getSettings();

    @GET("external_links")
    Observable<ExternalLinksResponse> getExternalLinks();

    /**
     * The system's logo image (PNG bytes).
     */
    @GET("logo")
    Observable<ResponseBody> getLogo();
}
