/*
 * Builds the API's Retrofit services and a per-system data stream. Each service gets a new
 * Retrofit instance over the shared OkHttpClient and Gson. A changed API URL therefore applies to
 * services made afterwards, while services already made keep the URL they were built with.
 * currentSystemData ties the current system from UserPreferences to a fetch against that system's
 * service.
 */
package com.pelvitro.iu.network;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.pelvitro.iu.model.BusSystem;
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
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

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
    /**
     * One client serves every service, so they share its connection pool and dispatcher threads.
     */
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
        // This concatenation relies on the API URL ending in /, and the final / is needed because
        // Retrofit rejects a base URL without a trailing slash. For example, abbr "abc" gives the
        // API URL followed by systems/abc/.
        return retrofit(userPreferences.getApiUrl() + "systems/" + abbr + "/")
                .create(DoubleMapService.class);
    }

    /**
     * What fetch gives from the current system's service, fetched again when the system changes.
     */
    @Nonnull
    public <T> Observable<ResponseOrError<T>> currentSystemData(
            @Nonnull final Func1<DoubleMapService, Observable<T>> fetch,
            @Nonnull final Scheduler uiScheduler,
            @Nonnull final Scheduler networkScheduler) {
        // switchMap drops the fetch for the previous system when a new system arrives, so a late
        // response for the old system never reaches subscribers.
        return userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<ResponseOrError<T>>>() {
                    @Override
                    public Observable<ResponseOrError<T>> call(BusSystem system) {
                        // Errors become ResponseOrError items inside this inner stream, so a
                        // failed fetch does not end the outer stream and the next system change
                        // still starts a fetch.
                        return fetch.call(create(system.abbr))
                                .compose(ResponseOrError.<T>toResponseOrErrorObservable())
                                .subscribeOn(networkScheduler)
                                .observeOn(uiScheduler);
                    }
                })
                .compose(ObservableExtensions.<ResponseOrError<T>>behaviorRefCount());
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
        // Retrofit asks converter factories in the order they were added, so GsonFactory is tried
        // before GsonConverterFactory for every type.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new GsonFactory(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
