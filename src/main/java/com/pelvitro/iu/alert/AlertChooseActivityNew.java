/*
 * Builds a per-activity Dagger component on top of AppComponent, with this activity bound in. The
 * component supplies the presenter and the list adapter, and its module turns the intent extras
 * into Options and provides the empty-state labels. The presenter's item lists feed the adapter,
 * and its selection both sets the chosen target and enables confirm. The two time pickers keep the
 * window in fields. Confirm pushes a RegisterPartialRequest into the AlertsDao subject. Success
 * closes the screen, and an error is shown under the form until the next confirm.
 */
package com.pelvitro.iu.alert;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.alerts.AlertsDao;
import com.pelvitro.iu.dagger.ActivityScope;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.Error_parsersKt;
import com.pelvitro.iu.helpers.ErrorsKt;
import com.pelvitro.iu.map.AccessibilityTimePicker;
import com.pelvitro.iu.model.request.RegisterPartialRequest;
import com.pelvitro.iu.service.RegisterResponse;

import java.util.Calendar;

import javax.annotation.Nonnull;
import javax.inject.Named;

import arrow.core.Option;
import arrow.core.Some;
import dagger.BindsInstance;
import dagger.Provides;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Creates an arrival alert: the user picks a route of the stop (or a stop of the route) and the
 * time window, and confirms; the alert is registered through AlertsDao and the screen closes.
 */
public class AlertChooseActivityNew extends AppCompatActivity {

    public static final String EXTRA_WHAT_REQUESTED = "whatRequested";
    public static final String EXTRA_ID = "id";

