/*
 * Keeps each stored setting in SharedPreferences and mirrors it in a BehaviorSubject filled once
 * in the constructor. Setters write the preference with apply and then push the new value into the
 * subject, so observers see it at once while the disk write finishes in the background. The
 * system, liked stops and route ids are stored as Gson JSON strings, and recent searches as a
 * string set. Notification flags sit under per-system keys built from a prefix and the system
 * abbreviation.
 */
package com.pelvitro.iu.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvitro.iu.R;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.Stop;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * The app's stored settings, over SharedPreferences. Every observable emits the current value
 * first and then each change.
 */
@Singleton
public class UserPreferences {
    private static final String PREFS_NAME = "user_preferences";
    private static final String KEY_API_URL = "api_url";
    private static final String KEY_SYSTEM = "system";
    private static final String KEY_RECENT_SEARCHES = "recent_searches";
    private static final String KEY_LIKED_STOPS = "liked_stops";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_ALL_ROUTES = "all_routes";
    /**
     * Joined with an abbreviation, so abbr "xyz" gives the key subscribed_xyz and each system
     * keeps its own flag.
     */
    private static final String KEY_SUBSCRIBED_PREFIX = "subscribed_";
    private static final String KEY_ASKED_PREFIX = "asked_notifications_";

    @Nonnull
    private final SharedPreferences preferences;
    @Nonnull
    private final String defaultApiUrl;
    @Nonnull
    private final Gson gson = new Gson();
    /**
     * Holds null while no system is stored; the public stream leaves the null out.
     */
    @Nonnull
    private final BehaviorSubject<BusSystem> systemSubject;
    @Nonnull
    private final BehaviorSubject<Set<String>> recentSearchSubject;
    @Nonnull
    private final BehaviorSubject<List<Stop>> likedStopsSubject;
    @Nonnull
    private final BehaviorSubject<List<Integer>> routesSubject;
    @Nonnull
    private final BehaviorSubject<Boolean> allRoutesSubject;
    /**
     * Carries no data, only a tick; seeded with Unit so combineLatest has a value before any
     * subscription changes.
     */
    @Nonnull
    private final BehaviorSubject<Object> subscriptionsChanged = BehaviorSubject.create(Unit.INSTANCE);

    @Inject
    public UserPreferences(@Nonnull Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultApiUrl = context.getString(R.string.api_url);
        // readJson gives null for a missing key, and the subject then starts empty-handed until
        // setSystem.
        final BusSystem system = readJson(KEY_SYSTEM, BusSystem.class);
        systemSubject = BehaviorSubject.create(system);
        recentSearchSubject = BehaviorSubject.create(
                ImmutableSet.copyOf(preferences.getStringSet(KEY_RECENT_SEARCHES, ImmutableSet.<String>of())));
        final List<Stop> likedStops = readJson(KEY_LIKED_STOPS, new TypeToken<List<Stop>>() {}.getType());
        // A missing key starts as an empty list, so subscribers never receive null.
        likedStopsSubject = BehaviorSubject.create(likedStops == null ? ImmutableList.<Stop>of() : likedStops);
        final List<Integer> routes = readJson(KEY_ROUTES, new TypeToken<List<Integer>>() {}.getType());
        routesSubject = BehaviorSubject.create(routes == null ? ImmutableList.<Integer>of() : routes);
        // Defaults to true, so with no saved choice every route is shown.
        allRoutesSubject = BehaviorSubject.create(preferences.getBoolean(KEY_ALL_ROUTES, true));
    }

    // API

    @Nonnull
    public String getApiUrl() {
        // Falls back to the api_url string resource until setApiUrl stores another value.
        return preferences.getString(KEY_API_URL, defaultApiUrl);
    }

    public void setApiUrl(@Nonnull String apiUrl) {
        preferences.edit().putString(KEY_API_URL, apiUrl).apply();
    }

    // System

    @Nullable
    public BusSystem getSystem() {
        return systemSubject.getValue();
    }

    public void setSystem(@Nonnull BusSystem system) {
        // The whole system is stored as JSON so the constructor can rebuild it without a network
        // call.
        preferences.edit().putString(KEY_SYSTEM, gson.toJson(system)).apply();
        // The subject is updated right after the edit is queued, so getSystem returns the new
        // system at once.
        systemSubject.onNext(system);
    }

    /**
     * Emits nothing until a system is stored.
     */
    @Nonnull
    public Observable<BusSystem> getSystemObservable() {
        return systemSubject.filter(new Func1<BusSystem, Boolean>() {
            @Override
            public Boolean call(BusSystem system) {
                // Drops the null seed of a fresh install; after that only setSystem feeds the
                // subject.
                return system != null;
            }
        });
    }

    // Notifications

    public boolean checkIfAlreadyAskedForNotifications(@Nonnull String abbr) {
        // Stays false until setAskedForNotifications is called with the same abbreviation.
        return preferences.getBoolean(KEY_ASKED_PREFIX + abbr, false);
    }

    public void setAskedForNotifications(@Nonnull String abbr) {
        preferences.edit().putBoolean(KEY_ASKED_PREFIX + abbr, true).apply();
    }

    public boolean isSystemSubscribedToNotifications(@Nonnull String abbr) {
        return preferences.getBoolean(KEY_SUBSCRIBED_PREFIX + abbr, false);
    }

