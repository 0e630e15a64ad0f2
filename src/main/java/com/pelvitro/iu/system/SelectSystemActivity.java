/*
 * Builds the choose-system screen from a SelectSystemPresenter made of app-component objects and
 * the device location stream. Each presenter stream is wired to a view: item lists to a
 * UniversalAdapter, empty and error flags to their views, the system colour to the action bar, and
 * a close signal to finish(). Typed search text and taps on the search toggle flow back into the
 * presenter's observers. Every subscription sits in one CompositeSubscription that is ended in
 * onDestroy.
 */
package com.pelvitro.iu.system;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.helpers.RxLocation;
import com.google.common.collect.ImmutableList;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the transit systems, the ones near the device first; a tap stores the system and closes
 * the screen.
 */
public class SelectSystemActivity extends AppCompatActivity {

    /**
     * Gathers each subscription made in onCreate so onDestroy can end them together; without it
     * the presenter streams could keep calling into views of a destroyed activity.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_activity);
        setTitle(R.string.system_title);

        // The near systems need the device position; the screen starts again once it is allowed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request does not block: onCreate carries on and builds the screen at once, and
            // the answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }

        final AppComponent component = App.component(this);
        // A new presenter is built on each create; its sources come from the app component, plus a
        // location stream from RxLocation bound to this activity.
        final SelectSystemPresenter presenter = new SelectSystemPresenter(
                component.selectSystemDao(), component.userPreferences(), component.userPrefsHelper(),
                new RxLocation(this).locationObservable(), new AndroidLocationHelper(),
                component.provideUiScheduler(), component.busDaoNew());

        final EditText search = findViewById(R.id.system_search);
        final View empty = findViewById(R.id.system_empty);
        final View error = findViewById(R.id.system_error);
        final RecyclerView list = findViewById(R.id.system_list);
        // For each item the adapter uses a manager whose matches accepts it;
        // SystemHeaderViewManager takes the near and all header items.
        final UniversalAdapter adapter = new UniversalAdapter(ImmutableList.<ViewHolderManager>of(
                new SystemHeaderViewManager(), new BusSystemViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The adapter itself is the subscriber, so each item list the presenter emits is handed
        // straight to it.
        subscription.add(presenter.getItems().subscribe(adapter));
        subscription.add(presenter.getEmptyView()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isEmpty) {
                        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }
                }));
        // Nothing in this activity hides the error view again, so once any error arrives it stays
        // visible until the activity is rebuilt.
        subscription.add(presenter.getErrorObservable()
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error.setVisibility(View.VISIBLE);
                    }
                }));
        // Assumes the theme provides an action bar, since getSupportActionBar() returns null
        // without one.
        subscription.add(presenter.getSystemColorObservable()
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer color) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                    }
                }));
        // Any emission closes the screen; its string value is ignored.
        subscription.add(presenter.getCloseActivity()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String ignored) {
                        finish();
                    }
                }));
        subscription.add(presenter.searchModeObservable()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean mode) {
                        search.setVisibility(mode ? View.VISIBLE : View.GONE);
                        // Leaving search mode clears the box, which the textChanges subscription
                        // below passes on as an empty search text.
                        if (!mode) {
                            search.setText("");
                        }
                    }
                }));
        // The initial empty text lets the list show before anything is typed.
        subscription.add(RxTextView.textChanges(search)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        // Every change, including the clearing done when search mode ends, reaches
                        // the presenter as a plain String.
                        presenter.searchTextChanges().onNext(text.toString());
                    }
                }));
        findViewById(R.id.system_search_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by reading the view rather than asking the presenter: a visible box asks
                // for false, a hidden one for true; the visibility then follows the mode through
                // the subscription above.
                presenter.searchModeObserver().onNext(search.getVisibility() != View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends every presenter and text subscription; a CompositeSubscription that is unsubscribed
        // also ends anything added to it later.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is requested. An empty
        // array, as when the request is cancelled, and a denial both leave the screen as it is. On
        // a grant, recreate() runs onCreate again with a fresh presenter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }
}
