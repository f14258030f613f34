/*
 * Shows a title-less dialog that reports how many devices are registered and how many remain, and
 * sends a device registration request for one content item when the user confirms. The two counts
 * and the content ID come from the three-argument constructor or, after recreation, from the saved
 * state bundle, which uses the same keys on write and read. The confirm button shows loading and
 * fires the request. The handler built in onCreateDialog then clears loading and closes the dialog
 * on either the loaded or the failed message.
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
import it.mediaset.infinity.data.params.RegisterDeviceParams;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinitytv.R;

/**
 * Dialog that asks to register this device for a content item. It shows the device counts and
 * sends the register request. The handler closes it once the registration has loaded or failed.
 */
public class RegisterDeviceDialog extends BaseDialogFragment {
	
	public static final String TAG = "RegisterDeviceDialog"; 
	
	private View dismissButton;
	private View registerButton;
	
	/**
	 * Stays zero unless the three-argument constructor or the saved bundle supplies it, so the
	 * detail text depends on one of those having run.
	 */
	private int maxAllowedDevice = 0;
	private int totalDeviceRegisterd = 0;
	
	private TextView registerDialog_detailsText;
	/**
	 * Sent with the request and, after success, passed as a string id to the download status
	 * lookup.
	 */
	private int contentID;
	
	/**
	 * When the system rebuilds the fragment through this constructor, the counts and contentID
	 * are restored from the saved instance state in onCreateDialog.
	 */
	public RegisterDeviceDialog () {
		super();		
	}
	
	public RegisterDeviceDialog(int maxAllowedDevice, int totalDeviceRegisterd, int contentID) {
		super();
		this.maxAllowedDevice = maxAllowedDevice;
		this.totalDeviceRegisterd = totalDeviceRegisterd;
		this.contentID = contentID;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateDialog.
		outState.putInt("maxAllowedDevice", maxAllowedDevice);
		outState.putInt("totalDeviceRegisterd", totalDeviceRegisterd);
		outState.putInt("contentID", contentID);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Each read falls back to the current field value, so a bundle without a key keeps
			// what the constructor set.
			maxAllowedDevice = savedInstanceState.getInt("maxAllowedDevice", maxAllowedDevice);
			totalDeviceRegisterd = savedInstanceState.getInt("totalDeviceRegisterd", totalDeviceRegisterd);
			contentID = savedInstanceState.getInt("contentID", contentID);
		}
        	
		// Rebuilt on every onCreateDialog and stored in the inherited handler field, so it reads
		// the contentID current at that moment.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// device registration completed
					case Constants.Message.REGISTER_DEVICE_LOADED: {
						hideLoading();
						
						// Only on success is the download status for this content refreshed before
						// closing.
						DownloadController.downloadStatusById(String.valueOf(contentID));
						dismiss();
						break;
					}
					// request failed
					case Constants.Message.REGISTER_DEVICE_FAILED: {
						hideLoading();
						dismiss();
						break;
					}	
				}
			}				
		};
    	
		Dialog dialog=new Dialog(getActivity());  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.register_device_dialog);
        
        registerButton = dialog.findViewById(R.id.registerDevice_confirm_button);
        dismissButton = dialog.findViewById(R.id.registerDevice_dismiss_button);        
        registerDialog_detailsText = (TextView) dialog.findViewById(R.id.registerDialog_detailsText);
        
        // With a maximum of 5 and 2 registered this gives 3.
        int remaingIDs = this.maxAllowedDevice - this.totalDeviceRegisterd ;
        
        // 99999 allowed devices marks a VIP account
        if (this.maxAllowedDevice == 99999) {
	        String message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.detail.registerDevice.vip");
	        registerDialog_detailsText.setText(String.format(message, this.totalDeviceRegisterd));
	    } else {
	    	String message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.detail.registerDevice");
	    	// The server format string receives three arguments in the order maximum, registered,
	    	// remaining; with the example above that is 5, 2, 3.
	    	registerDialog_detailsText.setText(String.format(message, this.maxAllowedDevice, this.totalDeviceRegisterd, remaingIDs));
	    }
        
        registerButton.setOnClickListener(v -> {	        	
        	// Loading stays visible until the handler gets the loaded or failed message.
        	showLoading();
        	
        	RegisterDeviceParams params = new RegisterDeviceParams();
        	
        	params.setChannel(Constants.CHANNEL);
        	params.setDeviceID( getDataModel().getDeviceUniqueID() );
        	// Only the device ID and the content ID vary; channel, pairing flag and ID type are
        	// fixed values.
        	params.setPairingEnabledFlag("Y");
        	params.setDeviceIDType("DEVICEID");
        	params.setContentID(contentID);
        	
        	getServerDataManager().requestRegisterDevice(params);    
        });
        
        dismissButton.setOnClickListener(v -> {	        
        	// Closes the dialog without sending any request, so no handler message follows.
        	dialog.dismiss();
        });

        return dialog;
    }
}
