/*
 * Stand-in for the tracking SDK's NetClient (not served by any registry): the network client
 * type that AppConfig takes.
 */
package net;

public interface NetClient {
}
