/*
 * Supplies DeeplinkUri to the deep-link component by calling the module's provider method with the
 * activity taken from activityProvider. create only stores the module and provider; the work
 * happens in get() and the static deeplinkUri.
 */
package com.pelvitro.iu.deeplink;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() reads the activity's intent again through the module.
 */
public final class DeeplinkActivity_Component_Module_DeeplinkUriFactory implements Factory<DeeplinkUri> {
  private final DeeplinkActivity.Component.Module module;

  private final Provider<AppCompatActivity> activityProvider;

  public DeeplinkActivity_Component_Module_DeeplinkUriFactory(DeeplinkActivity.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public DeeplinkUri get() {
    return deeplinkUri(module, activityProvider.get());
  }

  public static DeeplinkActivity_Component_Module_DeeplinkUriFactory create(
      DeeplinkActivity.Component.Module module, Provider<AppCompatActivity> activityProvider) {
    return new DeeplinkActivity_Component_Module_DeeplinkUriFactory(module, activityProvider);
  }

  public static DeeplinkUri deeplinkUri(DeeplinkActivity.Component.Module instance,
      AppCompatActivity activity) {
    // If the module returns null, this throws NullPointerException with the message given, so a
    // caller never receives a null DeeplinkUri.
    return Preconditions.checkNotNull(instance.deeplinkUri(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
