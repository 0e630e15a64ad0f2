/*
 * Hosts the feedback screen and the Dagger component that builds its presenter from this
 * activity's views. The module turns the three text fields into string streams and the send button
 * into a Unit click stream, and it makes the error line the only handler of an activity-scoped
 * error manager. onCreate() builds the component, subscribes to the presenter's action-bar colour,
 * error and success streams, and then runs the presenter's subscribe function. Every subscription
 * goes into one CompositeSubscription that onDestroy() ends. The module finds views by id, so the
 * layout must be set before the component hands out anything.
 */
package com.pelvitro.iu.feedback;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.ActivityScope;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.ErrorHandler;
import com.pelvitro.iu.errors.ErrorManager;
import com.pelvitro.iu.errors.TextViewErrorHandler;
import com.pelvitro.iu.helpers.DefaultError;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.inject.Named;

import dagger.BindsInstance;
import dagger.Provides;
import kotlin.Unit;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Feedback form: full name, email and message are sent with the device info; validation and
 * send errors show in the error line, a successful send thanks the user and closes the screen.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * Holds every subscription made in onCreate(), so one unsubscribe() in onDestroy() stops all
     * streams that reference this activity's views.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getPresenter() and getErrorManager(), because the module's providers
        // look up the send button, fields and error line by id in this layout.
        setContentView(R.layout.feedback_activity);

        // The component is local to onCreate(); the presenter and error manager taken from it are
        // kept alive only through the subscriptions below.
        final Component component = DaggerFeedbackActivity_Component.builder()
                .mainComponent(App.component(this))
                .activity(this)
                .build();
        final FeedbackPresenter presenter = component.getPresenter();

        // The published send chain is connected last, so the error and success paths see every result.
        subscription.addAll(
                presenter.getSystemColorObservable()
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer color) {
                                // Each emitted colour replaces the action bar's background, so the
                                // screen's theme must provide a support action bar.
                                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                            }
                        }),
                presenter.getFeedbackErrorObservable()
                        .subscribe(component.getErrorManager()),
                presenter.getFeedbackSuccessObservable()
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // A long toast is shown before finish(), so the thanks stays
                                // visible after the screen closes.
                                Toast.makeText(FeedbackActivity.this, R.string.feedback_thank_you, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }),
                presenter.getSubscribe().invoke());
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's chain and all view bindings before the base class tears down the
        // activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Bindings that Module does not provide, such as the Scheduler the presenter takes, must come
     * from the AppComponent dependency.
     */
    @ActivityScope
    @dagger.Component(dependencies = AppComponent.class, modules = Component.Module.class)
    public interface Component {

        FeedbackPresenter getPresenter();

        ErrorManager<DefaultError> getErrorManager();

        @dagger.Component.Builder
        interface Builder {
            /**
             * Both this and activity() are required; Dagger's build() throws if either was not
             * supplied.
             */
            Builder mainComponent(AppComponent appComponent);

            @BindsInstance
            Builder activity(AppCompatActivity activity);

            Component build();
        }

        @dagger.Module
        class Module {

            @Provides
            FeedbackPresenter.FeedbackBodyProvider feedbackBodyProvider(@Nonnull final AppCompatActivity activity) {
                // Each method reads its string resource when it is called, so the text follows the
                // activity's current resources.
                return new FeedbackPresenter.FeedbackBodyProvider() {
                    @Nonnull
                    @Override
                    public String feedbackBody() {
                        return activity.getString(R.string.feedback_body);
                    }

                    @Nonnull
                    @Override
                    public String feedbackBodyWhiteLabelFormat() {
                        return activity.getString(R.string.feedback_body_white_label);
                    }

                    @Nonnull
                    @Override
                    public String feedbackBodyGeneralFormat() {
                        return activity.getString(R.string.feedback_body_general);
                    }

                    @Nonnull
                    @Override
                    public String appName() {
                        return activity.getString(R.string.app_name);
                    }
                };
            }

            @Provides
            @Named("submitClickObservable")
            Observable<Unit> submitClickObservable(@Nonnull AppCompatActivity activity) {
                // RxBinding's click stream emits null Void values, so mapping each click to
                // Unit.INSTANCE gives the presenter one non-null event per tap.
                return RxView.clicks(activity.findViewById(R.id.feedback_send))
                        .map(new Func1<Void, Unit>() {
                            @Override
                            public Unit call(Void aVoid) {
                                return Unit.INSTANCE;
                            }
                        });
            }

            @Provides
            @Named("fullNameObservable")
            Observable<String> fullNameObservable(@Nonnull AppCompatActivity activity) {
                // The @Named qualifiers keep the three Observable<String> bindings apart; without
                // them Dagger would report duplicate bindings for the same type.
                return textObservable(activity.<EditText>findViewById(R.id.feedback_full_name));
            }

            @Provides
            @Named("emailObservable")
            Observable<String> emailObservable(@Nonnull AppCompatActivity activity) {
                return textObservable(activity.<EditText>findViewById(R.id.feedback_email));
            }

            @Provides
            @Named("messageObservable")
            Observable<String> messageObservable(@Nonnull AppCompatActivity activity) {
                return textObservable(activity.<EditText>findViewById(R.id.feedback_message));
            }

            @Provides
            @ActivityScope
            ErrorManager<DefaultError> errorManager(@Nonnull AppCompatActivity activity) {
                // The error manager has exactly one handler, and that handler writes errors into
                // the feedback error text view.
                return new ErrorManager<DefaultError>(Collections.<ErrorHandler<DefaultError>>singletonList(
                        new TextViewErrorHandler(activity.<TextView>findViewById(R.id.feedback_error))));
            }

            private static Observable<String> textObservable(@Nonnull EditText editText) {
                // textChanges emits the field's current text on subscribe and then each change;
                // toString() copies the CharSequence into a String, so later edits do not change
                // values already emitted.
                return RxTextView.textChanges(editText)
                        .map(new Func1<CharSequence, String>() {
                            @Override
                            public String call(CharSequence text) {
                                return text.toString();
                            }
                        });
            }
        }
    }
}
