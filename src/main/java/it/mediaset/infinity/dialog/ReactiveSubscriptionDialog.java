/*
 * Offers a button that reactivates the user's subscription, with all texts taken from data model
 * properties. A click hides the button, shows loading and sends a reactivation request of item
 * type "Subscription". Each of the two message codes handled by mHandler refreshes the profile,
 * hides loading, dismisses the dialog and notifies the listener. The listener is the one passed to
 * the constructor or, when that is missing, the hosting activity if it implements the interface.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.ReactiveSubscriptionParams;
import it.mediaset.infinitytv.R;

public class ReactiveSubscriptionDialog extends BaseDialogFragment {

	public static final String TAG = "ReactiveSubscriptionDialog";
	private View closeButton;
	private TextView reactiveButton;
	private TextView reactive_redText;
	private TextView reactive_subscription_Text;

	/**
	 * Public and settable; when null, notifyListener falls back to the hosting activity.
	 */
	public ReactiveSubscriptionDialogListener listener;
	

	public ReactiveSubscriptionDialog() {
	}

	/**
	 * The listener may be null after the dialog is restored; it is then taken from the activity when possible.
	 */
	public ReactiveSubscriptionDialog(ReactiveSubscriptionDialogListener reactiveSubscriptionDialogListener) {
		this.listener = reactiveSubscriptionDialogListener;
	}


	public interface ReactiveSubscriptionDialogListener{
		public void onReactiveSubscriptionLoaded();

	}

	/**
	 * Resolves the listener lazily so a dialog restored without one can still report to an
	 * activity that implements the interface; with neither, nobody is notified.
	 */
	private void notifyListener() {
		if (listener == null && getActivity() instanceof ReactiveSubscriptionDialogListener) {
			listener = (ReactiveSubscriptionDialogListener) getActivity();
		}
		if (listener != null) {
			listener.onReactiveSubscriptionLoaded();
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState ) {
		mHandler = new Handler(){

			public void handleMessage(Message msg) {
				// Both codes refresh the profile, hide loading, dismiss and then notify; the
				// second also restores the confirm button before dismissing.
				switch (msg.what) {
				case 253:
					getServerDataManager().requestGetProfile();
					hideLoading();
					dismiss();
					notifyListener();
					break;
				case 252:
					getServerDataManager().requestGetProfile();
					hideLoading();
					ReactiveSubscriptionDialog.this.reactiveButton.setEnabled(true);
					reactiveButton.setVisibility(View.VISIBLE);
					dismiss();
					notifyListener();
					break;
				}
			};
		};

		final Dialog reactiveSubscriptionDialog = new Dialog( getActivity() );
		reactiveSubscriptionDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		reactiveSubscriptionDialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
		reactiveSubscriptionDialog.setContentView( R.layout.reactive_subscription_dialog);
		closeButton = reactiveSubscriptionDialog.findViewById(R.id.reactive_dialog_close_button);
		reactiveButton = (TextView)reactiveSubscriptionDialog.findViewById(R.id.reactive_confirm_button);
		reactiveButton.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.reactivesubscription.reactive"));
		reactive_redText = (TextView)reactiveSubscriptionDialog.findViewById(R.id.reactive_redText);
		reactive_redText.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.reactivesubscription.redMessage"));
		reactive_subscription_Text = (TextView)reactiveSubscriptionDialog.findViewById(R.id.reactive_subscription_Text);
		// Two properties joined by a single space.
		reactive_subscription_Text.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.reactivesubscription.purpleSubscription")+" "+ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.reactivesubscription.purpleSubscriptionType"));

		reactiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding and disabling the button prevents a second reactivation request while one
				// is pending.
				ReactiveSubscriptionDialog.this.reactiveButton.setEnabled(false);
				ReactiveSubscriptionDialog.this.reactiveButton.setVisibility(View.GONE);
				ReactiveSubscriptionDialog.this.showLoading();
				ReactiveSubscriptionParams params = new ReactiveSubscriptionParams();
				params.setChannel(Constants.CHANNEL);
				params.setItemType("Subscription");
				ReactiveSubscriptionDialog.this.getServerDataManager().requestReactiveSubscription( params );


			}
		});


		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReactiveSubscriptionDialog.this.dismiss();

			}
		});



		return reactiveSubscriptionDialog;
	}
}
