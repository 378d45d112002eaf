/*
 * Stand-in for the tracking SDK's internal type NetworkClient (not served by any registry): app/track/api
 * names it only as a type.
 */
package internal;

public interface NetworkClient {
}
