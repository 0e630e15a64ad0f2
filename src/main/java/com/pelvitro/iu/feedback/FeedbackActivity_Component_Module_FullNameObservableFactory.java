/*
 * Adapts the module's fullNameObservable(activity) method to Dagger's Provider interface. The
 * module and activity provider are stored once. get() resolves the activity and delegates to the
 * static fullNameObservable(), which can also be called by code that already holds both values.
 */
package com.pelvitro.iu.feedback;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

/**
 * Each get() asks the module again for the full-name field's text changes.
 */
public final class FeedbackActivity_Component_Module_FullNameObservableFactory implements Factory<Observable<String>> {
  private final FeedbackActivity.Component.Module module;

  private final Provider<AppCompatActivity> activityProvider;

  public FeedbackActivity_Component_Module_FullNameObservableFactory(FeedbackActivity.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Observable<String> get() {
    // Only builds the text stream; nothing subscribes to the field here.
    return fullNameObservable(module, activityProvider.get());
  }

  public static FeedbackActivity_Component_Module_FullNameObservableFactory create(
      FeedbackActivity.Component.Module module, Provider<AppCompatActivity> activityProvider) {
    return new FeedbackActivity_Component_Module_FullNameObservableFactory(module, activityProvider);
  }

  public static Observable<String> fullNameObservable(FeedbackActivity.Component.Module instance,
      AppCompatActivity activity) {
    // A null result from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.fullNameObservable(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
