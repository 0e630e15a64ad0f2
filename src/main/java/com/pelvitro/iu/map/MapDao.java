/*
 * Produces the map camera position as coordinates plus zoom. One source pairs the selected bus
 * system's coordinates with the zoom from settings; the other is whatever callers push into the
 * saved-position subject. The two are merged, so the latest emission from either becomes the
 * current position, and a later system or zoom change replaces a saved one. As a singleton, every
 * user shares one subject and one composed stream.
 */
package com.pelvitro.iu.map;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.service.LatLngWithZoom;
import com.pelvitro.iu.service.SettingsResponse;
import com.pelvitro.iu.settings.SettingsDao;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.android.gms.maps.model.LatLng;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

@Singleton
public class MapDao {

    @Nonnull
    private final BehaviorSubject<LatLngWithZoom> savedPositionSubject = BehaviorSubject.create();

    @Nonnull
    private final Observable<LatLngWithZoom> newPositionObservable;

    @Inject
    public MapDao(@Nonnull UserPreferences userPreferences,
                  @Nonnull SettingsDao settingsDao) {

        final Observable<Float> zoomObservable = settingsDao
                .getSettingsOrError()
                .map(new Func1<ResponseOrError<SettingsResponse>, Float>() {
                    @Override
                    public Float call(ResponseOrError<SettingsResponse> ror) {
                        // A settings error or a zoom of zero or below falls back to 13: a zoom of
                        // 0 gives 13, while 15.5 passes through.
                        if (ror.isError() || ror.data().getMapZoom() <= 0) {
                            return 13.0f;
                        }
                        return ror.data().getMapZoom();
                    }
                });

        // Emits only once both the system and the zoom have a value, then on each change of
        // either; a result equal to the previous one is dropped.
        final Observable<LatLngWithZoom> systemLatLngObservable = Observable.combineLatest(
                userPreferences.getSystemObservable(),
                zoomObservable,
                new Func2<BusSystem, Float, LatLngWithZoom>() {
                    @Override
                    public LatLngWithZoom call(BusSystem busSystem, Float zoom) {
                        return new LatLngWithZoom(new LatLng(busSystem.lat,
                                busSystem.lon),
                                zoom);
                    }
                })
                .distinctUntilChanged();

        newPositionObservable = Observable
                .merge(
                        systemLatLngObservable,
                        savedPositionSubject
                )
                .compose(ObservableExtensions.<LatLngWithZoom>behaviorConnected());
    }

    /**
     * Exposed as the subject itself, so callers push saved positions with onNext and they flow
     * into newPositionObservable.
     */
    @Nonnull
    public BehaviorSubject<LatLngWithZoom> getSavedPositionSubject() {
        return savedPositionSubject;
    }

    @Nonnull
    public Observable<LatLngWithZoom> getNewPositionObservable() {
        return newPositionObservable;
    }
}
