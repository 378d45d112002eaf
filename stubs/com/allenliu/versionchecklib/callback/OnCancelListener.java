/* Stand-in for CheckVersionLib's OnCancelListener (see AllenVersionChecker.java): the user cancelled the version dialog. */
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
