/*
 * Dialog made through its nested Builder, which collects the style, layout, texts and listeners
 * and applies them all in create(). create() inflates the layout, fills the title and message,
 * binds both buttons and sets the result as the dialog's content. Each button click calls its
 * stored listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, which are the arguments
 * an AlertDialog button passes. When no listener is set, a click does nothing, and no click
 * dismisses the dialog on its own.
 */
package com.qisi.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ikeyboard.theme.flowers.transparent.R;

/**
 * A dialog over a layout with a title, a message and two buttons.
 */
public class AttentionDialog extends Dialog {

    /**
     * Package-private, so code outside this package gets instances only from Builder.create().
     */
    AttentionDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private final Context context;
        private final int style;
        /**
         * A layout given through setLayout must contain tv_title, tv_message, btn_positive and
         * btn_negative; if any is missing, create() throws a NullPointerException on it.
         */
        private int layout = R.layout.dialog_attention;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public AttentionDialog create() {
            AttentionDialog dialog = new AttentionDialog(context, style);
            View content = View.inflate(context, layout, null);
            ((TextView) content.findViewById(R.id.tv_title)).setText(title);
            ((TextView) content.findViewById(R.id.tv_message)).setText(message);
            // A button whose text was never set stays in the layout with an empty label, because
            // setText(null) shows nothing.
            bindButton(dialog, content.findViewById(R.id.btn_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, content.findViewById(R.id.btn_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(content);
            return dialog;
        }

        /**
         * Wraps the listener in a view click listener that reports this dialog and which; the null
         * check lets a button exist without a listener.
         */
        private static void bindButton(AttentionDialog dialog, Button button, String text,
                                       DialogInterface.OnClickListener listener, int which) {
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
