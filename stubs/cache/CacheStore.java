/*
 * Stand-in for the tracking SDK's CacheStore (not served by any registry): app/track/api names it only as
 * a type.
 */
package cache;

public interface CacheStore {
}
