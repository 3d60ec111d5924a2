/*
 * Wraps an AlertDialog.Builder. The title, message and the cancel and dismiss listeners go to that
 * builder at once, while the button texts and listeners wait in fields until build(). So the
 * setters can be called in any order before build(), and a later call overwrites an earlier one.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button message dialog.
 */
public class CommonDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * String resource ids for the button labels; they stay 0 until set.
     */
    private int negativeText;
    private int positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    public CommonDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialogBuilder setContent(String content) {
        builder.setMessage(content);
        return this;
    }

    public CommonDialogBuilder setNegativeText(int text) {
        negativeText = text;
        return this;
    }

    public CommonDialogBuilder setPositiveText(int text) {
        positiveText = text;
        return this;
    }

    public CommonDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public CommonDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public CommonDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /**
     * Both buttons are always added, so both texts must be set to valid string resources first. A
     * null listener is accepted, and that button then only closes the dialog. Each call creates a
     * new dialog from the same builder.
     */
    public Dialog build() {
        return builder.setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }
}
