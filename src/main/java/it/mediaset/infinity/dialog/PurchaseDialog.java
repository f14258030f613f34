/*
 * Shows a confirmation dialog for buying one video item at the prices of the first purchase offer,
 * asking for a purchase PIN unless the user's remembered-PIN flag is "Y". onCreateDialog builds
 * the window, fills the title and price texts according to the user's first cluster, and wires the
 * confirm, link and close views. A confirm click hides the button and sends a purchase request
 * through the server data manager. Messages posted to mHandler then finish the flow: completion
 * logs the time since startTime and dismisses, failure restores the button and may show a decoded
 * error, and a third code shows the PIN reset notice.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.PurchaseItemPGWParams;
import it.mediaset.infinity.data.params.ResetPinParams;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PurchaseDialog extends BaseDialogFragment {
	public static final String TAG = "PurchaseDialog";
	private ImageView mCloseButton;
	private TextView mConfirmButton;
	private TextView mItemTitle;
	private TextView mItemPriceText;
	private TextView mItemOldPriceText;
	private TextView mItemPriceInfoText;
	private View mDialogPinSegment;

	private Dialog dialog;
	private CheckBox mSavePasswordCheckBox;
	private EditText mPinField;
	private TextView mSubscriptionSettingsLink;
	private TextView mRestorePinLink;
	private boolean isTablet;
	/**
	 * Offer whose id and prices the dialog uses; only the list constructors set it, and
	 * onCreateDialog and the handler read it without a null check.
	 */
	private SolutionOfferPriceData solutionOfferPriceData;
	private GenericData videoData;
	/**
	 * Set just before each purchase request and logged with the completion time, so the profiling
	 * entry spans request to completion.
	 */
	long startTime;
	public PurchaseDialog() {
	}
	
	/**
	 * Keeps only the first offer; an empty list makes get(0) throw IndexOutOfBoundsException, and
	 * no title is shown because videoData stays null.
	 */
	public PurchaseDialog(ArrayList<SolutionOfferPriceData> solutionOfferPriceList) {
		this.solutionOfferPriceData = solutionOfferPriceList.get(0);
	}

	/**
	 * PurchaseDialog - Costruttore di PurchaseDialog
	 * @param solutionOfferPriceList lista delle soluzioni di acquisto; si usa la prima, con id e prezzo
	 * @param genericData oggetto GenericData che riporta il titolo del video
	 */
	public PurchaseDialog(ArrayList<SolutionOfferPriceData> solutionOfferPriceList, GenericData genericData) {
		this.solutionOfferPriceData = solutionOfferPriceList.get(0);
		this.videoData = genericData;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState ) {
		isTablet = getResources().getBoolean(R.bool.isTablet);
		mHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Codes other than the three handled below are ignored.
				switch (msg.what) {
				// purchase completed
				case 243:
					long timeEnd = System.currentTimeMillis();
					Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING,
							BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PURCHASE, solutionOfferPriceData.getSo_id(),
							"", "", startTime, timeEnd, "", "");
					dismiss();
					break;
				// purchase failed
				case 244:
					// Undoes the hiding done by the confirm click so the user can try again.
					PurchaseDialog.this.mConfirmButton.setClickable(true);
					PurchaseDialog.this.mConfirmButton.setVisibility(View.VISIBLE);
					// A null obj becomes an empty code before decoding; an alert appears only when
					// decoding yields text.
					String messageCode = (msg.obj != null) ? (String) msg.obj : "";

					String toastString = getServerDataManager().decodeMessageError(Constants.getPurchaseItemPGW(), messageCode);
					if (toastString != null) {
						CustomAlertDialog dialogAlert = CustomAlertDialog.makeDialog(PurchaseDialog.this.getActivity(), 
								null, 
								toastString,
								false, true, false, 
								"OK", null, 
								Gravity.CENTER, false, true,
								null);
						dialogAlert.show();
					}

					break;
				// PIN reset requested
				case 261:
					// The alert text comes from the property list, and its OK button also closes
					// the purchase dialog.
					CustomAlertDialog dialogAlert = CustomAlertDialog.makeDialog(PurchaseDialog.this.getActivity(), 
							null, 
							(String) getDataModel().getPropertiesList().get("message.info.resetPin"),
							false, true, false, 
							"OK", null, 
							Gravity.CENTER, false, false,
							new CustomAlertDialog.CustomAlertDialogListener() {

								@Override
								public void onPositiveButtonPressed() {
									PurchaseDialog.this.dismiss();
								}

								@Override
								public void onNegativeButtonPressed() {
								};
							});
					dialogAlert.show();
					break;
				default:
					break;
				}
			}
		};

		this.dialog = new Dialog( getActivity() );
		this.dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
		this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.dialog.setContentView( R.layout.purchase_dialog);
		// Full width and the screen height minus 60 pixels, so on a 1920-pixel tall display the
		// window is 1860 pixels high.
		this.dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels - 60);
		mItemTitle = (TextView)this.dialog.findViewById( R.id.purchase_dialog_title_tv );
		mItemPriceText = (TextView)this.dialog.findViewById( R.id.purchase_dialog_price_tv);
		mItemOldPriceText = (TextView)this.dialog.findViewById( R.id.purchase_dialog_old_price_tv);
		mItemPriceInfoText = (TextView)this.dialog.findViewById( R.id.purchase_dialog_price_info_tv);
		mDialogPinSegment = this.dialog.findViewById( R.id.purchase_dialog_pin_segment_container_cl );
		Typeface muliFont = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");
		mPinField = (EditText)this.dialog.findViewById( R.id.purchase_dialog_pin_et );
		mPinField.setTypeface(muliFont);
		mSavePasswordCheckBox = (CheckBox)this.dialog.findViewById( R.id.purchase_dialog_remember_pin_cb );
		mConfirmButton = (TextView)this.dialog.findViewById( R.id.purchase_dialog_pin_confirm_tv);
		mSubscriptionSettingsLink = (TextView)this.dialog.findViewById( R.id.purchase_dialog_subscription_settings_tv );
		mRestorePinLink = (TextView)this.dialog.findViewById( R.id.purchase_dialog_restore_pin_tv );
		mCloseButton = (ImageView)this.dialog.findViewById( R.id.purchase_dialog_close_iv );
			
		// The title is upper-cased and shown only when both the item and its title are present.
		if(this.videoData != null){
			if(this.videoData.getContentTitle() != null){
				mItemTitle.setText(this.videoData.getContentTitle().toUpperCase());
				mItemTitle.setVisibility(View.VISIBLE);
			}
		}

		// Two fixed decimals with at least one integer digit, so 3.5 becomes "3.50"; the separator
		// follows the default locale.
		DecimalFormat df       = new DecimalFormat("#0.00");

		String newPriceString = "";
		// The category description is shown formatted when it parses as a double and as raw text
		// when it does not; when null the string stays empty.
		if(solutionOfferPriceData.getPriceCategoryDescription()!=null)
		{
			try {
				newPriceString = solutionOfferPriceData.getPriceCategoryDescription();
				newPriceString = df.format(Double.parseDouble(newPriceString));

			} catch (Exception  e) {

				e.printStackTrace();
				newPriceString = solutionOfferPriceData.getPriceCategoryDescription();
			}

		}
		
		
		String finalOldPriceString = "";
		// Any point is turned into a comma, so 9.9 in a locale with a point separator reads
		// "9,90"; if formatting throws, the String.valueOf form gets the same replacement.
		try {
			finalOldPriceString = df.format(solutionOfferPriceData.getItemPrice());
			finalOldPriceString = finalOldPriceString.replace(".", ",");

		} catch (Exception e) {
			e.printStackTrace();
			finalOldPriceString = String.valueOf( solutionOfferPriceData.getItemPrice());
			finalOldPriceString = finalOldPriceString.replace(".", ",");
		}
		String finalPriceString = "";
		// The discounted price gets the same formatting but no comma replacement.
		try {
			finalPriceString =df.format( solutionOfferPriceData.getDiscountedPrice());

		} catch (Exception e) {
			e.printStackTrace();
			finalPriceString  = String.valueOf( solutionOfferPriceData.getDiscountedPrice());
		}
		String displayString = "";
		String displayInfo = "";

		// Only the user's first cluster decides the texts; names other than the two below leave
		// the price views as the layout defines them.
		String clusterName = ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName();
		// Former subscribers see the full price and, for a positive item price, an underlined line
		// quoting the category price from newPriceString.
		if (clusterName.equalsIgnoreCase("EXSUBSCRIBER")){
			displayString = "Prezzo \u20AC" + finalOldPriceString;
			mItemPriceText.setVisibility(View.VISIBLE);
			mItemPriceText.setText(displayString);
			if(solutionOfferPriceData.getItemPrice()>0)
			{
				String text = "riattiva la sottoscrizione";
				SpannableString underlinedText = new SpannableString(text);
				underlinedText.setSpan(new UnderlineSpan(), 0,
						underlinedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				underlinedText.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
					}
				}, 0, underlinedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mItemPriceInfoText.setText(TextUtils.concat("(", underlinedText, " e vedi questo contenuto a \u20AC" + newPriceString + ")"));
				// LinkMovementMethod lets the ClickableSpan receive taps.
				mItemPriceInfoText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			


		}else if(clusterName.equalsIgnoreCase("SUBSCRIBER")){
			// Subscribers see the discounted price; for a positive item price the full price is
			// added as struck-through text with a note.
			displayString = "Prezzo \u20AC" + finalPriceString;
			mItemPriceText.setText(displayString);
			if(solutionOfferPriceData.getItemPrice()>0)
			{
				displayString = "Prezzo \u20AC" + finalPriceString + " ";
				mItemPriceText.setText(displayString);
				// The strike-through flag is combined with the current price view's paint flags
				// and applied to the old-price view.
				mItemOldPriceText.setPaintFlags(mItemPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				displayString = "anzich\u00E8  \u20AC" + finalOldPriceString;
				mItemOldPriceText.setText(displayString);
				displayInfo = "(prezzo riservato ai clienti Infinity)";
				mItemPriceInfoText.setText(displayInfo);
			}

		}

		// On tablets no watcher is added, so clickability does not follow the PIN length there.
		if(!isTablet){
			if(mPinField!=null)
			{
				mPinField.addTextChangedListener(pinTextWatcher);
			}

		}

		this.mConfirmButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With an empty PIN a purchase is sent only when the user's remembered-PIN flag is
				// "Y"; otherwise the click does nothing.
				if (mPinField.getText().toString().equalsIgnoreCase("")) {
					if (getDataModel().getUser().getRememberPurchasePin().equalsIgnoreCase("Y")) {
						PurchaseItemPGWParams purchaseItemPGWParams = new PurchaseItemPGWParams();
						purchaseItemPGWParams.setChannel(Constants.CHANNEL);
						purchaseItemPGWParams.setItemID(solutionOfferPriceData.getSo_id());
						purchaseItemPGWParams.setItemType("VOD");
						// Hiding and disabling the button prevents a second request until the
						// failure message restores it or completion dismisses the dialog.
						PurchaseDialog.this.mConfirmButton.setClickable(false);
						PurchaseDialog.this.mConfirmButton.setVisibility(View.GONE);
						if (!mSavePasswordCheckBox.isChecked() && !getDataModel().getUser().getRememberPurchasePin().equalsIgnoreCase("Y")) {
							getDataStore().storePurchasePin("purchasePin", "N");
						} else {
							getDataStore().storePurchasePin("purchasePin", "Y");
						}

						startTime = System.currentTimeMillis();
						getServerDataManager().requestPurchaseItemPGW(purchaseItemPGWParams);
						((BaseFragmentActivity) getActivity()).showLoading();
					}
				} else {
					PurchaseItemPGWParams purchaseItemPGWParams = new PurchaseItemPGWParams();
					purchaseItemPGWParams.setChannel(Constants.CHANNEL);
					purchaseItemPGWParams.setItemID(solutionOfferPriceData.getSo_id());
					purchaseItemPGWParams.setItemType("VOD");
					PurchaseDialog.this.mConfirmButton.setClickable(false);
					PurchaseDialog.this.mConfirmButton.setVisibility(View.GONE);

					// Stores "N" only when the box is unchecked and the user's flag is not "Y"; in
					// every other case "Y" is stored.
					if (!mSavePasswordCheckBox.isChecked() && !getDataModel().getUser().getRememberPurchasePin().equalsIgnoreCase("Y")) {
						getDataStore().storePurchasePin("purchasePin", "N");
					} else {
						getDataStore().storePurchasePin("purchasePin", "Y");
					}

					// The PIN and the remember choice are attached only for users without a
					// remembered PIN.
					if (!getDataModel().getUser().getRememberPurchasePin().equalsIgnoreCase("Y")) {
						purchaseItemPGWParams.setRememberPin((!mSavePasswordCheckBox.isChecked()) ? "N" : "Y");
						purchaseItemPGWParams.setSecurityPin(mPinField.getText().toString());
					}
					startTime = System.currentTimeMillis();
					getServerDataManager().requestPurchaseItemPGW(purchaseItemPGWParams);
					((BaseFragmentActivity) getActivity()).showLoading();
				}
			};
		});
		 Spannable spannable = new SpannableString("Leggi le condizioni di noleggio");
		        
		        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSubscriptionSettingsLink.setText(spannable);
		this.mSubscriptionSettingsLink.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the address held in the app property with ACTION_VIEW, then asks the
				// server data manager for a PIN reset on the app channel.
				String retrievePinHyperlink = getDataModel().getStringProperty("app.externalurl.retrievePin");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(retrievePinHyperlink));
				startActivity(intent);
				ResetPinParams params = new ResetPinParams();
				params.setChannel(Constants.getChannel());
				ServerDataManager.getInstance().requestResetPin(params);
			};
		});
		
		 Spannable spannable1 = new SpannableString("PIN dimenticato? Chiedine uno nuovo");
	        
		 spannable1.setSpan(new UnderlineSpan(), 0, spannable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.mRestorePinLink.setText(spannable1);
		this.mRestorePinLink.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String retrievePinHyperlink = getDataModel().getStringProperty("app.externalurl.retrievePin");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(retrievePinHyperlink));
				startActivity(intent);
				ResetPinParams params = new ResetPinParams();
				params.setChannel(Constants.getChannel());
				ServerDataManager.getInstance().requestResetPin(params);
			};
		});

		this.mCloseButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PurchaseDialog.this.dismiss();
			};
		});

		// With a remembered PIN the PIN segment is hidden and the button is clickable without any
		// typing.
		if (getDataModel().getUser().getRememberPurchasePin().equalsIgnoreCase("Y")) {
			mDialogPinSegment.setVisibility(View.GONE);
			mConfirmButton.setClickable(true);
		}
		
		return dialog;
	}

	/**
	 * Created with the instance, before onCreateDialog assigns the views, which is why the views
	 * are null-checked.
	 */
	private TextWatcher pinTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (PurchaseDialog.this.mConfirmButton != null) {
				// Clickable only while the PIN field holds at least one character.
				if ((PurchaseDialog.this.mPinField != null) && PurchaseDialog.this.mPinField.length()>0) {
					PurchaseDialog.this.mConfirmButton.setClickable(true);
				} else {
					PurchaseDialog.this.mConfirmButton.setClickable(false);
				}
			}
		}
	};
}
