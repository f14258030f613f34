/*
 * Shows a configurable message dialog with up to two buttons that report taps to a listener. The
 * full constructor and makeDialog only store the options. Nothing is laid out until onCreate runs
 * as the dialog is first shown; it picks a vertical or horizontal layout, applies gravity and
 * outside-touch cancelling, fills in the message and shows the requested buttons. Each button
 * notifies the listener, if one is set, and then dismisses the dialog.
 */
package it.mediaset.infinity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.infinitytv.R;

public class LogoutDialog extends Dialog {

	private Context context;
	private String textMessage;
	private boolean cancelable;
	private boolean withButtons;
	private boolean positiveAndNegativeButtons;
	private String positiveMessageButton;
	private String negativeMessageButton;
	private int windowGravity;
	private boolean verticalButtons;
	private LogoutDialogListener listener;
	
	public interface LogoutDialogListener {
		void onPositiveButtonPressed();
		void onNegativeButtonPressed();
	}
	
	/**
	 * Leaves every option at its Java default: no message, no buttons, gravity 0, the horizontal
	 * layout and a null listener.
	 */
	public LogoutDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public LogoutDialog(Activity context,
			String textMessage,
			boolean cancelable,
			boolean withButtons,
			boolean positiveAndNegativeButtons,
			String positiveMessageButton,
			String negativeMessageButton,
			int windowGravity,
			boolean verticalButtons,
			LogoutDialogListener listener) {
		super(context);
		
		this.context = context;
		this.textMessage = textMessage;
		this.cancelable = cancelable;
		this.withButtons = withButtons;
		this.positiveAndNegativeButtons = positiveAndNegativeButtons;
		this.positiveMessageButton = positiveMessageButton;
		this.negativeMessageButton = negativeMessageButton;
		this.windowGravity = windowGravity;
		this.verticalButtons = verticalButtons;
		this.listener = listener;
	}
	
	/**
	 * Only constructs the dialog; the caller must still call show() for onCreate to build the
	 * layout.
	 */
	public static LogoutDialog makeDialog(Activity context,
			String textMessage,
			boolean cancelable,
			boolean withButtons,
			boolean positiveAndNegativeButtons,
			String positiveMessageButton,
			String negativeMessageButton,
			int windowGravity,
			boolean verticalButtons,
			LogoutDialogListener listener) {
		
		LogoutDialog dialog = new LogoutDialog(context,
				textMessage,
				cancelable,
				withButtons,
				positiveAndNegativeButtons,
				positiveMessageButton,
				negativeMessageButton,
				windowGravity,
				verticalButtons,
				listener);
		
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setGravity(windowGravity);
		
		// Only the horizontal layout gets a transparent window background; the vertical layout
		// keeps the default one.
		if (verticalButtons) {
			setContentView(R.layout.logout_dialog_vertical_buttons_layout);
		}
		else {
			setContentView(R.layout.logout_dialog_horizontal_buttons_layout);
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		
		// cancelable only controls whether touching outside the window dismisses the dialog;
		// back-key cancelling is not changed here.
		if (cancelable) {
			this.setCanceledOnTouchOutside(true);		
		}
		else {
			this.setCanceledOnTouchOutside(false);
		}
		
		TextView textMessageView = (TextView) findViewById(R.id.text_message);
		// The message view is shown only when a message was given and the chosen layout contains
		// the view.
		if (textMessage != null && textMessageView != null) {
			textMessageView.setText(textMessage);
			textMessageView.setVisibility(View.VISIBLE);
		}
		
		if (withButtons) {
			
			TextView positiveButton = (TextView) findViewById(R.id.positive_button);
			if (positiveButton != null) {
				positiveButton.setText(this.positiveMessageButton);
				positiveButton.setVisibility(View.VISIBLE);
				
				// With a single button, the positive button's LinearLayout weight is set to 2; the
				// cast requires its parent to be a LinearLayout.
				if (positiveAndNegativeButtons == false) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
					params.weight = 2;
					positiveButton.setLayoutParams(params);
				}
				// The listener, when present, is notified before dismiss(); with a null listener
				// the tap only dismisses.
				positiveButton.setOnClickListener(v -> {
						if (listener != null) {
							listener.onPositiveButtonPressed();
						}
						dismiss();
				});
			}
			
			// The negative button is filled in only when withButtons and
			// positiveAndNegativeButtons are both true.
			if (positiveAndNegativeButtons) {
				TextView negativeButton = (TextView) findViewById(R.id.negative_button);
				if (negativeButton != null) {
					negativeButton.setText(this.negativeMessageButton);
					negativeButton.setVisibility(View.VISIBLE);
					negativeButton.setOnClickListener(v -> {
							if (listener != null) {
								listener.onNegativeButtonPressed();
							}
							dismiss();
					});
				}
			}
		}
	}
}