    private final CompositeSubscription subscription = new CompositeSubscription();
    // The window in minutes since midnight, as the pickers report it
    private int startMinutes;
    private int endMinutes;
    /**
     * Null until the presenter emits a non-empty selection. Confirm is enabled only while this is
     * non-null, which guards its use in the click handler.
     */
    private AlertTarget selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_choose_activity);
        setTitle(R.string.alert_choose_title);

        final AppComponent appComponent = App.component(this);
        // A new component is built on each onCreate. The builder needs both the app component and
        // the activity, and Dagger's build() throws IllegalStateException if the app component is
        // not set.
        final Component component = DaggerAlertChooseActivityNew_Component.builder()
                .mainComponent(appComponent)
                .activity(this)
                .build();
        final AlertChoosePresenterNew presenter = component.getPresenter();
        // The register subject and its success and error streams come from the app-wide DAO, not
        // from this screen's component.
        final AlertsDao alertsDao = appComponent.alertsDao();

        final RecyclerView list = findViewById(R.id.alert_choose_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter from getAdapter() is also the subscriber of the presenter's item lists
        // below.
        list.setAdapter(component.getAdapter());

        final AccessibilityTimePicker start = findViewById(R.id.alert_choose_start);
        final AccessibilityTimePicker end = findViewById(R.id.alert_choose_end);
        // These listeners are registered before the setTime calls below. The minute fields stay 0
        // unless a picker reports a time through them.
        start.setOnTimeChangedListener(new AccessibilityTimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int hourOfDay, int minuteOfHour) {
                // Example: 9:30 gives 9*60+30 = 570. The range is 0 to 1439.
                startMinutes = hourOfDay * 60 + minuteOfHour;
            }
        });
        end.setOnTimeChangedListener(new AccessibilityTimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int hourOfDay, int minuteOfHour) {
                endMinutes = hourOfDay * 60 + minuteOfHour;
            }
        });
        // The window starts as the current hour and the hour after it.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        start.setTime(hour, 0);
        // Example: at 23:40 the start is 23:00 and the end is (23+1)%24 = 0, which is 00:00. The
        // window then crosses midnight, with endMinutes 0 below startMinutes 1380.
        end.setTime((hour + 1) % 24, 0);

        final TextView error = findViewById(R.id.alert_choose_error);
        final Button confirm = findViewById(R.id.alert_choose_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old error is cleared on each attempt and shown again only if this
                // registration fails.
                error.setVisibility(View.GONE);
                // The result does not come back from this call. It arrives through
                // getRegisterSuccess or getRegisterError, both subscribed below.
                alertsDao.getRegisterSubject().onNext(new RegisterPartialRequest(
                        selected.getStopId(), selected.getRouteId(), startMinutes, endMinutes));
            }
        });

        subscription.addAll(
                presenter.getItemsObservable().subscribe(component.getAdapter()),
                presenter.getSelectionObservable().subscribe(new Action1<Option<AlertTarget>>() {
                    @Override
                    public void call(Option<AlertTarget> selection) {
                        // orNull turns an empty Option into null, which disables confirm.
                        selected = selection.orNull();
                        confirm.setEnabled(selected != null);
                    }
                }),
                presenter.getSystemColorObservable().subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer color) {
                        // Tints the action bar with the colour of the current system each time the
                        // colour is emitted.
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                    }
                }),
                alertsDao.getRegisterSuccess().subscribe(new Action1<RegisterResponse>() {
                    @Override
                    public void call(RegisterResponse registerResponse) {
                        // Any successful response closes the screen, and the response itself is
                        // not read.
                        finish();
                    }
                }),
                alertsDao.getRegisterError().subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is first mapped to a default error type, then turned into
                        // text using this activity's resources.
                        error.setText(Error_parsersKt.toMessage(ErrorsKt.toDefaultError(throwable), getResources()));
                        error.setVisibility(View.VISIBLE);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * This is an activity-scoped component that depends on AppComponent. It exposes the presenter
     * and the adapter, and the module below builds them from the activity.
     */
    @ActivityScope
    @dagger.Component(dependencies = AppComponent.class, modules = Component.Module.class)
    public interface Component {

        AlertChoosePresenterNew getPresenter();

        UniversalAdapter getAdapter();

        @dagger.Component.Builder
        interface Builder {
            Builder mainComponent(AppComponent appComponent);

            /**
             * Binds this activity so that every module method can take it as a parameter.
             */
            @BindsInstance
            Builder activity(AppCompatActivity activity);

            Component build();
        }

        @dagger.Module
        class Module {

            @Provides
            @Named("whatRequested")
            Option<Integer> whatRequested(@Nonnull AppCompatActivity activity) {
                return intExtra(activity.getIntent(), EXTRA_WHAT_REQUESTED);
            }

            @Provides
            @Named("id")
            Option<Integer> id(@Nonnull AppCompatActivity activity) {
                return intExtra(activity.getIntent(), EXTRA_ID);
            }

            /**
             * Each label is read from the activity's strings when it is asked for, not when the
             * provider is built.
             */
            @Provides
            AlertChoosePresenterNew.EmptyLabelProvider emptyLabelProvider(@Nonnull final AppCompatActivity activity) {
                return new AlertChoosePresenterNew.EmptyLabelProvider() {
                    @Nonnull
                    @Override
                    public String chooseRouteLabel() {
                        return activity.getString(R.string.alert_choose_route);
                    }

                    @Nonnull
                    @Override
                    public String chooseStopLabel() {
                        return activity.getString(R.string.alert_choose_stop);
                    }

                    @Nonnull
                    @Override
                    public String noRoutesLabel() {
                        return activity.getString(R.string.alert_choose_no_routes);
                    }

                    @Nonnull
                    @Override
                    public String noStopsLabel() {
                        return activity.getString(R.string.alert_choose_no_stops);
                    }
                };
            }

            /**
             * Row types are handled by these three managers, given in the order message, route,
             * stop.
             */
            @Provides
            UniversalAdapter adapter(@Nonnull AlertMessageViewManager alertMessageViewManager,
                                     @Nonnull AlertRouteViewManager alertRouteViewManager,
                                     @Nonnull AlertStopViewManager alertStopViewManager) {
                return new UniversalAdapter(ImmutableList.<ViewHolderManager>of(
                        alertMessageViewManager, alertRouteViewManager, alertStopViewManager));
            }

            /**
             * hasExtra is checked so that a missing extra gives an empty Option instead of
             * Some(0). Example: an intent with id 12 gives Some(12).
             */
            @Nonnull
            private static Option<Integer> intExtra(@Nonnull Intent intent, @Nonnull String name) {
                return intent.hasExtra(name)
                        ? new Some<>(intent.getIntExtra(name, 0))
                        : Option.Companion.<Integer>empty();
            }
        }
    }
}
