/*
 * onCreate builds a component on top of AppComponent, whose module parses the intent's URI into a
 * DeeplinkUri, and takes the presenter from it. It starts the presenter's own stream, opens
 * MainActivity and closes this screen on the first success, and shows each error as text. The
 * three subscriptions share one CompositeSubscription, which onDestroy releases.
 */
package com.pelvitro.iu.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.dagger.ActivityScope;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.Error_parsersKt;
import com.pelvitro.iu.helpers.DefaultError;

import javax.annotation.Nonnull;
import javax.inject.Named;

import arrow.core.Option;
import dagger.BindsInstance;
import dagger.Provides;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Opens the app from a link such as kitsap://&lt;system&gt; or kitsap://?system=&lt;system&gt;:
 * a known system opens the main screen, an unknown or missing one shows the error here.
 */
public class DeeplinkActivity extends AppCompatActivity {

    /**
     * Holds the presenter's stream and both listeners, so one call in onDestroy stops all three.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink_activity);
        final TextView message = findViewById(R.id.deeplink_message);

        // The activity is bound as an instance, which lets the module read the intent that
        // launched it.
        final DeeplinkPresenter presenter = DaggerDeeplinkActivity_Component.builder()
                .mainComponent(App.component(this))
                .activity(this)
                .build()
                .getPresenter();

        subscription.addAll(
                presenter.getSubscribe().invoke(),
                // Both parts of the link may succeed; the main screen opens once.
                presenter.getSuccessObservable()
                        .take(1)
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                startActivity(new Intent(DeeplinkActivity.this, MainActivity.class));
                                finish();
                            }
                        }),
                presenter.getErrorObservable()
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object error) {
                                // Each error replaces the previous text. The cast expects the
                                // presenter to emit only DefaultError values.
                                message.setText(Error_parsersKt.toMessage((DefaultError) error, getResources()));
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        // unsubscribe rather than clear: the composite is not reused, and anything added to it
        // later would be unsubscribed at once.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * The presenter's dependencies come from AppComponent plus this module's DeeplinkUri, and both
     * are kept for the life of this component.
     */
    @ActivityScope
    @dagger.Component(dependencies = AppComponent.class, modules = Component.Module.class)
    public interface Component {

        DeeplinkPresenter getPresenter();

        @dagger.Component.Builder
        interface Builder {
            Builder mainComponent(AppComponent appComponent);

            @BindsInstance
            Builder activity(AppCompatActivity activity);

            Component build();
        }

        @dagger.Module
        class Module {

            /**
             * The host is the system after the scheme; an absent or empty part is None.
             */
            @Provides
            @Named("deeplinkUri")
            DeeplinkUri deeplinkUri(@Nonnull AppCompatActivity activity) {
                final Uri uri = activity.getIntent().getData();
                final String scheme = Strings.emptyToNull(uri.getHost());
                final String query = Strings.emptyToNull(uri.getQueryParameter("system"));
                // Note the order of the arguments: the query value goes first and the host second.
                return new DeeplinkUri(Option.Companion.fromNullable(query), Option.Companion.fromNullable(scheme));
            }
        }
    }
}
