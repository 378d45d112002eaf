/*
 * Stand-in for the tracking SDK's internal type ApiClient (not served by any registry): app/track/api
 * names it only as a type.
 */
package internal;

public interface ApiClient {
}
