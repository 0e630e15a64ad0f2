/*
 * Shows the notification subscription dialog for the current system. onCreateDialog builds the
 * AnnouncementsDialogPresenter, handing it the two click subjects and a default colour, and
 * creates the dialog. onStart wires the buttons to those subjects and subscribes the message,
 * button labels, colours, error text and dismissal to the presenter's observables, and onStop ends
 * those subscriptions. The presenter lives as long as the dialog, while its subscriptions are made
 * again on each start.
 */
package com.pelvitro.iu.announcements;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.Error_parsersKt;

import javax.annotation.Nonnull;

import kotlin.Unit;
import rx.Scheduler;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Says whether the user gets the current system's notifications; the positive button subscribes
 * or unsubscribes and closes on success, the negative one closes.
 */
public class AnnouncementsDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = "announcementsDialog";

    /**
     * These subjects are fed by the button listeners set in onStart, and the presenter receives
     * them in its constructor.
     */
    private final PublishSubject<Unit> positiveClickSubject = PublishSubject.create();
    private final PublishSubject<Unit> negativeClickSubject = PublishSubject.create();
    private AnnouncementsDialogPresenter presenter;
    private CompositeSubscription subscription;
    private View view;

    @Nonnull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppComponent component = App.component(requireContext());
        presenter = new AnnouncementsDialogPresenter(component.announcementsDao(), component.userPreferences(),
                component.busDaoNew(), positiveClickSubject, negativeClickSubject,
                ContextCompat.getColor(requireContext(), R.color.announcements_default_system_color));
        // The view is inflated with no parent because the dialog supplies the container. It is
        // kept in a field so that onStart can find its text views.
        view = LayoutInflater.from(requireContext()).inflate(R.layout.announcements_dialog, null);
        // The buttons get their listeners in onStart, so a click does not close the dialog by itself.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.announcements_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.announcements_dialog_subscribe, null)
                .setNegativeButton(R.string.announcements_dialog_cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons are read only after super.onStart has shown the dialog, because an
        // AlertDialog has no buttons before it is shown.
        final AlertDialog dialog = (AlertDialog) requireDialog();
        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        final TextView message = view.findViewById(R.id.announcements_dialog_message);
        final TextView error = view.findViewById(R.id.announcements_dialog_error_text);
        // Each tap only emits Unit, and closing happens through the success and negative streams
        // below.
        positive.setOnClickListener(click -> positiveClickSubject.onNext(Unit.INSTANCE));
        negative.setOnClickListener(click -> negativeClickSubject.onNext(Unit.INSTANCE));

        final Scheduler uiScheduler = App.component(requireContext()).provideUiScheduler();
        // presenter.getSubscribe() is invoked here and its result joins the set, so whatever it
        // starts also ends in onStop.
        subscription = new CompositeSubscription(
                presenter.getAlreadySubscribedObservable().observeOn(uiScheduler).subscribe(subscribedAndName -> {
                    // The pair holds whether the user is subscribed and a name for the message's
                    // placeholder. The positive label switches between subscribe and unsubscribe.
                    final boolean subscribed = subscribedAndName.getFirst();
                    message.setText(getString(subscribed ? R.string.announcements_dialog_subscribed
                            : R.string.announcements_dialog_not_subscribed, subscribedAndName.getSecond()));
                    positive.setText(subscribed ? R.string.announcements_dialog_unsubscribe
                            : R.string.announcements_dialog_subscribe);
                }),
                presenter.getSystemColorObservable().observeOn(uiScheduler).subscribe(color -> {
                    positive.setTextColor(color);
                    negative.setTextColor(color);
                }),
                presenter.getSuccessObservable().observeOn(uiScheduler).subscribe(success -> dismiss()),
                presenter.getErrorObservable().observeOn(uiScheduler).subscribe(optionalError -> {
                    // An empty Option hides the error and clears its text, and a present one shows
                    // its message.
                    error.setVisibility(optionalError.isEmpty() ? View.GONE : View.VISIBLE);
                    error.setText(optionalError.fold(() -> null,
                            defaultError -> Error_parsersKt.toMessage(defaultError, getResources())));
                }),
                presenter.getNegativeClickObservable().subscribe(click -> dismiss()),
                presenter.getSubscribe().invoke());
    }

    @Override
    public void onStop() {
        // Ends what onStart created, so views are not touched while the dialog is stopped; the
        // next onStart subscribes again.
        subscription.unsubscribe();
        super.onStop();
    }
}
