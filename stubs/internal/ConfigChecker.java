/*
 * Stand-in for the tracking SDK's ConfigChecker (not served by any registry): plain stand-in, the
 * tracker that would act on a checked config is not part of this build.
 */
package internal;

import app.track.api.AppConfig;

public class ConfigChecker {
    public static void check(AppConfig config) {
    }
}
