/*
 * Turns search-box text into the list of adapter rows for the search screen and records picked
 * routes and stops as recent searches. Text enters querySubject. Eligible queries of two or more
 * characters are throttled, lower-cased and matched against all routes and all stops, while recent
 * keywords are filtered against every raw query. A four-way combineLatest joins the three row
 * lists with the latest text and chooses recents only, a single no-result row, or stops followed
 * by routes, then delivers the list on the UI scheduler. The constructor subscribes the route and
 * stop click subjects so their names get saved, and unsubscribe ends only that subscription.
 */
package com.pelvitro.iu.search;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.dagger.ComputationScheduler;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.routes.RoutesDaoNew;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class SearchPresenter {
    /**
     * A BehaviorSubject keeps the latest text, so each new subscriber, including the stream handed
     * to NoResultItem, gets the current query at once; it can hold null when onQueryTextChange
     * receives null.
     */
    private final BehaviorSubject<String> querySubject = BehaviorSubject.create();
    /**
     * Stop, route and recent result items push their clicks into these subjects, which are exposed
     * to the view layer through the getters below.
     */
    private final PublishSubject<Stop> onStopItemClick = PublishSubject.create();
    private final PublishSubject<Route> onRouteItemClick = PublishSubject.create();
    private final PublishSubject<String> onRecentItemClick = PublishSubject.create();

    /**
     * Built once in the constructor and only subscribed when the view subscribes to it.
     */
    private final Observable<List<BaseAdapterItem>> adapterItems;
    private final Scheduler uiScheduler;
    /**
     * The subscription that saves clicked route and stop names, started as soon as the presenter
     * is built.
     */
    private final Subscription subscription;

    @Inject
    public SearchPresenter(
            @Nonnull final RoutesDaoNew routesDao,
            @Nonnull final StopsDao stopsDao,
            @Nonnull final UserPreferences userPreferences,
            @UiScheduler @Nonnull final Scheduler uiScheduler,
            @ComputationScheduler @Nonnull final Scheduler computationScheduler) {

        // Stored so that combineAllAdapterItems can move NoResultItem's query stream onto the UI
        // thread.
        this.uiScheduler = uiScheduler;
        // query observable which throttles border events, and makes this events
        // on Computation Scheduler
        final Observable<String> querySubjectThrottled =
                querySubject
                        .filter(filterQuery())
                        .throttleLast(600, TimeUnit.MILLISECONDS, computationScheduler)
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                // Ineligible texts are dropped before throttling, and throttleLast
                                // emits the last text in each 600 ms window: typing "m", "ma",
                                // "mai" within one window sends only "mai". The result is
                                // lower-cased here, so the route and stop filters can compare it
                                // directly against lower-cased names.
                                return s.toLowerCase();
                            }
                        });

        // switchMap drops the route stream of the previous query when a new query arrives, so
        // stale matches never reach the list. replay(1).refCount() shares one upstream and replays
        // the latest list to late subscribers.
        final Observable<List<BaseAdapterItem>> routesQuery =
                querySubjectThrottled.switchMap(new Func1<String, Observable<Collection<Route>>>() {
                    @Override
                    public Observable<Collection<Route>> call(@Nonnull String query) {
                        // If the route source emits again, each new list is filtered again with
                        // the same query.
                        return routesDao.getAllRoutesObservable()
                                .map(filterRoutesByQuery(query));
                    }
                }).map(createRouteAdapterItems())
                        .replay(1)
                        .refCount();

        // Same pipeline as for routes, but over all stops, with the same switchMap and shared
        // replay.
        final Observable<List<BaseAdapterItem>> stopsQuery =
                querySubjectThrottled.switchMap(new Func1<String, Observable<Collection<Stop>>>() {
                    @Override
                    public Observable<Collection<Stop>> call(String query) {
                        return stopsDao.getAllStops()
                                .map(filterStopsByQuery(query));
                    }
                }).map(createStopAdapterItems())
                        .replay(1)
                        .refCount();

        // Replays the last saved keyword set to each new subscriber while any subscription is
        // active.
        final Observable<Set<String>> recentSearchObservable = userPreferences.getRecentSearchObservable()
                .replay(1)
                .refCount();

        // Recents follow the raw, unthrottled text, starting with "" so every recent keyword shows
        // before any typing; each keystroke filters them again.
        final Observable<List<BaseAdapterItem>> recentsQuery = Observable.combineLatest(
                querySubject.startWith(""),
                recentSearchObservable,
                new Func2<String, Set<String>, List<BaseAdapterItem>>() {
                    @Override
                    public List<BaseAdapterItem> call(String query, Set<String> recentsResult) {
                        final Collection<String> filtered = filterRecentResultsByQuery(recentsResult, query);
                        // Copying into a HashSet makes the filtered result a fixed set, but the
                        // order of recent rows follows the set's iteration order and is not
                        // guaranteed.
                        return createRecentResultAdapterItems(new HashSet<>(filtered));
                    }
                }
        );

        // The fourth source is the raw current text, and it decides which branch
        // combineAllAdapterItems takes. Route and stop lists only change on eligible queries, so
        // they can still hold old results when the text becomes short, and the branch on the raw
        // text hides them. Results are observed on the UI scheduler.
        this.adapterItems = Observable.combineLatest(
                // startWith is MUST to receive events always - also if
                // other queue is not received
                routesQuery.startWith(new ArrayList<BaseAdapterItem>()),
                stopsQuery.startWith(new ArrayList<BaseAdapterItem>()),
                recentsQuery,
                querySubject.startWith(""),
                combineAllAdapterItems(querySubject)
        )
                .observeOn(uiScheduler);

        // Only route and stop clicks are merged here; recent-item clicks are not saved again.
        this.subscription = Observable.merge(onRouteItemClick.map(new Func1<Route, String>() {
                            @Override
                            public String call(Route route) {
                                return route.name;
                            }
                        }),
                        onStopItemClick.map(new Func1<Stop, String>() {
                            @Override
                            public String call(Stop stop) {
                                return stop.name;
                            }
                        })
                )
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Saves the clicked name through user preferences, which feed
                        // recentSearchObservable, so the new keyword can appear among the recent
                        // rows.
                        userPreferences.saveRecentSearch(s);
                    }
                });
    }

    public Observable<List<BaseAdapterItem>> getAdapterItems() {
        return adapterItems;
    }

    public PublishSubject<Route> getOnRouteItemClick() {
        return onRouteItemClick;
    }

    public PublishSubject<Stop> getOnStopItemClick() {
        return onStopItemClick;
    }

    public PublishSubject<String> getOnRecentItemClick() {
        return onRecentItemClick;
    }

    /**
     * Every change is pushed unthrottled; a null value passes through and is treated as
     * ineligible, which shows all recents.
     */
    public void onQueryTextChange(@Nullable String newText) {
        querySubject.onNext(newText);
    }

    /**
     * Ends only the recent-saving subscription; whoever subscribed to getAdapterItems must
     * unsubscribe from that stream separately.
     */
    public void unsubscribe() {
        subscription.unsubscribe();
    }

    /**
     * The query stream is used only to build the no-result row.
     */
    private Func4<List<BaseAdapterItem>, List<BaseAdapterItem>, List<BaseAdapterItem>, String, List<BaseAdapterItem>>
    combineAllAdapterItems(final Observable<String> query) {
        return new Func4<List<BaseAdapterItem>, List<BaseAdapterItem>, List<BaseAdapterItem>, String, List<BaseAdapterItem>>() {
            @Override
            public List<BaseAdapterItem> call(List<BaseAdapterItem> routes,
                                              List<BaseAdapterItem> stops,
                                              List<BaseAdapterItem> recents,
                                              String s) {

                // Null or one-character text shows recents only, even when the route and stop
                // lists still hold matches: after "main", typing down to "m" shows recents.
                if (!isQueryEligible(s)) {
                    return new ImmutableList.Builder<BaseAdapterItem>()
                            .addAll(recents)
                            .build();
                }

                // A single NoResultItem appears when no route and no stop matches; recents are
                // never shown for an eligible query.
                if (routes.isEmpty() && stops.isEmpty()) {
                    // A new NoResultItem is built on each emission, but NoResultItem.matches and
                    // same accept any other NoResultItem, so the adapter treats the row as
                    // unchanged.
                    return new ImmutableList.Builder<BaseAdapterItem>()
                            .add(new NoResultItem(query.observeOn(uiScheduler)))
                            .build();
                }

                // Stops are placed before routes.
                return new ImmutableList.Builder<BaseAdapterItem>()
                        .addAll(stops)
                        .addAll(routes)
                        .build();
            }
        };
    }

    /**
     * Every emission builds new items, all pushing clicks into the same onStopItemClick subject.
     */
    private Func1<Collection<Stop>, List<BaseAdapterItem>> createStopAdapterItems() {
        return new Func1<Collection<Stop>, List<BaseAdapterItem>>() {
            @Override
            public List<BaseAdapterItem> call(Collection<Stop> stops) {
                final ImmutableList.Builder<BaseAdapterItem> builder = new ImmutableList.Builder<>();
                for (Stop stop : stops) {
                    builder.add(new StopResultItem(stop, onStopItemClick));
                }
                return builder.build();
            }
        };
    }

    /**
     * Every emission builds new items, all pushing clicks into the same onRouteItemClick subject.
     */
    private Func1<Collection<Route>, List<BaseAdapterItem>> createRouteAdapterItems() {
        return new Func1<Collection<Route>, List<BaseAdapterItem>>() {
            @Override
            public List<BaseAdapterItem> call(Collection<Route> routes) {
                final ImmutableList.Builder<BaseAdapterItem> builder = new ImmutableList.Builder<>();
                for (Route route : routes) {
                    builder.add(new RouteResultItem(route, onRouteItemClick));
                }
                return builder.build();
            }
        };
    }

    /**
     * Row order follows the iteration order of the given set.
     */
    private List<BaseAdapterItem> createRecentResultAdapterItems(@Nonnull Set<String> recentResults) {
        final ImmutableList.Builder<BaseAdapterItem> builder = new ImmutableList.Builder<>();
        for (String name : recentResults) {
            builder.add(new RecentResultItem(name, onRecentItemClick));
        }
        return builder.build();
    }

    /**
     * Filter a Route Observable by query string.
     *
     * @param query the query string to filter by
     * @return An Observable Function
     */
    private Func1<List<Route>, Collection<Route>> filterRoutesByQuery(@Nonnull final String query) {
        // Collections2.filter returns a live filtered view of the list. The query is already
        // lower-cased upstream, so a route named "Blue Line" matches the query "ue l".
        return new Func1<List<Route>, Collection<Route>>() {
            @Override
            public Collection<Route> call(List<Route> routes) {
                return Collections2.filter(routes, new Predicate<Route>() {
                    @Override
                    public boolean apply(@Nonnull Route input) {
                        return input.name.toLowerCase().contains(query);
                    }
                });
            }

        };
    }

    /**
     * Filter a Stop Observable by query string.
     *
     * @param query the query string to filter by
     * @return An Observable Function
     */
    private Func1<List<Stop>, Collection<Stop>> filterStopsByQuery(@Nonnull final String query) {
        // Works like the route filter: a live view of the stops whose lower-cased name contains
        // the already lower-cased query.
        return new Func1<List<Stop>, Collection<Stop>>() {
            @Override
            public Collection<Stop> call(List<Stop> stops) {
                return Collections2.filter(stops, new Predicate<Stop>() {
                    @Override
                    public boolean apply(@Nonnull Stop input) {
                        return input.name.toLowerCase().contains(query);
                    }
                });
            }
        };
    }

    /**
     * will filter recent search keywords with query
     *
     * @param recentResults all recent search keywords
     * @param query         the query string to filter by
     * @return collection of filtered recents search string keywords
     */
    private Collection<String> filterRecentResultsByQuery(@Nonnull Set<String> recentResults,
                                                          @Nullable final String query) {
        // Null or empty text returns the whole set unfiltered.
        if (query == null || query.isEmpty()) return recentResults;
        return Collections2.filter(recentResults, new Predicate<String>() {
            @Override
            public boolean apply(@Nonnull String keyword) {
                // Both sides are lower-cased here, because recents receive the raw query and not
                // the lower-cased throttled one.
                return keyword.toLowerCase().contains(query.toLowerCase());
            }
        });
    }

    /**
     * Test the String Query against eligibility criteria (Observable Function).
     *
     * @return An Observable Function
     */
    private Func1<String, Boolean> filterQuery() {
        // Wraps isQueryEligible as an Rx predicate for the filter on querySubject.
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String query) {
                return isQueryEligible(query);
            }
        };
    }

    /**
     * Test a String Query against eligibility criteria
     *
     * @param query the query string to test
     * @return True if eligible
     */
    private boolean isQueryEligible(String query) {
        // Text must be non-null and at least two characters long: null and "a" fail, "ab" passes.
        return query != null && query.length() >= 2;
    }
}
