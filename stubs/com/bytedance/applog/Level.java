/*
 * Stand-in for the ByteDance applog type Level (not served by any registry): the levels of
 * device identity the tracker may read.
 */
package com.bytedance.applog;

public enum Level {
    L0, L1
}
