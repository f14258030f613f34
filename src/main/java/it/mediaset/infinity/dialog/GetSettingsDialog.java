/*
 * Shows a full-screen screen with two buttons that send the user either home or to live content,
 * styled with images whose URLs come from server properties. The host is reached through
 * OnGetSettingsDialogButtonClick, passed to the constructor or taken from the hosting activity.
 * Both buttons report to it. The back key reports a home choice and also dismisses the dialog.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinitytv.R;

public class GetSettingsDialog extends BaseDialogFragment
{
	public static final String TAG = "GetSettingsDialog";
	private Context mContext;
	private RelativeLayout mContainer;
	private Button mGoToHome;
	private Button mGoToLive;
	/**
	 * Receives both button actions. When it is null, clicks and back presses do nothing beyond the
	 * dismiss.
	 */
	OnGetSettingsDialogButtonClick mListener;
	private boolean isTablet;
	/**
	 * Set on the first back key event so the listener and dismiss run only once. A single press
	 * delivers both a down and an up event to onKey.
	 */
	private boolean mJustCalled = false;

	
	public interface OnGetSettingsDialogButtonClick
	{
		void onGoToHomeButtonClick();
		void onGoToLiveButtonClick();
	}
	
	public GetSettingsDialog()
	{
	}
	
	public GetSettingsDialog(Context context)
	{
		mContext = context;
	}
	
	public GetSettingsDialog(Context context, OnGetSettingsDialogButtonClick listener)
	{
		mContext = context;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// The no-argument constructor leaves the context unset, so the hosting activity is used
		// instead.
		if (mContext == null)
		{
			mContext = getActivity();
		}
		// A listener given to the constructor takes priority. Otherwise the activity is used, but
		// only if it implements the interface.
		if (mListener == null && getActivity() instanceof OnGetSettingsDialogButtonClick)
		{
			mListener = (OnGetSettingsDialogButtonClick) getActivity();
		}
		Dialog dialog = new Dialog( getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_fragment_get_settings);

		mContainer = (RelativeLayout) dialog.findViewById(R.id.container);
		mGoToHome = (Button) mContainer.findViewById(R.id.go_to_home_button);
		mGoToLive = (Button) mContainer.findViewById(R.id.go_to_live_button);
		
		// isTablet must be set before setImagesLayout runs, because it chooses the default
		// drawable from this value.
		isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
		setImagesLayout();
		
		mGoToHome.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (mListener!=null)
				{
					mListener.onGoToHomeButtonClick();
				}
			}
		});
		
		mGoToLive.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (mListener!=null)
				{
					mListener.onGoToLiveButtonClick();
				}
			}
		});
		
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{

	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) 
	        {
	            // Only the back key triggers the home action. The event's action is not checked,
	            // which is why mJustCalled is needed.
	            if ((keyCode ==  KeyEvent.KEYCODE_BACK))
	            {
	                if (!mJustCalled)
	                {
	                	mJustCalled = true;
	                	if (mListener!=null)
	                	{
	                		mListener.onGoToHomeButtonClick();
	                	}
	                	dismiss();
	                }
	            }

	            // Returning true consumes every key, not just back, so no key reaches the dialog's
	            // default handling.
	            return true; // pretend we've processed it
	        }
	    });

		return dialog;
	}
	
	/**
	 * Styles the container and the two buttons from three server properties. A null or empty
	 * background URL leaves the container as laid out. A null or empty button URL gives that
	 * button the tablet or smartphone default box and a plain text label.
	 */
	private void setImagesLayout()
	{

		String screen_bg = ServerDataManager.getInstance().getDataModel().getStringProperty("app.prehome.background");
		String home = ServerDataManager.getInstance().getDataModel().getStringProperty("app.prehome.gohome");
		String live = ServerDataManager.getInstance().getDataModel().getStringProperty("app.prehome.golive");

		if(screen_bg != null && !screen_bg.isEmpty()) 
			ImageLoader.loadImage(mContext, mContainer, screen_bg, true, true);

		int defaultDrawableResource = isTablet ? R.drawable.box_default_tablet : R.drawable.box_default_smartphone;

		if(home != null && !home.isEmpty()) 
			ImageLoader.loadImage(mContext, mGoToHome, home, true, true);
		else
		{
			mGoToHome.setBackgroundResource(defaultDrawableResource);
			mGoToHome.setText("HOME");
		}
		
		if(live != null && !live.isEmpty()) 
			ImageLoader.loadImage(mContext, mGoToLive, live, true, true);
		else
		{
			mGoToLive.setBackgroundResource(defaultDrawableResource);
			mGoToLive.setText("LIVE");
		}
	}

}