    public void setSystemSubscribedToNotifications(@Nonnull String abbr, boolean subscribed) {
        preferences.edit().putBoolean(KEY_SUBSCRIBED_PREFIX + abbr, subscribed).apply();
        // Ticks for any abbreviation, so the combined observable below rechecks the current
        // system.
        subscriptionsChanged.onNext(Unit.INSTANCE);
    }

    /**
     * Whether the current system is subscribed to its notifications; emits again when the system
     * or a subscription changes.
     */
    @Nonnull
    public Observable<Boolean> isCurrentSystemSubscribedToNotificationsObservable() {
        return Observable.combineLatest(getSystemObservable(), subscriptionsChanged,
                new Func2<BusSystem, Object, Boolean>() {
                    @Override
                    public Boolean call(BusSystem system, Object o) {
                        // Reads the flag from preferences on each emission; the tick's value
                        // itself is unused.
                        return isSystemSubscribedToNotifications(system.abbr);
                    }
                })
                .distinctUntilChanged();
    }

    // Recent searches

    @Nonnull
    public Observable<Set<String>> getRecentSearchObservable() {
        return recentSearchSubject;
    }

    public void saveRecentSearch(@Nonnull String search) {
        // The builder keeps insertion order and ignores duplicates, so saving an existing query
        // leaves the set as it was; the set only grows.
        final Set<String> searches = ImmutableSet.<String>builder()
                .addAll(recentSearchSubject.getValue())
                .add(search)
                .build();
        preferences.edit().putStringSet(KEY_RECENT_SEARCHES, searches).apply();
        recentSearchSubject.onNext(searches);
    }

    // Liked stops

    @Nonnull
    public Observable<List<Stop>> getLikedStopsObservable() {
        return likedStopsSubject;
    }

    @Nonnull
    public Single<Unit> addLikedStop(@Nonnull final Stop stop) {
        return saveLikedStops(new Func1<List<Stop>, List<Stop>>() {
            @Override
            public List<Stop> call(List<Stop> stops) {
                // Copies the current list so the list held by the subject is never changed in
                // place.
                final List<Stop> list = Lists.newArrayList(stops);
                // Uses Stop.equals, so adding a stop that is already liked leaves the list
                // unchanged.
                if (!list.contains(stop)) {
                    list.add(stop);
                }
                return list;
            }
        });
    }

    @Nonnull
    public Single<Unit> removeLikedStop(@Nonnull Stop stop) {
        return removeLikedStops(ImmutableSet.of(stop));
    }

    @Nonnull
    public Single<Unit> removeLikedStops(@Nonnull final Set<Stop> stops) {
        return saveLikedStops(new Func1<List<Stop>, List<Stop>>() {
            @Override
            public List<Stop> call(List<Stop> liked) {
                final List<Stop> list = Lists.newArrayList(liked);
                // removeAll drops every element equal to one in stops; stops that were not liked
                // are ignored.
                list.removeAll(stops);
                return list;
            }
        });
    }

    /**
     * The change is made when the Single is subscribed.
     */
    @Nonnull
    private Single<Unit> saveLikedStops(@Nonnull final Func1<List<Stop>, List<Stop>> change) {
        return Single.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                // Reads the latest list at subscription time, so each subscription applies the
                // change to whatever is current then; subscribing twice applies it twice.
                final List<Stop> stops = change.call(likedStopsSubject.getValue());
                preferences.edit().putString(KEY_LIKED_STOPS, gson.toJson(stops)).apply();
                // Observers receive the new list on the thread that subscribed to the Single.
                likedStopsSubject.onNext(stops);
                return Unit.INSTANCE;
            }
        });
    }

    // Routes shown on the map

    /**
     * The ids of the routes chosen to be shown.
     */
    @Nonnull
    public Observable<List<Integer>> getRoutesObservable() {
        return routesSubject;
    }

    /**
     * Whether every route is shown (true until a choice is saved).
     */
    @Nonnull
    public Observable<Boolean> checkIfAllRoutesObservable() {
        return allRoutesSubject;
    }

    /**
     * Saves when subscribed.
     */
    @Nonnull
    public Observable<Unit> saveRoutes(@Nonnull final List<Integer> routes, final boolean allRoutes) {
        // Emits one Unit after the save and completes, so callers can chain the next step on it.
        return Observable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                setRoutes(routes, allRoutes);
                return Unit.INSTANCE;
            }
        });
    }

    void setRoutes(@Nonnull Collection<Integer> routes, boolean allRoutes) {
        // ImmutableList.copyOf fixes the ids at call time and throws on a null id.
        final List<Integer> list = ImmutableList.copyOf(routes);
        // Both keys go in one edit so they are written together.
        preferences.edit()
                .putString(KEY_ROUTES, gson.toJson(list))
                .putBoolean(KEY_ALL_ROUTES, allRoutes)
                .apply();
        // routesSubject emits before allRoutesSubject, so an observer combining both can briefly
        // see the new ids with the previous flag.
        routesSubject.onNext(list);
        allRoutesSubject.onNext(allRoutes);
    }

    boolean isAllRoutes() {
        // Unboxing never meets null: the subject starts with a stored or default boolean, and
        // setRoutes only passes primitives.
        return allRoutesSubject.getValue();
    }

    @Nullable
    private <T> T readJson(@Nonnull String key, @Nonnull Type type) {
        final String json = preferences.getString(key, null);
        // A missing key yields null; otherwise Gson parses the stored JSON into the requested
        // type.
        return json == null ? null : gson.<T>fromJson(json, type);
    }
}
