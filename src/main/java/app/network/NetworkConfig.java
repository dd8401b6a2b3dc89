/*
 * Holds network settings, and each setter returns this so calls can chain. ApiClient reads
 * isRetryOnError, getRetryLimit and getCacheStale on every config-driven subscribe. Only baseUrl,
 * connectTimeout, loggingEnabled, gzipEnabled and retryOnError have setters. The other private
 * fields keep their initial values, so getRetryLimit gives -1 and getCacheStale gives 0.
 */
package app.network;

import java.io.File;
import java.util.Map;

import dagger.Lazy;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class NetworkConfig {
    /**
     * Filled by NetworkConfigFactory with DoubleCheck.lazy wrappers, so each builder is created on
     * its first get and then reused by this config.
     */
    Lazy<OkHttpClient.Builder> okHttpBuilderProvider;
    Lazy<Retrofit.Builder> retrofitBuilderProvider;

    private String baseUrl;
    private File cacheFile;
    private boolean loggingEnabled;
    private boolean gzipEnabled;
    private int cacheStale;
    private int writeTimeout;
    private int readTimeout;
    private int connectTimeout;
    private int maxAge;
    private Map<String, String> headers;
    private boolean secure;
    private boolean retryOnError;
    private boolean debug;

    // 小于 0 时按 3 次重试
    private int retryLimit = -1;

    private int retryCount;

    /**
     * Maps an unset or null base URL to an empty string, so callers never receive null.
     */
    public String getBaseUrl() {
        if (baseUrl == null) {
            return "";
        }
        return baseUrl;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getCacheStale() {
        return cacheStale;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    /**
     * When this is false, the config-driven subscribe methods add no retry, while
     * ApiClient.download retries regardless.
     */
    public boolean isRetryOnError() {
        return retryOnError;
    }

    /**
     * Setters return this; for example, config.setBaseUrl(url).setRetryOnError(true) sets both in
     * one chain.
     */
    public NetworkConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetworkConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public NetworkConfig setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled= loggingEnabled;
        return this;
    }

    public NetworkConfig setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
        return this;
    }

    public NetworkConfig setRetryOnError(boolean retryOnError) {
        this.retryOnError = retryOnError;
        return this;
    }
}
