// Stand-in for DevRing's HttpThrowable (com.ljy.devring, not served): a failed request with its error code and message.
package com.ljy.devring.http.support.throwable;

public class HttpThrowable extends Exception {

    public final int errorType;
    public final String message;

    public HttpThrowable(int errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.message = message;
    }
}
