/*
 * Builds AlertChoosePresenterNew for the dependency graph. The six providers are kept as given,
 * and get() reads all of them and passes the values to newInstance, which calls the presenter's
 * constructor in the order of its parameters. create() builds the factory from the providers, and
 * newInstance() lets a caller that already holds the values make a presenter without any
 * providers.
 */
package com.pelvitro.iu.alert;

import arrow.core.Option;

import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.routes.RoutesDaoNew;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Reads every provider on each get(), so each call builds a new presenter; the component's
 * DoubleCheck keeps the first one.
 */
public final class AlertChoosePresenterNew_Factory implements Factory<AlertChoosePresenterNew> {
    /**
     * There is one provider for each constructor parameter of the presenter, in the constructor's
     * order, and none is read until get() is called.
     */
    private final Provider<RoutesDaoNew> routesDaoProvider;

    private final Provider<StopsDao> stopsDaoProvider;

    private final Provider<BusDaoNew> busDaoProvider;

    private final Provider<Option<Integer>> whatRequestedProvider;

    private final Provider<Option<Integer>> idProvider;

    private final Provider<AlertChoosePresenterNew.EmptyLabelProvider> emptyLabelProvider;

    public AlertChoosePresenterNew_Factory(Provider<RoutesDaoNew> routesDaoProvider,
            Provider<StopsDao> stopsDaoProvider, Provider<BusDaoNew> busDaoProvider,
            Provider<Option<Integer>> whatRequestedProvider, Provider<Option<Integer>> idProvider,
            Provider<AlertChoosePresenterNew.EmptyLabelProvider> emptyLabelProvider) {
        this.routesDaoProvider = routesDaoProvider;
        this.stopsDaoProvider = stopsDaoProvider;
        this.busDaoProvider = busDaoProvider;
        this.whatRequestedProvider = whatRequestedProvider;
        this.idProvider = idProvider;
        this.emptyLabelProvider = emptyLabelProvider;
    }

    @Override
    public AlertChoosePresenterNew get() {
        // The providers are read again on every call, so the DAOs and both Option values are
        // whatever the providers return at that moment, not values captured when the factory was
        // made.
        return newInstance(routesDaoProvider.get(), stopsDaoProvider.get(), busDaoProvider.get(),
                whatRequestedProvider.get(), idProvider.get(), emptyLabelProvider.get());
    }

    public static AlertChoosePresenterNew_Factory create(Provider<RoutesDaoNew> routesDaoProvider,
            Provider<StopsDao> stopsDaoProvider, Provider<BusDaoNew> busDaoProvider,
            Provider<Option<Integer>> whatRequestedProvider, Provider<Option<Integer>> idProvider,
            Provider<AlertChoosePresenterNew.EmptyLabelProvider> emptyLabelProvider) {
        return new AlertChoosePresenterNew_Factory(routesDaoProvider, stopsDaoProvider, busDaoProvider,
                whatRequestedProvider, idProvider, emptyLabelProvider);
    }

    public static AlertChoosePresenterNew newInstance(RoutesDaoNew routesDao, StopsDao stopsDao,
            BusDaoNew busDao, Option<Integer> whatRequested, Option<Integer> id,
            AlertChoosePresenterNew.EmptyLabelProvider emptyLabelProvider) {
        // The argument order must match the constructor. whatRequested comes before id, and both
        // are Option<Integer>, so swapping them would still compile.
        return new AlertChoosePresenterNew(routesDao, stopsDao, busDao, whatRequested, id, emptyLabelProvider);
    }
}
