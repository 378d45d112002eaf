/*
 * Stand-in for the ByteDance applog type DynamicValueCallback (not served by any registry): a
 * value the tracker asks for when it needs it.
 */
package com.bytedance.applog;

public interface DynamicValueCallback<T> {
    T get();
}
