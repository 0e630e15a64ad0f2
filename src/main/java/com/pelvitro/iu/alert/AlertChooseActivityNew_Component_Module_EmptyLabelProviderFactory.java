/*
 * Supplies the presenter's empty-state labels by passing the activity from its provider to the
 * module method and null-checking the result.
 */
package com.pelvitro.iu.alert;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() asks the module again for labels read from the activity's resources.
 */
public final class AlertChooseActivityNew_Component_Module_EmptyLabelProviderFactory
        implements Factory<AlertChoosePresenterNew.EmptyLabelProvider> {
    private final AlertChooseActivityNew.Component.Module module;

    private final Provider<AppCompatActivity> activityProvider;

    /**
     * Only stores the module and the activity provider, and resolves nothing until get() is
     * called.
     */
    public AlertChooseActivityNew_Component_Module_EmptyLabelProviderFactory(
            AlertChooseActivityNew.Component.Module module, Provider<AppCompatActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public AlertChoosePresenterNew.EmptyLabelProvider get() {
        // The activity is fetched from its provider on every call.
        return emptyLabelProvider(module, activityProvider.get());
    }

    public static AlertChooseActivityNew_Component_Module_EmptyLabelProviderFactory create(
            AlertChooseActivityNew.Component.Module module, Provider<AppCompatActivity> activityProvider) {
        return new AlertChooseActivityNew_Component_Module_EmptyLabelProviderFactory(module, activityProvider);
    }

    /**
     * Throws NullPointerException with this message if the module returns null.
     */
    public static AlertChoosePresenterNew.EmptyLabelProvider emptyLabelProvider(
            AlertChooseActivityNew.Component.Module instance, AppCompatActivity activity) {
        return Preconditions.checkNotNull(instance.emptyLabelProvider(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
