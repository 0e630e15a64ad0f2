/*
 * Turns the current system's logo response into a Bitmap and splits the one ResponseOrError stream
 * in two. The constructor asks currentSystemData to call getLogo and decodes each body with
 * BitmapFactory. A body that does not decode becomes an IOException instead of a null bitmap. The
 * success and error sides are then offered as separate streams.
 */
package com.pelvitro.iu.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.DoubleMapService;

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
    public LogoDao(@Nonnull RetrofitCreator retrofitCreator,
                   @UiScheduler @Nonnull Scheduler uiScheduler,
                   @NetworkScheduler @Nonnull Scheduler networkScheduler) {
        final Observable<ResponseOrError<Bitmap>> logo = retrofitCreator.currentSystemData(new Func1<DoubleMapService, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(DoubleMapService service) {
                return service.getLogo()
                        .map(new Func1<ResponseBody, Bitmap>() {
                            @Override
                            public Bitmap call(ResponseBody body) {
                                // BitmapFactory.decodeStream returns null, rather than throwing,
                                // when the bytes are not an image it can decode.
                                final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                                if (bitmap == null) {
                                    // Exceptions.propagate wraps the checked IOException in an
                                    // unchecked one so it can be thrown from inside map, which
                                    // ends that fetch with an error instead of emitting null.
                                    throw Exceptions.propagate(new IOException("The logo is not an image"));
                                }
                                return bitmap;
                            }
                        });
            }
        }, uiScheduler, networkScheduler);

        // Both fields are derived from the same logo observable; each compose keeps one side of
        // ResponseOrError, successes here and throwables on the next line.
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
