/*
 * A DialogFragment-based dialog whose message, optional checkbox, two optional buttons and close X
 * are set through setters before it is shown, then applied together in onCreateDialog. The
 * constructors fix how it can be cancelled and whether dismissal should close the whole app. That
 * kill flag is cleared by every button click wrapper, by the default X handler and by both dismiss
 * methods. As a result, onDismiss broadcasts the close-app intent only when the dialog closes by
 * another route, such as back or an outside touch. A client flag, a non-null registered-user
 * string or a GenericDialogListener each switch on an alternate row of two text buttons.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.widget.RalewayTextView;
import it.mediaset.infinitytv.R;

/**
 * Wrapper per la creazione di un dialog secondo gli standard di Infinity.
 *
 */
public class GenericDialog extends BaseDialogFragment {
	
	public static final String TAG = "GenericDialog";
	
    private ImageView closeButton;
    private TextView messageTextView;
    private CheckBox checkBox;
    
    /**
     * Zero means no resource message; a non-null message string takes precedence over it.
     */
    private int messageResId;
    private String message;
    
    private int checkboxResId;
    /**
     * A non-null listener is what makes the checkbox visible; checkboxResId then supplies its
     * text.
     */
    private CompoundButton.OnCheckedChangeListener checkboxListener;

    private TextView highlightedButton;
    private ViewGroup leftButtonContainer;
    private ViewGroup rightButtonContainer;
    private int highlightResId;
    /**
     * Whether this listener is present decides if the highlighted button and its left container
     * are shown.
     */
    private View.OnClickListener highlightListener;
    
    private TextView normalButton;
    private int normalResId;
    private View.OnClickListener normalListener;
    
    /**
     * Used only when xpresent is true; without it the X simply dismisses the dialog.
     */
    private View.OnClickListener xListener;
  
    boolean canceledOnTouchOutside = false;
    boolean cancellable = false;
    boolean xpresent = false;
    /**
     * If still true when onDismiss runs, a close-app broadcast is sent. It stays false for
     * constructors that do not set it.
     */
    boolean killondismiss;
    
    private boolean isVodafoneClient;
    
	private GenericDialogListener listener;
	
	/**
	 * Only whether it is null is read: any non-null value enables the registered-user button row.
	 */
	private String isForRegistered;
  
    /**
     * @return una istanza di GenericDialog configurata per la richiesta di conferma di uscire causa 3G
     */
    public static GenericDialog get3gDialog() {
    	
    	// Cancellable by outside touch and by back, with no X and no app shutdown on dismiss.
    	return new GenericDialog(true, true, false, false);
    	
    }
    
    /**
     * @return una istanza di GenericDialog configurata per la richiesta di conferma di uscire causa no connectivity
     */
    public static GenericDialog getNoConnDialog() {
    	
    	// Cannot be cancelled by touch or back and has no X, so only code closes it, including
    	// button listeners the caller supplies.
    	return new GenericDialog(false, false, false, false);
    	
    }
    
    /**
     *  
     * @param canceledOnTouchOutside = true se toccando fuori dal dialog questo si chiude
     * @param cancellable = true se si permette di uscire dal dialog premendo back
     * @param xpresent = true se c'e' la x
     * @param killondismiss = true se alla chiusura del dialog va chiusa l'app
     */
	public GenericDialog(boolean canceledOnTouchOutside, boolean cancellable, boolean xpresent, boolean killondismiss) {

		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.cancellable = cancellable;
		this.xpresent = xpresent;
		this.killondismiss = killondismiss;
		try {
			// Any exception from the application logger falls back to the platform Log, so logging
			// never makes construction fail.
			InfinityApplication.log.d("BaseDialogFragment init killondismiss[" + this.killondismiss + "]");
		} catch(Exception e) {
			Log.d("app.label.filters.tags", "BaseDialogFragment init killondismiss[" + this.killondismiss + "]" + "ex");
		}
	}
	
