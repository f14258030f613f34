package it.mediaset.infinity.viaccessorca;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.voplayer.VOPlayer;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener, VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

    private Integer cpIdWidevine = 0;
    private boolean onlyWidevineUrlNeeded;

    private int mSelectedEpisodeContentId;

    private int mCategoryId;
    private int mPrevEpisodeContentId;
    private int mNextEpisodeContentId;
    private boolean mNextEpisodeClick;
    private boolean mPrevEpisodeClick;
    private boolean isCdnFromChromecast;


    private AggregatedContentDetails mContentDetailsCC;

    private VOPlayer mMediaPlayer = null;
    private String mDrmLicenseAcquisitionUrl = null;
    private Uri mMediaUri = null;
    private boolean mIsTrailer = false;
    private boolean mIsFromDownload = false;
    private boolean mIsLive = false;
    private boolean isAudioForChromecast = false;
    private String mAudioTrackName = null;
    private String mSubtitleLang;
    private String mCpIdCC = "";
    private String mMediaUriWidevine = "";
    private ContentArray mMenuSimilarArray;
    private AdditionalPlayerView mAdditionPlayerView;
    private Timer keepAliveTimer;
    private TimerTask keepAliveTask;

    boolean isForAdditionalView = false;
    private boolean favourite = false;

    private AggregatedContentDetails mContentDetails;

    private GenericData mCurrentData = null;

    /**
	 * init response handler
	 */
	private Handler mResponseHandler = null;
	/**
	 * Creates the handler that reacts to ServerDataManager replies and registers it. Each branch
	 * filters on msg.arg1, because replies for other contents or cp ids go to every registered
	 * listener.
	 */
	private void initResponseHandler()
	{
		// The no-argument Handler binds to the Looper of the calling thread, so this must run on a
		// thread that has one, such as the UI thread.
		mResponseHandler = new Handler(){

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// Replies can still arrive while the activity is finishing. Handling them then
				// would start playback or show dialogs on a closing screen.
				if(isFinishing())
				{
					return;
				}

				switch(msg.what)
				{

					case 225:
                        Log.d("###", "GET_CDN_DATA_LOADED onlyWidevineUrlNeeded " + onlyWidevineUrlNeeded);
                        Log.d("###", "                                mMediaUri " + mMediaUri);
                        Log.d("###", "                        mMediaUriWidevine " + mMediaUriWidevine);
                        Log.d("###", "                mSelectedEpisodeContentId " + mSelectedEpisodeContentId);

                        // Live case. This reads the VOD CDN entry for cp id msg.arg1, forces
                        // https, fixes the licence URL and prepares playback. It returns so the
                        // VOD branch below never runs for live content.
                        if (mIsLive && onlyWidevineUrlNeeded) {

                            Log.d("###", "GET_CDN_DATA_LOADED mIsLive " + mIsLive);

							// The flag is cleared first, so any later CDN reply takes the
							// Chromecast or episode branch.
							onlyWidevineUrlNeeded = false;
							mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
                            mMediaUri = Uri.parse(mMediaUriWidevine.replace("http:", "https:"));

                            String base_cp = "cp_id=0";
                            // This only rewrites a URL still holding "cp_id=0", and everything
                            // after that marker is dropped. For example, "…&cp_id=0" with msg.arg1
                            // = 42 becomes "…&cp_id=42". Once rewritten, the marker is gone, so a
                            // later reply leaves the URL unchanged.
                            if(mDrmLicenseAcquisitionUrl.indexOf(base_cp) != - 1) {
                                mDrmLicenseAcquisitionUrl = mDrmLicenseAcquisitionUrl.substring(0, mDrmLicenseAcquisitionUrl.indexOf(base_cp)) + "cp_id=" + msg.arg1;
                            }

                            preparePlayback();

                            return;
                        }
						if(onlyWidevineUrlNeeded)
						{
							onlyWidevineUrlNeeded = false;
							if(!mIsTrailer) {
                                // When arg1 is 0, no CDN lookup happens and the previously stored
                                // Widevine URL is used.
                                if (msg.arg1 != 0) {
									mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
								}
							} else {
                                if (msg.arg1 != 0) {
									mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnTrailer(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
								}
							}

							Log.d("###", "GET_CDN_DATA_LOADED mMediaUriWidevine " + mMediaUriWidevine);


							try
							{
								mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUriWidevine.replace("http:", "https:")));

                                if (!mIsTrailer) {
									String[] cookies = Utils.cookiesToArray(ServerDataManager.getInstance().getNetworkService().getCookies());

                                    String base_cp = "cp_id=0";
                                    if(mDrmLicenseAcquisitionUrl.indexOf(base_cp) != - 1) {
                                        mDrmLicenseAcquisitionUrl = mDrmLicenseAcquisitionUrl.substring(0, mDrmLicenseAcquisitionUrl.indexOf(base_cp)) + "cp_id=" + msg.arg1;
                                    }

									mMediaPlayer.getAgentWidevine().setLicenseAcquisitionURL(mDrmLicenseAcquisitionUrl);
									mMediaPlayer.getAgentWidevine().setLicenseAcquisitionCookies(cookies);
									// Downloaded content plays over http with a persistent licence.
									if (mIsFromDownload) {
										// This second setDataSource replaces the https CDN source
										// set just above.
										mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUri.toString().replace("https:", "http:")));
										mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT);
									}
									else {
                                        mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY);
									}
								}
								else {

                                    // Trailers get no licence URL, cookies or licence type here.
                                    castReceiverConnected();

                                }
								// Audio and subtitle choices carried over from Chromecast are
								// applied once, and then the flag is reset.
								if (isAudioForChromecast) {
									addAudioAssets();
									if (mSubtitleLang == null) {
										// The cast selects the String overload of setSubtitle.
										setSubtitle((String) null);
									}
									else {
										setSubtitle(mSubtitleLang);
									}

									setAudioTrack(mAudioTrackName);
									isAudioForChromecast = false;
								}

								setNotification(false, "");
								updateMediaControls(true);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else {
                            if(mSelectedEpisodeContentId > 0) {
                                try {

                                    // This CDN reply was requested for casting an episode. Only
                                    // the UI and cast session are updated, and the break leaves
                                    // the switch without starting local playback.
                                    if(isCdnFromChromecast) {
                                        isCdnFromChromecast = false;
                                        updateEpisodeInfo();
                                        updateMediaInfo();
                                        connectedToChromecast();
                                        updatePlayerSplashView();

                                        break;
                                    }

                                    // This local variable shadows the field of the same name, so
                                    // the field is not updated here.
                                    AggregatedContentDetails mContentDetailsCC = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(mSelectedEpisodeContentId);
                                    // Playback starts only when arg1 is the cp id returned by
                                    // getCpId(3003) for loaded episode details, or equals the cast
                                    // cp id.
                                    if((mContentDetailsCC != null && msg.arg1 == getCpId(3003)) || String.valueOf(msg.arg1).equalsIgnoreCase(mCpIdCC)) {

                                        // Episodes reached through next or previous go through
                                        // startPlayerEpisode. Everything else goes through
                                        // startPlayer.
                                        if(!mNextEpisodeClick && !mPrevEpisodeClick) {
                                            startPlayer("VOD", "CATALOGUE", 1);
                                        }
                                        else {
                                            startPlayerEpisode("VOD", "CATALOGUE", 1);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                int cpId;
                                // While a cast device is connected, mCpIdCC must hold a number,
                                // because parseInt throws on "" and this branch catches nothing.
                                if(CastManager.isConnected()) {
                                    cpId = Integer.parseInt(mCpIdCC);
                                } else {
                                    cpId = getCpId(1001);
                                }
                                // CDN replies for any other cp id are ignored.
                                if (msg.arg1 == cpId) {
                                    if(isCdnFromChromecast) {
                                        isCdnFromChromecast = false;
                                        // Check CDN response code
                                        if (CDNUtils.isCdnReady(cpId, mIsTrailer)) {
                                            updateMediaInfo();
                                            connectedToChromecast();
                                        } else {
                                            internalPause();
                                            setNotification(false, "");
                                            CastManager.getInstance(OrcaPlayerActivity.this).disconnect();

                                            String message_dialog = "";
                                            // The first meta entry named "code" is used. If there
                                            // is none, an empty code is passed to
                                            // decodeMessageError.
                                            for (MetaData m : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                                                if (m.name.equals("code")) {
                                                    message_dialog = m.Content;
                                                    break;
                                                }
                                            }

                                            message_dialog = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), message_dialog);
                                            // If no error text can be decoded, no dialog is shown.
                                            if (message_dialog != null) {
                                                if (getResources().getBoolean(R.bool.isTablet)) {
                                                    GenericDialog.GenericDialogListener listener = new GenericDialog.GenericDialogListener() {

                                                        @Override
                                                        public void onPositiveButtonPressed() {
                                                            internalStart();
                                                        }

                                                        @Override
                                                        public void onNegativeButtonPressed() {
                                                            // Ignore.
                                                        }
                                                    };
                                                    GenericDialog genericDialog = new GenericDialog(listener);
                                                    genericDialog.setMessage(message_dialog);
                                                    genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                                                } else {
                                                    CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message_dialog, false, true, true, "OK", "Annulla",
                                                            Gravity.CENTER, false, false,
                                                            new CustomAlertDialog.CustomAlertDialogListener() {

                                                                @Override
                                                                public void onPositiveButtonPressed() {
                                                                    internalStart();
                                                                }

                                                                @Override
                                                                public void onNegativeButtonPressed() {
                                                                }
                                                            }).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
							break;
						}
						break;

					case 223:

						// Stored before the checks below so that later cases can read the current
						// details.
						mContentDetails = (AggregatedContentDetails) msg.obj;

                        if (mNextEpisodeClick || mPrevEpisodeClick) {
                            // Rights are checked again only when the user moved to another
                            // episode.
                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(mContentDetails.getVariantsList(), msg.arg1);
                        }

                        if(onlyWidevineUrlNeeded)
                        {
                            // The cp id comes from the SS video variant. parseInt throws if that
                            // value is not numeric.
                            String vodVideoAsset = Utils.getCpIdFromVariants(mContentDetails.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS);

                            cpIdWidevine = Integer.parseInt(vodVideoAsset);
                            GetCDNParams getCDNParams = new GetCDNParams();
                            getCDNParams.setContentId(String.valueOf(getContentId()));
                            getCDNParams.setCpId(cpIdWidevine + "");
                            if(!mIsTrailer) {
                                getCDNParams.setType("VOD");
                            } else {
                                getCDNParams.setType("TRAILER");
                            }
                            // Clearing this flag makes the matching CDN reply go through the
                            // local-playback path.
                            isCdnFromChromecast = false;
                            if (!cpIdWidevine.toString().equalsIgnoreCase(""))
                                ServerDataManager.getInstance().requestGetCDN(getCDNParams);

                            break;
                        }

						break;

					case 237:
                        Log.d("###", "initResponseHandler() GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED -> finish()");
                        finish();

						break;

					case 306:

						// Details for the current, previous or next episode are all accepted, so
						// casting can follow episode navigation.
						if(msg.arg1 == getContentId()
								|| msg.arg1 == mPrevEpisodeContentId || msg.arg1 == mNextEpisodeContentId)
						{
							mContentDetailsCC = (AggregatedContentDetails) msg.obj;

							// The HD cp id is kept, because the CDN handlers compare msg.arg1
							// against it while casting.
							mCpIdCC = CDNUtils.getCpId(mContentDetailsCC, "HD");

                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRightsСС(mContentDetailsCC.getVariantsList(), msg.arg1);
						}
						break;

					case 236:

						// With rights granted, playback goes to the cast device if one is
						// connected. Otherwise it goes through the local play check.
						if(msg.arg1 == getContentId() || msg.arg1 == mSelectedEpisodeContentId)
						{
							int cpId = msg.arg1;
							if(CastManager.isConnected()) {
								requestCdnForCCast();
							} else {
								performPlayCheck(cpId);
							}
						}
						break;
					case 307:

						if(msg.arg1 == getContentId())
						{
							try {
								if(CastManager.isConnected()) {
									CastManager.getInstance(OrcaPlayerActivity.this).disconnectDevice(
											true, true, false);
								}
                                Log.d("###", "initResponseHandler() GET_AGGREGATED_CONTENT_DETAILS_CC_FAILED -> finish()");
                                finish();
							}
							catch (Exception e){
								e.printStackTrace();
							}

						}
						break;

					case 226:
					{
						// A CDN failure only ends the cast session when it concerns the cp id in
						// use. Local playback is left alone.
						int cpId = CastManager.isConnected() ? Integer.parseInt(mCpIdCC) : getCpId(1001);
						if (msg.arg1 == cpId) {
							CastManager.getInstance(OrcaPlayerActivity.this).disconnect();
						}
						break;
					}

					case 317:

						Log.d("###", "StopContent failed: " + (String) msg.obj);

						break;

					case 316:

						Log.d("###", "##########################");
						Log.d("###", "onContentStopped " + mContentDetailsCC);
						Log.d("###", "##########################");

						// Without cast details, they are fetched first, and that reply continues
						// the cast flow. If details are already present, the cast reconnects
						// directly.
						if(mContentDetailsCC == null) {

                            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(getContentId());
                            params.setChannel(Cast.getChannel());
                            ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
                        } else {
                            connectedToChromecast();
                        }
						break;

					case 117:
						// The menu label shows the action that applies to the current favourite
						// state.
						if(favourite) {
							mAdditionPlayerView.setTextFavourite(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.player.menu.removeFavourite"));
						}else{
							mAdditionPlayerView.setTextFavourite(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.player.menu.addFavourite"));
						}
						break;

					case 105:
						// A content list reply either locates the entry being played or, when
						// requested by the additional view, fills the more-episodes menu.
						if (msg.arg1 == getContentId() || msg.arg1 == mCategoryId) {
							if (!isForAdditionalView) {
								// Keep the list entry of the content being played.
								Iterator<GenericData> itr = ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId).iterator();
								GenericData g;
								while (itr.hasNext()) {
									g = itr.next();
									if (g.getContentId() == getContentId()) {
										mCurrentData = g;
										break;
									}
								}
								// This break leaves the switch, so the episodes menu is not
								// rebuilt for this request.
								break;
							}

							isForAdditionalView = false;
							setMenuMoreEpisodesArrayContent();
						}
						break;

					case 203:
						// A reply with a null payload still refreshes the favourites menu, using
						// an empty list.
						if (msg.arg1 == Constants.EMBEDDED_IDS.favourites.intValue())
						{
							if (msg.obj != null) {
								setMenuFavouritesArrayContent(msg.obj.toString());
							} else {
								setMenuFavouritesArrayContent("");
							}
						}
						else if (msg.arg1 == getContentId())
						{
							String message = (String) msg.obj;
							PlayerContentArrayAdapter arrayAdapter = new PlayerContentArrayAdapter(OrcaPlayerActivity.this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(message), null, true);
							arrayAdapter.setHideRating(true);
							mMenuSimilarArray.setIsForPlayer(true);
							mMenuSimilarArray.setAdapter(arrayAdapter);

							mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, arrayAdapter);
						}
						break;

					case 217:
						if (msg.arg1 == getContentId()) {
							setMenuSimilarArrayContent();
						}
						break;

					case 230:
						// The running keep-alive is cancelled before a new one is scheduled, so at
						// most one timer is active. When keepAliveTimer is set, keepAliveTask is
						// expected to be set too.
						if (keepAliveTimer != null) {
							keepAliveTimer.purge();
							keepAliveTimer.cancel();
							keepAliveTimer = null;
							keepAliveTask.cancel();
							keepAliveTask = null;
						}
						// Cases 230 and 231 differ only in the flag passed to scheduledKeepAlive.
						scheduledKeepAlive(false);
						break;

					case 231:
						if (keepAliveTimer != null) {
							keepAliveTimer.purge();
							keepAliveTimer.cancel();
							keepAliveTimer = null;
							keepAliveTask.cancel();
							keepAliveTask = null;
						}
						scheduledKeepAlive(true);
						break;

					case 232:
						mContentDetails = (AggregatedContentDetails) msg.obj;
						// If no rights are cached for the selected episode, they are requested and
						// the play check is skipped for this message.
						if (ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId) == null) {
							ArrayList<Variants> variantsList = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(mSelectedEpisodeContentId).getVariantsList();
							ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(variantsList, mSelectedEpisodeContentId);
							break;
						}
						performPlayCheck(mSelectedEpisodeContentId);
						break;

					default:
						break;

				}
			}
		};

		// Until this registration, no server replies reach the handler.
		ServerDataManager.getInstance().addBaseMessageListener(mResponseHandler);

	}
}
