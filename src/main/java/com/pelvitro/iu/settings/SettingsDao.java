/*
 * Builds one settings stream per instance, in the constructor. The function given to
 * RetrofitCreator.currentSystemData picks getSettings from a system's service, and the creator
 * receives the UI and network schedulers along with it. Every caller gets that same observable,
 * whose items wrap either a SettingsResponse or an error.
 */
package com.pelvitro.iu.settings;

import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.DoubleMapService;
import com.pelvitro.iu.service.SettingsResponse;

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
    public SettingsDao(@Nonnull RetrofitCreator retrofitCreator,
                       @UiScheduler @Nonnull Scheduler uiScheduler,
                       @NetworkScheduler @Nonnull Scheduler networkScheduler) {
        settingsOrError = retrofitCreator.currentSystemData(new Func1<DoubleMapService, Observable<SettingsResponse>>() {
            @Override
            public Observable<SettingsResponse> call(DoubleMapService service) {
                // Only chooses the call; subscribing and scheduling are left to currentSystemData.
                return service.getSettings();
            }
        }, uiScheduler, networkScheduler);
    }

    @Nonnull
    public Observable<ResponseOrError<SettingsResponse>> getSettingsOrError() {
        // Returns the stream built in the constructor, not a new request per call.
        return settingsOrError;
    }
}
