/*
 * Supplies the Option read from the "whatRequested" extra by passing the activity from its
 * provider to the module method, and null-checks the result.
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
public final class AlertChooseActivityNew_Component_Module_WhatRequestedFactory implements Factory<Option<Integer>> {
    private final AlertChooseActivityNew.Component.Module module;

    private final Provider<AppCompatActivity> activityProvider;

    public AlertChooseActivityNew_Component_Module_WhatRequestedFactory(AlertChooseActivityNew.Component.Module module,
            Provider<AppCompatActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public Option<Integer> get() {
        // The intent is read through the module on every call, so the value reflects the
        // activity's intent at that moment.
        return whatRequested(module, activityProvider.get());
    }

    public static AlertChooseActivityNew_Component_Module_WhatRequestedFactory create(
            AlertChooseActivityNew.Component.Module module, Provider<AppCompatActivity> activityProvider) {
        return new AlertChooseActivityNew_Component_Module_WhatRequestedFactory(module, activityProvider);
    }

    /**
     * An empty Option passes the check. A null result from the module throws NullPointerException
     * with this message.
     */
    public static Option<Integer> whatRequested(AlertChooseActivityNew.Component.Module instance,
            AppCompatActivity activity) {
        return Preconditions.checkNotNull(instance.whatRequested(activity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
