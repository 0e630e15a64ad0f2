/*
 * Supplies the alert list adapter to the component. get() pulls one view manager from each of
 * three providers and passes them to the module's adapter method, whose result is null-checked.
 */
package com.pelvitro.iu.alert;

import com.appunite.rx.android.adapter.UniversalAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() builds a new adapter over new view managers; the component's DoubleCheck keeps the
 * first one.
 */
public final class AlertChooseActivityNew_Component_Module_AdapterFactory implements Factory<UniversalAdapter> {
    private final AlertChooseActivityNew.Component.Module module;

    private final Provider<AlertMessageViewManager> alertMessageViewManagerProvider;

    private final Provider<AlertRouteViewManager> alertRouteViewManagerProvider;

    private final Provider<AlertStopViewManager> alertStopViewManagerProvider;

    /**
     * Only stores the module and providers. Nothing is resolved until get() is called.
     */
    public AlertChooseActivityNew_Component_Module_AdapterFactory(AlertChooseActivityNew.Component.Module module,
            Provider<AlertMessageViewManager> alertMessageViewManagerProvider,
            Provider<AlertRouteViewManager> alertRouteViewManagerProvider,
            Provider<AlertStopViewManager> alertStopViewManagerProvider) {
        this.module = module;
        this.alertMessageViewManagerProvider = alertMessageViewManagerProvider;
        this.alertRouteViewManagerProvider = alertRouteViewManagerProvider;
        this.alertStopViewManagerProvider = alertStopViewManagerProvider;
    }

    @Override
    public UniversalAdapter get() {
        // The providers are asked in the order message, route, stop, which matches the parameter
        // order of the module method.
        return adapter(module, alertMessageViewManagerProvider.get(), alertRouteViewManagerProvider.get(),
                alertStopViewManagerProvider.get());
    }

    /**
     * Static entry point that gives the same object as the constructor.
     */
    public static AlertChooseActivityNew_Component_Module_AdapterFactory create(
            AlertChooseActivityNew.Component.Module module,
            Provider<AlertMessageViewManager> alertMessageViewManagerProvider,
            Provider<AlertRouteViewManager> alertRouteViewManagerProvider,
            Provider<AlertStopViewManager> alertStopViewManagerProvider) {
        return new AlertChooseActivityNew_Component_Module_AdapterFactory(module, alertMessageViewManagerProvider,
                alertRouteViewManagerProvider, alertStopViewManagerProvider);
    }

    /**
     * Also callable without a factory. checkNotNull throws NullPointerException with this message
     * if the module returns null.
     */
    public static UniversalAdapter adapter(AlertChooseActivityNew.Component.Module instance,
            AlertMessageViewManager alertMessageViewManager, AlertRouteViewManager alertRouteViewManager,
            AlertStopViewManager alertStopViewManager) {
        return Preconditions.checkNotNull(instance.adapter(alertMessageViewManager, alertRouteViewManager,
                alertStopViewManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
