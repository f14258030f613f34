/*
 * Builds a full-screen login dialog that sends the entered email and password to the server and
 * follows the replies through a message handler. Tapping login, or Done on the password keyboard,
 * sends the credentials, the remember flag, the device id and a tablet flag. A login-loaded reply
 * triggers a profile request, and the profile-loaded reply logs the elapsed time and closes the
 * dialog; a failed login restores the button and shows a decoded error. One text watcher, shared
 * by both fields, keeps the login button and the clear icons in step with what has been typed.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

public class LoginDialog extends BaseDialogFragment {

	public static final String TAG = "LoginDialog";

	private EditText emailEditText;
	private EditText passwordEditText;
	private CheckBox automaticLoginCheckBox;
	private Button	loginButton;
	private Button 	mFBLogin;
	private View closeButton;
	private TextView forgotPasswordText;
	private Button loginFbBtn;
	private TextView otherwise;
	private ImageView clearEmailText;
	private ImageView clearPasswordText;
	private ImageView showPassword;
	private TextView rememberLogin;
	/**
	 * Millisecond timestamps passed to the profiling log. start is taken when the login request is
	 * sent, end when the profile has loaded.
	 */
	long start = 0;
	long end = 0;
	/**
	 * Track which field currently has focus; written by the focus listeners and read by the
	 * clear-icon click handlers.
	 */
	private boolean focusEmail = false;
	private boolean focusPwd = false;
	private boolean isTablet = false;
	
	/**
	 * Attached to both edit texts, so a change in either field re-evaluates the whole form; only
	 * afterTextChanged does any work.
	 */
	private TextWatcher loginTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Login is enabled only when both fields hold at least one character; for example,
			// email "a@b" with an empty password leaves it disabled.
			if (emailEditText != null && emailEditText.length() > 0 &&
					passwordEditText != null && passwordEditText.length() > 0) {
				if (loginButton != null) {
					loginButton.setEnabled(true);
				}
			} else {
				if (loginButton != null) {
					loginButton.setEnabled(false);
				}
			}
			// Each clear icon is visible exactly while its own field is non-empty and gone
			// otherwise.
			if (emailEditText != null && emailEditText.length() > 0) {
				if (clearEmailText != null) {
					clearEmailText.setVisibility(View.VISIBLE);
				}
			} else {
				if (clearEmailText != null) {
					clearEmailText.setVisibility(View.GONE);
				}
			}

			if (passwordEditText != null && passwordEditText.length() > 0) {
				if (clearPasswordText != null) {
					clearPasswordText.setVisibility(View.VISIBLE);
				}
			} else {
				if (clearPasswordText != null) {
					clearPasswordText.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Runs once the dialog exists, so getDialog() returns the window built in onCreateDialog; a
	 * null dialog is skipped, otherwise both dimensions are set to MATCH_PARENT.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null){
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	@SuppressWarnings("null")
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The handler is installed before any request can be sent. The replies form a chain: login
		// loaded leads to a profile request, and profile loaded finishes the login.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
			
				String errMsg = "";
				switch (msg.what) {
					case Constants.Message.GET_PROFILE_LOADED:
						// end pairs with start, which is stamped in the login click handler, so
						// the logged span covers both the login and the profile requests.
						end = System.currentTimeMillis();
						Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.LOGIN,
								"", "", "", start, end, "", "");

						hideLoading();
						// The dialog is dismissed before the host is checked. Under HomeActivity
						// the drawer is closed and any splash dialog is stopped and dismissed;
						// under any other host the sub-account list is requested with the dialog
						// call id.
						dismiss();
						if (getActivity() instanceof HomeActivity) {
							((HomeActivity)getActivity()).closeDrawerMenu();
							if (((HomeActivity)getActivity()).getSplashDialog() != null) {
								((HomeActivity)getActivity()).getSplashDialog().stopDownloadImageInterval();
								((HomeActivity)getActivity()).getSplashDialog().dismiss();
							}
						} else {
							GetNavSubAccountListParams params = new GetNavSubAccountListParams();
							params.setCallId(GetNavSubAccountListParams.CALLED_FOR_DIALOG);
							getServerDataManager().requestGetNavSubAccountList(params);
						}
						break;
					case Constants.Message.GET_LOGIN_LOADED:
						// A successful login does not close the dialog; it only asks for the
						// profile, and closing waits for GET_PROFILE_LOADED.
						getServerDataManager().requestGetProfile();
						break;
					case Constants.Message.GET_LOGIN_FAILED:
						// A null message object becomes an empty string before it is decoded
						// against the login endpoint. When decoding returns null no alert appears,
						// but the loading state is hidden either way.
						resetLoginButton();
						errMsg = (String) msg.obj != null ? (String) msg.obj : "";
						// decodifico errore e visualizzo popup
						String message = getServerDataManager().decodeMessageError(Constants.getLoginEndpoint(), errMsg);
						if (message != null) {
							CustomAlertDialog.makeDialog(getActivity(), null, message, false, true, false, "OK", null, Gravity.CENTER, false, true, null).show();
						}
						hideLoading();
						break;
				}
			}
		};
		
	  	Dialog dialog = new Dialog(getActivity());
	  	
	  	// The window has no title bar and a transparent background, starts with the keyboard
	  	// hidden, and resizes when the keyboard appears.
	  	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.setContentView(R.layout.login_dialog);

		isTablet = getResources().getBoolean(R.bool.isTablet);

		closeButton	= dialog.findViewById(R.id.login_dialog_close_button);
		emailEditText = (EditText) dialog.findViewById(R.id.login_dialog_email_edittext);
		passwordEditText = (EditText) dialog.findViewById(R.id.login_dialog_password_edittext);
		automaticLoginCheckBox = (CheckBox) dialog.findViewById(R.id.login_dialog_automatic_login_checkbox);
		// Remember-login starts checked whatever the stored preference is. The stored-preference
		// check further down can only keep it checked.
		automaticLoginCheckBox.setChecked(true);
		loginButton	= (Button) dialog.findViewById(R.id.login_dialog_login_button);
		loginFbBtn = (Button) dialog.findViewById(R.id.login_fb_button);
		otherwise = (TextView) dialog.findViewById(R.id.login_fb_text);
		rememberLogin = (TextView) dialog.findViewById(R.id.login_dialog_automatic_login_text);


		// One font is loaded through TypefaceCache and applied to the fields, the buttons and the
		// labels, and further down to the forgot-password label.
		Typeface typefaceRaleway = TypefaceCache.create(getActivity(),"fonts/raleway-light.ttf");

		emailEditText.setTypeface(typefaceRaleway);
		passwordEditText.setTypeface(typefaceRaleway);
		loginFbBtn.setTypeface(typefaceRaleway);
		otherwise.setTypeface(typefaceRaleway);
		loginButton.setTypeface(typefaceRaleway);
		rememberLogin.setTypeface(typefaceRaleway);

		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the password keyboard goes through the login button's click handler, so
				// the empty-field check still applies. Other actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					loginButton.performClick();
					return true;
				}
				return false;
			}
		});

		clearEmailText = (ImageView) dialog.findViewById(R.id.clear_email_text);
		clearPasswordText = (ImageView) dialog.findViewById(R.id.clear_password_text);
		showPassword = (ImageView) dialog.findViewById(R.id.iv_show_password);

		emailEditText.addTextChangedListener(loginTextWatcher);
		passwordEditText.addTextChangedListener(loginTextWatcher);

		// On gaining focus the clear icon follows the field length and the cursor moves to the end
		// of the text. On losing focus with an empty field only the text colour is set, and the
		// icon is left as it was.
		emailEditText.setOnFocusChangeListener((v1, hasFocus) -> {
			if (hasFocus) {
				focusEmail = true;
				emailEditText.setTextColor(getResources().getColor(R.color.white));
				if (clearEmailText != null) {
					if (emailEditText.length() > 0) {
						clearEmailText.setVisibility(View.VISIBLE);
					} else {
						clearEmailText.setVisibility(View.GONE);
					}
				}
				emailEditText.setSelection(!TextUtils.isEmpty(emailEditText.getText()) ? emailEditText.getText().length() : 0);
			} else {
				focusEmail = false;
				if (emailEditText.length() == 0) {
					emailEditText.setTextColor(getResources().getColor(R.color.white));
				} else {
					if (clearEmailText != null) {
						if (emailEditText.length() > 0) {
							clearEmailText.setVisibility(View.VISIBLE);
						} else {
							clearEmailText.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// Same rules as the email focus listener, applied to the password field and focusPwd.
		passwordEditText.setOnFocusChangeListener((v12, hasFocus) -> {
			if (hasFocus) {
				focusPwd = true;
				passwordEditText.setTextColor(getResources().getColor(R.color.white));
				if (clearPasswordText != null) {
					if (passwordEditText.length() > 0) {
						clearPasswordText.setVisibility(View.VISIBLE);
					} else {
						clearPasswordText.setVisibility(View.GONE);
					}
				}
				passwordEditText.setSelection(!TextUtils.isEmpty(passwordEditText.getText()) ? passwordEditText.getText().length() : 0);
			} else {
				focusPwd = false;
				if (passwordEditText.length() == 0) {
					passwordEditText.setTextColor(getResources().getColor(R.color.white));
				} else {
					if (clearPasswordText != null) {
						if (passwordEditText.length() > 0) {
							clearPasswordText.setVisibility(View.VISIBLE);
						} else {
							clearPasswordText.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		if (clearEmailText != null) {
			// setText("") fires the text watcher, which then hides this icon and disables the
			// login button.
			clearEmailText.setOnClickListener(v13 -> {
				if (emailEditText != null) {
					emailEditText.setText("");
					emailEditText.setTextColor(getResources().getColor(R.color.white));
					if (focusEmail) {
						emailEditText.setTextColor(getResources().getColor(R.color.white));
					}
				}
			});
		}

		if (clearPasswordText != null) {
			clearPasswordText.setOnClickListener(v14 -> {
				if (passwordEditText != null) {
					passwordEditText.setText("");
					passwordEditText.setTextColor(getResources().getColor(R.color.white));
					if (focusPwd) {
						passwordEditText.setTextColor(getResources().getColor(R.color.white));
					}
				}
				passwordEditText.setSelection(!TextUtils.isEmpty(passwordEditText.getText()) ? passwordEditText.getText().length() : 0);
			});
		}



		// Only the shared PasswordTransformationMethod instance counts as masked. From that state
		// a tap shows plain text with ic_login_mostra; from any other state it masks again with
		// ic_login_nascondi, and the cursor is placed at the end.
		if (showPassword != null) {
			showPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (passwordEditText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
						passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_mostra));
					} else {
						passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						showPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_nascondi));
					}
					passwordEditText.setSelection(!TextUtils.isEmpty(passwordEditText.getText()) ? passwordEditText.getText().length() : 0);
				}
			});
		}

		// On rooted devices the remember option is hidden from view. It is also disabled, so
		// remember-login is sent as false with the login request.
		if (Utils.isRooted()){
			automaticLoginCheckBox.setVisibility(View.INVISIBLE);
			automaticLoginCheckBox.setEnabled(false);
		}

		forgotPasswordText = (TextView) dialog.findViewById(R.id.login_dialog_forgot_password_label);
		forgotPasswordText.setOnClickListener(v -> {
			// The URL comes from the data model property, and the browser is opened with
			// ACTION_VIEW. If starting the activity throws, the exception is only printed.
			String url = getDataModel().getStringProperty("app.externalurl.retrievePassword");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				startActivity(i);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		});
	    forgotPasswordText.setTypeface(typefaceRaleway);


		if (getDataStore().retrieveLoginRememberUser())
			automaticLoginCheckBox.setChecked(true);
	    
		closeButton.setOnClickListener(v ->{
			LoginDialog.this.dismiss();
			
		});

		loginButton.setOnClickListener(arg0 -> {

			// Remember is true only when the box is both enabled and checked; for example, checked
			// but disabled gives false.
			boolean rememberUser	= automaticLoginCheckBox.isEnabled() && automaticLoginCheckBox.isChecked();
			// Reads the tablet resource again at click time instead of using the isTablet field.
			boolean tabletDevice	= getResources().getBoolean(R.bool.isTablet);

			String email	= emailEditText.getText().toString();
			String password	= passwordEditText.getText().toString();

			// If either field is empty, nothing is sent and no message is shown. Otherwise the
			// loading state is shown and start is stamped just before the request.
			if(!password.equals("") && !email.equals("")){

				showLoading();

				start = System.currentTimeMillis();
				// The device id is read from the data model of the ServerDataManager singleton,
				// while the request itself goes through getServerDataManager().
				getServerDataManager().requestLogin(email, password, rememberUser, ServerDataManager.getInstance().getDataModel().getDeviceUniqueID(), tabletDevice);
			}
		});

		// With enhancements off, the whole login_fb_layout container is hidden. With them on, the
		// same login_fb_button is looked up again as mFBLogin.
		if (InfinityApplication.getInstance().areEnhancementsEnabled()) {
			mFBLogin = (Button) dialog.findViewById(R.id.login_fb_button);

			if (mFBLogin != null) {
				mFBLogin.setOnClickListener(v -> {
				});
			}
		} else {
			View fbView = dialog.findViewById(R.id.login_fb_layout);
			fbView.setVisibility(View.GONE);
		}

		return dialog;
	}
	
	/**
	 * Called when login fails: re-enables the button and restores its login label without checking
	 * the fields, so the button stays enabled until the text watcher runs again.
	 */
	private void resetLoginButton() {
		if (loginButton != null) {
			loginButton.setEnabled(true);
			loginButton.setText(getResources().getString(R.string.label_button_login));
		}
	}
	
	/**
	 * Counterpart of resetLoginButton: disables the button and shows the wait label.
	 */
	private void makeLoginWaitButton() {
		if (loginButton != null) {
			loginButton.setEnabled(false);
			loginButton.setText(getResources().getString(R.string.label_button_wait));
		}
	}

}
