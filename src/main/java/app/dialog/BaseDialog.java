/*
 * Defines an abstract Android dialog whose subclasses must supply a non-null content view and a
 * non-null list of tab titles, and may return null for the custom view. Each of the three
 * constructors only forwards its arguments to the matching Dialog constructor.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class BaseDialog extends Dialog {

    public abstract @NonNull View getContentView();
    public abstract @NonNull List<String> getTabTitles();
    public abstract @Nullable View getCustomView();

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
