/*
 * Supplies Retrofit with converters that pick a strategy from the declared body type. Object and
 * Void bodies bypass JSON: responses are closed unread, and requests become a fixed "{}" body or
 * an empty JSON body. Raw OkHttp bodies pass through, and responses of that kind are copied into
 * memory first. Any other plain class is read or written through a Gson TypeAdapter, which is
 * looked up on first use and then cached per converter. Parameterized types are declined so
 * another factory can handle them.
 */
package com.pelvitro.iu.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import dagger.Lazy;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Factory for Gson based converters.
 */
public class GsonFactory extends Converter.Factory {
    /**
     * Media type given to every request body this factory builds.
     */
    public static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Shared sentinel returned for Object responses, so callers can ignore the body without
     * receiving null.
     */
    public static final Object OBJECT = new Object();
    private final Gson gson;

    public GsonFactory(Gson gson) {
        this.gson = gson;
    }

    @Override public
    Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                     Annotation[] annotations, Retrofit retrofit) {
        // Object responses are treated as don't-care: the body is closed unread and OBJECT is
        // returned.
        if (type == Object.class) {
            return new EmptyGsonConverterResponse();
        }
        // Void responses yield null after the body is closed.
        if (type == Void.class) {
            return new VoidGsonConverterResponse();
        }
        if (!(type instanceof Class)) {
            return null; // Cannot handle parameterized types.
        }
        Class<?> rawType = (Class<?>) type;

        if (ResponseBody.class.isAssignableFrom(rawType)) {
            // false selects the buffering path, so the returned body is an in-memory copy and the
            // network body is released.
            return new OkHttpBodyConverterResponse(false);
        }

        // The adapter lookup is deferred until the first conversion.
        return new GsonConverterResponse<>(new TypeAdapterLazy<>(gson, TypeToken.get(type)));
    }

    @Override public
    Converter<?, RequestBody> requestBodyConverter(Type type,
                                                   Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        if (type == Object.class) {
            // An Object parameter is serialized as an empty JSON object whatever its value.
            return new EmptyGsonConverterRequest();
        }
        if (type == Void.class) {
            return new VoidGsonConverterRequest();
        }
        if (!(type instanceof Class)) {
            return null; // Cannot handle parameterized types.
        }
        Class<?> rawType = (Class<?>) type;

        // Ready-made RequestBody arguments are sent unchanged.
        if (RequestBody.class.isAssignableFrom(rawType)) {
            return new OkHttpBodyConverterRequest();
        }

        return new GsonConverterRequest<>(new TypeAdapterLazy<>(gson, TypeToken.get(type)));
    }

    @Override public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
        // Defers to the base factory, leaving string conversion to Retrofit's other converters.
        return super.stringConverter(type, annotations, retrofit);
    }

    static final class OkHttpBodyConverterResponse implements Converter<ResponseBody, ResponseBody> {
        private final boolean isStreaming;

        OkHttpBodyConverterResponse(boolean isStreaming) {
            this.isStreaming = isStreaming;
        }

        @Override public ResponseBody convert(ResponseBody value) throws IOException {
            if (isStreaming) return value; // Caller is responsible for handling and closing the stream.

            try {
                // The copy is returned, and the original is closed in finally even if reading
                // fails, so the connection is released either way.
                return readBodyToBytesIfNecessary(value);
            } finally {
                closeQuietly(value);
            }
        }

        /**
         * Some {@link ResponseBody} instances are streaming, meaning their underlying network socket
         * will block further requests if the body isn't exhausted. Rewrite these streaming bodies into
         * in-memory buffered bodies so they won't be the source of networking problems.
         */
        static ResponseBody readBodyToBytesIfNecessary(ResponseBody body) throws IOException {
            if (body == null) return null;

            BufferedSource source = body.source();
            Buffer buffer = new Buffer();
            // Reads the whole body into memory, so a very large body is held all at once.
            buffer.writeAll(source);
            source.close();

            // Keeps the original content type and declared length alongside the buffered bytes.
            return ResponseBody.create(body.contentType(), body.contentLength(), buffer);
        }

        /**
         * Close errors are swallowed so they cannot mask the result or an earlier exception.
         */
        static void closeQuietly(Closeable closeable) {
            if (closeable == null) return;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    static final class OkHttpBodyConverterRequest implements Converter<RequestBody, RequestBody> {
        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    private static class GsonConverterResponse<T> implements Converter<ResponseBody, T> {
        @Nonnull private final Lazy<TypeAdapter<T>> typeAdapter;

        public GsonConverterResponse(@Nonnull Lazy<TypeAdapter<T>> typeAdapter) {
            this.typeAdapter = typeAdapter;
        }

        @Override public T convert(ResponseBody value) throws IOException {
            Reader reader = value.charStream();
            try {
                // Parse errors propagate to the caller; the reader is still closed, and any
                // failure while closing it is ignored.
                return typeAdapter.get().fromJson(reader);
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static class GsonConverterRequest<T> implements Converter<T, RequestBody> {
        public static final Charset UTF_8 = Charset.forName("UTF-8");

        @Nonnull private final Lazy<TypeAdapter<T>> typeAdapter;

        public GsonConverterRequest(@Nonnull Lazy<TypeAdapter<T>> typeAdapter) {
            this.typeAdapter = typeAdapter;
        }

        @Override public RequestBody convert(T value) {
            Buffer buffer = new Buffer();
            // Encodes the JSON as UTF-8 straight into an okio Buffer.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            try {
                typeAdapter.get().toJson(writer, value);
                // flush is needed because OutputStreamWriter buffers characters; without it the
                // tail of the JSON might not reach the buffer.
                writer.flush();
            } catch (IOException e) {
                // Writing into an in-memory buffer is not expected to throw, so an IOException is
                // reported as an AssertionError.
                throw new AssertionError(e);
            }
            return RequestBody.create(JSON, buffer.readByteString());
        }
    }

    private class EmptyGsonConverterResponse implements Converter<ResponseBody, Object> {
        @Override
        public Object convert(ResponseBody value) throws IOException {
            value.close();
            return OBJECT;
        }
    }

    private class EmptyGsonConverterRequest implements Converter<Object, RequestBody> {
        @Override
        public RequestBody convert(Object value) {
            return RequestBody.create(JSON, "{}");
        }
    }

    private class VoidGsonConverterResponse implements Converter<ResponseBody, Void> {
        @Override
        public Void convert(ResponseBody value) throws IOException {
            value.close();
            return null;
        }
    }

    private class VoidGsonConverterRequest implements Converter<Void, RequestBody> {
        @Override
        public RequestBody convert(Void value) {
            // A Void argument becomes an empty body that still carries the JSON media type.
            return RequestBody.create(JSON, "");
        }
    }


    /**
     * Resolves the Gson adapter for one type on the first get and returns the same adapter on
     * every later call.
     */
    private static class TypeAdapterLazy<T> implements Lazy<TypeAdapter<T>> {
        @Nonnull private final Gson gson;
        @Nonnull private final TypeToken<T> typeToken;
        @Nullable private TypeAdapter<T> adapter;

        public TypeAdapterLazy(@Nonnull Gson gson, @Nonnull TypeToken<T> typeToken) {
            this.gson = gson;
            this.typeToken = typeToken;
        }

        @Override
        public TypeAdapter<T> get() {
            // The lock makes concurrent first calls resolve the adapter only once and publishes
            // the cached adapter safely to other threads.
            synchronized (this) {
                TypeAdapter<T> adapter = this.adapter;
                if (adapter != null) return adapter;
                return this.adapter = gson.getAdapter(typeToken);
            }
        }
    }


}
