/*
 * Turns alert operations into Rx streams around AlertsService. A Firebase messaging token is
 * fetched first. The alert list is then loaded with that token and loaded again on each refresh
 * signal, and the outcome is split into a success stream of lists and an error stream. Register
 * and unregister requests are pushed into subjects and sent through the service on the network
 * scheduler. Their results are delivered on the UI scheduler and split into success and error
 * streams. Both request pipelines are connected in the constructor, so pushed requests are sent
 * even before anyone watches their results.
 */
package com.pelvitro.iu.alerts;

import android.content.Context;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.appunite.rx.operators.MoreOperators;
import com.pelvitro.iu.model.Alert;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.request.RegisterPartialRequest;
import com.pelvitro.iu.model.request.RegisterRequest;
import com.pelvitro.iu.model.request.UnregisterRequest;
import com.pelvitro.iu.service.AlertsService;
import com.pelvitro.iu.service.RegisterResponse;
import com.pelvitro.iu.service.UnregisterResponse;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.Lists;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;

/**
 * Marked as a singleton for injection, so the subjects and shared streams below belong to one
 * instance for every class that injects it.
 */
@Singleton
public class AlertsDao {

    /**
     * Receives partial register requests from callers. Each one is completed with the bus system
     * abbreviation and the latest token before it is sent.
     */
    @Nonnull
    private final PublishSubject<RegisterPartialRequest> registerSubject = PublishSubject.create();

    @Nonnull
    private final PublishSubject<UnregisterRequest> unregisterSubject = PublishSubject.create();

    @Nonnull
    private final Observable<List<Alert>> alertsSuccess;

    @Nonnull
    private final Observable<Throwable> alertsError;

    @Nonnull
    private final Observable<RegisterResponse> registerSuccess;

    @Nonnull
    private final Observable<Throwable> registerError;

    @Nonnull
    private final Observable<UnregisterResponse> unregisterSuccess;

    @Nonnull
    private final Observable<Throwable> unregisterError;

    /**
     * Any value pushed here is a refresh signal for the alert list. It is exposed only as an
     * Observer through getAlertsRefreshSubject.
     */
    @Nonnull
    private PublishSubject<Object> alertsRefreshSubject = PublishSubject.create();

