/*
 * Adapts the module's submitClickObservable(activity) method to Dagger's Provider interface. The
 * module and activity provider are kept. get() resolves the activity and calls the static
 * submitClickObservable(), which can also be used directly by code that already holds both values.
 */
package com.pelvitro.iu.feedback;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;

/**
 * Each get() asks the module again for the send button's clicks.
 */
public final class FeedbackActivity_Component_Module_SubmitClickObservableFactory implements Factory<Observable<Unit>> {
  private final FeedbackActivity.Component.Module module;

  private final Provider<AppCompatActivity> activityProvider;

  public FeedbackActivity_Component_Module_SubmitClickObservableFactory(FeedbackActivity.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Observable<Unit> get() {
    // The send button is looked up in the activity on each call, so the layout must already be
    // set.
    return submitClickObservable(module, activityProvider.get());
  }

  public static FeedbackActivity_Component_Module_SubmitClickObservableFactory create(
      FeedbackActivity.Component.Module module, Provider<AppCompatActivity> activityProvider) {
    return new FeedbackActivity_Component_Module_SubmitClickObservableFactory(module, activityProvider);
  }

  public static Observable<Unit> submitClickObservable(FeedbackActivity.Component.Module instance,
      AppCompatActivity activity) {
    // A null stream from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.submitClickObservable(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
