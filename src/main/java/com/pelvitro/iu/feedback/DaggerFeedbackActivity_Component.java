/*
 * Builds the feedback screen's object graph for one activity. The builder collects an AppComponent
 * and the activity. initialize then wires providers that pull the UI scheduler and both DAOs from
 * the AppComponent, and that get the body source and the four input streams from a fresh Module
 * bound to the activity. All eight feed one presenter factory. The presenter and the error manager
 * are each wrapped in DoubleCheck, so getPresenter and getErrorManager build their object on the
 * first call and return that same object afterwards.
 */
package com.pelvitro.iu.feedback;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.ErrorManager;
import com.pelvitro.iu.helpers.DefaultError;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;

public final class DaggerFeedbackActivity_Component implements FeedbackActivity.Component {
  private Provider<AppCompatActivity> activityProvider;

  private Provider<Scheduler> provideUiSchedulerProvider;

  private Provider<FeedbackDao> feedbackDaoProvider;

  private Provider<BusDaoNew> busDaoNewProvider;

  private Provider<FeedbackPresenter.FeedbackBodyProvider> feedbackBodyProvider;

  private Provider<Observable<Unit>> submitClickObservableProvider;

  private Provider<Observable<String>> fullNameObservableProvider;

  private Provider<Observable<String>> emailObservableProvider;

  private Provider<Observable<String>> messageObservableProvider;

  private Provider<FeedbackPresenter> feedbackPresenterProvider;

  private Provider<ErrorManager<DefaultError>> errorManagerProvider;

  /**
   * Private, so instances come only from Builder.build, which has already rejected null arguments;
   * all wiring happens in initialize.
   */
  private DaggerFeedbackActivity_Component(FeedbackActivity.Component.Module moduleParam,
      AppComponent appComponentParam, AppCompatActivity activityParam) {

    initialize(moduleParam, appComponentParam, activityParam);

  }

  public static FeedbackActivity.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call captures the current value of a provider field.
   * activityProvider must be assigned before the five module factories that take it, and all eight
   * presenter inputs must exist before the presenter factory is made.
   */
  private void initialize(final FeedbackActivity.Component.Module moduleParam,
      final AppComponent appComponentParam, final AppCompatActivity activityParam) {

    // These three providers ask the AppComponent again on every get rather than caching the
    // result.
    this.provideUiSchedulerProvider = new UiSchedulerProvider(appComponentParam);

    this.feedbackDaoProvider = new FeedbackDaoProvider(appComponentParam);

    this.busDaoNewProvider = new BusDaoNewProvider(appComponentParam);

    this.activityProvider = InstanceFactory.create(activityParam);

    // The body provider and the four observable providers are not memoized here; in this component
    // they are read only by the presenter factory, which itself runs once.
    this.feedbackBodyProvider = FeedbackActivity_Component_Module_FeedbackBodyProviderFactory.create(moduleParam, activityProvider);

    this.submitClickObservableProvider = FeedbackActivity_Component_Module_SubmitClickObservableFactory.create(moduleParam, activityProvider);

    this.fullNameObservableProvider = FeedbackActivity_Component_Module_FullNameObservableFactory.create(moduleParam, activityProvider);

    this.emailObservableProvider = FeedbackActivity_Component_Module_EmailObservableFactory.create(moduleParam, activityProvider);

    this.messageObservableProvider = FeedbackActivity_Component_Module_MessageObservableFactory.create(moduleParam, activityProvider);

    // DoubleCheck keeps the first presenter built, so every getPresenter call on this component
    // returns the same object.
    this.feedbackPresenterProvider = DoubleCheck.provider(FeedbackPresenter_Factory.create(provideUiSchedulerProvider, feedbackDaoProvider, busDaoNewProvider, feedbackBodyProvider, submitClickObservableProvider, fullNameObservableProvider, emailObservableProvider, messageObservableProvider));

    // Memoized the same way, giving one error manager per component.
    this.errorManagerProvider = DoubleCheck.provider(FeedbackActivity_Component_Module_ErrorManagerFactory.create(moduleParam, activityProvider));

  }

  @Override
  public FeedbackPresenter getPresenter() {
    return feedbackPresenterProvider.get();
  }

  @Override
  public ErrorManager<DefaultError> getErrorManager() {
    return errorManagerProvider.get();
  }

  /**
   * Each setter rejects null at once, and build() throws if either input was never set. Every
   * build() call creates its own Module and a separate component, so two builds do not share a
   * presenter.
   */
  private static final class Builder implements FeedbackActivity.Component.Builder {
    private AppComponent appComponent;

    private AppCompatActivity activity;

    @Override
    public DaggerFeedbackActivity_Component.Builder mainComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public DaggerFeedbackActivity_Component.Builder activity(AppCompatActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public FeedbackActivity.Component build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
      return new DaggerFeedbackActivity_Component(new FeedbackActivity.Component.Module(), appComponent, activity);
    }
  }

  /**
   * Adapts one AppComponent method to Provider; a null result becomes a NullPointerException
   * carrying that message instead of being passed on.
   */
  private static class UiSchedulerProvider implements Provider<Scheduler> {
    private final AppComponent appComponent;

    UiSchedulerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNull(appComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the feedback DAO.
   */
  private static class FeedbackDaoProvider implements Provider<FeedbackDao> {
    private final AppComponent appComponent;

    FeedbackDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FeedbackDao get() {
      return Preconditions.checkNotNull(appComponent.feedbackDao(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the new bus DAO.
   */
  private static class BusDaoNewProvider implements Provider<BusDaoNew> {
    private final AppComponent appComponent;

    BusDaoNewProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BusDaoNew get() {
      return Preconditions.checkNotNull(appComponent.busDaoNew(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
