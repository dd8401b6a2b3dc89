package app.network.interceptor;

/**
 * Built from the Application and the NetworkConfig for the OkHttp client factory.
 */
public class RequestInterceptor {
}
