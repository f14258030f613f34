/*
 * Builds a transparent dialog with no title bar from a layout, showing an optional message and no
 * buttons, one button or two, as chosen by the buttons value. All state comes from the constructor
 * and is applied once in onCreate. Each button calls the listener, if one is set, and then
 * dismisses the dialog. A key listener consumes every key event, so only the buttons, or a touch
 * outside when cancelable, can close it.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.infinitytv.R;

/**
 * Custom dialog class.
 * Shows a message with no, one or two buttons and ignores key presses.
 */
public class ColdStartCloseDialog extends Dialog {

    private String title;
    private String textMessage;
    /**
     * Defaults to NO_BUTTON. The one-argument constructor also leaves the texts and the listener
     * null, so such an instance shows neither a message nor buttons.
     */
    private int buttons = ColdStartCloseDialog.NO_BUTTON;
    private boolean cancelable;
    private String positiveMessageButton;
    private String negativeMessageButton;

    /**
     * Allowed values for buttons. Any other value hides both button rows.
     */
    public static final int NO_BUTTON = 0;
    public static final int SINGLE_BUTTON = 1;
    public static final int DOUBLE_BUTTON = 2;

    private ColdStartCloseDialogListener listener;
    private Context context;

    public ColdStartCloseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ColdStartCloseDialog(Context context, int theme, String title, String textMessage, boolean cancelable,
                                int buttons, String positiveMessageButton, String negativeMessageButton,
                                ColdStartCloseDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.textMessage = textMessage;
        this.cancelable = cancelable;
        this.buttons = buttons;
        this.positiveMessageButton = positiveMessageButton;
        this.negativeMessageButton = negativeMessageButton;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cold_start_close_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // Returning true consumes every key, back included, so the keyboard can never dismiss this
        // dialog.
        setOnKeyListener((dialog, keyCode, event) -> true);
        // With false, touches outside the window are ignored, so a non-cancelable dialog with
        // NO_BUTTON stays until code dismisses it.
        if (cancelable) {
            this.setCanceledOnTouchOutside(true);
        } else {
            this.setCanceledOnTouchOutside(false);
        }
        TextView messageTextView = (TextView) findViewById(R.id.text_message);
        if (textMessage != null && messageTextView != null) {
            // The title is shown only when there is a message: title "A" and message "B" become
            // "A", a blank line, then "B".
            if (title!=null) {
                textMessage = title + "\n\n" + textMessage;
            }
            messageTextView.setText(textMessage);
            messageTextView.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_buttons = (LinearLayout) findViewById(R.id.ll_single_buttons);
        // Visibility is set for both rows every time, so NO_BUTTON hides the single row here and
        // the double row below.
        ll_buttons.setVisibility(buttons == SINGLE_BUTTON ? View.VISIBLE : View.GONE);

        if (buttons == SINGLE_BUTTON) {
            TextView singleButton = (TextView) findViewById(R.id.single_button);
            if (singleButton != null) {
                singleButton.setText(positiveMessageButton);
            }
            // The listener runs first and the dialog then dismisses itself, whatever the listener
            // does.
            singleButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositiveButtonPressed();
                }
                dismiss();
            });
        }

        LinearLayout ll_buttons_double = (LinearLayout) findViewById(R.id.ll_double_buttons);
        ll_buttons_double.setVisibility(buttons == DOUBLE_BUTTON ? View.VISIBLE : View.GONE);

        // Both buttons use the same listener-then-dismiss order, calling the positive or the
        // negative method.
        if (buttons == DOUBLE_BUTTON) {
            TextView positiveButton = (TextView) findViewById(R.id.positive_button);
            if (positiveButton != null) {
                positiveButton.setText(positiveMessageButton);
                positiveButton.setVisibility(View.VISIBLE);
            }
            if (positiveButton != null) {
                positiveButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPositiveButtonPressed();
                    }
                    dismiss();
                });
            }
            TextView negativeButton = (TextView) findViewById(R.id.negative_button);
            if (negativeButton != null) {
                negativeButton.setText(negativeMessageButton);
                negativeButton.setVisibility(View.VISIBLE);
            }
            if (negativeButton != null) {
                negativeButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onNegativeButtonPressed();
                    }
                    dismiss();
                });
            }
        }
    }

    /**
     * The listener interface for receiving dialog events.
     */
    public interface ColdStartCloseDialogListener {

        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }


}
