package com.pelvitro.iu.network;

import com.pelvitro.iu.service.AlertsService;
import com.pelvitro.iu.service.DoubleMapService;
import com.pelvitro.iu.service.SystemsService;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.gson.Gson;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the API's Retrofit services. The base URL is read from {@link UserPreferences#getApiUrl()}
 * each time a service is made.
 */
@Singleton
public class RetrofitCreator {

    @Nonnull
    private final UserPreferences userPreferences;
    @Nonnull
    private final Gson gson = new Gson();
    @Nonnull
    private final OkHttpClient client = new OkHttpClient();

    @Inject
    public RetrofitCreator(@Nonnull UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    /**
     * The service of one bus system, based at {@code <api url>systems/<abbr>/}.
     */
    @Nonnull
    public DoubleMapService create(@Nonnull String abbr) {
        return retrofit(userPreferences.getApiUrl() + "systems/" + abbr + "/")
                .create(DoubleMapService.class);
    }

    @Nonnull
    public SystemsService createSystemsService() {
        return retrofit(userPreferences.getApiUrl()).create(SystemsService.class);
    }

    @Nonnull
    public AlertsService createAlertsService() {
        return retrofit(userPreferences.getApiUrl()).create(AlertsService.class);
    }

    /**
     * GsonFactory handles plain classes; it leaves parameterized types such as List&lt;Stop&gt;
     * to the next factory, Retrofit's Gson converter.
     */
    @Nonnull
    private Retrofit retrofit(@Nonnull String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new GsonFactory(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
