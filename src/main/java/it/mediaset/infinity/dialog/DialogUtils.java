/*
 * Builds and shows the app's two offline-related alerts through CustomAlertDialog and returns the
 * shown instance to the caller. Both dialogs have a single OK button and no title, cannot be
 * closed by touching outside, and swallow the back key. The user can therefore leave them only by
 * pressing OK.
 */
package it.mediaset.infinity.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinitytv.R;

public class DialogUtils {

	public static CustomAlertDialog showNoConnectionDialog(final FragmentActivity context, CustomAlertDialog alertDialog){
		
		// The active sub-account may be null; in that case the profile is treated as not a
		// children's profile.
		final GenericAccount subAcc = ServerDataManager.getInstance().getDataModel().getSubAccount();
		
		boolean isChildrenProfile = false;
		
		if (subAcc != null && subAcc.getNavAccountProfileType().getProfileTypeName().equalsIgnoreCase(Constants.CHILDERN_NAVIGATION.CHILDREN_TYPE))
			isChildrenProfile = true;

		//Alert per i download
		if (DownloadController.getNumberOfDownloads() > 0 && !isChildrenProfile)
		{
			// Reached when at least one download exists and the profile is not a children's one.
			// The message comes from the data-model property, and OK sends the user to the home
			// screen with the downloads section requested.
			String offlineMsg = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application.offline.downloadsNew");
			
			//aggiungo il pulsante "ok" che reindirizza ad home in download.
			alertDialog = CustomAlertDialog.makeDialog(context, null, offlineMsg, false, true, false,
					context.getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
				public void onPositiveButtonPressed() {
					Intent intent = new Intent(context, HomeActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a home activity already in the task,
					// finishing the activities above it, and delivers this intent to it instead of
					// creating a new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
					context.startActivity(intent);
				}

				public void onNegativeButtonPressed() {
				}
			});
			
			alertDialog.show();
			
		} else {
			// Covers the other cases: no downloads, or a children's profile. The dialog built here
			// is configured the same way, including the redirect to downloads on OK.
			String offlineMsg = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application.offline.downloadsNew");
			
			//aggiungo il pulsante "ok" che reindirizza ad home in download.
			alertDialog = CustomAlertDialog.makeDialog(context, null, offlineMsg, false, true, false,
					context.getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
				public void onPositiveButtonPressed() {
					
					Intent intent = new Intent(context, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
					context.startActivity(intent);
				}

				public void onNegativeButtonPressed() {
				}
			});
			
			alertDialog.show();
		}
		
		// Registered after show(). Returning true for BACK consumes that key, so back cannot
		// cancel the dialog; every other key falls through to normal handling.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else return false;
			}});
		
		// The alertDialog argument is overwritten, so callers must keep this returned instance if
		// they want to dismiss it later.
		return alertDialog;
	}
	
	public static CustomAlertDialog show3GNetworkDialog(FragmentActivity context, CustomAlertDialog alertDialog){
		
		String msg3G = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application.3g");
		// The listener is null, so OK only dismisses the dialog, with no further action.
		alertDialog = CustomAlertDialog.makeDialog(context, null, msg3G, false, true, false,
				context.getString(R.string.ok), null, Gravity.CENTER, false, false, null);
		alertDialog.show();
		
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else return false;
			}});
		
		return alertDialog;
	}
		
}
