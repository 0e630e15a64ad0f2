/*
 * Adapts the module's feedbackBodyProvider(activity) method to Dagger's Provider interface. The
 * module and an activity provider are kept. Each get() resolves the activity and calls the static
 * feedbackBodyProvider(), which wraps that activity's string resources.
 */
package com.pelvitro.iu.feedback;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() asks the module again, so every call returns a new body provider over the activity's strings.
 */
public final class FeedbackActivity_Component_Module_FeedbackBodyProviderFactory implements Factory<FeedbackPresenter.FeedbackBodyProvider> {
  private final FeedbackActivity.Component.Module module;

  private final Provider<AppCompatActivity> activityProvider;

  public FeedbackActivity_Component_Module_FeedbackBodyProviderFactory(FeedbackActivity.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public FeedbackPresenter.FeedbackBodyProvider get() {
    // Each returned body provider keeps a reference to the activity it was built with.
    return feedbackBodyProvider(module, activityProvider.get());
  }

  public static FeedbackActivity_Component_Module_FeedbackBodyProviderFactory create(
      FeedbackActivity.Component.Module module, Provider<AppCompatActivity> activityProvider) {
    return new FeedbackActivity_Component_Module_FeedbackBodyProviderFactory(module, activityProvider);
  }

  public static FeedbackPresenter.FeedbackBodyProvider feedbackBodyProvider(FeedbackActivity.Component.Module instance,
      AppCompatActivity activity) {
    // checkNotNull turns a null result from the module into a NullPointerException carrying this
    // message, so the presenter never gets a null body provider.
    return Preconditions.checkNotNull(instance.feedbackBodyProvider(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
