/*
 * Lists what the application-wide graph exposes: resources, three schedulers told apart by
 * qualifier, user preferences, and the data-access and state objects. A component that depends on
 * this one can inject only what is listed here.
 */
package com.pelvitro.iu.dagger;

import android.content.res.Resources;

import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.alerts.AlertsDao;
import com.pelvitro.iu.announcements.AnnouncementsDao;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.deeplink.DeeplinkDao;
import com.pelvitro.iu.details.RouteDetailsStateHolder;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.favorites.FavouritesDao;
import com.pelvitro.iu.favorites.FavouritesStateHolder;
import com.pelvitro.iu.feedback.FeedbackDao;
import com.pelvitro.iu.map.MapDao;
import com.pelvitro.iu.routes.RoutesDaoNew;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.storage.UserPrefsHelper;
import com.pelvitro.iu.system.ExternalLinksDao;
import com.pelvitro.iu.system.LogoDao;
import com.pelvitro.iu.system.SystemDaoNew;

import javax.inject.Singleton;

import rx.Scheduler;

/**
 * The application's component: one instance, built by {@link com.pelvitro.iu.App}, hands the
 * shared DAOs and schedulers to every screen and to every screen's component.
 */
@Singleton
public interface AppComponent {

    Resources resources();

    /**
     * The qualifier is part of the binding. A dependent component must ask for the qualified
     * Scheduler, because no unqualified Scheduler is listed here.
     */
    @UiScheduler
    Scheduler provideUiScheduler();

    @NetworkScheduler
    Scheduler provideNetworkScheduler();

    @ComputationScheduler
    Scheduler provideComputationScheduler();

    UserPreferences userPreferences();

    UserPrefsHelper userPrefsHelper();

    SystemDaoNew selectSystemDao();

    ExternalLinksDao externalLinksDao();

    LogoDao logoDao();

    MapDao mapDao();

    RoutesDaoNew routesDaoNew();

    /**
     * Named stopsDaoNew, but dependent components match it by its type, StopsDao, so the method
     * name does not matter to them.
     */
    StopsDao stopsDaoNew();

    BusDaoNew busDaoNew();

    AlertsDao alertsDao();

    AnnouncementsDao announcementsDao();

    FavouritesDao favouritesDao();

    FavouritesStateHolder favouritesStateHolder();

    RouteDetailsStateHolder routeDetailsStateHolder();

    FeedbackDao feedbackDao();

    DeeplinkDao deeplinkDao();
}
