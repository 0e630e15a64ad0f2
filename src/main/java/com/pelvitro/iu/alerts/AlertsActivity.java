/*
 * Hosts the list of arrival alerts and its delete mode. onCreate builds an AlertsPresenter from
 * the app component and feeds it the saved checked alerts and delete mode. It then subscribes the
 * list, empty view, title, bar colour, error text and menu state to the presenter's outputs.
 * Delete mode and rubbish visibility are copied into fields, and invalidateOptionsMenu makes
 * onPrepareOptionsMenu read them; the checked alerts are copied so onSaveInstanceState can write
 * them. Menu taps and Back go back into the presenter through its observers, and onDestroy ends
 * every subscription, the presenter's own included.
 */
package com.pelvitro.iu.alerts;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.Error_parsersKt;
import com.pelvitro.iu.helpers.ErrorsKt;
import com.pelvitro.iu.model.Alert;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The arrival alerts of this device. The rubbish icon starts selecting, the remove action
 * unregisters the checked alerts; the checked alerts survive the screen being recreated.
 */
public class AlertsActivity extends AppCompatActivity {

    private static final String STATE_CHECKED_ALERTS = "checkedAlerts";
    private static final String STATE_DELETE_MODE = "deleteMode";
    private static final int MENU_RUBBISH = 1;
    private static final int MENU_REMOVE = 2;

    /**
     * Holds every subscription made in onCreate, so onDestroy can end them in a single call.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private AlertsPresenter presenter;
    /**
     * These are cached copies of presenter state, read by onPrepareOptionsMenu, which runs outside
     * the Rx callbacks.
     */
    private boolean rubbishVisible;
    private boolean deleteMode;
    /**
     * The latest checked alerts from the presenter are kept only to be written in
     * onSaveInstanceState; the list starts empty.
     */
    private List<Alert> checkedAlerts = new ArrayList<>();

    /**
     * The cast is unchecked because the bundle returns a plain Serializable. onSaveInstanceState
     * always writes an ArrayList of Alert under this key.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerts_activity);

        final AppComponent component = App.component(this);
        presenter = new AlertsPresenter(component.resources(), component.alertsDao(),
                component.stopsDaoNew(), component.routesDaoNew(), component.busDaoNew());

        final RecyclerView list = findViewById(R.id.alerts_list);
        final View emptyView = findViewById(R.id.alerts_empty);
        final TextView error = findViewById(R.id.alerts_error);
        final UniversalAdapter adapter = new UniversalAdapter(
                ImmutableList.<ViewHolderManager>of(new AlertViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Checked alerts exist only in delete mode, so both are restored together.
        if (savedInstanceState != null) {
            presenter.getSavedInstanceState().onNext(
                    (List<Alert>) savedInstanceState.getSerializable(STATE_CHECKED_ALERTS));
        }
        // Delete mode is pushed on every creation, false when there is no saved state, so the
        // presenter always receives a first value.
        presenter.getDeleteModeObserver().onNext(
                savedInstanceState != null && savedInstanceState.getBoolean(STATE_DELETE_MODE));

        // The inputs above are pushed before any output is subscribed here. Items go straight to
        // the adapter, which is the subscriber itself.
        subscription.addAll(
                presenter.getItems().subscribe(adapter),
                presenter.getEmptyView().subscribe(
                        empty -> emptyView.setVisibility(empty ? View.VISIBLE : View.GONE)),
                presenter.getTitleTextObservable().subscribe(this::setTitle),
                presenter.getSystemColorObservable().subscribe(
                        color -> getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color))),
                Observable.merge(component.alertsDao().getAlertsError(),
                        component.alertsDao().getUnregisterError()).subscribe(throwable -> {
                    // Errors from loading alerts and from unregistering share this one text view,
                    // and each new error replaces the text.
                    error.setText(Error_parsersKt.toMessage(ErrorsKt.toDefaultError(throwable), getResources()));
                    error.setVisibility(View.VISIBLE);
                }),
                presenter.getRubbishIconDisplayObservable().subscribe(visible -> {
                    rubbishVisible = visible;
                    invalidateOptionsMenu();
                }),
                presenter.getDeleteModeObservable().subscribe(mode -> {
                    deleteMode = mode;
                    invalidateOptionsMenu();
                }),
                presenter.getCheckedAlerts().subscribe(alerts -> checkedAlerts = alerts),
                // The rubbish icon switches delete mode relative to the mode at the click.
                presenter.getMenuItemClickObservable()
                        .subscribe(mode -> presenter.getDeleteModeObserver().onNext(!mode)),
                presenter.getSubscription());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are always created; whether each one shows is decided in
        // onPrepareOptionsMenu.
        menu.add(Menu.NONE, MENU_RUBBISH, Menu.NONE, R.string.alerts_menu_rubbish)
                .setIcon(android.R.drawable.ic_menu_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_REMOVE, Menu.NONE, R.string.alerts_menu_remove)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The rubbish item follows the presenter's flag, and the remove item shows only in delete
        // mode.
        menu.findItem(MENU_RUBBISH).setVisible(rubbishVisible);
        menu.findItem(MENU_REMOVE).setVisible(deleteMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_RUBBISH) {
            // null is sent because the tap itself carries no value.
            presenter.getMenuItemClickObserver().onNext(null);
        } else if (item.getItemId() == MENU_REMOVE) {
            // This only signals the tap; unregistering the checked alerts is left to the
            // presenter.
            presenter.getRemoveClickObserver().onNext(null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection first.
        if (deleteMode) {
            presenter.getDeleteModeObserver().onNext(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into a new ArrayList because putSerializable needs a Serializable,
        // and the presenter's list type is not known to be one. Each Alert must also be
        // serializable for the state to be written.
        outState.putSerializable(STATE_CHECKED_ALERTS, new ArrayList<>(checkedAlerts));
        outState.putBoolean(STATE_DELETE_MODE, deleteMode);
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }
}