	public GenericDialog(boolean canceledOnTouchOutside, boolean cancellable, boolean xpresent, boolean killondismiss, boolean isVodafoneClient) {

		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.cancellable = cancellable;
		this.xpresent = xpresent;
		this.killondismiss = killondismiss;
		try {
			InfinityApplication.log.d("BaseDialogFragment init killondismiss[" + this.killondismiss + "]");
		} catch(Exception e) {
			Log.d("app.label.filters.tags", "BaseDialogFragment init killondismiss[" + this.killondismiss + "]" + "ex");
		}
		// Enables the client-specific button row in onCreateDialog.
		this.isVodafoneClient = isVodafoneClient;
	}
	
	public GenericDialog(boolean canceledOnTouchOutside, boolean cancellable, boolean xpresent, boolean killondismiss, String isForRegistered) {

		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.cancellable = cancellable;
		this.xpresent = xpresent;
		this.killondismiss = killondismiss;
		try {
			InfinityApplication.log.d("BaseDialogFragment init killondismiss[" + this.killondismiss + "]");
		} catch(Exception e) {
			Log.d("app.label.filters.tags", "BaseDialogFragment init killondismiss[" + this.killondismiss + "]" + "ex");
		}
		// Enables the registered-user button row in onCreateDialog.
		this.isForRegistered = isForRegistered;
	}	
    
	/**
	 * Listener mode: not cancellable, X shown, and the alternate button row wired to the listener
	 * in onCreateDialog.
	 */
	public GenericDialog(GenericDialogListener listener) {
		
		this.listener = listener;
		
		canceledOnTouchOutside = false;
		cancellable = false;
		xpresent = true;
		
	}

