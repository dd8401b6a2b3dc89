/*
 * Collects settings and hands them to a DefaultEnvironment when build is called. setInputStream
 * returns the builder so calls can be chained before build.
 */
package app.settings;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.DefaultEnvironment;
import app.interceptor.Interceptor;

public final class ConfigBuilder {

    private String appId;
    private InputStream inputStream;

    /**
     * Stays NONE unless changed.
     */
    private Priority priority = Priority.NONE;

    private final Map<String, String> headers = new HashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Passes the current field values plus a null last argument. Building does not reset the
     * builder, and inputStream is null unless setInputStream was called.
     */
    public AppEnvironment build(Context context) {
        return new DefaultEnvironment(context, appId, priority, inputStream, headers, interceptors, null);
    }

    public ConfigBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

}
