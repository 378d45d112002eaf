/*
 * Stand-in for the tracking SDK's SendCallback (not served by any registry): app/track/api names it only as
 * a type.
 */
package callback;

public interface SendCallback {
}
