/*
 * Stand-in for the ByteDance applog type KVStoreConfig (not served by any registry): the key-value
 * store settings, with the default that AppConfig starts from.
 */
package com.bytedance.applog.store.kv;

public class KVStoreConfig {
    public static final KVStoreConfig DEFAULT_CONFIG = new KVStoreConfig();
}
