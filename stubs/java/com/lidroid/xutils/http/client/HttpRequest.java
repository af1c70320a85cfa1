/* Stand-in for xUtils 2's HttpRequest (xUtils is not served): the request methods the app uses. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
