package com.pelvitro.iu.system;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.ExternalLinksResponse;
import com.pelvitro.iu.storage.UserPreferences;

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
    public ExternalLinksDao(@Nonnull final RetrofitCreator retrofitCreator,
                            @Nonnull UserPreferences userPreferences,
                            @UiScheduler @Nonnull final Scheduler uiScheduler,
                            @NetworkScheduler @Nonnull final Scheduler networkScheduler) {
        externalLinksOrError = userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<ResponseOrError<ExternalLinksResponse>>>() {
                    @Override
                    public Observable<ResponseOrError<ExternalLinksResponse>> call(BusSystem system) {
                        return retrofitCreator.create(system.abbr).getExternalLinks()
                                .compose(ResponseOrError.<ExternalLinksResponse>toResponseOrErrorObservable())
                                .subscribeOn(networkScheduler)
                                .observeOn(uiScheduler);
                    }
                })
                .compose(ObservableExtensions.<ResponseOrError<ExternalLinksResponse>>behaviorRefCount());
    }

    @Nonnull
    public Observable<ResponseOrError<ExternalLinksResponse>> getExternalLinksOrError() {
        return externalLinksOrError;
    }
}