	/**
	 * Fully cancellable with the X shown; the kill flag stays false.
	 */
	public GenericDialog() {
		
		canceledOnTouchOutside = true;
		cancellable = true;
		xpresent = true;
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Configuration fields are read only here, so every setter must be called before the
	    // fragment creates its dialog.
	    Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    dialog.setContentView(R.layout.generic_dialog);
	    closeButton = (ImageView) dialog.findViewById(R.id.generic_dialog_close_button);
	    messageTextView = (TextView) dialog.findViewById(R.id.generic_dialog_message_textview);
	    checkBox = (CheckBox) dialog.findViewById(R.id.generic_dialog_checkbox);
	    highlightedButton = (TextView) dialog.findViewById(R.id.generic_dialog_highlighted_button);
	    normalButton = (TextView) dialog.findViewById(R.id.generic_dialog_normal_button);	    
	    leftButtonContainer = (ViewGroup) dialog.findViewById(R.id.leftButtonContainer);
	    rightButtonContainer = (ViewGroup) dialog.findViewById(R.id.rightButtonContainer);
	    
	    if(message != null) {
	    	messageTextView.setText(message);
	    } else if(messageResId != 0){
	    	messageTextView.setText(messageResId);
	    }
	    
	    	if(checkboxListener != null) {
	    		checkBox.setVisibility(View.VISIBLE);
	    		// checkboxResId must be a valid string resource whenever a listener is set,
	    		// because it is passed to setText unconditionally.
	    		checkBox.setText(checkboxResId);
	    		checkBox.setOnCheckedChangeListener(checkboxListener);
	    	} else {
	    		checkBox.setVisibility(View.GONE);
	    	}
	    
	    	if(highlightListener != null) {
	    		leftButtonContainer.setVisibility(View.VISIBLE);
	    		highlightedButton.setVisibility(View.VISIBLE);
	    		highlightedButton.setText(highlightResId);
	    		// The wrapper clears the kill flag before delegating. It does not dismiss, so the
	    		// caller's listener decides whether the dialog closes.
	    		highlightedButton.setOnClickListener(new CustomHighlightClickListener());
	    	} else {
	    		leftButtonContainer.setVisibility(View.GONE);
	    		highlightedButton.setVisibility(View.GONE);
	    	}
	    
	    	if(normalListener != null) {
	    		rightButtonContainer.setVisibility(View.VISIBLE);
	    		normalButton.setVisibility(View.VISIBLE);
	    		normalButton.setText(normalResId);
	    		normalButton.setOnClickListener(new CustomNormalClickListener());
	    	} else {
	    		rightButtonContainer.setVisibility(View.GONE);
	    		normalButton.setVisibility(View.GONE);
	    	}
	    
	    if(xpresent) {	
		    if(xListener != null)
		    	closeButton.setOnClickListener(new CustomXClickListener());
		    else {
		    	closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closing with the X never kills the app, even for a kill-on-dismiss
						// dialog.
						killondismiss = false;
						dismiss();
					}
				});
		    }
	    } else {
			closeButton.setVisibility(View.GONE);
		}
	    
	    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	    dialog.setCancelable(cancellable);
	    // The fragment flag is set as well, because DialogFragment applies its own cancelable
	    // value to the dialog, which would override the dialog-level call.
	    setCancelable(cancellable);
	    
	    // On phones the dialog window fills the screen; tablets keep the layout's own size.
	    if(!getResources().getBoolean(R.bool.isTablet))
	    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    
	    /**Vodafone**/
	    if(isVodafoneClient){
	    	// Client-specific mode: reveals the extra button row and hides the highlighted button.
	    	// Only the first button gets a handler here, and it opens the external address read
	    	// from the data-model property.
	    	RalewayTextView firstBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_link_vodafone_button);
	    	RalewayTextView secondBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_vodafone_close_button);
	    	LinearLayout butnContainer = (LinearLayout) dialog.findViewById(R.id.generic_dialog_vodafone_layout);
	    	if(butnContainer!=null && firstBtn != null && secondBtn != null){
	    		butnContainer.setVisibility(View.VISIBLE);
	    		firstBtn.setText("Controlla Consumi");
	    		secondBtn.setText("Chiudi");
	    		highlightedButton.setVisibility(View.GONE);

				firstBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Dismisses first, which also clears the kill flag, before leaving for the
						// external page.
						dismiss();
						String url= getDataModel().
                                getStringProperty("app.externalurl.vodafone");
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
					}
				});
	    	}
	    	
	    }
	    
	    /**Registered User Pop-Up**/
	    if(isForRegistered!=null) {
	    	// Any non-null isForRegistered enables this row with OK and cancel buttons. OK
	    	// dismisses and opens a fixed external page; cancel only dismisses.
	    	RalewayTextView firstBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_link_vodafone_button);
	    	RalewayTextView secondBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_vodafone_close_button);
	    	LinearLayout butnContainer = (LinearLayout) dialog.findViewById(R.id.generic_dialog_vodafone_layout);
	    	if(butnContainer!=null && firstBtn != null && secondBtn != null) {
	    		butnContainer.setVisibility(View.VISIBLE);
	    		firstBtn.setBackgroundResource(R.drawable.infinity_btn_purple);
	    		secondBtn.setBackgroundResource(R.drawable.infinity_btn_gray);
	    		firstBtn.setText("Ok");
	    		secondBtn.setText("Annulla");
	    		highlightedButton.setVisibility(View.GONE);

	    		firstBtn.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				dismiss();
	    				String url = "http://www.tvservice.example";
	    				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
	    			}
	    		});
	    		secondBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	    	 }

		    }
	    // Runs after the two modes above, so when combined with either it overwrites their button
	    // texts and handlers. The layout must contain these views here.
	    if(listener!=null) {

	    	   	RalewayTextView firstBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_link_vodafone_button);
			    RalewayTextView secondBtn = (RalewayTextView) dialog.findViewById(R.id.generic_dialog_vodafone_close_button);
			    firstBtn.setText("Ok");
			    secondBtn.setText("Annulla");
			    LinearLayout butnContainer = (LinearLayout) dialog.findViewById(R.id.generic_dialog_vodafone_layout);
			    butnContainer.setVisibility(View.VISIBLE);
			    firstBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is called before dismiss, so it runs while the dialog is
						// still showing.
						listener.onPositiveButtonPressed();
						dismiss();
					}
				});
				secondBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onNegativeButtonPressed();
						dismiss();
					}
				});
			    
		}

		return dialog;
	}
	
	/**
	 * @param resId messaggio di default dando una stringResourceId
	 */
	public void setMessage(int resId) {
		
		// Ignored when a message string is also set.
		messageResId = resId;
		
	}
	
	/**
	 * @param message messaggio di default dando una stringa già pronta
	 * (NO se la stringa dovesse cambiare lingua a runtime)
	 */
	public void setMessage(String message) {
		
		// Takes precedence over any resource id in onCreateDialog.
		this.message = message;
		
	}
	
	/**
	 * @param resId messaggio della checkbox dando una stringResourceId
	 * @param checkListener che reagisce al cambio di stato della checkbox
	 */
	public void setCheckBox(int resId, CompoundButton.OnCheckedChangeListener checkListener) {
		
		checkboxResId = resId;
		checkboxListener = checkListener;
	
	}
	
	/**
	 * @param resId messaggio del bottone evidenziato dando una stringResourceId
	 * @param highlightListener reagisce al click sul bottone evidenziato
	 */
	public void setButtonHighlighted(int resId, View.OnClickListener highlightListener){
		
    	highlightResId = resId;
    	this.highlightListener = highlightListener;
		
	}
	
	/**
	 * @param resId messaggio del bottone normale dando una stringResourceId
	 * @param normalListener reagisce al click sul bottone normale
	 */
	public void setButtonNormal(int resId, View.OnClickListener normalListener){
		
    	normalResId = resId;
    	this.normalListener = normalListener;
		
	}
	
	/**
	 * @param xListener reagisce al click sulla x di chiusura dialog
	 */
	public void setXListener(View.OnClickListener xListener) {

		// Has an effect only if the constructor set xpresent.
		this.xListener = xListener;
		    
	}

	public class CustomXClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clears the kill flag but does not dismiss; the supplied listener must close the
			// dialog itself.
			killondismiss = false;
			if(xListener != null)
				xListener.onClick(v);
		}
	}
	
	public class CustomHighlightClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			killondismiss = false;
			if(highlightListener != null)
				highlightListener.onClick(v);
		}
	}
	
	public class CustomNormalClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			killondismiss = false;
			if(normalListener != null)
				normalListener.onClick(v);
		}
	}
	
	
	@Override
	public void dismiss(){
		
		InfinityApplication.log.d("BaseDialogFragment dismiss killondismiss[" + killondismiss + "]");
		// Any dismissal through this method clears the kill flag, so it never triggers the
		// close-app broadcast.
		killondismiss = false;
		super.dismiss();
	}
	
	public void dismissPopup(){
		
		InfinityApplication.log.d("BaseDialogFragment dismissPopup killondismiss[" + killondismiss + "]");
		// Same effect as dismiss(), but calls the superclass directly.
		killondismiss = false;
		super.dismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		InfinityApplication.log.d("BaseDialogFragment onDismiss killondismiss[" + killondismiss + "]");
	    // True only if the dialog closed without a button wrapper, the X or a dismiss call, for
	    // example by back or an outside touch when those are allowed.
	    if(killondismiss)
	    {
	    	Intent closeapp = new Intent();
	    	closeapp.setAction(Constants.INTENT_CLOSE_APP);
	        try
	        {
	        // Any failure, such as a null activity after detaching, is swallowed so the dismissal
	        // still completes below.
	        getActivity().sendBroadcast(closeapp);
	        }
	        catch(Exception ex){}
	    }
	    super.onDismiss(dialog);
	    
	}
	
	/**
	 * Used by the listener constructor: positive for the first button of the alternate row,
	 * negative for the second.
	 */
	public interface GenericDialogListener {
		
		public void onPositiveButtonPressed();
		
		public void onNegativeButtonPressed();
	}
}
