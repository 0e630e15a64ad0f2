/*
 * Parses the JSON error body of a failed HTTP call into a list of messages and turns it into
 * user-facing text. create reads the error body and maps its "error" array onto errorMessages. The
 * instance helpers then pick the first message or join them all. The deprecated messageOrDefault
 * overloads fall back to a general network error string when nothing usable is found.
 */
package com.pelvitro.iu.model;

import android.content.res.Resources;

import com.pelvitro.iu.R;
import com.pelvitro.iu.helpers.DefaultError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

public class BaseErrorModel {

    @SerializedName("error")
    List<String> errorMessages;

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public String firstMessageOrNull() {
        if (errorMessages == null || errorMessages.size() == 0) {
            return null;
        }
        return errorMessages.get(0);
    }

    /**
     * Joins the messages with glue between neighbours, e.g. ["Bad", "Retry"] with ", " gives "Bad,
     * Retry"; returns null, not "", when the list is absent or empty.
     */
    public String mergeErrorMessages(String glue) {
        if (errorMessages == null || errorMessages.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String msg : errorMessages) {
            if (!first) {
                sb.append(glue);
            }
            sb.append(msg);
            first = false;
        }
        return sb.toString();
    }

    /**
     * Any failure, whether a missing error body or malformed JSON, is logged and turns into null,
     * so callers must handle a null model.
     */
    public static BaseErrorModel create(HttpException e) {
        try {
            ResponseBody responseBody = e.response().errorBody();
            String bodyString = responseBody.string();
            return new Gson().fromJson(bodyString, BaseErrorModel.class);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String messageOrDefault(Throwable e, String defaultMessage) {
        if (!(e instanceof HttpException)) return defaultMessage;
        BaseErrorModel errorModel = BaseErrorModel.create((HttpException) e);
        // A null model and an empty list both leave defaultMessage unchanged.
        String errorMsg = errorModel == null ? null : errorModel.firstMessageOrNull();
        if (errorMsg != null) defaultMessage = errorMsg;
        return defaultMessage;
    }

    @Deprecated
    public static String messageOrDefault(Throwable e, Resources resources) {
        return messageOrDefault(e, resources.getString(R.string.error_network_general));
    }

    @Deprecated
    public static String messageOrDefault(DefaultError e, Resources resources) {
        if (e.message().isEmpty()) {
            return resources.getString(R.string.error_network_general);
        } else {
            // fold needs a result for the empty case; the "" branch is not reached here because
            // emptiness was checked above.
            return e.message().fold(new Function0<String>() {
                @Override
                public String invoke() {
                    return "";
                }
            }, new Function1<String, String>() {
                @Override
                public String invoke(String s) {
                    return s;
                }
            });
        }
    }
}
