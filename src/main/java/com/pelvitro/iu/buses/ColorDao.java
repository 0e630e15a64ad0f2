/*
 * Keeps a live map of routes keyed by route id and uses it to fill in colour and names on buses.
 * Route lists pushed into the add subject are merged into the map. Any value pushed into the
 * remove subject empties it. Each change yields a new map on the shared colors stream, and
 * combineWithColors pairs a bus list with such a map to decorate the buses.
 */
package com.pelvitro.iu.buses;

import com.appunite.rx.ObservableExtensions;
import com.pelvitro.iu.model.Bus;
import com.pelvitro.iu.model.Route;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

@Singleton
public class ColorDao {
    /**
     * Each list emitted here is merged into the route map; a null list reaches the scan but leaves
     * the map unchanged.
     */
    @Nonnull
    private final PublishSubject<List<Route>> addAll = PublishSubject.create();
    /**
     * Any value emitted here, whatever its type or content, clears the route map.
     */
    @Nonnull
    private final PublishSubject<Object> removeAll = PublishSubject.create();
    /**
     * Both subjects become AddOrRemove events folded by scan from an empty map, so a subscriber
     * first sees the empty seed and then one map per event.
     */
    @Nonnull
    private final Observable<Map<Integer, Route>> colors = Observable.merge(
            addAll.map(new Func1<List<Route>, AddOrRemove>() {
                @Override
                public AddOrRemove call(List<Route> colors) {
                    return new AddOrRemove(colors, false);
                }
            }),
            removeAll.map(new Func1<Object, AddOrRemove>() {
                @Override
                public AddOrRemove call(Object o) {
                    return new AddOrRemove(null, true);
                }
            })
    ).scan(Maps.<Integer, Route>newHashMap(),
            new Func2<Map<Integer, Route>, AddOrRemove, Map<Integer, Route>>() {
                @Override
                public Map<Integer, Route> call(Map<Integer, Route> result, AddOrRemove addOrRemove) {
                    // Copying into a fresh map keeps maps already handed to subscribers from being
                    // changed by later events.
                    final Map<Integer, Route> ret = Maps.newHashMap();
                    ret.putAll(result);
                    // A clear discards the copy and restarts from a new empty map.
                    if (addOrRemove.removeAll) {
                        return Maps.newHashMap();
                    }
                    if (addOrRemove.add != null) {
                        // A route whose id is already present replaces the stored one, so adding
                        // two routes both with id 3 keeps the second.
                        for (final Route route : addOrRemove.add) {
                            ret.put(route.id, route);
                        }
                    }
                    return ret;
                }
            }

    ).compose(ObservableExtensions.<Map<Integer, Route>>behaviorConnected());

    @Inject
    public ColorDao() {
    }

    @Nonnull
    public Observable<Map<Integer, Route>> getRoutes() {
        return colors;
    }

    @Nonnull
    public PublishSubject<List<Route>> addAll() {
        return addAll;
    }

    @Nonnull
    public PublishSubject<Object> getRemoveAll() {
        return removeAll;
    }

    /**
     * One event for the scan, either a list to add or a clear request; events from the remove
     * subject always carry a null list.
     */
    public static class AddOrRemove {
        public final List<Route> add;
        public final boolean removeAll;

        public AddOrRemove(final List<Route> add, final boolean removeAll) {
            this.add = add;
            this.removeAll = removeAll;
        }
    }

    @Nonnull
    public static Func2<List<Bus>, Map<Integer, Route>, List<Bus>> combineWithColors() {
        return new Func2<List<Bus>, Map<Integer, Route>, List<Bus>>() {
            @Override
            public List<Bus> call(final List<Bus> input, final Map<Integer, Route> routes) {
                // With no routes known yet, the buses are dropped and an empty list is returned
                // rather than buses without colour.
                if (routes.isEmpty()) {
                    return Lists.newArrayList();
                }
                for (final Bus bus : input) {
                    // Only buses whose color is still 0 are filled in, so an already coloured bus
                    // keeps its values; the buses in input are changed in place and the same list
                    // is returned.
                    if (bus.color == 0) {
                        final Route route = routes.get(bus.route);
                        if (route != null) {
                            bus.color = route.makeColor();
                            bus.setRouteName(route.name);
                            // A null or empty short name gives a null display name, so short_name
                            // "" leaves the bus without one, while "12" sets display name 12.
                            if (Strings.isNullOrEmpty(route.short_name)) {
                                bus.setDisplayName(null);
                            } else {
                                bus.setDisplayName(route.short_name);
                            }
                        }
                    }
                }
                return input;
            }
        };
    }
}
