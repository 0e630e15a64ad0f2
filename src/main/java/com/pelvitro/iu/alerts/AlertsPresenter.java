/*
 * Drives the alerts screen from streams. The item list joins alerts from AlertsDao with the stop
 * map and the route list, and keeps only alerts whose stop and route are both known. A separate
 * checked-alerts list is folded from checkbox clicks, saved state, leaving delete mode and
 * internal clears, and it feeds the toolbar title and each row's checked state. A remove click
 * takes the checked list once, clears it, sends one unregister request per alert and leaves delete
 * mode. Each successful unregister asks AlertsDao to reload, and the owner must unsubscribe
 * getSubscription to stop these reactions.
 */
package com.pelvitro.iu.alerts;

import android.content.res.Resources;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.functions.Functions1;
import com.appunite.rx.functions.Functions2;
import com.pelvitro.iu.R;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.model.Alert;
import com.pelvitro.iu.model.EtaChild;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.model.request.UnregisterRequest;
import com.pelvitro.iu.routes.RoutesDaoNew;
import com.pelvitro.iu.service.EtaResponse;
import com.pelvitro.iu.service.UnregisterResponse;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.observers.Observers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class AlertsPresenter {
    /**
     * Hour, then the minute zero-padded to two digits, then the AM or PM suffix: 1, 5 and PM give
     * 1:05PM.
     */
    private static final String ALERT_TIME_FORMAT = "%d:%02d%s";

    /**
     * Holds the current delete mode. It starts empty, so streams that combine it without
     * startWith, such as the title, emit nothing until a mode is pushed.
     */
    @Nonnull
    private final BehaviorSubject<Boolean> deleteModeSubject = BehaviorSubject.create();

    @Nonnull
    private final PublishSubject<Alert> addAlert = PublishSubject.create();

    @Nonnull
    private final PublishSubject<Alert> removeAlert = PublishSubject.create();

    /**
     * Only the first list pushed here seeds the checked alerts, because initialAlerts reads it
     * with first().
     */
    @Nonnull
    private final BehaviorSubject<List<Alert>> savedInstanceState = BehaviorSubject.create();

    @Nonnull
    private final Observable<List<BaseAdapterItem>> items;

    @Nonnull
    private final Observable<List<Alert>> checkedAlerts;

    /**
     * Click signals from the menu item. getMenuItemClickObservable maps each one to the delete
     * mode at that moment.
     */
    @Nonnull
    private final PublishSubject<Void> menuItemClickSubject = PublishSubject.create();

    @Nonnull
    private final PublishSubject<Object> removeClickSubject = PublishSubject.create();

    @Nonnull
    private final Observable<String> titleTextObservable;

    @Nonnull
    private final Observable<Integer> systemColorObservable;

    /**
     * Holds the remove-click and unregister-success reactions created in the constructor. They
     * keep running until it is unsubscribed.
     */
    @Nonnull
    private final CompositeSubscription subscription;

    @Inject
    public AlertsPresenter(@Nonnull final Resources resources,
                           @Nonnull final AlertsDao alertsDao,
                           @Nonnull final StopsDao stopsDao,
                           @Nonnull final RoutesDaoNew routesDao,
                           @Nonnull final BusDaoNew busDao) {
        // Sends a refresh signal so the alert list is loaded again whenever a presenter is built.
        alertsDao.getAlertsRefreshSubject().onNext(null);

        // combineLatest emits only after alerts, stops and routes have each emitted once. It then
        // rebuilds the whole item list whenever any of them changes.
        items = Observable.combineLatest(alertsDao.getAlerts(), stopsDao.getAllStopsMap(), routesDao.getAllRoutesObservable(),
                new Func3<List<Alert>, Map<Integer, Stop>, List<Route>, List<BaseAdapterItem>>() {
                    @Override
                    public List<BaseAdapterItem> call(List<Alert> alerts, Map<Integer, Stop> stopsMap,
                            List<Route> routesList) {
                        final List<BaseAdapterItem> items = Lists.newArrayList();
                        for (final Alert alert : alerts) {
                            final Observable<Integer> eta;
                            final Stop stop;
                            // An alert whose stop id is not in the map gets no stop and no ETA
                            // stream, and it is dropped below.
                            if (stopsMap.containsKey(alert.Stop)) {
                                stop = stopsMap.get(alert.Stop);
                                // Takes only the first stop info, so the ETA is a snapshot rather
                                // than a live value. The chain runs only when something subscribes
                                // to the item's next-bus stream.
                                eta = stopsDao.getStopInfoObservable(stop.id).first()
                                        .filter(new Func1<Optional<EtaResponse>, Boolean>() {
                                            @Override
                                            public Boolean call(final Optional<EtaResponse> etaResponse) {
                                                return etaResponse.isPresent();
                                            }
                                        })
                                        .map(new Func1<Optional<EtaResponse>, Integer>() {

                                            @Override
                                            public Integer call(final Optional<EtaResponse> etaResponseOptional) {
                                                // Returns the average ETA of the first entry for the
                                                // alert's route. If no entry matches, null is
                                                // emitted, and getNextBusObservable filters it out.
                                                for (final EtaChild etaChild : etaResponseOptional.get().etas.etas) {
                                                    if (etaChild.route == alert.Route) {
                                                        return etaChild.avg;
                                                    }
                                                }
                                                return null;
                                            }
                                        });
                            } else {
                                eta = null;
                                stop = null;
                            }
                            Route routeFound = null;
                            // The loop does not stop at a match, so if two routes share the id the
                            // last one wins.
                            for (final Route route : routesList) {
                                if (route.id == alert.Route) {
                                    routeFound = route;
                                }
                            }

                            // Requiring both stop and route means eta is never null for an item,
                            // because eta is null only when the stop is missing.
                            if (stop != null && routeFound != null) {
                                items.add(new AlertItem(alert, stop, routeFound, eta));
                            }

                        }
                        return items;
                    }
                });

        // Replays the saved checked alerts as add actions, one per alert.
        final Observable<AddOrRemove> initialAlerts = savedInstanceState.first()
                .flatMap(new Func1<List<Alert>, Observable<AddOrRemove>>() {
                    @Override
                    public Observable<AddOrRemove> call(List<Alert> alerts) {
                        return Observable.from(alerts)
                                .map(new Func1<Alert, AddOrRemove>() {
                                    @Override
                                    public AddOrRemove call(final Alert alert) {
                                        return new AddOrRemove(alert, null, false);
                                    }
                                });
                    }
                });

        // Lets the remove-click handler clear the checked list through the same fold as the other
        // actions.
        final PublishSubject<AddOrRemove> internalClear = PublishSubject.create();
        // Folds every action into the list of checked alerts. scan emits its empty seed first, so
        // subscribers start with an empty list.
        checkedAlerts = Observable.merge(
                addAlert.map(new Func1<Alert, AddOrRemove>() {
                    @Override
                    public AddOrRemove call(final Alert alert) {
                        return new AddOrRemove(alert, null, false);
                    }
                }),
                removeAlert.map(new Func1<Alert, AddOrRemove>() {
                    @Override
                    public AddOrRemove call(final Alert alert) {
                        return new AddOrRemove(null, alert, false);
                    }
                }),
                initialAlerts,
                internalClear,
                deleteModeSubject
                        .filter(Functions1.isFalse())
                        .map(new Func1<Boolean, AddOrRemove>() {
                            @Override
                            public AddOrRemove call(Boolean aBoolean) {
                                return new AddOrRemove(null, null, true);
                            }
                        })
        )
                .scan(Lists.<Alert>newArrayList(), new Func2<List<Alert>, AddOrRemove, List<Alert>>() {
                    @Override
                    public List<Alert> call(final List<Alert> alerts, final AddOrRemove addOrRemove) {
                        // A fresh copy is built at each step, so a list already handed to
                        // subscribers is not changed by later actions. The remove handler relies
                        // on this while it iterates its list.
                        final List<Alert> list = Lists.newArrayList();
                        list.addAll(alerts);
                        // Actions are checked in the order add, remove, removeAll. Adding the same
                        // alert twice keeps two entries, and remove drops only the first equal
                        // one: add A, add A, remove A leaves [A].
                        if (addOrRemove.add != null) {
                            list.add(addOrRemove.add);
                        } else if (addOrRemove.remove != null) {
                            list.remove(addOrRemove.remove);
                        } else if (addOrRemove.removeAll) {
                            list.clear();
                        }
                        return list;
                    }
                })
                .compose(ObservableExtensions.<List<Alert>>behaviorRefCount());

        // In delete mode the title shows the number of checked alerts: two checked alerts give the
        // select title formatted with 2. Outside delete mode the plain title is used.
        titleTextObservable = Observable.combineLatest(deleteModeSubject, checkedAlerts
                        .map(new Func1<List<Alert>, Integer>() {
                            @Override
                            public Integer call(List<Alert> alerts) {
                                return alerts.size();
                            }
                        }),
                new Func2<Boolean, Integer, String>() {
                    @Override
                    public String call(Boolean deleteMode, Integer alertsSelected) {
                        return deleteMode
                                ? resources.getString(R.string.alerts_toolbar_title_select, alertsSelected)
                                : resources.getString(R.string.alerts_toolbar_title);
                    }
                });

        this.systemColorObservable = busDao.getBusSystemColorObservable();

        // Bundles both reactions below into the one subscription that getSubscription returns.
        this.subscription = Subscriptions.from(
                removeClickSubject.flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        // Uses the checked list as it is at the moment of the click, then clears
                        // the selection before the unregister requests go out. The list held by
                        // this chain is its own copy, so the clear does not empty it.
                        return checkedAlerts
                                .first()
                                .doOnNext(new Action1<List<Alert>>() {
                                    @Override
                                    public void call(List<Alert> alerts) {
                                        internalClear.onNext(new AddOrRemove(null, null, true));
                                    }
                                })
                                .flatMap(new Func1<List<Alert>, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(List<Alert> alerts) {
                                        // Each alert is emitted after its unregister request is
                                        // pushed, and the subscriber below leaves delete mode for
                                        // every one. An empty selection emits nothing, so delete
                                        // mode stays on.
                                        return Observable.from(alerts)
                                                .doOnNext(new Action1<Alert>() {
                                                    @Override
                                                    public void call(Alert alert) {
                                                        alertsDao.getUnregisterSubject()
                                                                .onNext(new UnregisterRequest(alert));
                                                    }
                                                });
                                    }
                                });
                    }
                }).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        deleteModeSubject.onNext(false);
                    }
                }),
                alertsDao.getUnregisterSuccess().subscribe(new Action1<UnregisterResponse>() {
                    @Override
                    public void call(UnregisterResponse unregisterResponse) {
                        // Every successful unregister triggers its own reload, so removing three
                        // alerts can reload the list up to three times.
                        alertsDao.getAlertsRefreshSubject().onNext(null);
                    }
                })
        );
    }

    @Nonnull
    public Observer<Object> getRemoveClickObserver() {
        return removeClickSubject;
    }

    @Nonnull
    public Observable<String> getTitleTextObservable() {
        return titleTextObservable;
    }

    @Nonnull
    public Observer<Void> getMenuItemClickObserver() {
        return menuItemClickSubject;
    }

    @Nonnull
    public Observable<Boolean> getMenuItemClickObservable() {
        // Pairs each click with the latest delete mode, taking it as false before any mode is set.
        // Each call builds a new chain.
        return menuItemClickSubject
                .withLatestFrom(deleteModeSubject.startWith(false),
                        Functions2.<Void, Boolean>secondParam());
    }

    @Nonnull
    public Observer<Alert> getAddAlert() {
        return addAlert;
    }

    @Nonnull
    public Observer<Alert> getRemoveAlert() {
        return removeAlert;
    }

    @Nonnull
    public Observable<List<Alert>> getCheckedAlerts() {
        return checkedAlerts;
    }

    @Nonnull
    public Observer<Boolean> getDeleteModeObserver() {
        return deleteModeSubject;
    }

    @Nonnull
    public Observable<Boolean> getDeleteModeObservable() {
        return deleteModeSubject;
    }

    @Nonnull
    public Subscription getSubscription() {
        return subscription;
    }

    @Nonnull
    public Observer<List<Alert>> getSavedInstanceState() {
        return savedInstanceState;
    }

    @Nonnull
    public Observable<List<BaseAdapterItem>> getItems() {
        return items;
    }

    @Nonnull
    public Observable<Integer> getSystemColorObservable() {
        return systemColorObservable;
    }

    @Nonnull
    public Observable<Boolean> getEmptyView() {
        // True when no items are shown. This includes the case where alerts exist but none has a
        // known stop and route.
        return items.map(new Func1<List<BaseAdapterItem>, Boolean>() {
            @Override
            public Boolean call(List<BaseAdapterItem> adapterItems) {
                return adapterItems.isEmpty();
            }
        });
    }

    @Nonnull
    public Observable<Boolean> getRubbishIconDisplayObservable() {
        // The startWith values let this emit false at once, before items or a delete mode exist.
        // The icon shows only when there are items and delete mode is off.
        return Observable.combineLatest(items.startWith(Lists.<BaseAdapterItem>newArrayList()),
                deleteModeSubject.startWith(false),
                new Func2<List<BaseAdapterItem>, Boolean, Boolean>() {
                    @Override
                    public Boolean call(List<BaseAdapterItem> adapterItems, Boolean deleteMode) {
                        return !adapterItems.isEmpty() && !deleteMode;
                    }
                });
    }

    /**
     * List row for one alert, holding its stop, its route and its next-bus stream. Its identity
     * comes from the alert alone.
     */
    public class AlertItem implements BaseAdapterItem {

        @Nonnull
        private final Alert alert;
        private Stop stop;
        private Route route;
        @Nonnull
        private Observable<Integer> nextBusObservable;

        public AlertItem(@Nonnull Alert alert, @Nonnull Stop stop, @Nonnull Route route, @Nonnull Observable<Integer> nextBusObservable) {
            this.alert = alert;
            this.stop = stop;
            this.route = route;
            this.nextBusObservable = nextBusObservable;
        }

        @Nonnull
        public Observer<Boolean> getCheckboxClickObserver() {
            // A true value checks this alert and a false value unchecks it, both through the
            // presenter's checked-alert fold.
            return Observers.create(new Action1<Boolean>() {
                @Override
                public void call(final Boolean aBoolean) {
                    if (aBoolean) {
                        addAlert.onNext(alert);
                    } else {
                        removeAlert.onNext(alert);
                    }
                }
            });
        }


        @Nonnull
        public String getAlertTime() {
            // Joins the formatted start and end times with a dash: 810 and 870 give 1:30PM -
            // 2:30PM.
            return minutesTimeToString(alert.Start_time) + " - " + minutesTimeToString(alert.End_time);
        }

        /**
         * Takes minutes since midnight and formats a 12-hour clock. For example, 810 gives 13h, so
         * 1:30PM, 750 gives 12:30PM and 30 gives 12:30AM.
         */
        private String minutesTimeToString(int minutes) {
            if (TimeUnit.MINUTES.toHours(minutes) >= 12) {
                return String.format(ALERT_TIME_FORMAT,
                        TimeUnit.MINUTES.toHours(minutes) == 12 ? 12 : TimeUnit.MINUTES.toHours(minutes) - 12,
                        minutes - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)),
                        "PM");
            } else {
                return String.format(ALERT_TIME_FORMAT,
                        TimeUnit.MINUTES.toHours(minutes) == 0 ? 12 : TimeUnit.MINUTES.toHours(minutes),
                        minutes - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes)),
                        "AM");
            }
        }

        @Nonnull
        public Observable<Integer> getNextBusObservable() {
            // Drops the null emitted when the stop has no ETA for this alert's route.
            return nextBusObservable.filter(Functions1.isNotNull());
        }

        @Nonnull
        public Observable<Boolean> getDeleteModeObservable() {
            // Shares the presenter's delete mode, so every row switches mode together.
            return AlertsPresenter.this.deleteModeSubject;
        }

        @Nonnull
        public Stop getStop() {
            return stop;
        }

        @Nonnull
        public Route getRoute() {
            return route;
        }

        @Nonnull
        public Alert getAlert() {
            return alert;
        }

        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            // Matches any AlertItem whose alert is equal, regardless of its stop or route.
            return (item instanceof AlertItem) && alert.equals(((AlertItem) item).alert);
        }

        @Override
        public boolean same(@Nonnull BaseAdapterItem item) {
            // equals also compares only the alert, so same and matches agree for alert items.
            return equals(item);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlertItem)) return false;

            AlertItem alertItem = (AlertItem) o;

            return Objects.equal(alert, alertItem.alert);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(alert);
        }

        @Nonnull
        public Observable<Boolean> isItemChecked() {
            // Emits, for each checked list, whether that list contains this alert, compared with
            // Alert.equals.
            return checkedAlerts.map(new Func1<List<Alert>, Boolean>() {
                @Override
                public Boolean call(List<Alert> alerts) {
                    return alerts.contains(alert);
                }
            });
        }

        @Override
        public long adapterId() {
            // Every item reports the same id, -1.
            return -1;
        }
    }

    /**
     * One action for the checked-alert fold. The constructor sets only one of add, remove or
     * removeAll per action, and an action with none of them set leaves the list unchanged.
     */
    class AddOrRemove {
        public final Alert add;
        public final Alert remove;
        public final boolean removeAll;

        AddOrRemove(Alert add, Alert remove, boolean removeAll) {
            this.add = add;
            this.remove = remove;
            this.removeAll = removeAll;
        }
    }
}
