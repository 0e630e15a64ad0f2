/*
 * Shows one stop's sheet over the route details screen. The presenter is built from the app
 * component's DAOs and state holder, the host activity's stop clicks and this view's own height.
 * Its streams then feed the list, the progress and error views, the favourite toasts, the alert
 * screen and the activity's sheet height. Saving instance state stores the selected stop in the
 * state holder, and cancelling clears it. Destroying the view ends every subscription and sets the
 * activity's sheet height back to 0.
 */
package com.pelvitro.iu.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.alert.AlertChooseActivityNew;
import com.pelvitro.iu.alert.AlertChoosePresenterNew;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.helpers.ProgressError;
import com.pelvitro.iu.helpers.ViewSizeObservable;
import com.pelvitro.iu.map.BusInfoViewManager;
import com.pelvitro.iu.map.EmptyViewManager_Factory;
import com.pelvitro.iu.map.HeaderViewManager;

import javax.annotation.Nonnull;

import kotlin.Unit;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * A stop's sheet at the bottom of {@link RouteDetailsActivity}: the stop with its favourite and
 * alert buttons, and the routes serving it with their arrival times. The stops behind it stay
 * tappable; back closes it.
 */
public class RouteDetailsStopsBottomDialogFragment extends AppCompatDialogFragment {

    /**
     * Key for the route colour in the arguments bundle; onViewCreated reads it with
     * requireArguments, so every instance has to come from newInstance.
     */
    private static final String ARG_ROUTE_COLOR = "routeColor";

    /**
     * Set in onViewCreated; the save and clear signals in onSaveInstanceState and onCancel go
     * through it.
     */
    private RouteDetailsStopsBottomDialogPresenter presenter;
    /**
     * Holds every view binding and the presenter's own subscription, so onDestroyView can end them
     * all with one call.
     */
    private CompositeSubscription subscription;

    /**
     * The colour travels in the arguments bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    @Nonnull
    public static RouteDetailsStopsBottomDialogFragment newInstance(int routeColor) {
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_ROUTE_COLOR, routeColor);
        final RouteDetailsStopsBottomDialogFragment fragment = new RouteDetailsStopsBottomDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.details_sheet, container, false);
    }

    @Override
    public void onViewCreated(@Nonnull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast means the fragment has to be hosted by RouteDetailsActivity, which supplies the
        // stop clicks and takes the sheet height.
        final AppComponent component = App.component(requireContext());
        final RouteDetailsActivity activity = (RouteDetailsActivity) requireActivity();
        // The last argument is this view's measured height as a double; the presenter turns it
        // into the values passed to activity.setSheetHeight below.
        presenter = new RouteDetailsStopsBottomDialogPresenter(component.stopsDaoNew(),
                component.routesDaoNew(), component.favouritesDao(), component.routeDetailsStateHolder(),
                component.busDaoNew(), component.provideUiScheduler(),
                requireArguments().getInt(ARG_ROUTE_COLOR), activity.getStopClickObservable(),
                Observable.create(new ViewSizeObservable(view)).map(size -> (double) size.getHeight()));

        final RecyclerView list = view.findViewById(R.id.details_sheet_list);
        final View progress = view.findViewById(R.id.details_sheet_progress);
        final View error = view.findViewById(R.id.details_sheet_error);
        // Each row is matched to one of the three managers: the stop header, the route rows with
        // arrival times and the coloured filler.
        final UniversalAdapter adapter = new UniversalAdapter(ImmutableList.<ViewHolderManager>of(
                new HeaderViewManager(), new BusInfoViewManager(), EmptyViewManager_Factory.newInstance()));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);

        // The like message is subscribed before the presenter's toggle, so it reads the state
        // before the toggle.
        subscription = new CompositeSubscription(
                presenter.getStopInfoObservable().subscribe(items -> {
                    // The whole row list is replaced. A non-empty list hides any error shown
                    // earlier, while an empty one leaves the error view as it was.
                    adapter.call(items);
                    if (!items.isEmpty()) {
                        error.setVisibility(View.GONE);
                    }
                }),
                presenter.getProgressVisibilityObservable().subscribe(
                        visible -> progress.setVisibility(visible ? View.VISIBLE : View.GONE)),
                presenter.getStopInfoErrorObservable().subscribe(defaultError -> error.setVisibility(
                        defaultError instanceof ProgressError ? View.GONE : View.VISIBLE)),
                presenter.getLikeClickObservable().subscribe(stateAndName -> Toast.makeText(requireContext(),
                        getString(stateAndName.getFirst() ? R.string.details_favourite_added
                                : R.string.details_favourite_removed, stateAndName.getSecond()),
                        Toast.LENGTH_SHORT).show()),
                presenter.getStopAlertClickObservable().subscribe(stopId -> startActivity(
                        new Intent(requireContext(), AlertChooseActivityNew.class)
                                .putExtra(AlertChooseActivityNew.EXTRA_WHAT_REQUESTED, AlertChoosePresenterNew.REQUESTED_STOP)
                                .putExtra(AlertChooseActivityNew.EXTRA_ID, (int) stopId))),
                presenter.getBottomSheetHeightObservable().subscribe(
                        height -> activity.setSheetHeight(height.intValue())),
                presenter.getSubscription().invoke());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sits at the bottom without dimming, and lets taps outside reach the stops list.
        final Window window = requireDialog().getWindow();
        // The width fills the screen and the height follows the content, so the sheet is only as
        // tall as its rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onSaveInstanceState(@Nonnull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, and tells the presenter to store the selected stop in the app-wide
        // state holder so a recreated sheet can show it again.
        presenter.getSaveStateObserver().onNext(Unit.INSTANCE);
    }

    @Override
    public void onCancel(@Nonnull DialogInterface dialog) {
        // The stop is forgotten before the dialog is torn down, so a closed sheet is not brought
        // back when the screen is recreated.
        presenter.getClearStateObserver().onNext(Unit.INSTANCE);
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing first stops further emissions from reaching views that are being
        // destroyed. Only after that is the activity's sheet height reset to 0.
        subscription.unsubscribe();
        ((RouteDetailsActivity) requireActivity()).setSheetHeight(0);
        super.onDestroyView();
    }
}
