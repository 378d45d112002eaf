/*
 * Stand-in for the in-house HTTP library's Gson callback base (not served by any registry): the
 * part BaseViewGsonCallback and SimpleGsonCallback share. http.HttpClient calls beforeRequest()
 * before sending, parseResponse() with the body on its worker thread, then deliverSuccess() or
 * deliverFailure() on the main thread. The body goes through convertResponse() and is parsed with
 * Gson into the type argument the subclass gives (which may itself be generic).
 */
package callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class GsonCallback<T> {
    private static final Gson GSON = new Gson();

    public String convertResponse(String response) throws Exception {
        return response;
    }

    public void beforeRequest() {
    }

    public T parseResponse(String body) throws Exception {
        return GSON.fromJson(convertResponse(body), resultType());
    }

    public abstract void deliverSuccess(T result);

    public abstract void deliverFailure(Throwable error);

    private Type resultType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
        }
        return Object.class;
    }
}
