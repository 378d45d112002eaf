/*
 * Stand-in for the in-house HTTP library's BaseViewGsonCallback (not served by any registry): a
 * Gson callback tied to a BaseView. The view gets start(requestId) before the request, then
 * either onSuccess(result, view) runs or the view gets error(throwable, requestId), and last
 * end(requestId). A null view is skipped.
 */
package callback;

public abstract class BaseViewGsonCallback<T> extends GsonCallback<T> {
    private final BaseView baseView;
    private final int requestId;

    public BaseViewGsonCallback(BaseView baseView, int requestId) {
        this.baseView = baseView;
        this.requestId = requestId;
    }

    public BaseViewGsonCallback(BaseView baseView) {
        this(baseView, 0);
    }

    public abstract void onSuccess(T result, BaseView baseView);

    @Override
    public void beforeRequest() {
        if (baseView != null) {
            baseView.start(requestId);
        }
    }

    @Override
    public void deliverSuccess(T result) {
        onSuccess(result, baseView);
        if (baseView != null) {
            baseView.end(requestId);
        }
    }

    @Override
    public void deliverFailure(Throwable error) {
        if (baseView != null) {
            baseView.error(error, requestId);
            baseView.end(requestId);
        }
    }
}
