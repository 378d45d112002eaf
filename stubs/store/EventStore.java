/*
 * Stand-in for the tracking SDK's EventStore (not served by any registry): app/track/api names it only as
 * a type.
 */
package store;

public interface EventStore {
}