    @Inject
    public AlertsDao(@Nonnull final AlertsService alertsService,
                     @UiScheduler @Nonnull final Scheduler uiScheduler,
                     @Nonnull final Context context,
                     @Nonnull final UserPreferences userPreferences,
                     @NetworkScheduler @Nonnull final Scheduler networkScheduler) {

        // Wraps the Firebase token fetch so each subscription starts a fresh request. A failed
        // fetch ends the stream with its exception.
        final Observable<String> tokenObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                // Get new FCM registration token
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> result) {
                        // On success the token is emitted and the stream completes, so operators
                        // downstream see exactly one value. On failure only the exception is
                        // passed on.
                        if (result.isSuccessful()) {
                            subscriber.onNext(result.getResult());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(result.getException());
                        }
                    }
                });
            }
        })
                .observeOn(networkScheduler)
                .subscribeOn(networkScheduler);

        // Alerts are only requested once a token arrives; a failed token fetch arrives as an error
        // value. Each refresh signal re-runs getAlerts with that same token, and the token is not
        // fetched again.
        final Observable<ResponseOrError<List<Alert>>> alertsRequest = tokenObservable
                .flatMap(new Func1<String, Observable<ResponseOrError<List<Alert>>>>() {
                    @Override
                    public Observable<ResponseOrError<List<Alert>>> call(String token) {
                        return alertsService.getAlerts(token)
                                .compose(ResponseOrError.<List<Alert>>toResponseOrErrorObservable())
                                .observeOn(uiScheduler)
                                .subscribeOn(networkScheduler)
                                .compose(MoreOperators.<ResponseOrError<List<Alert>>>refresh(alertsRefreshSubject));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ResponseOrError<List<Alert>>>>() {
                    @Override
                    public Observable<ResponseOrError<List<Alert>>> call(Throwable tokenError) {
                        return Observable.<List<Alert>>error(tokenError)
                                .compose(ResponseOrError.<List<Alert>>toResponseOrErrorObservable());
                    }
                });

        // Only successful lists pass here. alertsRequest is not shared, so alertsError below
        // subscribes to it separately, and each subscriber to it starts its own token fetch and
        // getAlerts chain.
        alertsSuccess = alertsRequest.compose(ResponseOrError.<List<Alert>>onlySuccess())
                .compose(ObservableExtensions.<List<Alert>>behaviorConnected());

        alertsError = alertsRequest.compose(ResponseOrError.<List<Alert>>onlyError());

        // withLatestFrom pairs each request with the most recent token. Requests pushed before a
        // token has arrived are dropped. A token failure becomes an empty stream, so after a
        // failed fetch every later register request is dropped without reaching the error stream.
        final ConnectableObservable<ResponseOrError<RegisterResponse>> register =
                registerSubject.withLatestFrom(tokenObservable.onErrorResumeNext(Observable.<String>empty()),
                        new Func2<RegisterPartialRequest, String, RegisterRequest>() {
                            @Override
                            public RegisterRequest call(RegisterPartialRequest registerPartialRequest,
                                    String token) {
                                // When no bus system is stored, an empty abbreviation is sent in
                                // its place.
                                final BusSystem system = userPreferences.getSystem();
                                return RegisterRequest.fromPartial(registerPartialRequest,
                                        system != null ? system.abbr : "",
                                        token);
                            }
                        })
                        .flatMap(new Func1<RegisterRequest, Observable<ResponseOrError<RegisterResponse>>>() {
                            @Override
                            public Observable<ResponseOrError<RegisterResponse>> call(RegisterRequest registerRequest) {
                                // flatMap lets several register calls run at once, so their
                                // results can arrive in a different order from the requests.
                                return alertsService.register(registerRequest)
                                        .compose(ResponseOrError.<RegisterResponse>toResponseOrErrorObservable())
                                        .observeOn(uiScheduler)
                                        .subscribeOn(networkScheduler);
                            }
                        })
                        .publish();

        registerSuccess = register.compose(ResponseOrError.<RegisterResponse>onlySuccess());

        registerError = register.compose(ResponseOrError.<RegisterResponse>onlyError());

        // Connecting here subscribes to registerSubject and starts the token fetch inside
        // withLatestFrom at construction. registerSuccess and registerError share this one
        // upstream, so each request is sent once however many observers watch the results. Results
        // emitted while nobody watches are lost.
        register.connect();

        // Unlike register, unregister requests go out as given, with no token or bus system added.
        final ConnectableObservable<ResponseOrError<UnregisterResponse>> unregister =
                unregisterSubject
                        .flatMap(new Func1<UnregisterRequest, Observable<ResponseOrError<UnregisterResponse>>>() {
                            @Override
                            public Observable<ResponseOrError<UnregisterResponse>> call(UnregisterRequest unregisterRequest) {
                                return alertsService.unregister(unregisterRequest)
                                        .compose(ResponseOrError.<UnregisterResponse>toResponseOrErrorObservable())
                                        .observeOn(uiScheduler)
                                        .subscribeOn(networkScheduler);
                            }
                        })
                        .publish();

        unregisterSuccess = unregister.compose(ResponseOrError.<UnregisterResponse>onlySuccess());

        unregisterError = unregister.compose(ResponseOrError.<UnregisterResponse>onlyError());

        // Connected at construction for the same reason as register: requests pushed into
        // unregisterSubject are sent once, whether or not anyone observes the results yet.
        unregister.connect();
    }

    /**
     * Builds a list of three independent random alerts from getAlert.
     */
    public ArrayList<Alert> getMockAlerts() {
        return Lists.newArrayList(getAlert(), getAlert(), getAlert());
    }

    /**
     * Builds an alert from random data. The string fields are hex forms of the raw bits of
     * Math.random doubles. Every int field is drawn from 1 to 50 inclusive, because nextInt(50)
     * gives 0 to 49 and one is added. The boolean is false.
     */
    public Alert getAlert() {
        final Random random = new Random();
        return new Alert(Long.toHexString(Double.doubleToLongBits(Math.random())),
                Long.toHexString(Double.doubleToLongBits(Math.random())),
                random.nextInt(50) + 1,
                random.nextInt(50) + 1,
                random.nextInt(50) + 1,
                random.nextInt(50) + 1,
                Long.toHexString(Double.doubleToLongBits(Math.random())),
                false, random.nextInt(50) + 1);
    }

    /**
     * Exposed as an Observer so callers can only push refresh signals, not subscribe to them.
     */
    @Nonnull
    public Observer<Object> getAlertsRefreshSubject() {
        return alertsRefreshSubject;
    }

    @Nonnull
    public Observable<RegisterResponse> getRegisterSuccess() {
        return registerSuccess;
    }

    @Nonnull
    public Observable<Throwable> getRegisterError() {
        return registerError;
    }

    @Nonnull
    public Observable<UnregisterResponse> getUnregisterSuccess() {
        return unregisterSuccess;
    }

    @Nonnull
    public Observable<Throwable> getUnregisterError() {
        return unregisterError;
    }

    /**
     * Callers push register requests here. The results appear on getRegisterSuccess or
     * getRegisterError.
     */
    @Nonnull
    public Observer<RegisterPartialRequest> getRegisterSubject() {
        return registerSubject;
    }

    @Nonnull
    public Observer<UnregisterRequest> getUnregisterSubject() {
        return unregisterSubject;
    }

    /**
     * Returns the successful alert lists. Failures arrive only on getAlertsError.
     */
    @Nonnull
    public Observable<List<Alert>> getAlerts() {
        return alertsSuccess;
    }

    @Nonnull
    public Observable<Throwable> getAlertsError() {
        return alertsError;
    }
}
