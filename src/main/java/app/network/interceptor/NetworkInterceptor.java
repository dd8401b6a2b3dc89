package app.network.interceptor;

/**
 * Built once for the OkHttp client factory.
 */
public class NetworkInterceptor {
}
