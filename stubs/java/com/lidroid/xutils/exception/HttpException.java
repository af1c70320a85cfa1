/* Stand-in for xUtils 2's HttpException (xUtils is not served): a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
    }
}
