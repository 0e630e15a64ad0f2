/*
 * Wires the launcher screen to the shared app component. onCreate builds a MainPresenter from the
 * component's DAOs and then sets up the drawer. It asks for the map asynchronously, so the map
 * subscriptions start only in onMapReady. Every Rx subscription, whether from the presenter, the
 * drawer or the map, goes into one CompositeSubscription that onDestroy ends. The selected stop id
 * is shared state: it is set from the intent extra or a marker tap, cleared when the system
 * changes, and applied again each time the stops are redrawn. Buses and stops are both filtered
 * down to the routes that are currently turned on.
 */
package com.pelvitro.iu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arrow.core.Option;
import arrow.core.Some;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.WhiteLabel;
import com.pelvitro.iu.alerts.AlertsActivity;
import com.pelvitro.iu.announcements.AnnouncementsActivity;
import com.pelvitro.iu.announcements.AnnouncementsDialogFragment;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.drawer.DrawerDeepLinkViewManager;
import com.pelvitro.iu.favorites.FavouritesStopsActivityNew;
import com.pelvitro.iu.feedback.FeedbackActivity;
import com.pelvitro.iu.helpers.BusHelper;
import com.pelvitro.iu.helpers.StopsHelper;
import com.pelvitro.iu.model.Bus;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.ExternalLink;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.routes.RoutesActivity;
import com.pelvitro.iu.search.SearchActivity;
import com.pelvitro.iu.service.LatLngWithZoom;
import com.pelvitro.iu.system.SelectSystemActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * The launcher: the map of the stored system with the buses and stops of the routes shown, and a
 * side panel (the drawer) with the system's logo, its website, the deep links and every other
 * screen. With no system stored it opens the choose-system screen first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Int extra: the stop to select on the map (sent by the search screen).
     */
    public static final String EXTRA_STOP_ID = "stopId";

    /**
     * Holds every subscription of this screen, including the presenter's own, so the single
     * unsubscribe in onDestroy stops all view updates at once.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private MainPresenter presenter;
    private BusHelper busHelper;
    private StopsHelper stopsHelper;
    private View drawer;
    private TextView busInfo;
    /**
     * The selected stop, kept so that it stays selected when the stops are placed again.
     */
    @Nullable
    private Integer selectedStopId;

    /**
     * Order matters here: the presenter must exist before setUpDrawer, because setUpDrawer
     * subscribes to the presenter's streams.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppComponent component = App.component(this);
        // With no system stored, the choose-system screen is started on top of this one. This
        // activity still finishes its own setup and stays beneath it.
        if (component.userPreferences().getSystem() == null) {
            startActivity(new Intent(this, SelectSystemActivity.class));
        }
        setContentView(R.layout.main_activity);

        presenter = new MainPresenter(component.logoDao(), component.announcementsDao(),
                component.provideUiScheduler(), component.externalLinksDao(),
                component.userPreferences(), component.selectSystemDao());
        busHelper = new BusHelper(this);
        stopsHelper = new StopsHelper(getResources());
        // The hasExtra check leaves selectedStopId null when no stop was sent. Without it, the
        // default 0 would be taken as a stop id.
        if (getIntent().hasExtra(EXTRA_STOP_ID)) {
            selectedStopId = getIntent().getIntExtra(EXTRA_STOP_ID, 0);
        }

        drawer = findViewById(R.id.main_drawer);
        busInfo = findViewById(R.id.main_bus_info);
        findViewById(R.id.main_drawer_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible drawer becomes GONE, and a drawer in any other state becomes VISIBLE.
                drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        setUpDrawer();

        // The MapView is built in code and added to the container. setUpMap runs only from
        // onMapReady, so the camera, bus and stop subscriptions always have a map to draw on.
        final MapView mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.main_map_container)).addView(mapView);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setUpMap(googleMap, component);
            }
        });

        // The presenter's internal subscription joins the composite so that it also ends in
        // onDestroy.
        subscription.add(presenter.subscription());
        subscription.add(presenter.getSystemObservable()
                .subscribe(new Action1<BusSystem>() {
                    @Override
                    public void call(BusSystem system) {
                        // The title follows every system the presenter emits, the first one
                        // included.
                        setTitle(system.name);
                    }
                }));
        // A stop or bus of the system left behind is no longer on the map.
        subscription.add(presenter.getSystemObservable()
                .skip(1)
                .subscribe(new Action1<BusSystem>() {
                    @Override
                    public void call(BusSystem system) {
                        // Because of skip(1), the first emission (the system present at start)
                        // leaves alone a stop passed in through EXTRA_STOP_ID. Only later system
                        // switches clear the selection and hide the bus info.
                        selectedStopId = null;
                        busInfo.setVisibility(View.GONE);
                    }
                }));
        // Asks once per system; the asking is recorded when the dialog shows.
        subscription.add(presenter.showNotificationsDialogObservable()
                .observeOn(component.provideUiScheduler())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean show) {
                        // Every emission, whatever its boolean value, records the ask and shows
                        // the dialog. The abbr is read from preferences at that moment.
                        component.userPreferences().setAskedForNotifications(
                                component.userPreferences().getSystem().abbr);
                        new AnnouncementsDialogFragment().show(getSupportFragmentManager(),
                                AnnouncementsDialogFragment.TAG);
                    }
                }));
    }

    /**
     * Fills the drawer. The two section labels come from the flavour's WhiteLabel config, seven
     * rows open other screens, and the logo, website row and deep-link list follow presenter
     * streams. This must run after the presenter is built.
     */
    private void setUpDrawer() {
        ((TextView) findViewById(R.id.main_drawer_configuration_label))
                .setText(WhiteLabel.config().drawerSectionConfigurationLabel());
        ((TextView) findViewById(R.id.main_drawer_controls_label))
                .setText(WhiteLabel.config().drawerSectionControlsLabel());
        openOnClick(R.id.main_drawer_choose_system, SelectSystemActivity.class);
        openOnClick(R.id.main_drawer_routes, RoutesActivity.class);
        openOnClick(R.id.main_drawer_feedback, FeedbackActivity.class);
        openOnClick(R.id.main_drawer_search, SearchActivity.class);
        openOnClick(R.id.main_drawer_favourites, FavouritesStopsActivityNew.class);
        openOnClick(R.id.main_drawer_alerts, AlertsActivity.class);
        openOnClick(R.id.main_drawer_announcements, AnnouncementsActivity.class);

        // The logo keeps its layout state until the first emission. It is shown on success and
        // hidden on error.
        final ImageView logo = findViewById(R.id.main_drawer_logo);
        subscription.add(presenter.getLogoSuccess()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object bitmap) {
                        // The success stream is typed Object, and each value is cast to Bitmap
                        // here, so the stream must emit Bitmaps.
                        logo.setImageBitmap((Bitmap) bitmap);
                        logo.setVisibility(View.VISIBLE);
                    }
                }));
        subscription.add(presenter.getLogoError()
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logo.setVisibility(View.GONE);
                    }
                }));

        final TextView website = findViewById(R.id.main_drawer_website);
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is only forwarded to the presenter as an event. The link to open comes
                // back through openExternalLinkWebsite, which is subscribed below.
                presenter.onDrawerWebsiteClick().onNext(v);
            }
        });
        subscription.add(presenter.externalLinksVisibility()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean visible) {
                        website.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }));
        subscription.add(presenter.setupExternalLinksText()
                .subscribe(new Action1<List<ExternalLink>>() {
                    @Override
                    public void call(List<ExternalLink> links) {
                        // Example: links named "Campus" and "Transit" give the text "Campus,
                        // Transit", and an empty list gives empty text.
                        final List<String> names = new ArrayList<>();
                        for (ExternalLink link : links) {
                            names.add(link.name);
                        }
                        website.setText(TextUtils.join(", ", names));
                    }
                }));
        subscription.add(presenter.openExternalLinkWebsite()
                .subscribe(new Action1<ExternalLink>() {
                    @Override
                    public void call(ExternalLink link) {
                        openUri(link.url);
                    }
                }));

        // The deep-link list uses one view manager type. The adapter itself subscribes to the
        // presenter's item lists, and tapped links come back through openDeepLink as URI strings.
        final RecyclerView deepLinks = findViewById(R.id.main_drawer_deep_links);
        final UniversalAdapter adapter = new UniversalAdapter(
                ImmutableList.<ViewHolderManager>of(new DrawerDeepLinkViewManager()));
        deepLinks.setLayoutManager(new LinearLayoutManager(this));
        deepLinks.setAdapter(adapter);
        subscription.add(presenter.drawerDeepLinkItems().subscribe(adapter));
        subscription.add(presenter.openDeepLink()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String uri) {
                        openUri(uri);
                    }
                }));
    }

    /**
     * Hides the drawer before leaving, so it is closed when the user comes back to the map.
     */
    private void openOnClick(int rowId, final Class<?> screen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.setVisibility(View.GONE);
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Opens the URI with ACTION_VIEW. If no installed app handles it, startActivity throws
     * ActivityNotFoundException.
     */
    private void openUri(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * The turned-on routes stream is shared by the bus filter and the stop filter. Each
     * combineLatest subscribes to it separately.
     */
    private void setUpMap(final GoogleMap map, AppComponent component) {
        final Observable<List<Route>> routesShown = component.routesDaoNew().getTurnedOnRoutesObservable();

        subscription.add(component.mapDao().getNewPositionObservable()
                .subscribe(new Action1<LatLngWithZoom>() {
                    @Override
                    public void call(LatLngWithZoom position) {
                        // Each new position jumps the camera to that point and zoom with no
                        // animation.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position.latLng, position.zoom));
                    }
                }));

        // combineLatest emits only after both the buses and the routes have emitted once, then
        // again on each change of either. Example: with routes 3 and 5 turned on and buses on
        // routes 3, 4 and 5, the bus on route 4 is dropped.
        subscription.add(Observable.combineLatest(
                component.busDaoNew().getBusesObservable(), routesShown,
                new Func2<List<Bus>, List<Route>, List<Bus>>() {
                    @Override
                    public List<Bus> call(List<Bus> buses, List<Route> routes) {
                        final Set<Integer> routeIds = new HashSet<>();
                        for (Route route : routes) {
                            routeIds.add(route.id);
                        }
                        final List<Bus> shown = new ArrayList<>();
                        for (Bus bus : buses) {
                            if (routeIds.contains(bus.route)) {
                                shown.add(bus);
                            }
                        }
                        return shown;
                    }
                })
                .subscribe(new Action1<List<Bus>>() {
                    @Override
                    public void call(List<Bus> buses) {
                        // displayBuses gets the whole filtered list on every emission, not just
                        // the changes.
                        busHelper.displayBuses(buses, map);
                    }
                }));

        // The stop ids shown are the union of the stops of every turned-on route. Example: route 3
        // with stops 1 and 2 plus route 5 with stops 2 and 7 shows stops 1, 2 and 7. Stop 2
        // appears once because the filter walks the stop list, not the routes.
        subscription.add(Observable.combineLatest(component.stopsDaoNew().getAllStops(), routesShown,
                new Func2<List<Stop>, List<Route>, List<Stop>>() {
                    @Override
                    public List<Stop> call(List<Stop> stops, List<Route> routes) {
                        final Set<Integer> stopIds = new HashSet<>();
                        for (Route route : routes) {
                            stopIds.addAll(route.stops);
                        }
                        final List<Stop> shown = new ArrayList<>();
                        for (Stop stop : stops) {
                            if (stopIds.contains(stop.id)) {
                                shown.add(stop);
                            }
                        }
                        return shown;
                    }
                })
                .subscribe(new Action1<List<Stop>>() {
                    @Override
                    public void call(List<Stop> stops) {
                        // All markers are removed and added again on each emission, which drops
                        // the checked state, so the remembered selection is applied again. If the
                        // selected stop's route is turned off, getMarkerById finds no marker, and
                        // the id stays remembered for a later redraw.
                        stopsHelper.removeAllStops();
                        stopsHelper.addBusStopsToMap(map, stops);
                        if (selectedStopId != null) {
                            final Marker marker = stopsHelper.getMarkerById(selectedStopId);
                            if (marker != null) {
                                selectStop(map, marker);
                            }
                        }
                    }
                }));

        // Stops are checked before buses. Returning true consumes the tap and suppresses the map's
        // default camera move and info window. Returning false keeps that default for any other
        // marker.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (stopsHelper.isMarkerStop(marker)) {
                    selectedStopId = stopsHelper.getStopByMarker(marker).id;
                    selectStop(map, marker);
                    return true;
                }
                final Option<Bus> bus = busHelper.getBusFromMarker(marker);
                if (bus instanceof Some) {
                    final Bus tapped = ((Some<Bus>) bus).getT();
                    // The bus text stays until another bus is tapped or the system changes.
                    // Tapping a stop does not hide it.
                    busInfo.setText(getString(R.string.main_bus_info_fmt, tapped.getRouteName(), tapped.getBusNumber()));
                    busInfo.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by marker taps and by reselection after a redraw, so both paths check the marker and
     * move the map focus in the same way.
     */
    private void selectStop(GoogleMap map, Marker marker) {
        stopsHelper.checkStop(marker);
        stopsHelper.offsetMapFocus(map, null, StopsHelper.OFFSET_LEVEL_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the activity is torn down, so no stream touches its views
        // afterwards.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
