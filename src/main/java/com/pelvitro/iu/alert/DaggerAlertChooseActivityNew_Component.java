/*
 * Builds the object graph for the alert-choose screen from an AppComponent and the hosting
 * activity. The Builder collects both and rejects nulls, and build() checks that each was set
 * before it creates the component with a new Module. initialize() then wires providers in
 * dependency order: DAO providers that delegate to the AppComponent, the activity wrapped as a
 * provider, the activity-derived values from Module factories, and finally the presenter and
 * adapter that consume them. The presenter and adapter are wrapped in DoubleCheck, so one
 * component instance always returns the same presenter and the same adapter.
 */
package com.pelvitro.iu.alert;

import androidx.appcompat.app.AppCompatActivity;

import arrow.core.Option;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.routes.RoutesDaoNew;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAlertChooseActivityNew_Component implements AlertChooseActivityNew.Component {
    private Provider<AppCompatActivity> activityProvider;

    private Provider<UniversalAdapter> adapterProvider;

    private Provider<AlertChoosePresenterNew> alertChoosePresenterNewProvider;

    private Provider<BusDaoNew> busDaoNewProvider;

    private Provider<AlertChoosePresenterNew.EmptyLabelProvider> emptyLabelProvider;

    private Provider<Option<Integer>> idProvider;

    private Provider<RoutesDaoNew> routesDaoNewProvider;

    private Provider<StopsDao> stopsDaoNewProvider;

    private Provider<Option<Integer>> whatRequestedProvider;

    /**
     * The constructor is private, so the Builder is the only way to create the component.
     * initialize() fills every provider before any getter can run.
     */
    private DaggerAlertChooseActivityNew_Component(AlertChooseActivityNew.Component.Module module,
            AppComponent appComponent, AppCompatActivity activity) {
        this.initialize(module, appComponent, activity);
    }

    public static AlertChooseActivityNew.Component.Builder builder() {
        return new Builder();
    }

    @SuppressWarnings(value = {"unchecked", "rawtypes", })
    private void initialize(final AlertChooseActivityNew.Component.Module module,
            final AppComponent appComponentParam, final AppCompatActivity activityParam) {
        // These three providers only hold the AppComponent; each get() asks it again for the DAO.
        this.routesDaoNewProvider = new com_pelvitro_iu_dagger_AppComponent_routesDaoNew(appComponentParam);
        this.stopsDaoNewProvider = new com_pelvitro_iu_dagger_AppComponent_stopsDaoNew(appComponentParam);
        this.busDaoNewProvider = new com_pelvitro_iu_dagger_AppComponent_busDaoNew(appComponentParam);
        // Wraps the exact activity passed to the builder. The whatRequested, id and emptyLabel
        // factories take this provider, so it must be assigned before them.
        this.activityProvider = InstanceFactory.create(activityParam);
        this.whatRequestedProvider = AlertChooseActivityNew_Component_Module_WhatRequestedFactory
                .create(module, this.activityProvider);
        this.idProvider = AlertChooseActivityNew_Component_Module_IdFactory
                .create(module, this.activityProvider);
        this.emptyLabelProvider = AlertChooseActivityNew_Component_Module_EmptyLabelProviderFactory
                .create(module, activityProvider);
        // DoubleCheck caches the first result, so repeated getPresenter() calls return one
        // presenter. It is created lazily on the first call, using the DAOs and the
        // activity-derived values above.
        this.alertChoosePresenterNewProvider = DoubleCheck
                .provider(AlertChoosePresenterNew_Factory.create(routesDaoNewProvider, stopsDaoNewProvider,
                        busDaoNewProvider, whatRequestedProvider, idProvider, emptyLabelProvider));
        // The adapter is likewise cached per component. Its module factory receives the three view
        // manager factories, each of which builds a new manager per request.
        this.adapterProvider = DoubleCheck.provider(AlertChooseActivityNew_Component_Module_AdapterFactory
                .create(module, AlertMessageViewManager_Factory.create(), AlertRouteViewManager_Factory.create(),
                        AlertStopViewManager_Factory.create()));
    }

    @Override
    public AlertChoosePresenterNew getPresenter() {
        return this.alertChoosePresenterNewProvider.get();
    }

    @Override
    public UniversalAdapter getAdapter() {
        return this.adapterProvider.get();
    }

    /**
     * Both setters must be called before build(). checkNotNull rejects a null argument at once,
     * and a setter that was never called makes checkBuilderRequirement throw in build().
     */
    private static final class Builder implements AlertChooseActivityNew.Component.Builder {
        private AppCompatActivity activity;

        private AppComponent appComponent;

        @Override
        public Builder mainComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public Builder activity(AppCompatActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public AlertChooseActivityNew.Component build() {
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
            return new DaggerAlertChooseActivityNew_Component(new AlertChooseActivityNew.Component.Module(),
                    appComponent, activity);
        }
    }

    /**
     * Adapts the AppComponent's busDaoNew() to a Provider without caching the result, and a null
     * return throws with the given message. The two classes below work the same way for stops and
     * routes.
     */
    private static class com_pelvitro_iu_dagger_AppComponent_busDaoNew implements Provider<BusDaoNew> {
        private final AppComponent appComponent;

        com_pelvitro_iu_dagger_AppComponent_busDaoNew(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BusDaoNew get() {
            return Preconditions.checkNotNull(appComponent.busDaoNew(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_pelvitro_iu_dagger_AppComponent_stopsDaoNew implements Provider<StopsDao> {
        private final AppComponent appComponent;

        com_pelvitro_iu_dagger_AppComponent_stopsDaoNew(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public StopsDao get() {
            return Preconditions.checkNotNull(appComponent.stopsDaoNew(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_pelvitro_iu_dagger_AppComponent_routesDaoNew implements Provider<RoutesDaoNew> {
        private final AppComponent appComponent;

        com_pelvitro_iu_dagger_AppComponent_routesDaoNew(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RoutesDaoNew get() {
            return Preconditions.checkNotNull(appComponent.routesDaoNew(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
