/*
 * Stand-in for the in-house HTTP library's ResultCallback (not served by any registry): the plain
 * result callback that API wrappers hand their outcome to.
 */
package callback

interface ResultCallback<T> {
    fun onSuccess(data: T?)

    fun onError(message: String?, code: Int = -1)
}
