/*
 * Stand-in for the ByteDance applog type IDBindCallback (not served by any registry):
 * app/track/api names it only as a type.
 */
package com.bytedance.applog.oneid;

public interface IDBindCallback {
}
