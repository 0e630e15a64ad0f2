/*
 * Builds the reactive state for a screen where the user picks a bus system. Systems from the DAO
 * are filtered by debounced search text and combined with the latest location. The result becomes
 * adapter items, with systems within range grouped under a near header above the all header. The
 * item list is replayed and shared, so the empty-view stream reuses the same upstream
 * subscription. A separate stream turns failures of the systems source into throwables. A clicked
 * item stores its system and emits on closeActivity.
 */
package com.pelvitro.iu.system;

import arrow.core.Either;

import com.appunite.rx.ResponseOrError;
import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.dagger.UiScheduler;
import com.appunite.rx.functions.BothParams;
import com.appunite.rx.functions.Functions2;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.helpers.DefaultError;
import com.pelvitro.iu.helpers.ReactiveHelpers;
import com.pelvitro.iu.helpers.RxLocation;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.storage.UserPrefsHelper;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Named;

import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observers.Observers;
import rx.subjects.PublishSubject;

/**
 * Callers read getItems, getEmptyView and getErrorObservable, and push text into
 * searchTextChanges.
 */
public class SelectSystemPresenter {

    @Nonnull
    private final SystemDaoNew dao;
    @Nonnull
    private final UserPreferences userPreferences;
    @Nonnull
    private final LocationHelper locationHelper;
    /**
     * Has no initial value, and combineLatest waits for every source, so no items are produced
     * until the view sends at least one text, even an empty one.
     */
    @Nonnull
    private final PublishSubject<String> searchTextSubject = PublishSubject.create();
    @Nonnull
    private final Observable<List<BaseAdapterItem>> items;
    @Nonnull
    private final Observable<Boolean> emptyView;
    @Nonnull
    private final Observable<Throwable> errorObservable;

    /**
     * Emits null once per clicked item; as a PublishSubject it delivers only to subscribers
     * already attached.
     */
    @Nonnull
    private final PublishSubject<String> closeActivity = PublishSubject.create();
    @Nonnull
    private final UserPrefsHelper mUserPrefsHelper;
    @Nonnull
    private final Observable<Integer> systemColorObservable;

    @Nonnull
    public Observable<Boolean> searchModeObservable() {
        return dao.getSearchModeObservable();
    }

    @Nonnull
    public PublishSubject<String> getCloseActivity() {
        return closeActivity;
    }

    @Nonnull
    public Observer<Boolean> searchModeObserver() {
        return dao.getSearchModeObserver();
    }

    /**
     * Exposed as an Observer so callers can only push text, not observe it.
     */
    public Observer<String> searchTextChanges() {
        return searchTextSubject;
    }

    /**
     * toAdapterItems compares the result against 50000 for the 50 km rule, so implementations must
     * return meters.
     */
    interface LocationHelper {
        double distanceBetween(@Nonnull RxLocation.LocationCoords location1,
                               @Nonnull RxLocation.LocationCoords location2);
    }

    @Nonnull
    public Observable<Integer> getSystemColorObservable() {
        return systemColorObservable;
    }

