/*
 * Exposes one stream of the current system's external links, built once in the constructor. It
 * hands RetrofitCreator.currentSystemData a function that picks getExternalLinks on the service,
 * together with the UI and network schedulers. Callers receive results and failures wrapped in
 * ResponseOrError.
 */
package com.pelvitro.iu.system;

import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.DoubleMapService;
import com.pelvitro.iu.service.ExternalLinksResponse;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * The external links of the current system, fetched again when the system changes.
 */
@Singleton
public class ExternalLinksDao {

    @Nonnull
    private final Observable<ResponseOrError<ExternalLinksResponse>> externalLinksOrError;

    @Inject
    public ExternalLinksDao(@Nonnull RetrofitCreator retrofitCreator,
                            @UiScheduler @Nonnull Scheduler uiScheduler,
                            @NetworkScheduler @Nonnull Scheduler networkScheduler) {
        // Only the request is chosen here; the DoubleMapService it is made on is supplied by
        // currentSystemData.
        externalLinksOrError = retrofitCreator.currentSystemData(new Func1<DoubleMapService, Observable<ExternalLinksResponse>>() {
            @Override
            public Observable<ExternalLinksResponse> call(DoubleMapService service) {
                return service.getExternalLinks();
            }
        }, uiScheduler, networkScheduler);
    }

    /**
     * Returns the same stream object on every call, so all callers share the one built in the
     * constructor.
     */
    @Nonnull
    public Observable<ResponseOrError<ExternalLinksResponse>> getExternalLinksOrError() {
        return externalLinksOrError;
    }
}
