/*
 * Stand-in for the tracking SDK's IdentityConfig (not served by any registry): app/track/api
 * names it only as a type.
 */
package id;

public class IdentityConfig {
}