    @Inject
    public SelectSystemPresenter(@Nonnull final SystemDaoNew dao,
                                 @Nonnull final UserPreferences userPreferences,
                                 @Nonnull final UserPrefsHelper userPrefsHelper,
                                 @Named("locationObservable") final Observable<ResponseOrError<RxLocation.LocationCoords>> locationObservable,
                                 @Nonnull LocationHelper locationHelper,
                                 @UiScheduler @Nonnull final Scheduler uiScheduler, @Nonnull BusDaoNew busDao) {

        this.dao = dao;
        this.userPreferences = userPreferences;
        this.locationHelper = locationHelper;
        this.mUserPrefsHelper = userPrefsHelper;

        // With the 250 ms debounce, typing "abc" quickly yields one filter pass after the last
        // key. The systems source first passes through successOrEmptyObservable.
        final Observable<List<BusSystem>> filteredSystems =
                Observable.combineLatest(
                        ReactiveHelpers.successOrEmptyObservable(dao.getBusSystemsObservable()),
                        searchTextSubject
                                .debounce(250, TimeUnit.MILLISECONDS, uiScheduler),
                        filterByName());


        // replay(1).refCount() gives late subscribers, such as emptyView, the last list at once
        // and shares one upstream subscription. Location failures arrive as ResponseOrError values
        // rather than stream errors, so the list still renders without a location.
        this.items = Observable.combineLatest(filteredSystems, locationObservable, Functions2.bothParams())
                .map(toAdapterItems())
                .replay(1)
                .refCount();

        // True when filtering leaves nothing, because toAdapterItems then returns a list without
        // headers.
        this.emptyView = items
                .map(new Func1<List<BaseAdapterItem>, Boolean>() {
                    @Override
                    public Boolean call(List<BaseAdapterItem> baseAdapterItems) {
                        return baseAdapterItems.isEmpty();
                    }
                });

        // Subscribes to the DAO stream separately from items. A Left value yields one bare
        // Throwable and a Right value yields nothing, and switchMap drops any earlier inner
        // stream.
        this.errorObservable = dao.getBusSystemsObservable().switchMap(new Func1<Either<DefaultError, List<BusSystem>>, Observable<? extends Throwable>>() {
            @Override
            public Observable<? extends Throwable> call(Either<DefaultError, List<BusSystem>> defaultErrorListEither) {
                return defaultErrorListEither.fold(new Function1<DefaultError, Observable<? extends Throwable>>() {
                    @Override
                    public Observable<? extends Throwable> invoke(DefaultError defaultError) {
                        return Observable.just(new Throwable());
                    }
                }, new Function1<List<BusSystem>, Observable<? extends Throwable>>() {
                    @Override
                    public Observable<? extends Throwable> invoke(List<BusSystem> systems) {
                        return Observable.empty();

                    }
                });
            }
        });
        this.systemColorObservable = busDao.getBusSystemColorObservable();
    }

    @Nonnull
    private Func2<List<BusSystem>, String, List<BusSystem>> filterByName() {
        return new Func2<List<BusSystem>, String, List<BusSystem>>() {
            @Override
            public List<BusSystem> call(List<BusSystem> systems,
                                        String text) {

                // Null or empty text returns the input list itself, unfiltered.
                if (Strings.isNullOrEmpty(text)) {
                    return systems;
                }

                final ArrayList<BusSystem> filteredBusSystems = Lists.newArrayList();

                for (final BusSystem busSystem : systems) {
                    // String.contains is case-sensitive, so the text "metro" does not match a
                    // system named "Metro".
                    if (busSystem.name.contains(text)) {
                        filteredBusSystems.add(busSystem);
                    }
                }

                return filteredBusSystems;
            }
        };
    }

    private Func1<BothParams<List<BusSystem>, ResponseOrError<RxLocation.LocationCoords>>, List<BaseAdapterItem>> toAdapterItems() {
        return new Func1<BothParams<List<BusSystem>, ResponseOrError<RxLocation.LocationCoords>>, List<BaseAdapterItem>>() {
            @Override
            public List<BaseAdapterItem> call(BothParams<List<BusSystem>, ResponseOrError<RxLocation.LocationCoords>> bothParams) {
                final List<BusSystem> busSystemList = bothParams.param1();

                // An empty input yields no headers at all, which keeps emptyView accurate.
                if (busSystemList.isEmpty()) {
                    return Lists.newArrayList();
                }
                final ResponseOrError<RxLocation.LocationCoords> locationCoordsResponseOrError = bothParams.param2();
                final ArrayList<BaseAdapterItem> newAdapterItemsList = Lists.newArrayList();

                // The all header starts at index 0; near items and the near header are later
                // inserted before it.
                newAdapterItemsList.add(new BusSystemAllHeaderItem());
                boolean added = false;

                // Systems within 50 km go to the top, under a "near" header
                for (BusSystem system : busSystemList) {
                    // Trace with A near, B far and C near. [All] becomes [Near, A, All], then
                    // [Near, A, All, B], then [Near, C, A, All, B]. Near systems therefore appear
                    // in reverse input order and are not repeated under All. Without location
                    // data, every system goes under All.
                    if (locationCoordsResponseOrError.isData() && (
                            locationHelper.distanceBetween(
                                    locationCoordsResponseOrError.data(),
                                    new RxLocation.LocationCoords(
                                            system.lat, system.lon)
                            )) < 50000) {
                        if (!added) {
                            newAdapterItemsList.add(0, new BusSystemNearHeaderItem());
                            added = true;
                        }
                        newAdapterItemsList.add(1, new BusSystemItem(system));
                    } else {
                        newAdapterItemsList.add(new BusSystemItem(system));
                    }
                }
                return newAdapterItemsList;
            }
        };
    }

