/*
 * Runs the data layer from the injected AppComponent against a local TransitApiServer serving
 * stubs/sample-data.json, with the API URL pointed at it before each test. DAO results are read
 * through first, which idles the Robolectric main looper while waiting, as work posted to the main
 * thread runs only then. Tests cover the system list and the data of a chosen system, a 404 for an
 * unknown system, a late answer for a system no longer chosen, and persistence of system and route
 * choice.
 */
package com.pelvitro.iu.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.helpers.ClientError;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.network.AndroidNetworkObservableProvider;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.DoubleMapService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import arrow.core.Either;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private TransitApiServer server;
    private AppComponent component;

    @Before
    public void setUp() throws Exception {
        // Started before each test and shut down after it, so every test reads the same sample
        // data.
        server = TransitApiServer.start(new File("stubs/sample-data.json"));
        component = App.component(RuntimeEnvironment.getApplication());
        component.userPreferences().setApiUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the first item, sleeping 25 ms and idling the main looper up to 200 times, about 5 s
     * in all; if nothing came, get(0) throws IndexOutOfBoundsException.
     */
    private static <T> T first(Observable<T> observable) throws InterruptedException {
        final TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.first().subscribe(subscriber);
        for (int i = 0; i < 200 && subscriber.getOnNextEvents().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return subscriber.getOnNextEvents().get(0);
    }

    /**
     * A Left throws ClassCastException here, so an error answer fails the test at once.
     */
    private static Object right(Either<?, ?> either) {
        return ((Either.Right<?>) either).getB();
    }

    @Test
    public void daosReadTheSystemChosenFromTheApi() throws Exception {
        final List<BusSystem> systems = (List<BusSystem>) right(first(component.selectSystemDao().getBusSystemsObservable()));
        assertEquals("kitsap", systems.get(0).abbr);
        component.userPreferences().setSystem(systems.get(0));

        assertEquals(14f, first(component.mapDao().getNewPositionObservable()).zoom, 0f);
        assertEquals(3, first(component.busDaoNew().getStopsBus(101)).size());
        // Unknown bus 999 is expected to give an empty list, not an error.
        assertEquals(0, first(component.busDaoNew().getStopsBus(999)).size());
        assertEquals(6, first(component.stopsDaoNew().getAllStops()).size());
    }

    @Test
    public void stopsOfTheSystemLeftDoNotReplaceTheNewOnes() throws Exception {
        final UserPreferences prefs = component.userPreferences();
        prefs.setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.5, -122.6, "0b5394"));
        // Kitsap's stops are asked for first and answer only after Lakeside's have come.
        final BehaviorSubject<Object> lakesideAnswered = BehaviorSubject.create();
        // Wraps every service call: kitsap's answer is held until lakesideAnswered emits, and any
        // other system emits its abbreviation on completion, so kitsap's stops always arrive after
        // lakeside's.
        final RetrofitCreator slowKitsap = new RetrofitCreator(prefs) {
            @Override
            public DoubleMapService create(String abbr) {
                final DoubleMapService service = super.create(abbr);
                return (DoubleMapService) Proxy.newProxyInstance(DoubleMapService.class.getClassLoader(),
                        new Class<?>[]{DoubleMapService.class}, (proxy, method, args) -> {
                            final Observable<?> answer = (Observable<?>) method.invoke(service, args);
                            return abbr.equals("kitsap") ? answer.delaySubscription(lakesideAnswered)
                                    : answer.doOnCompleted(() -> lakesideAnswered.onNext(abbr));
                        });
            }
        };
        final StopsDao stopsDao = new StopsDao(slowKitsap, AndroidSchedulers.mainThread(), prefs,
                Schedulers.io(), new AndroidNetworkObservableProvider(RuntimeEnvironment.getApplication()));
        final TestSubscriber<List<Stop>> stops = new TestSubscriber<>();
        // Subscribing while kitsap is chosen starts its fetch; switching to lakeside next starts
        // the second one.
        stopsDao.getAllStops().subscribe(stops);
        prefs.setSystem(new BusSystem("Lakeside Shuttle", "lakeside", null, 39.7, -104.9, "6a1b9a"));
        // BehaviorSubject replays its latest item, so this returns even if lakeside answered
        // before the wait began.
        first(lakesideAnswered);
        // About 0.5 s more lets the held kitsap answer arrive and be handled before the check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final List<Stop> last = stops.getOnNextEvents().get(stops.getOnNextEvents().size() - 1);
        // 201 is expected as lakeside's first stop, so the last list emitted must be lakeside's
        // although kitsap's came later.
        assertEquals(201, last.get(0).id);
    }

    @Test
    public void unknownSystemIsA404() throws Exception {
        final Either<?, ?> answer = first(component.selectSystemDao().getSystemByName("nowhere"));
        // The HTTP error comes back in a Left as a ClientError; code() is unwrapped with orNull.
        assertEquals(404, (int) ((ClientError) ((Either.Left<?>) answer).getA()).code().orNull());
        assertEquals("Lakeside Shuttle", right(first(component.deeplinkDao().validateSystem("lakeside"))));
    }

    @Test
    public void systemAndRouteChoiceSurviveAndResetOnAnotherSystem() throws Exception {
        final UserPreferences prefs = component.userPreferences();
        prefs.setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.5, -122.6, "0b5394"));
        first(prefs.saveRoutes(ImmutableList.of(2), false));

        // A fresh UserPreferences reads only what was stored, as after a restart.
        final UserPreferences reread = new UserPreferences(RuntimeEnvironment.getApplication());
        assertEquals("kitsap", reread.getSystem().abbr);
        assertEquals(ImmutableList.of(2), first(reread.getRoutesObservable()));
        assertEquals(false, first(reread.checkIfAllRoutesObservable()));

        final UserPrefsHelper helper = new UserPrefsHelper(prefs);
        // Naming a system other than the stored one resets to all routes; setAllRoutes then stores
        // the ids of the routes given.
        helper.clearRoutesIfDifferentSystem("Lakeside Shuttle");
        assertEquals(true, first(prefs.checkIfAllRoutesObservable()));
        helper.setAllRoutes(ImmutableList.of(new Route(10, "DC", "DC", "ff7f0e", null, null)));
        assertEquals(ImmutableList.of(10), first(prefs.getRoutesObservable()));
    }
}
