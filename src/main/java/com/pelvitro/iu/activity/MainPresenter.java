/*
 * Exposes the main screen's drawer state as RxJava streams that are built once in the constructor
 * and handed to the view through getters. External links come from one shared response, which
 * drives the visibility flag, the link-text list and the single-link click path; an error only
 * forces visibility to false. Two PublishSubjects act as inputs: the view pushes website clicks
 * into one, and the drawer deep-link items hold the other, whose events become URIs.
 */
package com.pelvitro.iu.activity;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.dagger.UiScheduler;
import com.appunite.rx.functions.Functions1;
import com.pelvitro.iu.WhiteLabel;
import com.pelvitro.iu.announcements.AnnouncementsDao;
import com.pelvitro.iu.drawer.DrawerDeepLinkItem;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.ExternalLink;
import com.pelvitro.iu.model.MenuDeepLinkModel;
import com.pelvitro.iu.service.ExternalLinksResponse;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.system.ExternalLinksDao;
import com.pelvitro.iu.system.LogoDao;
import com.pelvitro.iu.system.SystemDaoNew;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MainPresenter {

    /**
     * Input that the view feeds through onDrawerWebsiteClick(). The pushed value is ignored; only
     * the moment of the click matters.
     */
    private final PublishSubject<Object> onDrawerWebsiteClick = PublishSubject.create();
    /**
     * Shared with every DrawerDeepLinkItem built below, and the only source of deepLinkOpen.
     */
    private final PublishSubject<DrawerDeepLinkItem> deepLinkAction = PublishSubject.create();
    private final SystemDaoNew systemDao;
    private final LogoDao logoDao;
    private final AnnouncementsDao announcementsDao;
    private final UserPreferences userPreferences;
    private final Observable<List<ExternalLink>> setupExternalLinksText;
    private final Observable<Boolean> externalLinksVisibility;
    private final Observable<ExternalLink> openExternalLink;
    private final Observable<List<BaseAdapterItem>> drawerDeepLinks;
    private final Observable<String> deepLinkOpen;

    /**
     * The constructor only assembles chains and subscribes to nothing. Each chain runs once the
     * view subscribes to the matching getter.
     */
    @Inject
    public MainPresenter(LogoDao logoDao,
                         AnnouncementsDao announcementsDao,
                         @UiScheduler @Nonnull final Scheduler uiScheduler, ExternalLinksDao externalLinksDao,
                         UserPreferences userPreferences, SystemDaoNew systemDao) {
        this.systemDao = systemDao;
        this.logoDao = logoDao;
        this.announcementsDao = announcementsDao;
        this.userPreferences = userPreferences;

        // The success and error branches below both derive from this stream. observeOn delivers
        // their emissions on the UI scheduler.
        Observable<ResponseOrError<ExternalLinksResponse>> externalLinksData = externalLinksDao.getExternalLinksOrError()
                .compose(ObservableExtensions.behaviorRefCount())
                .observeOn(uiScheduler);
        // replay(1) keeps the latest successful response for late subscribers such as
        // withLatestFrom below. refCount connects on the first subscriber and disconnects when the
        // last one leaves.
        Observable<ExternalLinksResponse> externalLinks = externalLinksData
                .compose(ResponseOrError.onlySuccess())
                .replay(1)
                .refCount();

        // Emits the list only when it has at least one entry. A null or empty list produces no
        // emission, so the text setup is skipped.
        setupExternalLinksText = externalLinks
                .filter(new Func1<ExternalLinksResponse, Boolean>() {
                    @Override
                    public Boolean call(ExternalLinksResponse response) {
                        return response.getExternalLinks() != null && !response.getExternalLinks().isEmpty();
                    }
                })
                .map(new Func1<ExternalLinksResponse, List<ExternalLink>>() {
                    @Override
                    public List<ExternalLink> call(ExternalLinksResponse response) {
                        return response.getExternalLinks();
                    }
                });

        // A response with two links maps to true; one whose list is empty or null maps to false.
        Observable<Boolean> visibleWhenLinksExist = externalLinks.map(new Func1<ExternalLinksResponse, Boolean>() {
            @Override
            public Boolean call(ExternalLinksResponse response) {
                return response != null && response.getExternalLinks() != null
                        && response.getExternalLinks().size() > 0;
            }
        });
        // A failed request emits false, so the links section is hidden on error rather than left
        // showing its last state.
        Observable<Boolean> hiddenOnError = externalLinksData.compose(ResponseOrError.<ExternalLinksResponse>onlyError())
                .map(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                });
        this.externalLinksVisibility = Observable.merge(visibleWhenLinksExist, hiddenOnError);

        // withLatestFrom pairs each click with the most recent response, and a click made before
        // any response arrives is dropped. The size check opens a link directly only when exactly
        // one exists; with zero or several links the click emits nothing.
        openExternalLink = onDrawerWebsiteClick
                .withLatestFrom(externalLinks, new Func2<Object, ExternalLinksResponse, List<ExternalLink>>() {
                    @Override
                    public List<ExternalLink> call(Object o, ExternalLinksResponse externalLinksResponse) {
                        return externalLinksResponse.getExternalLinks();
                    }
                })
                .filter(new Func1<List<ExternalLink>, Boolean>() {
                    @Override
                    public Boolean call(List<ExternalLink> externalLinks) {
                        return externalLinks.size() == 1;
                    }
                })
                .map(new Func1<List<ExternalLink>, ExternalLink>() {
                    @Override
                    public ExternalLink call(List<ExternalLink> externalLinks) {
                        return externalLinks.get(0);
                    }
                });

        // The config list is read once, when the presenter is built. An empty list completes
        // without emitting, so no deep-link items appear.
        drawerDeepLinks = Observable.just(WhiteLabel.config().menuDeepLinks())
                .filter(new Func1<List<MenuDeepLinkModel>, Boolean>() {
                    @Override
                    public Boolean call(List<MenuDeepLinkModel> menuDeepLinkModelList) {
                        return menuDeepLinkModelList.size() > 0;
                    }
                })
                .map(new Func1<List<MenuDeepLinkModel>, List<BaseAdapterItem>>() {
                    @Override
                    public List<BaseAdapterItem> call(List<MenuDeepLinkModel> menuDeepLinkModelList) {
                        List<BaseAdapterItem> baseAdapterItems = Lists.newArrayList();
                        for (MenuDeepLinkModel listItem : menuDeepLinkModelList) {
                            // Each item gets its list position and the shared deepLinkAction
                            // subject.
                            baseAdapterItems.add(new DrawerDeepLinkItem(menuDeepLinkModelList.indexOf(listItem), listItem, deepLinkAction));
                        }
                        return baseAdapterItems;
                    }
                });

        deepLinkOpen = deepLinkAction
                .map(new Func1<DrawerDeepLinkItem, String>() {
                    @Override
                    public String call(DrawerDeepLinkItem drawerDeepLinkItem) {
                        return drawerDeepLinkItem
                                .getModel()
                                .getDeepLinkUri();
                    }
                });

    }

    /**
     * Subscribes to the bus systems stream with no observer, only to keep it running. The caller
     * owns the returned subscription and must unsubscribe it.
     */
    Subscription subscription() {
        return new CompositeSubscription(
                systemDao.getBusSystemsObservable()
                        .subscribe());
    }

    /**
     * Reduces the success value to a plain Object, so the view only learns that the logo loaded.
     */
    public Observable<Object> getLogoSuccess() {
        return logoDao.getLogoSuccess()
                .map(Functions1.toObject());
    }

    public Observable<Throwable> getLogoError() {
        return logoDao.getLogoError();
    }

    public Observable<BusSystem> getSystemObservable() {
        return userPreferences.getSystemObservable();
    }

    public Observer<Object> onDrawerWebsiteClick() {
        return onDrawerWebsiteClick;
    }

    /**
     * startWith(false) makes every subscriber start with the section hidden. A response with links
     * then turns the sequence into false followed by true.
     */
    public Observable<Boolean> externalLinksVisibility() {
        return externalLinksVisibility.startWith(false);
    }

    public Observable<List<ExternalLink>> setupExternalLinksText() {
        return setupExternalLinksText;
    }

    public Observable<ExternalLink> openExternalLinkWebsite() {
        return openExternalLink;
    }

    public Observable<List<BaseAdapterItem>> drawerDeepLinkItems() {
        return drawerDeepLinks;
    }

    public Observable<String> openDeepLink() {
        return deepLinkOpen;
    }

    /**
     * Emits true when the user should be asked to enable notifications for the current system, and
     * emits nothing otherwise. switchMap drops the pending check for an earlier system when a new
     * one arrives, and take(1) reads the subscription state once per system.
     */
    Observable<Boolean> showNotificationsDialogObservable() {
        return userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final BusSystem busSystem) {
                        return announcementsDao.isAlreadySubscribedObservable()
                                .take(1)
                                .map(new Func1<Boolean, Boolean>() {
                                    @Override
                                    public Boolean call(Boolean isSubscribed) {
                                        // All four conditions must hold. For example, a system
                                        // with a topic, isSubscribed false and no earlier prompt
                                        // for its abbr yields true; the same system with
                                        // isSubscribed true yields false, which the filter
                                        // discards.
                                        return busSystem.generalTopic != null
                                                && !busSystem.generalTopic.isEmpty()
                                                && !isSubscribed
                                                && !userPreferences.checkIfAlreadyAskedForNotifications(busSystem.abbr);
                                    }
                                })
                                .filter(Functions1.isTrue());
                    }
                });
    }
}
