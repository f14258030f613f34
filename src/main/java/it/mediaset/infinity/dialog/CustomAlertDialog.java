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

/**
 * Dialogo custom con titolo, messaggio e pulsanti opzionali.
 *
 *
 */
public class CustomAlertDialog extends Dialog {

	/** The window gravity. */
	private int windowGravity;
	
	/** The context. */
	private Context context;
	
	/** The title. */
	private String title;
	
	/** The text message. */
	private String textMessage;
	
	/** The listener. */
	private CustomAlertDialogListener listener;
	
	/** The with buttons. */
	private boolean withButtons;
	
	/** The cancelable. */
	private boolean cancelable;
	
	/** The positive and negative buttons. */
	private boolean positiveAndNegativeButtons;
	
	/** The negative message button. */
	private String negativeMessageButton;
	
	/** The positive message button. */
	private String positiveMessageButton;
	
	/** The vertical buttons. */
	private boolean verticalButtons;	
	
	private boolean isError;
	
	/**
	 *  Costruttore del dialogo.
	 *  
	 *  @param context Un context
	 */
	public CustomAlertDialog(Context context) {
		// With this constructor every option keeps its default: gravity 0, no title or message, no
		// buttons, the horizontal layout, and no closing on outside touch.
		super(context);
		this.context = context;
	}
	
	/**
	 *  Costruttore del dialogo. Attraverso i parametri passati permette di settare il titolo,
	 *  il messaggio a video, se si chiude toccando fuori e se deve mostrare i pulsanti, e nel caso se sono 2 o 1.
	 *  Possiamo inoltre cambiare la gravity del dialog e far mostrare i pulsanti uno sopra l'altro (true) o in orizzontale (false).
	 *  
	 *  @param context Il context dell' activity
	 *  @param title Titolo del dialog se da mostrare
	 *  @param textMessage Messaggio del dialogo
	 *  @param cancelable True se il dialogo si chiude toccando fuori dalla finestra
	 *  @param withButtons True se devono essere mostrati i pulsanti
	 *  @param positiveAndNegativeButtons Se true mostra 2 pulsanti altrimenti solo uno
	 *  @param positiveMessageButton Messaggio del pulsante primario
	 *  @param negativeMessageButton Messaggio del pulsante secondario
	 *  @param windowGravity Tipologia di gravità della finestra
	 *  @param verticalButtons Se i pulsanti devono essere mostrati uno sopra l'altro oppure no
	 *  @param listener Viene richiamato il metodo interno onPositiveButtonPressed se viene premuto il pulsante primario,
	 *  				oppure onNegativeButtonPressed se viene premuto il pulsante secondario
	 */
	public CustomAlertDialog(Activity context, String title, String textMessage, boolean cancelable,
			boolean withButtons, boolean positiveAndNegativeButtons, String positiveMessageButton, String negativeMessageButton,
			int windowGravity, boolean verticalButtons, boolean isError, CustomAlertDialogListener listener) {

		super(context);
		this.context = context;
		this.title = title;
		this.textMessage = textMessage;
		this.cancelable = cancelable;
		this.withButtons = withButtons;
		this.positiveAndNegativeButtons = positiveAndNegativeButtons;
		this.positiveMessageButton = positiveMessageButton;
		this.negativeMessageButton = negativeMessageButton;
		this.windowGravity = windowGravity;
		this.verticalButtons = verticalButtons;
		this.isError = isError;
		this.listener = listener;
	}        
	
	/**
	 * Crea un CustomAlertDialog con i parametri indicati, senza mostrarlo.
	 *
	 * @return L'istanza del Dialog creato
	 */
	public static CustomAlertDialog makeDialog(Activity context, String title, String textMessage, boolean cancelable,
			boolean withButtons, boolean positiveAndNegativeButtons, String positiveMessageButton, String negativeMessageButton,
			int windowGravity, boolean verticalButtons, boolean isError, CustomAlertDialogListener listener) {
		
		// Only builds the dialog. onCreate, and so all the layout setup below, runs when the
		// caller calls show().
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, title, textMessage,
				cancelable, withButtons, positiveAndNegativeButtons, positiveMessageButton, negativeMessageButton,
				windowGravity, verticalButtons, isError, listener);	
		
		return customAlertDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after content
		// has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setGravity(windowGravity);
		
		// Only the horizontal layout gets a transparent window background; the vertical one keeps
		// the theme's default background.
		if(verticalButtons) {
			setContentView(R.layout.custom_dialog_vertical_buttons_layout);
		} else {
			setContentView(R.layout.custom_dialog_horizontal_buttons_layout);
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		// Imposto la caratteristica per consentire all'utente di chiudere la finestra toccando qualunque
		// punto dello schermo, se necessario.
		if(cancelable) {
			// This affects only touches outside the window. The back key still cancels, since
			// setCancelable is never called and a Dialog starts cancelable.
			setCanceledOnTouchOutside(true);
		} else {
			setCanceledOnTouchOutside(false);
		}
		
		// TextView riguardante il titolo del dialog
		TextView titleMessage = (TextView) findViewById(R.id.title_message);
		// Either layout may lack a given view, so each lookup is null-checked. A null title or
		// message leaves the view as the layout defines it.
		if(title != null && titleMessage != null) {
			titleMessage.setText(title);
			titleMessage.setVisibility(View.VISIBLE);
		}
		
		// TextView riguardane il messaggio vero e proprio del dialog
		TextView textMessage = (TextView) findViewById(R.id.text_message);
		// The local TextView shadows the field of the same name; this.textMessage is the string.
		if(this.textMessage != null && textMessage != null) {
			textMessage.setText(this.textMessage);
			textMessage.setVisibility(View.VISIBLE);
		}
		
		// TextView riguardante il pulsante primario
		if(withButtons) {
			TextView positiveButton = (TextView) findViewById(R.id.positive_button);
			if(positiveButton != null) {
				positiveButton.setText(positiveMessageButton);
				positiveButton.setVisibility(View.VISIBLE);
				
				// With a single button it takes weight 2 and its own background so it fills the
				// row alone. The cast expects the button's parent to be a LinearLayout.
				if(!positiveAndNegativeButtons) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
					
					params.weight = 2.0f;
					
					positiveButton.setLayoutParams(params);
					
					positiveButton.setBackgroundResource(R.drawable.rectangle_rounded_blr);
					
				}
				
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// A null listener is allowed, and the button then only closes the dialog.
						// The callback always runs before dismiss().
						if(listener != null) {
							listener.onPositiveButtonPressed();
						}
						
						dismiss();
					}
				});
				
			}
			
			// TextView riguardante il pulsante secondario
			if(positiveAndNegativeButtons){
				TextView negativeButton = (TextView) findViewById(R.id.negative_button);
				if(negativeButton != null) {
					negativeButton.setText(negativeMessageButton);
					negativeButton.setVisibility(View.VISIBLE);
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if(listener != null) {
								listener.onNegativeButtonPressed();
							}
							dismiss();
						}
					});
				}
			}
		}
	}	
	
	/**
	 * Listener per la gestione del dialog.
	 *
	 */
	public static class CustomAlertDialogListener {
		
		/**
		 * This is a concrete class with empty methods, so callers override only the callback they
		 * need.
		 */
		public void onPositiveButtonPressed() {
			// Metodo interno non abstract
		}
		
		public void onNegativeButtonPressed() {
			// Metodo interno non abstract
		}
	}	

}
