/* Stand-in for CheckVersionLib's CustomVersionDialogListener (see AllenVersionChecker.java). */
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/** The app's version dialog; its views versionchecklib_version_dialog_commit / _cancel start or cancel the mission. */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
