/*
 * Stand-in for the in-house HTTP library's HttpCallback (not served by any registry): the same
 * body callback as StringCallback, under the name the WebRTC code uses.
 */
package http;

public abstract class HttpCallback extends StringCallback {
}
