/*
 * Stand-in for the in-house HTTP library's HttpConfig (not served by any registry): the settings
 * http.HttpClient.init() returns; debug(true) logs every request and its outcome.
 */
package http;

public class HttpConfig {
    volatile boolean debug;

    public HttpConfig debug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
