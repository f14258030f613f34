/*
 * Shows a dialog with no title at the bottom of the screen, with share and cancel buttons whose
 * labels are set in code. Only the Facebook button does any work, handing the content to the
 * hosting activity before dismissing; the other two just dismiss.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

public class ShareSocialDialog extends Dialog{
	
	private Context context;
	private ShareSocialDialogListener listener;
	private GenericData content;
	
	public interface ShareSocialDialogListener{
		public void onFacebookButtonPressed();
		public void onTweetButtonPressed();
	}
	public ShareSocialDialog(Context context,GenericData content) {
		super(context);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.share_dialog_layout);
		setCanceledOnTouchOutside(true);
		
		Button fbButton = (Button) findViewById(R.id.facebook_button);
		// Each button is optional in the layout; a missing id returns null and that button is
		// skipped.
		if(fbButton != null){
			fbButton.setText("Condividi su Facebook");
			// The click casts the context to BaseFragmentActivity, so the dialog must be created
			// with such an activity as its context.
			fbButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BaseFragmentActivity)context).shareFacebook(content);
					dismiss();
				}
			});
		}
		
		Button tweetButton = (Button) findViewById(R.id.tweeter_button);
		if(tweetButton != null){
			tweetButton.setText("Condividi su Tweeter");
			tweetButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		if(cancelButton != null){
			cancelButton.setText("Annulla");
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	
}
