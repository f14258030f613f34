/*
 * Hosts a full-screen WebView that loads a fixed home page, shows a GIF splash while pages load,
 * and reports network or server failures through two-button dialogs. A deep-link URI or
 * recommendation-card extras arrive through onCreate or onNewIntent and are kept in pendingUrl.
 * onPageFinished loads that URL only after the current page finishes, and only when skipLoad is
 * false and the URL has the home page's scheme and host. Once a page is shown, a Timer resolves a
 * host name every 15 seconds, and two failed lookups in a row open the network error popup.
 * playContent starts PlayerActivity with a content type chosen from the ending of the shared
 * content URL.
 */
package com.accenture.infinity.tv.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accenture.infinity.tv.AppApplication;
import com.accenture.infinity.tv.analytics.Analytics;
import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.accenture.infinity.tv.crash.CrashReporter;
import com.accenture.infinity.tv.customviews.AdvancedWebView;
import com.accenture.infinity.tv.data.common.PageLoadTask;
import com.accenture.infinity.tv.data.common.RecommendationItem;
import com.accenture.infinity.tv.data.db.RecommendationDao;
import com.accenture.infinity.tv.exoplayer.PlayerActivity;
import com.accenture.infinity.tv.lifecycle.ActivityLifecycleHelper;
import com.accenture.infinity.tv.recommendation.RecommendationBuilder;
import com.accenture.infinity.tv.recommendation.UpdateRecommendationsService;

import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;

public class WebViewActivity extends BaseActivity{

