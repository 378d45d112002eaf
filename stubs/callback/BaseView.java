/*
 * Stand-in for the request-lifecycle view of the in-house HTTP library (not served by any
 * registry). The library calls start before a request, end after it, and error when it fails,
 * each with the caller's request id; isLoadingEnable tells whether the view shows a loading UI.
 */
package callback;

public interface BaseView {
    boolean isLoadingEnable(int requestId);

    void start(int requestId);

    void end(int requestId);

    void error(Throwable error, int requestId);
}
