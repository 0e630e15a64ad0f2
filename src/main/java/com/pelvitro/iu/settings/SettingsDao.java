package com.pelvitro.iu.settings;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.SettingsResponse;
import com.pelvitro.iu.storage.UserPreferences;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * The settings of the current system, fetched again when the system changes.
 */
@Singleton
public class SettingsDao {

    @Nonnull
    private final Observable<ResponseOrError<SettingsResponse>> settingsOrError;

    @Inject
    public SettingsDao(@Nonnull final RetrofitCreator retrofitCreator,
                       @Nonnull UserPreferences userPreferences,
                       @UiScheduler @Nonnull final Scheduler uiScheduler,
                       @NetworkScheduler @Nonnull final Scheduler networkScheduler) {
        settingsOrError = userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<ResponseOrError<SettingsResponse>>>() {
                    @Override
                    public Observable<ResponseOrError<SettingsResponse>> call(BusSystem system) {
                        return retrofitCreator.create(system.abbr).getSettings()
                                .compose(ResponseOrError.<SettingsResponse>toResponseOrErrorObservable())
                                .subscribeOn(networkScheduler)
                                .observeOn(uiScheduler);
                    }
                })
                .compose(ObservableExtensions.<ResponseOrError<SettingsResponse>>behaviorRefCount());
    }

    @Nonnull
    public Observable<ResponseOrError<SettingsResponse>> getSettingsOrError() {
        return settingsOrError;
    }
}
