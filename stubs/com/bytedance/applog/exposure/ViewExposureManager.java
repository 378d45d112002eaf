/*
 * Stand-in for the ByteDance applog type ViewExposureManager (not served by any registry):
 * app/track/api names it only as a type.
 */
package com.bytedance.applog.exposure;

public class ViewExposureManager {
}
