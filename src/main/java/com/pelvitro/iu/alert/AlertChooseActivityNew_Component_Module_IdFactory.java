/*
 * Supplies the Option read from the "id" extra by passing the activity from its provider to the
 * module method, and null-checks the result.
 */
package com.pelvitro.iu.alert;

import androidx.appcompat.app.AppCompatActivity;

import arrow.core.Option;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() reads the activity's intent again through the module.
 */
public final class AlertChooseActivityNew_Component_Module_IdFactory implements Factory<Option<Integer>> {
    private final AlertChooseActivityNew.Component.Module module;

    private final Provider<AppCompatActivity> activityProvider;

    public AlertChooseActivityNew_Component_Module_IdFactory(AlertChooseActivityNew.Component.Module module,
            Provider<AppCompatActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public Option<Integer> get() {
        // The intent is read through the module on every call, so the value reflects the
        // activity's intent at that moment.
        return id(module, activityProvider.get());
    }

    public static AlertChooseActivityNew_Component_Module_IdFactory create(
            AlertChooseActivityNew.Component.Module module, Provider<AppCompatActivity> activityProvider) {
        return new AlertChooseActivityNew_Component_Module_IdFactory(module, activityProvider);
    }

    /**
     * An empty Option passes the check, and only a null result from the module throws.
     */
    public static Option<Integer> id(AlertChooseActivityNew.Component.Module instance,
            AppCompatActivity activity) {
        return Preconditions.checkNotNull(instance.id(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
