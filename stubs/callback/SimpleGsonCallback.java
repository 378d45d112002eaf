/*
 * Stand-in for the in-house HTTP library's SimpleGsonCallback (not served by any registry): a Gson
 * callback with no view; onSuccess gets the parsed result, onFailure any failure.
 */
package callback;

public abstract class SimpleGsonCallback<T> extends GsonCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailure(Throwable error) {
    }

    @Override
    public void deliverSuccess(T result) {
        onSuccess(result);
    }

    @Override
    public void deliverFailure(Throwable error) {
        onFailure(error);
    }
}
