/*
 * Parses the reply text into the subclass's type argument for the typed onRealSuccess; text that
 * does not parse goes to onParseError instead.
 */
package com.ixriza.sdk.common.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the answer into the type that the subclass names, e.g. new GsonDataHandler<PostInfo>(...){}.
 */
public abstract class GsonDataHandler<T> extends SdkResponseHandler {

    public GsonDataHandler(String option) {
        super(option);
    }

    public GsonDataHandler(String option, SdkResponseConfig sdkResponseConfig) {
        super(option, sdkResponseConfig);
    }

    @Override
    protected final void onRealSuccess(String data) {
        // Works only when the direct superclass carries a concrete type argument, as an anonymous
        // subclass does; a raw subclass makes this cast throw ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T result;
        try {
            result = new Gson().fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
            // The typed callback is skipped, so a subclass sees either a parsed object or an
            // error, never both.
            onParseError("LOCAL_RESPONSE_FORMAT_ERROR", "LOCAL_RESPONSE_FORMAT_ERROR");
            return;
        }
        onRealSuccess(result);
    }

    protected abstract void onRealSuccess(T data);
}