    /**
     * Runs showRecommendations(1) on an AsyncTask worker thread, because that method reads the
     * recommendation database and builds bitmaps and notifications.
     */
    public class RecommendationTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            showRecommendations(1);
            return null;
        }
    }

    public PageLoadTask loadTask = null;

    /**
     * Counts lookup failures in a row. A successful lookup resets it, and so does opening the
     * network error popup.
     */
    int retryCount;
    private Timer networkTimer;
    /**
     * URL to open after the current page finishes. It is set from a deep link or from
     * recommendation extras, and it is cleared when the delayed load starts.
     */
    private String pendingUrl;
    public boolean hasError;
    private int notificationId;
    private String movieTitle;
    private String cardUrl;
    private boolean resumed;
    private String lastUrl;
    public static String homeUrl;
    public static AdvancedWebView webView;
    private static Handler handler;
    GifDrawable gifDrawable;
    RelativeLayout infinityAnimationLayout;
    RelativeLayout backgroundLayout;
    private AppApplication appContext;
    /**
     * When true, onPageFinished does not start the delayed load of pendingUrl. onCreate sets it
     * before it reads the intent. The delayed load sets it again, and so does onNewIntent, which
     * loads the URL itself.
     */
    private boolean skipLoad;
    /**
     * True while the GIF splash covers the WebView. onPageStarted restarts the splash only while
     * this is set.
     */
    public boolean showingAnimation = true;
    public static int progress = 0;
    public static boolean pageLoaded = false;
    private static String logTag = "WebViewActivity";
    public static boolean permissionGranted = true;
    private AlertDialog errorDialog;
    /**
     * Set when the delayed pendingUrl load starts. The next onPageFinished then keeps the splash
     * up one more second and clears the flag.
     */
    private boolean reloadPending;
    public int keyCode = 0;
    KeyEvent lastKeyEvent = null;
    ActivityLifecycleHelper playerSession;
    private final int startMode = Service.START_STICKY;

    /**
     * Each round reads every stored recommendation, takes the id of the last item, and passes it
     * to AppApplication.pickRecommendationId. The round ends at the first picked id that the prefs
     * file has not yet marked. The item list must not be empty, since get(size - 1) on an empty
     * list throws. The while loop keeps drawing ids until an unmarked one comes back, and nothing
     * here ever clears a mark.
     */
    private void showRecommendations(int limit) {
        SharedPreferences prefs = getSharedPreferences("recommendationPref", Context.MODE_PRIVATE);
        RecommendationDao dao = new RecommendationDao(this);
        dao.open();
        ArrayList<RecommendationItem> itemList = dao.getRecommendations();
        dao.close();
        long id;
        for (int x = 0; x < limit; x++) {
            boolean found = false;
            while(!found) {
                int i = itemList.size()-1; //This should be the latest movie update
                long latestId = itemList.get(i).getId();
                id = AppApplication.pickRecommendationId(latestId);
                if (!prefs.getBoolean(Long.toString(id), false)) {
                    // commit() writes the mark at once, before the notification is built. An id is
                    // therefore marked even if its item is missing and no card is posted.
                    prefs.edit().putBoolean(Long.toString(id), true).commit();
                    dao.open();
                    RecommendationItem item = dao.getRecommendation(id);
                    dao.close();
                    if (item != null) {
                        RecommendationBuilder builder = new RecommendationBuilder()
                                .setContext(getApplicationContext())
                                .setSmallIcon(R.drawable.infinity_logo);
                        // The card image URL is loaded at 334x250 and used as the card image,
                        // while the large image URL is loaded at 1280x720 and used as the large
                        // image.
                        Bitmap bgImage = AppApplication.loadBitmap(item.getCardImageUrl(), 334, 250);
                        Bitmap cardImage = AppApplication.loadBitmap(item.getLargeImageUrl(), 1280, 720);
                        builder = builder.setLargeImage(cardImage)
                                .setCardImageUrl(item.getCardImageUrl())
                                .setId((int)item.getId())
                                .setTitle(item.getTitle())
                                .setIntent(AppApplication.createContentIntent(this, item, (int)item.getId()));
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        builder.setCardImage(bgImage);
                        Notification notification = builder.build();
                        // The item id, cast to int, is the notification id, so posting the same
                        // item again replaces its card. An id above Integer.MAX_VALUE wraps when
                        // it is cast.
                        notificationManager.notify((int) item.getId(), notification);
                        Analytics.trackEvent((AnalyticsApplication) getApplication(),
                                "Recommendation Service", "Updating card: " + item.getTitle());
                    }
                    found = true;
                }
            }
        }
    }

    private void loadUri(Uri uri, boolean doNotSkip) {
        pendingUrl = uri.toString();
        pendingUrl = pendingUrl.replaceAll("https://www.infinitytv.it/AVS/BESC", "https://www.infinitytv.it/androidtv/index.html");
        Analytics.trackEvent((AnalyticsApplication) getApplication(), "UriSearch Pressed", "Url selected: " + pendingUrl);
        skipLoad = doNotSkip;
    }

    /**
     * Missing string extras come back as null and a missing NotificationId comes back as 0. With a
     * MovieDetailUrl, that URL becomes pendingUrl and one recommendation card is refreshed in the
     * background. Without one, the card's "url" extra becomes pendingUrl instead.
     */
    private void handleIntentExtras(Bundle bundle, boolean doNotSkip) {
        pendingUrl = bundle.getString("MovieDetailUrl");
        notificationId = bundle.getInt("NotificationId");
        movieTitle = bundle.getString("MovieDetailTitle");
        cardUrl = bundle.getString("url");
        Analytics.trackEvent((AnalyticsApplication) getApplication(), "Reccommendation Pressed",
                "Selected card: " + movieTitle);
        if (pendingUrl != null) //This url is a movie detail
        {
            new RecommendationTask().execute();
        }
        else //No movie details, so treat URL as a homepage
        {
            pendingUrl = cardUrl;
            cardUrl = null;
        }
        skipLoad = doNotSkip;
    }

    /**
     * Uses the static webView set in onCreate, so it only works after onCreate has run, and it
     * must be called on the WebView's thread.
     */
    public static void loadUrl(String url)
    {
        webView.loadUrl(url);
    }

    private static boolean isAppUrl(String url) {
        if (url == null || homeUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri home = Uri.parse(homeUrl);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(uri.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Returns a copy that is one slot longer, with the element in the last slot. For example, an
     * empty array plus "a" gives ["a"], and the original array is left unchanged.
     */
    static <T> T[] appendElement(T[] original, T element)
    {
        final int n = original.length;
        final T[] newArray = Arrays.copyOf(original, n + 1);

        newArray[n] = element;
        return newArray;
    }

    /**
     * Adds each permission from the list that is not yet granted, and requests them all at once
     * with request code 1, which onRequestPermissionsResult handles. The return value is the
     * number requested, so 0 means every listed permission was already granted. The request itself
     * is asynchronous, and its result comes back later.
     */
    private int checkPermissions()
    {
        String[] permissions = new String[0];

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)  {
            permissions = appendElement(permissions, Manifest.permission.RECORD_AUDIO);
        }
        else {
            Log.d(logTag, "RECORD_AUDIO - Permission (already) Granted!");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
            permissions = appendElement(permissions, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        else {
            Log.d(logTag, "RECEIVE_BOOT_COMPLETED - Permission (already) Granted!");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permissions = appendElement(permissions, Manifest.permission.INTERNET);
        }
        else {
            Log.d(logTag, "INTERNET - Permission (already) Granted!");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions = appendElement(permissions, Manifest.permission.ACCESS_NETWORK_STATE);
        }
        else {
        	Log.d(logTag, "ACCESS_NETWORK_STATE - Permission (already) Granted!");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
        	permissions = appendElement(permissions, Manifest.permission.WAKE_LOCK);
        }
        else {
        	Log.d(logTag, "WAKE_LOCK - Permission (already) Granted!");
        }        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD) != PackageManager.PERMISSION_GRANTED) {
        	permissions = appendElement(permissions, Manifest.permission.DISABLE_KEYGUARD);
        }
        else {
        	Log.d(logTag, "DISABLE_KEYGUARD - Permission (already) Granted!");
        }        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions = appendElement(permissions, Manifest.permission.ACCESS_WIFI_STATE);
        }
        else {
            Log.d(logTag, "ACCESS_WIFI_STATE - Permission (already) Granted!");
        }

        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        Log.d(logTag, "Permission: " + permissions.length);
        return permissions.length;
    }
    
    /**
     * Stores each progress update in the static progress field before passing it on to the default
     * client.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	progress = newProgress;
        	super.onProgressChanged(view, newProgress);
        }
    }
    
    /**
     * The first lookup runs 10 s after the start and then every 15 s, on the Timer's own thread.
     * On a failure the timer is stopped on the UI thread. A first failure (retryCount 1) starts a
     * fresh timer, and a second failure (retryCount 2) opens the network error popup and leaves
     * the timer stopped.
     */
    private void startNetworkCheck() {
        networkTimer = new Timer();
        networkTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
		        InetAddress ipAddr;
		        try {
                    // Each run first dismisses a network error popup that is still showing, then
                    // tries the lookup.
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
		            ipAddr = InetAddress.getByName("google.com");
		            retryCount = 0;
		            Log.d(logTag, "" + ipAddr);
		        } catch (Exception e) {
		            e.printStackTrace();
					Log.d(logTag, "ipAddr exception");
                    retryCount++;
		            runOnUiThread(new Runnable() {
						public void run() {
								if (networkTimer != null) {
									stopNetworkCheck();
								}
								if (retryCount > 1) {
									showNetworkErrorPopup();
								}
								else if (networkTimer == null){
									startNetworkCheck();
								}
						}
					});
		        }
			}
		}, 10000 ,15000);
    }
    
    /**
     * Dereferences networkTimer, so callers check that it is not null first. Setting the field to
     * null is how the rest of the class knows that no check is running.
     */
    private void stopNetworkCheck() {
		networkTimer.cancel();
		networkTimer.purge();
		networkTimer = null;
    }

	/**
	 * errorType 0 shows the no-connection message, and any other value shows the
	 * server-unreachable message. RIPROVA checks the network again. If it is down, it reopens this
	 * popup as type 0; otherwise it posts a load of url to the WebView's thread. ESCI finishes the
	 * activity, and the BACK button is made unclickable and unfocusable. If the font asset fails
	 * to load, the exception is caught and the default font stays.
	 */
	public void showServerErrorPopup(int errorType, final AdvancedWebView webView, final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogLayout = getLayoutInflater().inflate(R.layout.popup_two_buttons,null);
		builder.setView(dialogLayout);
		TextView message = (TextView) dialogLayout.findViewById(R.id.popup_message);
		Button Yes = (Button) dialogLayout.findViewById(R.id.popup_button_yes);
		Button No = (Button) dialogLayout.findViewById(R.id.popup_button_no);
		Button Help = (Button) dialogLayout.findViewById(R.id.popup_button_back);
		try {
			Typeface ralewayFont = Typeface.createFromAsset(getAssets(),
					"fonts/raleway-regular.ttf");
			message.setTypeface(ralewayFont);
			Yes.setTypeface(ralewayFont, Typeface.BOLD);
			No.setTypeface(ralewayFont, Typeface.BOLD);
			Help.setTypeface(ralewayFont);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (errorType == 0) {
			message.setText("Connessione internet al momento non disponibile");
			Analytics.trackScreen((AnalyticsApplication) getApplication(), "Network Error Popup");
		}
		else {
			message.setText("Server di Infinity al momento non raggiungibili");
			Analytics.trackScreen((AnalyticsApplication) getApplication(), "Server Error Popup");
		}
		Yes.setText("RIPROVA");
		No.setText("ESCI");
		Help.setText("BACK");
		final AlertDialog dialog = builder.create();
		dialog.show();
		Yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Analytics.trackEvent((AnalyticsApplication) getApplication(), "Start Error Popup", "Riprova");
				if (!isNetworkAvailable()) {
					showServerErrorPopup(0, webView, url);
				}
				else {
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url);
						}
					});
				}
			}
		});
		No.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Analytics.trackEvent((AnalyticsApplication) getApplication(), "Start Error Popup", "End");
				finish();
			}
		});
		Help.setClickable(false);
		Help.setFocusable(false);

	}

	/**
	 * FLAG_NO_CREATE returns null only when no matching PendingIntent exists yet, so the repeating
	 * alarm is registered only while none exists. The trigger time of 5000 ms after boot is
	 * already past, so the first alarm comes promptly, and later ones come about every fifteen
	 * minutes, inexactly. An intent with any extras is then treated as a recommendation card.
	 * Without extras, the update service is started at once.
	 */
	public void setupRecommendations() {
		Intent mrecService = new Intent(this, UpdateRecommendationsService.class);
    	if (PendingIntent.getService(this, 0, mrecService, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
    	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    	    int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
    	    long triggerTime = 5000L;
			am.setInexactRepeating(type, triggerTime, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
					PendingIntent.getService(this, 0, mrecService, PendingIntent.FLAG_IMMUTABLE));
    	}
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			handleIntentExtras(extras, false);
		}
		else { //Try and update in background
			startService(mrecService);
		}
	}
	
	/**
	 * Reads the static content fields in AppApplication, which must be set before this runs; a
	 * null contentUrl throws. The content type is chosen by the URL ending: .mp4 or .MP4 gives 3,
	 * ism or isml Manifest gives 1, .mpd gives 0, and anything else gives 1. The checks are
	 * case-sensitive, so a URL ending in .Mp4 falls to the last branch and is sent as type 1.
	 */
	public void playContent() {
		Analytics.trackEvent((AnalyticsApplication) getApplication(), "Detail Movie Page", "Watch Button Pressed");
		Analytics.trackEvent((AnalyticsApplication) getApplication(), "Play request", "Film: " + AppApplication.contentTitle);
		if (AppApplication.contentUrl.endsWith(".MP4") || AppApplication.contentUrl.endsWith(".mp4")) {
			startActivity(new Intent(this, PlayerActivity.class).
					setData(Uri.parse(AppApplication.contentUrl)).putExtra("bookmark", AppApplication.bookmark).
					putExtra("content_id", AppApplication.contentId).
					putExtra("content_type", 3).
					putExtra("custom_data", AppApplication.customData));
		} else if (AppApplication.contentUrl.endsWith("ism/Manifest") || AppApplication.contentUrl.endsWith("ism/manifest") 	||
					AppApplication.contentUrl.endsWith("isml/Manifest") || AppApplication.contentUrl.endsWith("isml/manifest")) {
				Log.d(logTag,"TESTM sono ss: " + AppApplication.contentUrl);
				Log.d(logTag,"TESTM sono ss: " + AppApplication.bookmark);
				startActivity(new Intent(this, PlayerActivity.class).
					setData(Uri.parse(AppApplication.contentUrl)).putExtra("bookmark", AppApplication.bookmark).
					putExtra("content_id", AppApplication.contentId).
					putExtra("content_type", 1).
					putExtra("custom_data", AppApplication.customData));
		} else if (AppApplication.contentUrl.endsWith(".mpd")) {
			startActivity(new Intent(this, PlayerActivity.class).
				setData(Uri.parse(AppApplication.contentUrl)).putExtra("bookmark", AppApplication.bookmark).
				putExtra("content_id", AppApplication.contentId).
				putExtra("content_type", 0).
				putExtra("custom_data", AppApplication.customData));
		} else {
			Log.d(logTag,"TESTM sono ss con queryString: " + AppApplication.contentUrl);
			Log.d(logTag,"TESTM sono ss con queryString: " + AppApplication.bookmark);
			startActivity(new Intent(this, PlayerActivity.class).
				setData(Uri.parse(AppApplication.contentUrl)).putExtra("bookmark", AppApplication.bookmark).
				putExtra("content_id", AppApplication.contentId).
				putExtra("content_type", 1).
				putExtra("custom_data", AppApplication.customData));
		}
	}
	
	/**
	 * The dialog is kept in errorDialog so that the timer task can dismiss it. Opening it resets
	 * retryCount, so a retry needs two new failures before the popup shows again. RIPROVA starts a
	 * new check only if no timer is running, and ESCI finishes the activity.
	 */
	public void showNetworkErrorPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    View dialogLayout = getLayoutInflater().inflate(R.layout.popup_two_buttons,null);
	    builder.setView(dialogLayout); 
	    TextView message   = (TextView) dialogLayout.findViewById(R.id.popup_message);
	    Button Yes   = (Button) dialogLayout.findViewById(R.id.popup_button_yes);
	    Button No   = (Button) dialogLayout.findViewById(R.id.popup_button_no);
	    Button Help   = (Button) dialogLayout.findViewById(R.id.popup_button_back);
	    try {
			Typeface ralewayFont =  Typeface.createFromAsset(getAssets(), "fonts/raleway-regular.ttf");
			message.setTypeface(ralewayFont);
			Yes.setTypeface(ralewayFont, Typeface.BOLD);
			No.setTypeface(ralewayFont, Typeface.BOLD);
			Help.setTypeface(ralewayFont);

		} catch (Exception e) {
			e.printStackTrace();
		}
	    message.setText("Connessione internet al momento non disponibile\nVerifica le impostazioni di rete");
	    Yes.setText("RIPROVA");
	    No.setText("ESCI");
	    Help.setText("BACK");
	    retryCount = 0;
	    errorDialog = builder.create();
	    errorDialog.show();
	    Yes.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            errorDialog.dismiss();
	            if (networkTimer == null){
					startNetworkCheck();
				}
	        }
	    });
	    No.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            errorDialog.dismiss();
                finish();
	        }
	    });
	    Help.setClickable(false);
	    Help.setFocusable(false);
	}
	
	/**
	 * The Technicolor check compares the keyCode field, not the event's own key code. The Search
	 * key is handled only on key down, so one press launches at most one search, and only when
	 * checkPermissions reports that nothing was missing. Every event is still passed to super, so
	 * the focused WebView receives it too.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (AppApplication.deviceManufacturer.equals("Technicolor") && keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
		}
		int k = event.getKeyCode();
		if (k == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (checkPermissions() == 0) {
				startActivity(new Intent("android.intent.action.SEARCH_LONG_PRESS"));
			}
		}
        return super.dispatchKeyEvent(event);
	}
	
	public void applyBackground() {
    	backgroundLayout.setBackground(getResources().getDrawable(R.drawable.backgroundgif));
	}

	int[] backKeyCodes = new int[] {
			KeyEvent.KEYCODE_DPAD_UP,
			KeyEvent.KEYCODE_DPAD_LEFT,
			KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_RIGHT
	};

	@SuppressWarnings("deprecation")

	@Override
    public void onBackPressed() {
        AppApplication.playerActive = false;
        lastUrl = null;
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerSession = new ActivityLifecycleHelper(this);
        playerSession.start();
        CrashReporter.init(this);
		Analytics.trackEvent((AnalyticsApplication) getApplication(), "Application Status", "Start");
        appContext = (AppApplication)getApplicationContext();
        skipLoad = true;
        setupRecommendations();
        Uri data = getIntent().getData();
        if (data != null)
        {
            loadUri(data, false);
        }
        homeUrl = "https://www.infinitytv.it/androidtv/index.html";
        // Handles messages on the thread that runs onCreate. A message with what 0 loads the URL
        // stored under the KEY_LOAD_URL_STRING key. A null URL, or any other what value, is
        // ignored.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    String url = msg.getData().getString("com.accenture.infinity.tv.customviews.KEY_LOAD_URL_STRING");
                    if (url != null)
                        webView.loadUrl(url);
                    break;
                default:
                    break;
            }
            }
        };

        setContentView(R.layout.activity_webview);

        webView = (AdvancedWebView) findViewById(R.id.advancedWebView);
        // Exposes an AndroidTvBridge bound to this activity to the page's JavaScript under the
        // name AndroidTV.
        webView.addJavascriptInterface(new AndroidTvBridge(this), "AndroidTV");
        // Alpha 1 out of 255 makes the WebView background nearly transparent black.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setWebChromeClient(new ProgressChromeClient());

        AdvancedWebView.setWebContentsDebuggingEnabled(false);
        // Builds the database path inside the app's data directory from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");

        infinityAnimationLayout = (RelativeLayout)findViewById(R.id.layout_infinity_animation);
        backgroundLayout = (RelativeLayout)findViewById(R.id.layout_image_background);
        applyBackground();

        try {
            gifDrawable = new GifDrawable( getResources(), R.drawable.infinitygif );
        } catch (IOException e) {
        	// If the GIF fails to load, the error is sent to CrashReporter and gifDrawable stays
        	// null.
        	CrashReporter.logException(e);
            e.printStackTrace();
        }

        webView.setContext(getApplicationContext());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // API 19 and newer use a hardware layer for the WebView, and older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
        	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	// Each finished page cancels the PageLoadTask that its onPageStarted began.
            	pageLoaded = true;
            	if (loadTask != null) {
            		loadTask.cancel(true);
            	}
            	// When this page is the delayed pendingUrl load, the splash is hidden after one
            	// more second. Any other page hides the splash at once.
            	if (showingAnimation && reloadPending) {
            		new Handler().postDelayed(new Runnable() {
            			public void run(){
            				gifDrawable.stop();
    		                gifDrawable.setVisible(false, false);
    		                infinityAnimationLayout.setVisibility( View.GONE);
                    }
                }, 1000);
            		reloadPending = false;
            	}
            	else {
            	    gifDrawable.stop();
            	    gifDrawable.setVisible(false, false);
            	    infinityAnimationLayout.setVisibility( View.GONE);
            	}
                // A page whose title contains 404 Not Found counts as a server error, and the
                // popup's retry then loads the home page.
                if (webView.getTitle().contains("404 Not Found")) {
                    hasError = true;
                    showServerErrorPopup(1, webView, homeUrl);
                }
                if (!hasError) {
                    // The delayed load shows the splash, then after 4 s loads pendingUrl, clears
                    // it, and sets reloadPending and skipLoad so the following onPageFinished does
                    // not load it again.
                    if (pendingUrl != null && !skipLoad && isAppUrl(pendingUrl)) {
                        gifDrawable.start();
                        gifDrawable.setVisible(true, true);
                        infinityAnimationLayout.setVisibility( View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run(){
                                gifDrawable.start();
                                gifDrawable.setVisible(true, true);
                                infinityAnimationLayout.setVisibility( View.VISIBLE);
                                webView.loadUrl(pendingUrl);
                                pendingUrl = null;
                                reloadPending = true;
                                skipLoad = true;
                            }
                        }, 4000);
                    }
                    else {
                        // Without a pending load, the page is revealed and a network check starts
                        // if none is running.
                        showingAnimation = false;
                        webView.setVisibility(View.VISIBLE);
                        if (networkTimer == null) {
                            startNetworkCheck();
                        }
                    }
                }
                else {
                    showingAnimation = true;
                	webView.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start creates and runs a new PageLoadTask for this view, which
				// onPageFinished later cancels.
				loadTask = new PageLoadTask(WebViewActivity.this, view);
				loadTask.execute();
				if (showingAnimation) {
                    // hasError is reset only while the splash is showing, so a new load started
                    // under the splash clears an earlier failure.
                    hasError = false;
                    gifDrawable.start();
                    infinityAnimationLayout.setVisibility( View.VISIBLE);
                }
			}
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                showServerErrorPopup(1, webView, homeUrl);
            }
        });

        // Without a network, the popup opens as type 0, and its retry button loads homeUrl.
        if (isNetworkAvailable()) {
        	webView.loadUrl(homeUrl);
        }
        else {
        	showServerErrorPopup(0, webView, homeUrl);
        }
    }
    
    @Override
    protected void onDestroy() {
    	playerSession.stop();
    	pageLoaded = false;
    	AppApplication.appClosed = true;
    	AppApplication.playerActive = false;
        webView.onDestroy();
		Analytics.trackEvent((AnalyticsApplication) getApplication(), "Application Status", "End");
    	super.onDestroy();
	}
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	/* Default processing as intercepted in dispatchKeyEvent */
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null)
        {
            loadUri(data, true);
        }
        if (pendingUrl != null && !isAppUrl(pendingUrl)) {
            pendingUrl = null;
        }
        // The splash covers the WebView until onPageFinished reveals it again.
        if (pendingUrl != null) {
            hasError = false;
            gifDrawable.start();
            infinityAnimationLayout.setVisibility( View.VISIBLE);
            showingAnimation = true;
            webView.loadUrl(pendingUrl);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
        if (networkTimer != null) {
        	stopNetworkCheck();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	  permissionGranted = true;
	            	  Log.d(logTag, "Permission Granted!");
	              }
	              else {
	            	  permissionGranted = true;
	            	  Log.d(logTag, "Permission Denied!");
	              }
	              return;
                }
            }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        webView.onResume();
        AppApplication.playerActive = false;
        if (pageLoaded && networkTimer == null) {
            this.startNetworkCheck();
        }
    }
}