    @Nonnull
    public Observable<List<BaseAdapterItem>> getItems() {
        return items;
    }

    @Nonnull
    public Observable<Boolean> getEmptyView() {
        return emptyView;
    }

    @Nonnull
    public Observable<Throwable> getErrorObservable() {
        return errorObservable;
    }


    /**
     * matches checks only the type, so any two near headers match. same uses Object identity, so
     * headers from different emissions are never the same.
     */
    public class BusSystemNearHeaderItem implements BaseAdapterItem {
        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            return item instanceof BusSystemNearHeaderItem;
        }

        @Override
        public boolean same(@Nonnull BaseAdapterItem item) {
            return equals(item);
        }

        @Override
        public long adapterId() {
            return -1L;
        }
    }

    /**
     * Same matching rules as the near header: matched by type, same only when it is the identical
     * instance.
     */
    public class BusSystemAllHeaderItem implements BaseAdapterItem {
        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            return item instanceof BusSystemAllHeaderItem;
        }

        @Override
        public boolean same(@Nonnull BaseAdapterItem item) {
            return equals(item);
        }

        @Override
        public long adapterId() {
            return -1L;
        }
    }

    public class BusSystemItem implements BaseAdapterItem {
        private final BusSystem busSystem;

        public BusSystemItem(BusSystem busSystem) {
            this.busSystem = busSystem;
        }

        public BusSystem getBusSystem() {
            return busSystem;
        }

        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            // Matches by name only, while same uses full BusSystem equality, so a system whose
            // other fields changed is matched but not the same.
            return item instanceof BusSystemItem
                    && busSystem.name.equals(((BusSystemItem) item).busSystem.name);
        }

        @Override
        public boolean same(@Nonnull BaseAdapterItem item) {
            return equals(item);
        }

        /**
         * Equality and hashCode both delegate to the wrapped BusSystem and handle a null busSystem
         * through Guava's Objects.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof BusSystemItem)) {
                return false;
            }

            final BusSystemItem that = (BusSystemItem) obj;
            return Objects.equal(this.busSystem, that.busSystem);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(busSystem);
        }

        @Override
        public long adapterId() {
            return -1L;
        }

        /**
         * The name is passed to clearRoutesIfDifferentSystem before setSystem stores the new
         * choice. closeActivity is signalled last, after both preference updates.
         */
        public Observer<Void> itemClicked() {
            return Observers.create(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    mUserPrefsHelper.clearRoutesIfDifferentSystem(busSystem.name);
                    userPreferences.setSystem(busSystem);
                    closeActivity.onNext(null);
                }
            });
        }

        /**
         * first() takes a single stored value, so the checked state does not change if the
         * preference changes later. The comparison uses BusSystem.equals against this item's
         * system.
         */
        public Observable<Boolean> getCheckedState() {
            return userPreferences.getSystemObservable()
                    .first()
                    .map(new Func1<BusSystem, Boolean>() {
                        @Override
                        public Boolean call(BusSystem userBusSystem) {
                            return userBusSystem.equals(getBusSystem());
                        }
                    });
        }
    }
}
