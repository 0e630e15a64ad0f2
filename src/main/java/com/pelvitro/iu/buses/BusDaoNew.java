/*
 * Polls the API for the buses of the current system and hands them out with their route colours.
 * It also polls arrival estimates at one stop and maps the stored system to its colour and
 * abbreviation. The constructor builds a single shared bus stream. Each system change from
 * UserPreferences restarts a timer, each tick replaces the previous request, and the result is
 * joined with ColorDao's routes before moving to the UI thread. Estimate and system streams are
 * built anew on each call and are not shared.
 */
package com.pelvitro.iu.buses;

import android.graphics.Color;

import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.model.Bus;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.EtaChild;
import com.pelvitro.iu.network.AppConstants;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.EtaResponse;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import arrow.core.Option;
import arrow.core.Some;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Buses and arrival estimates of the current system, and the system's colour and abbreviation.
 */
@Singleton
public class BusDaoNew {

    @Nonnull
    private final UserPreferences userPreferences;
    @Nonnull
    private final StopsDao stopsDao;
    /**
     * Also drives the timers of everyDownloadInterval, so poll ticks arrive off the UI thread.
     */
    @Nonnull
    private final Scheduler networkScheduler;
    /**
     * Built once in the constructor. replay(1).refCount() runs the downloads only while at least
     * one subscriber exists, starts them again for the next one, and gives a late subscriber the
     * last list at once.
     */
    @Nonnull
    private final Observable<List<Bus>> busesObservable;

    /**
     * Only wires the bus stream; nothing is fetched until getBusesObservable is first subscribed.
     */
    @Inject
    public BusDaoNew(@Nonnull final RetrofitCreator retrofitCreator,
                     @Nonnull final UserPreferences userPreferences,
                     @Nonnull ColorDao colorDao,
                     @Nonnull StopsDao stopsDao,
                     @UiScheduler @Nonnull Scheduler uiScheduler,
                     @NetworkScheduler @Nonnull final Scheduler networkScheduler) {
        this.userPreferences = userPreferences;
        this.stopsDao = stopsDao;
        this.networkScheduler = networkScheduler;

        // A failed download is skipped; the next one comes after the usual interval.
        final Observable<List<Bus>> downloads = userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<List<Bus>>>() {
                    @Override
                    public Observable<List<Bus>> call(final BusSystem system) {
                        // Because of switchMap, a system change drops the old system's timer and
                        // any request still running, so buses of the old system are not emitted
                        // after the switch.
                        return everyDownloadInterval()
                                .switchMap(new Func1<Long, Observable<List<Bus>>>() {
                                    @Override
                                    public Observable<List<Bus>> call(Long tick) {
                                        // Each tick switches to a fresh request, so a request
                                        // slower than the interval is cancelled when the next tick
                                        // comes. The empty fallback completes only this inner
                                        // request and leaves the timer running.
                                        return retrofitCreator.create(system.abbr).getBuses()
                                                .subscribeOn(networkScheduler)
                                                .onErrorResumeNext(Observable.<List<Bus>>empty());
                                    }
                                });
                    }
                });

        // Buses get their route's colour and names; none are given until the routes are known.
        busesObservable = Observable.combineLatest(downloads, colorDao.getRoutes(), ColorDao.combineWithColors())
                .observeOn(uiScheduler)
                .replay(1)
                .refCount();
    }

    /**
     * The buses of the current system, fetched every
     * {@link AppConstants#SECONDS_BETWEEN_BUS_DOWNLOADS} seconds while subscribed.
     */
    @Nonnull
    public Observable<List<Bus>> getBusesObservable() {
        // Every caller gets the same instance, so all of them share one poll and one request per
        // interval.
        return busesObservable;
    }

    /**
     * The arrival estimates at a stop of the current system, fetched every
     * {@link AppConstants#SECONDS_BETWEEN_BUS_DOWNLOADS} seconds while subscribed. A failed
     * download gives an empty list.
     */
    @Nonnull
    public Observable<List<EtaChild>> getStopsBus(final int stopId) {
        // Unlike the bus stream, this builds a new timer on each call, so two subscribers poll
        // separately. The first tick has no delay, and switchMap drops a stop-info call still
        // running when the next tick arrives.
        return everyDownloadInterval()
                .switchMap(new Func1<Long, Observable<Optional<EtaResponse>>>() {
                    @Override
                    public Observable<Optional<EtaResponse>> call(Long tick) {
                        return stopsDao.getStopInfoObservable(stopId);
                    }
                })
                .map(new Func1<Optional<EtaResponse>, List<EtaChild>>() {
                    @Override
                    public List<EtaChild> call(Optional<EtaResponse> response) {
                        // An absent response still emits, as an empty immutable list, rather than
                        // emitting nothing.
                        return response.isPresent() ? response.get().etas.etas : ImmutableList.<EtaChild>of();
                    }
                });
    }

    /**
     * The colour of the current system.
     */
    @Nonnull
    public Observable<Integer> getBusSystemColorObservable() {
        // Emits again on every system change. The stored colour has no leading hash, so for
        // example "1A2B3C" is parsed as "#1A2B3C". A value Color.parseColor can't read makes it
        // throw, which ends this stream with an error.
        return userPreferences.getSystemObservable()
                .map(new Func1<BusSystem, Integer>() {
                    @Override
                    public Integer call(BusSystem system) {
                        return Color.parseColor("#" + system.color);
                    }
                });
    }

    /**
     * The abbreviation of the current system, or none while no system is stored.
     */
    @Nonnull
    public Observable<Option<String>> getSystemAbbrObservable() {
        // defer reads the stored system at subscribe time, not when this method is called, so each
        // subscriber gets its own choice of whether None comes first.
        return Observable.defer(new Func0<Observable<Option<String>>>() {
            @Override
            public Observable<Option<String>> call() {
                final Observable<Option<String>> abbrs = userPreferences.getSystemObservable()
                        .map(new Func1<BusSystem, Option<String>>() {
                            @Override
                            public Option<String> call(BusSystem system) {
                                return new Some<>(system.abbr);
                            }
                        });
                // With no stored system a subscriber first gets None. With a system stored, no
                // None is emitted and values come only from the system stream.
                return userPreferences.getSystem() == null
                        ? abbrs.startWith(Option.Companion.<String>empty())
                        : abbrs;
            }
        });
    }

    @Nonnull
    private Observable<Long> everyDownloadInterval() {
        // Emits 0, 1, 2, … on the network scheduler: the first value at once, then one every
        // SECONDS_BETWEEN_BUS_DOWNLOADS seconds, until unsubscribed.
        return Observable.interval(0, AppConstants.SECONDS_BETWEEN_BUS_DOWNLOADS, TimeUnit.SECONDS,
                networkScheduler);
    }
}
