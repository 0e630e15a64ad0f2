// Stand-in for com.appunite.rx.ResponseOrError of AppUnite's rx utils (not served by any registry):
// only the members this app calls.
package com.appunite.rx;

import javax.annotation.Nonnull;

import rx.Observable;

/**
 * Either the data of a response or the error that ended it, so an error travels as a value.
 */
public class ResponseOrError<T> {

    private final T data;
    private final Throwable error;

    private ResponseOrError(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public boolean isData() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public T data() {
        return data;
    }

    /**
     * Wraps each item as data; an error becomes one error value and ends the stream normally.
     */
    @Nonnull
    public static <T> Observable.Transformer<T, ResponseOrError<T>> toResponseOrErrorObservable() {
        return observable -> observable
                .map(data -> new ResponseOrError<T>(data, null))
                .onErrorReturn(error -> new ResponseOrError<T>(null, error));
    }

    @Nonnull
    public static <T> Observable.Transformer<ResponseOrError<T>, T> onlySuccess() {
        return observable -> observable
                .filter(ResponseOrError::isData)
                .map(ResponseOrError::data);
    }

    @Nonnull
    public static <T> Observable.Transformer<ResponseOrError<T>, Throwable> onlyError() {
        return observable -> observable
                .filter(ResponseOrError::isError)
                .map(responseOrError -> responseOrError.error);
    }
}
