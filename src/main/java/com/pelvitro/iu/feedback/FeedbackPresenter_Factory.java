/*
 * Supplies Dagger with the feedback presenter built from eight providers: the UI scheduler, two
 * data-access objects, the body-string provider and four view streams from the activity's module.
 * The constructor and create() only store the providers. get() resolves them in order and passes
 * the values to newInstance(), which is the only place here that calls the presenter's
 * constructor. Parameter order must match across get(), newInstance() and the constructor.
 */
package com.pelvitro.iu.feedback;

import com.pelvitro.iu.buses.BusDaoNew;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;

/**
 * Reads every provider on each get(), so each call builds a new presenter; the component's
 * DoubleCheck keeps the first one.
 */
public final class FeedbackPresenter_Factory implements Factory<FeedbackPresenter> {
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<FeedbackDao> feedbackDaoProvider;

  private final Provider<BusDaoNew> busDaoProvider;

  /**
   * This field has no Provider suffix in its name, but it is still a provider and is read once per
   * get().
   */
  private final Provider<FeedbackPresenter.FeedbackBodyProvider> feedbackBodyProvider;

  private final Provider<Observable<Unit>> submitClickObservableProvider;

  /**
   * The three Observable<String> providers differ only by position (full name, email, message);
   * swapping two still compiles but feeds one field's text into another's slot.
   */
  private final Provider<Observable<String>> fullNameObservableProvider;

  private final Provider<Observable<String>> emailObservableProvider;

  private final Provider<Observable<String>> messageObservableProvider;

  public FeedbackPresenter_Factory(Provider<Scheduler> uiSchedulerProvider,
      Provider<FeedbackDao> feedbackDaoProvider, Provider<BusDaoNew> busDaoProvider,
      Provider<FeedbackPresenter.FeedbackBodyProvider> feedbackBodyProvider,
      Provider<Observable<Unit>> submitClickObservableProvider,
      Provider<Observable<String>> fullNameObservableProvider,
      Provider<Observable<String>> emailObservableProvider,
      Provider<Observable<String>> messageObservableProvider) {
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.feedbackDaoProvider = feedbackDaoProvider;
    this.busDaoProvider = busDaoProvider;
    this.feedbackBodyProvider = feedbackBodyProvider;
    this.submitClickObservableProvider = submitClickObservableProvider;
    this.fullNameObservableProvider = fullNameObservableProvider;
    this.emailObservableProvider = emailObservableProvider;
    this.messageObservableProvider = messageObservableProvider;
  }

  @Override
  public FeedbackPresenter get() {
    // Only obtains the stream objects; this call does not subscribe to any of them.
    return newInstance(uiSchedulerProvider.get(), feedbackDaoProvider.get(), busDaoProvider.get(), feedbackBodyProvider.get(), submitClickObservableProvider.get(), fullNameObservableProvider.get(), emailObservableProvider.get(), messageObservableProvider.get());
  }

  /**
   * Static equivalent of the constructor; it stores the providers without calling any of them.
   */
  public static FeedbackPresenter_Factory create(Provider<Scheduler> uiSchedulerProvider,
      Provider<FeedbackDao> feedbackDaoProvider, Provider<BusDaoNew> busDaoProvider,
      Provider<FeedbackPresenter.FeedbackBodyProvider> feedbackBodyProvider,
      Provider<Observable<Unit>> submitClickObservableProvider,
      Provider<Observable<String>> fullNameObservableProvider,
      Provider<Observable<String>> emailObservableProvider,
      Provider<Observable<String>> messageObservableProvider) {
    return new FeedbackPresenter_Factory(uiSchedulerProvider, feedbackDaoProvider, busDaoProvider, feedbackBodyProvider, submitClickObservableProvider, fullNameObservableProvider, emailObservableProvider, messageObservableProvider);
  }

  /**
   * Builds a presenter from values that are already resolved, for callers that don't need
   * providers.
   */
  public static FeedbackPresenter newInstance(Scheduler uiScheduler, FeedbackDao feedbackDao,
      BusDaoNew busDao, FeedbackPresenter.FeedbackBodyProvider feedbackBodyProvider,
      Observable<Unit> submitClickObservable, Observable<String> fullNameObservable,
      Observable<String> emailObservable, Observable<String> messageObservable) {
    return new FeedbackPresenter(uiScheduler, feedbackDao, busDao, feedbackBodyProvider, submitClickObservable, fullNameObservable, emailObservable, messageObservable);
  }
}
