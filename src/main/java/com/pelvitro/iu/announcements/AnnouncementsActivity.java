/*
 * Lists announcements from the AnnouncementsDao. The DAO's stream, observed on the UI scheduler,
 * gives either an error or a list. A ProgressError shows the spinner, any other error shows its
 * message, and a list hides both and fills the adapter. Every item shares linkClickSubject, so a
 * tapped link comes back here and is opened with an ACTION_VIEW intent. The menu either starts a
 * refresh through the DAO or shows the notifications dialog.
 */
package com.pelvitro.iu.announcements;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.errors.Error_parsersKt;
import com.pelvitro.iu.helpers.ProgressError;
import com.pelvitro.iu.model.Announcement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The announcements of the current system. A link in a message opens outside the app; the menu
 * refreshes the list and opens the notifications dialog.
 */
public class AnnouncementsActivity extends AppCompatActivity {

    private static final int MENU_REFRESH = 1;
    private static final int MENU_NOTIFICATIONS = 2;

    private final CompositeSubscription subscription = new CompositeSubscription();
    /**
     * All announcement items share this subject, so a link tap in any row reaches the one
     * subscriber that starts the viewer.
     */
    private final PublishSubject<String> linkClickSubject = PublishSubject.create();
    private AnnouncementsDao announcementsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcements_activity);
        setTitle(R.string.announcements_title);
        announcementsDao = App.component(this).announcementsDao();

        final RecyclerView list = findViewById(R.id.announcements_list);
        final View progress = findViewById(R.id.announcements_progress);
        final TextView error = findViewById(R.id.announcements_error);
        final UniversalAdapter adapter = new UniversalAdapter(
                ImmutableList.<ViewHolderManager>of(new AnnouncementViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Both subscriptions end in onDestroy, and refreshes started from the menu are added to
        // the same set.
        subscription.addAll(
                announcementsDao.getAnnouncementsObservable()
                        .observeOn(App.component(this).provideUiScheduler())
                        .subscribe(either -> either.fold(defaultError -> {
                            // A ProgressError counts as loading, not failure: the spinner shows
                            // and the error view hides, although its text is still set.
                            final boolean loading = defaultError instanceof ProgressError;
                            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                            error.setVisibility(loading ? View.GONE : View.VISIBLE);
                            error.setText(Error_parsersKt.toMessage(defaultError, getResources()));
                            // fold takes Kotlin functions that return a value, so each branch
                            // returns Unit.INSTANCE.
                            return Unit.INSTANCE;
                        }, announcements -> {
                            progress.setVisibility(View.GONE);
                            error.setVisibility(View.GONE);
                            final List<BaseAdapterItem> items = new ArrayList<>();
                            for (Announcement announcement : announcements) {
                                items.add(new AnnouncementItem(announcement.date(), announcement.title(),
                                        announcement.message(), linkClickSubject));
                            }
                            // The whole list is replaced at once through the adapter's call
                            // method.
                            adapter.call(items);
                            return Unit.INSTANCE;
                        })),
                linkClickSubject.subscribe(url -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, R.string.announcements_menu_refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_NOTIFICATIONS, Menu.NONE, R.string.announcements_menu_notifications)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REFRESH) {
            // The subscriber ignores what the refresh emits. Adding it to the subscription set
            // ends a refresh that is still running when the activity is destroyed.
            subscription.add(announcementsDao.getRefreshObservable().subscribe());
        } else if (item.getItemId() == MENU_NOTIFICATIONS) {
            // TAG names the fragment in the fragment manager.
            new AnnouncementsDialogFragment().show(getSupportFragmentManager(), AnnouncementsDialogFragment.TAG);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }
}
