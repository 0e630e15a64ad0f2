/*
 * Adapts the module's errorManager(activity) method to Dagger's Provider interface. The factory
 * holds the module and an activity provider and, on get(), delegates to the static errorManager().
 * That static method can also be called directly by code that already has both values.
 */
package com.pelvitro.iu.feedback;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvitro.iu.errors.ErrorManager;
import com.pelvitro.iu.helpers.DefaultError;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() builds a new error manager; the component's DoubleCheck keeps the first one.
 */
public final class FeedbackActivity_Component_Module_ErrorManagerFactory implements Factory<ErrorManager<DefaultError>> {
  private final FeedbackActivity.Component.Module module;

  private final Provider<AppCompatActivity> activityProvider;

  public FeedbackActivity_Component_Module_ErrorManagerFactory(FeedbackActivity.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ErrorManager<DefaultError> get() {
    // The factory itself does no scoping: two get() calls give two managers, each with its own
    // TextViewErrorHandler on the same error view.
    return errorManager(module, activityProvider.get());
  }

  public static FeedbackActivity_Component_Module_ErrorManagerFactory create(
      FeedbackActivity.Component.Module module, Provider<AppCompatActivity> activityProvider) {
    return new FeedbackActivity_Component_Module_ErrorManagerFactory(module, activityProvider);
  }

  public static ErrorManager<DefaultError> errorManager(FeedbackActivity.Component.Module instance,
      AppCompatActivity activity) {
    // Throws a NullPointerException with this message instead of returning null when the module
    // yields no manager.
    return Preconditions.checkNotNull(instance.errorManager(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
