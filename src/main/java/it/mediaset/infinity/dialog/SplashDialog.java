/*
 * Full-screen splash dialog that cycles through a configured list of background images with fades,
 * and offers login and registration buttons. onCreateView reads the image URLs from the data model
 * and loads the first one. It then posts a runnable that plays a fade-out every 6 seconds. When a
 * fade-out ends, a DownloadImageTaskCache starts for the next URL, and when that task completes it
 * swaps the drawable in and fades it back in. The view, the image and the animators sit in static
 * fields so the static nested task can reach them.
 */
package it.mediaset.infinity.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinitytv.R;
import it.mediaset.lab.login.kit.RTILabLoginKit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SplashDialog extends BaseDialogFragment {

	public static final String TAG = "SplashDialog";


	/**
	 * Static so that DownloadImageTaskCache can start the fade-in; onDestroyView nulls these
	 * together with view and background.
	 */
	private static ObjectAnimator animFadeOut;
	private static ObjectAnimator animFadeIn;

	private static AnimatorSet mAnimationSet;



	private static View view;

	private static ImageView background;

	private String[] mStrings;

	private Handler mHandler;

	private Runnable runnableFadeOut;
	private Handler handlerFadeOut;


	/**
	 * Position in mStrings of the next image to fetch. It is set to 1 once image 0 has been
	 * requested, and wraps back to 0 past the end.
	 */
	private Integer index = 0;


	/**
	 * Makes the immediate first run of the cycle skip the animation, so the first fade-out starts
	 * 6 seconds after the view is created.
	 */
	private boolean isFirstTime = true;

	private LoginDialog loginDialog = null;


	private boolean isTablet = false;

	long start = 0L;
	long end = 0L;


	public SplashDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style 0 is DialogFragment.STYLE_NORMAL; the full-screen look comes from the theme.
		setStyle(0, R.style.FullScreenDialogStyle);

		mHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg) {
			}
		};

	}


	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if(dialog != null) {
			// The window exists only once the dialog is created, so it is stretched here to fill
			// the screen.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);

			// Cancelling the dialog, for example with back, calls shutdown() on the host, which
			// must be a HomeActivity or the cast throws.
			dialog.setOnCancelListener(dialog1 -> ((HomeActivity) getActivity()).shutdown());
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);


		isTablet = getResources().getBoolean(R.bool.isTablet);


		view = getActivity().getLayoutInflater().inflate(R.layout.splash_dialog, container, false);

		background = view.findViewById(R.id.splash_background);


		// Fades to 0.1 rather than 0 over 1.2 s; the fade-in restores full opacity once the next
		// image arrives.
		animFadeOut =  ObjectAnimator.ofFloat(background, "alpha", 1.f, .1f);
		animFadeOut.setDuration(1200);

		animFadeIn =  ObjectAnimator.ofFloat(background, "alpha", .1f, 1f);
		animFadeIn.setDuration(1200);


		mAnimationSet = new AnimatorSet();

		mAnimationSet.play(animFadeOut);


		animFadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Fetches the image at index, then advances it; with 3 images the fetch order
				// after the first load is 1, 2, 0, 1 and so on.
				new DownloadImageTaskCache(getContext(), mStrings[index], background).execute();
				index++;
				if(index >= mStrings.length){
					index = 0;
				}
			}
		});


		// Having a click listener makes the image clickable, so taps on it are consumed here and
		// do nothing.
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});




		// Setup custom fonts.
		Typeface voceTypeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

		Button login = view.findViewById(R.id.login_splash_button);
		Button register = view.findViewById(R.id.reg_splash_button);

		login.setTypeface(voceTypeface);
		register.setTypeface(voceTypeface);


		// Builds {"context": {"scope": "infinity"}} as the login kit input.
		Map<String, Object> model = new HashMap<>();
		Map<String, Object> params = new HashMap<>();
		params.put("scope", "infinity");
		model.put("context", params);

		 login.setOnClickListener(view -> RTILabLoginKit.getInstance().showLogin(model).subscribe(event -> {
			 event.eventData();

			 if(event.eventData() != null && event.eventData().get("context") != null){
				 event.eventData().get("context");
				 // The "context" entry arrives as a JSON string, so it is parsed before the
				 // credentials are read.
				 String contextJson = (String) event.eventData().get("context");
				 JsonObject context = new Gson().fromJson(contextJson, JsonObject.class);
				 if(context != null && context.get("infinityu") != null && context.get("infinityp") != null) {
					 // A JSON null for either field becomes an empty string rather than throwing.
					 String cim = context.get("infinityu").isJsonNull() ? "" : context.get("infinityu").getAsString();
					 String pin = context.get("infinityp").isJsonNull() ? "" : context.get("infinityp").getAsString();

					 getServerDataManager().requestLogin(cim, pin, true, ServerDataManager.getInstance().getDataModel().getDeviceUniqueID(), isTablet);
				 }
			 }
		 } , throwable -> Log.e(TAG, "showLogin", throwable)) );

		register.setOnClickListener(view -> {

            // If no installed app can open the URL, startActivity throws; the catch below only
            // prints it.
            String registerPageUrl = getDataModel().getStringProperty("app.externalurl.registrationNew");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(registerPageUrl));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
					}
            );



		int sideMargin = 0;

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		if(isTablet){
			sideMargin = width * 0;
		} else {
			// For example, a width of 1080 px and a resource value of 20 gives a margin of 216 px.
			sideMargin = width * getResources().getInteger(R.integer.percentage_out_splash) / 100;
		}



		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) background.getLayoutParams();


		if(isTablet){
			params2.setMargins(sideMargin * -1, 0, sideMargin * -1, 0);
		} else {
			// Negative top and bottom margins let the phone image extend past the view vertically
			// by sideMargin on each side.
			params2.setMargins(sideMargin * 0, sideMargin * -1, sideMargin * 0, sideMargin * -1);
		}
		background.setLayoutParams(params2);



		// Throws NumberFormatException if the property is not an integer; a value of 0 makes the
		// mStrings[index] call below fail.
		int numberOfImages = Integer.parseInt(getDataModel().getStringProperty("app.splash.numberOfImages"));

		mStrings = new String[numberOfImages];

		String [] images;

		if(!isTablet){
			 images = getDataModel().getStringProperty("app.splash.phoneImages").split(",");
		} else {
			 images = getDataModel().getStringProperty("app.splash.tabletImages").split(",");
		}
		// The comma-separated list must hold at least numberOfImages entries; any extra entries
		// are ignored.
		for(int i = 0; i < mStrings.length; i++){
			mStrings[i] = images[i];
		}

		new DownloadImageTaskCache(getContext(), mStrings[index], background).execute();



		index = 1;

		// Bound to the looper of the thread creating the view, so the runnable and the animations
		// run there.
		handlerFadeOut = new Handler();
		runnableFadeOut = new Runnable() {
			@Override
			public void run() {
				try {

					if(!isFirstTime) {
						mAnimationSet.start();
					}else{
						isFirstTime = false;
					}

				} catch (Exception e) {
					// Ignored: the cycle is rescheduled below anyway.
				} finally {

					if(handlerFadeOut != null){
						// Reschedules itself every 6000 ms, even after an exception; only
						// stopDownloadImageInterval ends the loop, by nulling handlerFadeOut.
						handlerFadeOut.postDelayed(this, 6000);
					}


				}
			}
		};

		handlerFadeOut.post(runnableFadeOut);

		return view;
	}

	/**
	 * Removes any pending run and nulls the handler, so a run already in progress does not repost
	 * itself; the cycle cannot be restarted afterwards.
	 */
	public void stopDownloadImageInterval(){
		if(handlerFadeOut != null && runnableFadeOut != null) {
			handlerFadeOut.removeCallbacks(runnableFadeOut);
			handlerFadeOut = null;
		}
	}

	@Override
	public void onDestroyView() {
		View own = getView();
		super.onDestroyView();
		// The statics are cleared only if they still belong to this instance, so destroying an
		// older dialog leaves a newer one's view intact.
		if (view == own) {
			view = null;
			background = null;
			animFadeOut = null;
			animFadeIn = null;
			mAnimationSet = null;
		}
	}


	/**
	 * Loads one image URL off the main thread. In onPostExecute it updates the outer static
	 * background and animFadeIn, not the ImageView passed in.
	 */
	public static class DownloadImageTaskCache extends AsyncTask<Void, Void, Drawable> {

		private String mUrl;
		private ImageView mView;
		private Context mContext;

		/**
		 * Shared by every task for the life of the process, so a URL already in the map is served
		 * without a network call.
		 */
		private static Map<String, Drawable> cache = new HashMap<>();

		public DownloadImageTaskCache(Context context, String urlString, ImageView view){
			mContext = context;
			mUrl=urlString;
			mView=view;
		}

		protected Drawable doInBackground(Void... v){
			try {
				if (cache.containsKey(mUrl)) {
					return cache.get(mUrl);
				}
				Bitmap bitmap;
				try (InputStream in = new URL(mUrl).openConnection().getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				if (mContext != null) {
					BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
					// The 1.5 s pause applies only to fresh downloads, not to cache hits.
					Thread.sleep(1500);
					cache.put(mUrl, drawable);
					return drawable;
				}
			} catch (IOException | InterruptedException e) {}
			// On an I/O error or interruption the result is null, and the image stays faded until
			// the next cycle.
			return null;
		}

		protected void onPostExecute(Drawable result) {
			// Does nothing if the dialog view has been destroyed, because onDestroyView nulled
			// background and animFadeIn.
			if (result != null && background != null && animFadeIn != null) {
				super.onPostExecute(result);
				background.setImageDrawable(result);
				animFadeIn.start();
			}
		}
	}

}
