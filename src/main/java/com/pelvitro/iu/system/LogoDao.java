package com.pelvitro.iu.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.storage.UserPreferences;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * The logo of the current system as a bitmap, fetched again when the system changes. A logo that
 * cannot be fetched or decoded comes out of {@link #getLogoError()}.
 */
@Singleton
public class LogoDao {

    @Nonnull
    private final Observable<Bitmap> logoSuccess;
    @Nonnull
    private final Observable<Throwable> logoError;

    @Inject
    public LogoDao(@Nonnull final RetrofitCreator retrofitCreator,
                   @Nonnull UserPreferences userPreferences,
                   @UiScheduler @Nonnull final Scheduler uiScheduler,
                   @NetworkScheduler @Nonnull final Scheduler networkScheduler) {
        final Observable<ResponseOrError<Bitmap>> logo = userPreferences.getSystemObservable()
                .switchMap(new Func1<BusSystem, Observable<ResponseOrError<Bitmap>>>() {
                    @Override
                    public Observable<ResponseOrError<Bitmap>> call(BusSystem system) {
                        return retrofitCreator.create(system.abbr).getLogo()
                                .map(new Func1<ResponseBody, Bitmap>() {
                                    @Override
                                    public Bitmap call(ResponseBody body) {
                                        final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                                        if (bitmap == null) {
                                            throw Exceptions.propagate(new IOException("The logo is not an image"));
                                        }
                                        return bitmap;
                                    }
                                })
                                .compose(ResponseOrError.<Bitmap>toResponseOrErrorObservable())
                                .subscribeOn(networkScheduler)
                                .observeOn(uiScheduler);
                    }
                })
                .compose(ObservableExtensions.<ResponseOrError<Bitmap>>behaviorRefCount());

        logoSuccess = logo.compose(ResponseOrError.<Bitmap>onlySuccess());
        logoError = logo.compose(ResponseOrError.<Bitmap>onlyError());
    }

    @Nonnull
    public Observable<Bitmap> getLogoSuccess() {
        return logoSuccess;
    }

    @Nonnull
    public Observable<Throwable> getLogoError() {
        return logoError;
    }
}
