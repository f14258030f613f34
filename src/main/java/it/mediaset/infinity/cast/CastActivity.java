/*
 * Base activity that adds cast support to screens. onStart initialises cast, builds a CastConsumer
 * and a MediaRouter callback, and sets up the route button. onResume registers the consumer and
 * callback and onPause removes them, so cast events are handled only while the activity is in the
 * foreground. Session events drive the rest: a connect notifies CastAvailabilityListeners, and a
 * disconnect saves the remote position when this user owned the session. Metadata updates refresh
 * the bottom cast box and clear sessions started by another user. Receiver messages carrying "sub"
 * or "lang" update the selected subtitle and audio track.
 */
package it.mediaset.infinity.cast;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;

import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.fragment.InfinityChromecastBoxFragment;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CastActivity extends BaseFragmentActivity implements PremiumRouterCallback.RouteCountListener {

    protected CastConsumer mCastConsumer;
    protected MediaRouter mMediaRouter;
    protected CastDevice mSelectedDevice;
    protected MediaRouter.Callback mMediaRouterCallback;
    protected MediaRouteButton mMediaRouteButton;
    protected boolean isGetAggregatedGo = false;
    protected String mSelectedAudioTrack;
    protected String mSelectedSubtitle;
    protected MediaInfo mMediaInfo;
    /**
     * Remote playback position saved in onDisconnected, and only when the session's remote userId
     * matched this user; it is truncated from long to int.
     */
    protected int mBookmarkCast = 0;
    /**
     * Set by sendStatusMessage and reset on application connect, so after a connect only the first
     * metadata update requests the receiver status.
     */
    protected boolean isAlreadyRequestMessage = false;
    /**
     * True once this user's session has ended and mBookmarkCast holds its position; reset on the
     * next application connect.
     */
    protected boolean isCastDisconnect = false;
    protected InfinityChromecastBoxFragment mCastFragment;
    /**
     * When true, tablets pad the view pager instead of setting the content frame margin. Phones
     * then get header padding that follows the cast button's visibility.
     */
    protected boolean mShouldCheckDeviceType = false;

    /**
     * setupCastButton shows the button straight away only when this is true; otherwise visibility
     * waits for onRouteCountChanged.
     */
    protected boolean showCastBtnIfPossible = false;

    /**
     * A HashSet, so registering the same listener twice still notifies it once per event.
     */
    private Set<CastAvailabilityListener> mCastAvailabilityListeners = new HashSet<>();

    public interface CastAvailabilityListener {
        void onCastAvailabilityChanged(boolean visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the DownloadManager singleton only when none exists yet.
        if(DownloadManager.getInstance() == null){
            DownloadManager.init(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Cast.init(this.getApplicationContext());
        createCastConsumer();
        // Must run before onResume, which skips all router and consumer registration while
        // mMediaRouter is null.
        createMediaRouter();

        // Looked up by id and used by toggleCastFragment to refresh the cast box's icons and text.
        mCastFragment = (InfinityChromecastBoxFragment) getSupportFragmentManager().findFragmentById(R.id.chromecast_box_fragment);

        //the cast button is set up only if we have a discovery selector
        if (CastManager.getInstance(this).getMediaRouteSelector() != null) {
            setupCastButton();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMediaRouter != null) {
            // Pairs with removeListener in onPause, so the consumer receives events only while the
            // activity is resumed.
            CastManager.getInstance(this).addListener(mCastConsumer, true /* autoSetDelegate */);

            // Active scanning runs only between onResume and onPause, where the callback is
            // removed.
            mMediaRouter.addCallback(
                    CastManager.getInstance(this).getMediaRouteSelector(),
                    mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

            toggleCastFragment();

            if(CastManager.isConnected()) {
                // Phones, and all devices when the type isn't checked, get 110 px of right padding
                // on the header while connected.
                if(!mShouldCheckDeviceType || !isTablet()) {
                    LinearLayout headerLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                    headerLayout.setPadding(
                            (int) 0,
                            (int) 0,
                            (int) 110,
                            (int) 0);
                }
                // If media is playing, the status is requested and the current media is stored. If
                // the device is connected but nothing is casting, the session is cleared.
                if (CastManager.isCasting()) {
                    sendStatusMessage();
                    mMediaInfo = CastManager.getInstance(this).getMediaInfo();
                }else{
                    CastManager.getInstance(this).clearSession();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
            CastManager.getInstance(this).removeListener(mCastConsumer, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void createCastConsumer() {
        mCastConsumer = new CastConsumer() {
            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata,
                                               String sessionId, boolean wasLaunched) {
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);

                onCastConnected();

                // Listeners learn that cast became available only after the subclass hook
                // onCastConnected has run.
                for (CastAvailabilityListener listener : mCastAvailabilityListeners) {
                    listener.onCastAvailabilityChanged(true);
                }

                // Resetting isAlreadyRequestMessage lets the next metadata update send a fresh
                // status request.
                isCastDisconnect = false;
                isAlreadyRequestMessage = false;
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                // Unselecting the route keeps the router's selection in line with the lost
                // connection.
                mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                for (CastAvailabilityListener listener : mCastAvailabilityListeners) {
                    listener.onCastAvailabilityChanged(false);
                }
					/**
					 *	se sono il device che ha attivato il cast mi salvo il bookmark
					 *	quando il cast si spegne e aggiorno l'isCastDisconnect a true
					 */
                if (Cast.isRemoteUserValid(CastActivity.this)) {
                    // The position is read before hideCastFragment, and only when the remote user
                    // is this user, so another user's session never overwrites the bookmark.
                    mBookmarkCast = (int) CastManager.getInstance(CastActivity.this).getPosition();
                    isCastDisconnect = true;
                }
                /**
                 * Scollegato devo nascondere il fragment di cast
                 */
                hideCastFragment();
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                super.onApplicationDisconnected(errorCode);
                // Tears down the device connection after the receiver app goes away, then
                // refreshes the box, which hides it because nothing is casting.
                CastManager.getInstance(CastActivity.this).disconnectDevice(true, true, false);
                toggleCastFragment();
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                super.onRemoteMediaPlayerMetadataUpdated();

                toggleCastFragment();

                // The media is refreshed on every metadata change, so mMediaInfo follows whatever
                // the receiver is now playing.
                mMediaInfo = CastManager.getInstance(CastActivity.this).getMediaInfo();

                if (!isAlreadyRequestMessage) {
                    sendStatusMessage();
                }

				/**
				 *	qui ogni volta che al device viene notificato che e' stato cambiato il media
				 *	valido che l'utente remoto sia quello corrente, altrimenti chiudo la sessione
				 */
                try {
                    // Runs on every media change: media loaded by another user ends the session
                    // here, and the box was already hidden by toggleCastFragment above.
                    if (!Cast.isRemoteUserValid(CastActivity.this)) {

                        CastManager.getInstance(CastActivity.this).clearSession();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDataMessageReceived(String message) {
                super.onDataMessageReceived(message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // isNull is true for a missing key or a JSON null. Only messages with a
                    // subtitle or an audio-track value reach setAssetFromMessageReceived, which
                    // parses the text again.
                    boolean hasSubtitle = !jsonObject.isNull("sub");
                    boolean hasAudioTrack = !jsonObject.isNull("lang");
                    if((hasSubtitle) || (hasAudioTrack)) {
                        setAssetFromMessageReceived(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void setupCastButton() {
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        if (mMediaRouteButton != null) {
            // The selector is set here and again after the custom icon is applied, both times from
            // the same CastManager selector.
            mMediaRouteButton.setRouteSelector(CastManager.getInstance(this)
                    .getMediaRouteSelector());
            CastManager.getInstance(this).addMediaRouterButton(mMediaRouteButton);
            mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());

            Drawable theDrawable = this.getResources().getDrawable(R.drawable.custom_mr_ic_media_route_holo_light);

            Utils.setRemoteIndicatorDrawable(mMediaRouteButton, theDrawable);
            mMediaRouteButton.setRouteSelector(CastManager.getInstance(this).getMediaRouteSelector());
            // At setup the button is shown only if it is enabled for this screen and either a
            // session is connected or CastManager already knows at least one route.
            if (showCastBtnIfPossible && (CastManager.isConnected() || CastManager.getInstance(this).getRoutes().size() > 0)) {
               setCastButtonVisible(true);
            }
        }
    }

    public void hideCastFragment() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        FrameLayout detailContentFrame = (FrameLayout) findViewById(R.id.detail_content_frame);
        // Changes the existing layout params object in place, clearing the bottom margin before
        // hiding the box.
        FrameLayout.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) detailContentFrame.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Toggle del fragment di cast
     */
    public void toggleCastFragment() {
        // Tablets whose device type is checked pad the view pager instead of changing the content
        // frame margin.
        if(mShouldCheckDeviceType && isTablet()) {
            setTabletCastFragmentVisibility();
        }else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
            // Hidden first, then shown only when media is casting and the remote user is this
            // user. A check that throws leaves it hidden.
            linearLayout.setVisibility(View.GONE);
            FrameLayout detailContentFrame = (FrameLayout) findViewById(R.id.detail_content_frame);
            FrameLayout.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) detailContentFrame.getLayoutParams();

            try {
                if (CastManager.isCasting()) {
                    if (Cast.isRemoteUserValid(this)) {
                        // Reserves a bottom margin of home_header_height under the content while
                        // the box is visible.
                        mlp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.home_header_height));
                        mCastFragment.setIconsAndText();
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mlp.setMargins(0, 0, 0, 0);
                        linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    mlp.setMargins(0, 0, 0, 0);
                    linearLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Applies the margins even if the casting checks threw, in which case the margin keeps
            // whatever value the params already had.
            detailContentFrame.setLayoutParams(mlp);
        }
    }

    /**
     * Toggle del fragment di cast visibile solo per il tablet
     */
    private void setTabletCastFragmentVisibility() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        linearLayout.setVisibility(View.GONE);
        ViewPager pager = (ViewPager)this.findViewById(R.id.movie_detail_activity_viewpager);

        try {
            if (CastManager.isCasting()) {
                if (Cast.isRemoteUserValid(this)) {
                    // Uses bottom padding on the pager, rather than a frame margin, to leave room
                    // for the box.
                    pager.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.home_header_height));
                    mCastFragment.setIconsAndText();
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    pager.setPadding(0, 0, 0, 0);
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                pager.setPadding(0, 0, 0, 0);
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows/hides the cast button ("cast icon"). This button automatically goes away if no cast
     * devices are available on the network.
     *
     * @param visible Whether the button should be visible
     */
    public void setCastButtonVisible(boolean visible) {
        // Null when the layout has no media_route_button or setupCastButton never ran.
        if (mMediaRouteButton == null) {
            return;
        }
        // Shows the button only if it was asked for and a route other than the default one matches
        // the selector. With visible true but no such route, it is hidden.
        if (mMediaRouter.isRouteAvailable(
                CastManager.getInstance(this).getMediaRouteSelector(),
                MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE) && visible) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
            // On checked phones the header's right padding follows the button: 110 px when shown
            // and 0 when hidden.
            if(mShouldCheckDeviceType && !isTablet()) {
                LinearLayout headerLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                headerLayout.setPadding(
                        (int) 0,
                        (int) 0,
                        (int) 110,
                        (int) 0);
            }
        } else {
            mMediaRouteButton.setVisibility(View.GONE);
            if (mShouldCheckDeviceType && !isTablet()) {
                LinearLayout headerLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                headerLayout.setPadding(
                        (int) 0,
                        (int) 0,
                        (int) 0,
                        (int) 0);
            }
        }
    }

    /**
     * Empty hook that subclasses override; it runs on application connect before the availability
     * listeners are notified.
     */
    protected void onCastConnected() {

    }

    /**
     * Salva i dati della lingua audio e sottotitoli ricevuti
     */
    protected void setAssetFromMessageReceived(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            boolean hasSubtitle = !jsonObject.isNull("sub");
            boolean hasAudioTrack = !jsonObject.isNull("lang");

            // A subtitle takes precedence, so a message with both keys updates only
            // mSelectedSubtitle. Status "on" stores the whole "sub" object as a JSON string, and
            // any other status stores "". The final branch clears both fields only when a message
            // has neither key.
            if (hasSubtitle) {
                JSONObject jsonSub = jsonObject.getJSONObject("sub");
                String status = jsonSub.getString("Status");
                if (status.equalsIgnoreCase("on")) {
                    mSelectedSubtitle = jsonSub.toString();
                } else {
                    mSelectedSubtitle = "";
                }
            } else if (hasAudioTrack) {
                mSelectedAudioTrack = jsonObject.getString("lang");
            } else {
                mSelectedAudioTrack = "";
                mSelectedSubtitle = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void sendStatusMessage() {
        // The flag is set before sending, so later metadata updates do not request the status
        // again until the next connect.
        isAlreadyRequestMessage = true;
        CastManager.getInstance(this).sendStatusMessage();
    }

    public void createMediaRouter() {
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        // The activity is passed as the RouteCountListener, so route count changes reach
        // onRouteCountChanged.
        mMediaRouterCallback =new PremiumRouterCallback (this, this) {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
                // Keeps the CastDevice carried in the selected route's extras; it is cleared when
                // the route is unselected.
                mSelectedDevice = CastDevice.getFromBundle(route.getExtras());
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteUnselected(router, route);
                mSelectedDevice = null;
                try {
                    // Runs only while connected: playback is stopped if media is casting, then the
                    // receiver app is stopped and the device disconnected, and the box is
                    // refreshed. An IllegalStateException from these calls is printed and ignored.
                    if (CastManager.isConnected()) {
                        Log.d("STOPCONTENT", "onDisconnectPressed(), caller=" + CastActivity.this.toString());
                        /* stoppo solo se sto castando */
                        if (CastManager.isCasting()) {
                            CastManager.getInstance(CastActivity.this).stop();
                        }
                        CastManager.getInstance(CastActivity.this).stopApplication();
                        CastManager.getInstance(CastActivity.this).disconnectDevice(true, true, false);
                        toggleCastFragment();
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public void onRouteCountChanged(boolean isRouteCountGreaterThanZera) {
        // The cast button follows the route count: shown when at least one route exists and a
        // non-default route is available.
        setCastButtonVisible(isRouteCountGreaterThanZera);
    }

    /**
     * Listeners are notified with true on application connect and with false on disconnect.
     */
    public void addCastAvailablilityListener(CastAvailabilityListener castAvailabilityListener) {
        mCastAvailabilityListeners.add(castAvailabilityListener);
    }

    public void removeCastAvailablilityListener(CastAvailabilityListener castAvailabilityListener) {
        mCastAvailabilityListeners.remove(castAvailabilityListener);
    }
}
