/*
 * Stand-in for the in-house HTTP library's StringCallback (not served by any registry): gets the
 * body of a successful http.HttpClient post on the main thread.
 */
package http;

public abstract class StringCallback {
    public abstract void onSuccess(String response);
}
