/*
 * Stand-in for CheckVersionLib's AllenVersionChecker (com.allenliu.versionchecklib, not served by
 * any registry): holds the app's upgrade missions so that they can be cancelled together.
 */
package com.allenliu.versionchecklib.v2;

public final class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private AllenVersionChecker() {
    }

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public void cancelAllMission() {
    }
}
