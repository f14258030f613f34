/*
 * Drives the detail page of one catalogue video. It fetches aggregated details, rights, prices,
 * ratings, similar titles and CDN data through ServerDataManager and draws them into the inflated
 * layout. The Handler built in onCreateView dispatches replies by msg.what, and most cases compare
 * msg.arg1 with this content's id or a cp id so that messages for other items are ignored. The
 * usual chain is loadData, then the details case, then populateInfo and loadRights, then the
 * rights case, which fills areas B and C or asks for a price. Playback runs performPlayCheck, the
 * CDN reply, an optional ad request and then startPlayer; downloads run performDownload or
 * getCDNForInfSpan, a CDN reply and then startDownload, with flag fields carrying state from each
 * request to its reply.
 */
package it.mediaset.infinity.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.DetailPagerAdapter;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GeneriElement;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.data.model.SubscriptionValues;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.net.SetRatingResponse;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetAdvParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.NotifyDownloadParams;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.dialog.PurchaseDialog;
import it.mediaset.infinity.dialog.RatingDialog;
import it.mediaset.infinity.dialog.ReactiveSubscriptionDialog;
import it.mediaset.infinity.dialog.RegisterDeviceDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viaccessorca.AdvOrcaPlayerActivity;
import it.mediaset.infinity.widget.LoadExpandImageView;
import it.mediaset.infinitytv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * The content field, mHandler, isTablet and the area helpers are inherited from
 * BaseDetailFragment. This class supplies the VOD-specific requests, the reply handling and the
 * click wiring.
 */
public class VODDetailFragment extends BaseDetailFragment {
	private static final boolean D_START_PLAYER = false;

	/**
	 * These three views, like favouriteButtonNew, are looked up with getActivity().findViewById,
	 * not in this fragment's root. Any other fragment in the same activity that does the same
	 * lookup binds its listeners to the same instances.
	 */
	private RelativeLayout votingContainer;
	private ImageView thumbUp;
	private ImageView thumbDown;

	/** The standard ViewGroup for the guarda anche container */
	private ViewGroup mGuardaAncheContainer;

	/** The scroll view this fragment is showing. */
	private NestedScrollView scrollView;

	/**
	 * Gate for getCDNForInfSpan. It is cleared when that method sends its HLS download CDN request
	 * and set back by cases 256, 237 and 238, so no second request goes out from there until one
	 * of those replies arrives.
	 */
	boolean infSpanUnlock = true;
	/** Track is used for infinityspan **/
	boolean isCheckForInfSpan = false;

	/** Track is used for infinityspan **/
	boolean isFirstStart = false;

	/**
	 * Holds the content id whose VOD CDN request is in flight, or -1 when none is.
	 * performPlayCheck sends nothing while it equals the requested id, and cases 225 and 226 reset
	 * it, so a double tap on play sends one request.
	 */
	int playingContentId = -1;
	/** The header image view. */
	private LoadExpandImageView headerImageView;
	private View headerImageViewContainer;

	private TextView title;
	private TextView subtitle;

	private RatingBar rating;

	private ImageView parentalControlIcon;

	private TextView director;
	private TextView cast;
	private TextView tags;
	private TextView expirationDate;
	private TextView subs;
	private TextView subsRow;
	private TextView languages;
	private TextView languagesRow;

	private View directorRow;
	private View castRow;

	private View tagsRow;

	private TextView synopsis;
	private LinearLayout availableOnContainer;

	/**
	 * On tablets one dialog is created on the first tap and then reused. On phones a new dialog,
	 * which also gets the server data manager, replaces it on every tap.
	 */
	private RatingDialog ratingDialog = null;
	private ViewGroup movieDetailAvailableOnContainerPhone;
	private ProgressBar movie_detail_progressbar;
	private ImageView laMiaListaImg;
	private ImageView overlayRent;
	private boolean favourite = false;
	private View posterContainer;
	private ImageView poster;

	TableRow availableOntableRow = null;
	int availableRowcount = 0;
	private TextView movieDetailGuardaAnche;
	private TextView movieDetailTrama;

	private TextView infoLabel;
	private TextView movieDetailTypeTextView;
	private View movieDetailTypeContainer;
	private View movieInfoLabelContainer;

	private RecyclerView grid;

	private boolean showedSimilar;
	/**
	 * Set by the constructor. callSimilarContent requests similar titles only when this is true
	 * and the item is neither live nor PPV.
	 */
	private boolean showSimilarContents;

	private ImageView favouriteButtonNew;
	private ImageView rentIcon;
	private ImageView trailerImg;
	private ImageView contentTipologyIcon;

	/**
	 * Trailer CDN reply cached by populateExtra. When the type is not VOD, startPlayer reads the
	 * result and the source from here before falling back to a fresh getCdnTrailer lookup.
	 */
	private CDNData trailerData;

	/**
	 * Both flags come from the first variant's content type in case 223. They suppress the
	 * similar-titles and trailer requests, hide the rental end date for PPV, pick the ad section
	 * and choose which ad flag applies in case 225.
	 */
	private boolean mIsLive = false;
	private boolean mIsPPV = false;
	/**
	 * Cast cp id, taken in case 306 from the first variant of the cast details. Cases 225 and 226
	 * accept CDN replies carrying it, case 226 resets it, startPlayer passes it to the player, and
	 * onCastAvailabilityChanged fetches cast details only while it holds no id.
	 */
	private String mCpIdCC = "";

	//Register device

	private boolean checkingDeviceRegistration = false;
	/**
	 * Set in case 236 from the isRegisteredDevice preference and cleared in case 241. While it is
	 * true, a successful VOD CDN reply in case 225 starts device registration instead of the
	 * player.
	 */
	private boolean askToRegister = false;

	private ConstraintLayout constraintLayout;

	private ImageView downloadBtn;
	/**
	 * startTime is the start timestamp of the detail-page profiling entry written in case 236.
	 * isFromDownlaod hides the Guarda anche tab in onResume.
	 */
	long startTime;
	boolean isFromDownlaod;
	/**
	 * Mutually exclusive vote state: both false means no vote. The voting panel toggle and the
	 * panel click read these flags to choose the icon of favouriteButtonNew.
	 */
	private boolean isThumbUp = false;
	private boolean isThumbDown = false;
	private Button favouriteButtonPhone;
	private Button voteButtonPhone;
	private View header;
	private View buttonsContainer;
	private View areaB;
	private View areaC;
	private View downloadButton;
	private View infoButton;
	private ImageView playIcon;
	private View ratingSection;
	private View voteButton;
	private View shareFacebookButton;

	public VODDetailFragment() {
	}

	/**
	 * Stores the listed content and options directly in fields. The remaining fields start at
	 * their defaults until onCreateView binds the views.
	 */
	public VODDetailFragment(boolean showSimilarContents, VideoData content, long startTime, boolean isFromDownlaod) {
		this.showSimilarContents = showSimilarContents;
		this.content = content;
		this.startTime = startTime;
		this.isFromDownlaod = isFromDownlaod;
	}

	/**
	 * Delegates with isFromDownlaod set to false, so the Guarda anche tab stays available.
	 */
	public VODDetailFragment(boolean showSimilarContents, VideoData content,long startTime) {
		this(showSimilarContents, content, startTime, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The switch is on msg.what. hideLoading runs before it for every message, so the spinner
		// from showLoading goes away on any reply, including replies meant for other content. That
		// is why several cases call it again only for clarity of the matching branch.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InfinityApplication.log.d("mHandler " + getClass().getName() + "msg.what: " + msg.what);
				hideLoading();
				switch (msg.what) {
				case 109:
					// Redraws the info section from the cached details, but only when the reply
					// carries this content's id.
					if (msg.arg1 == content.getContentId().intValue()) {
						populateInfo(content);
					}
					break;

				case 221: {
					hideLoading();
					// msg.obj is the element chosen by the user. It is routed through
					// handleSelectionFromDetail with both flags false.
					GenericData elementData = (GenericData) msg.obj;
					handleSelectionFromDetail(elementData, false, false);
					break;
				}

				case 253:
					loadRights();
					break;

				// Reply to an HLS download CDN request. The asking flag and infSpanUnlock are
				// reset whatever the outcome, so later requests are not blocked. The rest runs
				// once per download started from this fragment, because
				// downloadStartedFromFragment is cleared first, and only when arg1 is this
				// content's HLS cp id.
				case 256: {
					InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
					infSpanUnlock = true;
					if(downloadStartedFromFragment) {
						downloadStartedFromFragment = false;
						if (msg.arg1 == CDNUtils.getCpIdAsInt(content, "HLS")) {
							hideLoading();
							HashMap<String, String> map = (HashMap<String, String>) msg.obj;
							// msg.obj is an error map. KO_GEO_BLOCKING shows the configured
							// geo-blocking text, or "N.A." when the property is blank; ACN_3180
							// starts device registration and makes the download button clickable
							// again.
							if (map != null && !map.isEmpty()) {
								String errorCode = map.get("errorCode");
								if (errorCode != null && !errorCode.isEmpty()) {

									if (errorCode.equalsIgnoreCase("KO_GEO_BLOCKING")) {
										String messageGeoBlocking = getDataModel().getStringProperty("message.info.application.geoblocking");
										if (messageGeoBlocking == null || messageGeoBlocking.isEmpty()) {
											messageGeoBlocking = "N.A.";
										}
										CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, messageGeoBlocking, false, true, false,
												getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener());
										cDialog.show();

									} else if (errorCode.equalsIgnoreCase("ACN_3180")) {
										performRegisterDevice(content.getContentId());
										isDownloadButtonClickable = true;
									}
								}
							}
						}
					}
					break;
				}

				// msg.obj is "Y" when the item is now a favourite. Besides the icon and toast, the
				// FavoriteVideoItems preference is updated, because loadData and the la-mia-lista
				// click read it to pick the icon and to decide whether a tap adds or removes.
				case 117: {
					if (content.getContentId().intValue() == msg.arg1) {
						if (laMiaListaImg != null) {
							if (((String) msg.obj).equalsIgnoreCase("Y")) {
								laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_aggiunto_scheda);
								Utils.showCustomToast(getString(R.string.added_to_favourites_message), getActivity(), 2000);

								String set = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);

								// The preference holds HashSet.toString() output, e.g. "[12, 34]".
								// Stripping the brackets and splitting on ", " gives {"12","34"};
								// adding "56" and writing back stores the three ids in HashSet
								// iteration order. The id comes from
								// DetailActivity.selectedContentID, the page currently selected in
								// the activity.
								if (set != null) {
									set = set.replace("[", "");
									set = set.replace("]", "");

									String[] items = set.split(", ");

									HashSet<String> setHashSet = new HashSet<>(Arrays.asList(items));

									setHashSet.add(DetailActivity.selectedContentID);

									InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", setHashSet.toString()).apply();
								}
							} else {
								laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_scheda);
								Utils.showCustomToast(getString(R.string.removed_from_favourites_message), getActivity(), 2000);
								// The same parse and write-back, this time removing the selected
								// id from the set.
								String set = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
								if (set != null) {
									set = set.replace("[", "");
									set = set.replace("]", "");

									String[] items = set.split(", ");

									HashSet<String> setHashSet = new HashSet<>(Arrays.asList(items));

									setHashSet.remove(DetailActivity.selectedContentID);

									InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", setHashSet.toString()).apply();
								}
							}
						}
					}
					break;
				}

				case 123:
					// Cases 123 and 124 both start the VOD player for this content. 123 passes the
					// AdvXMLObject from msg.obj so that startPlayer can pick the ad-capable
					// player; 124 passes null.
					if (msg.arg1 == content.getContentId().intValue()) {
						hideLoading();
						AdvXMLObject advXMLObject = (AdvXMLObject) msg.obj;
						startPlayer("VOD", "CATALOGUE", 0, advXMLObject);
					}
					break;

				case 124:
					if (msg.arg1 == content.getContentId().intValue()) {
						hideLoading();
						startPlayer("VOD", "CATALOGUE", 0, null);
					}
					break;

				case 217:
					// The similar titles are read back from the data model by content id rather
					// than from msg.obj. An empty or missing list leaves the grid without an
					// adapter.
					if (msg.arg1 == content.getContentId().intValue() && getDataModel().getSimilarContents(msg.arg1) != null && getDataModel().getSimilarContents(msg.arg1).size() > 0) {

						RecyclerViewGridAdapter similarCAdapter = new RecyclerViewGridAdapter(getActivity(), grid, getDataModel().getSimilarContents(msg.arg1), new OnGridItemClickedListener() {
							@Override
							public void onGridItemClicked(ArrayList<GenericData> categoryData, GenericData data) {
								// A grid tap stores the whole list as similar detail data before
								// opening the tapped item's detail page, so that page can navigate
								// within the same set.
								getDataModel().setSimilarDetailData(categoryData);

								startDetailActivity(false, categoryData, data, data.getContentTitle(), true);
							}

							@Override
							public void onGridItemRemoveWereSeeingClicked(GenericData data, int position) {

							}

							@Override
							public void onGridItemRemoveFavouriteClicked(GenericData data, int position) {

							}

							@Override
							public void onGridItemDownloadClicked() {

							}

							@Override
							public void onGridItemPlayClicked() {

							}

							@Override
							public void onGridPlayIconClicked(GenericData data, int position) {

							}

							@Override
							public void onGridPlayItemDoubleClicked(GenericData data, View view) {

							}
						});

						grid.setAdapter(similarCAdapter);
					}
					break;

				case 218:
					grid.setVisibility(View.GONE);
					break;

				case 250:
					hideLoading();
					break;

				case 251: {
					// Builds RegisterDeviceDialog from the MaxAllowedDevice and TotalDevice
					// entries of the reply map, together with this content's id.
					if (msg.arg1 == content.getContentId().intValue()) {
						hideLoading();
						HashMap<String,Integer> map = (HashMap<String, Integer>) msg.obj;
						RegisterDeviceDialog registerDeviceDialog = new RegisterDeviceDialog
								(
										map.get("MaxAllowedDevice"),
										map.get("TotalDevice"),
										content.getContentId()
								);
						registerDeviceDialog.show(getFragmentManager(), RegisterDeviceDialog.class.getSimpleName());
					}
					break;
				}

				case 306: {
					// msg.obj carries details whose first variant's cp id becomes mCpIdCC.
					// doStopContent first stops and bookmarks any different title playing on the
					// cast device. A VOD CDN request then goes out for that cp id, with the cast
					// channel while a session is connected, and cases 225 and 226 recognise its
					// reply by mCpIdCC.
					if (msg.arg1 == content.getContentId().intValue()) {
						AggregatedContentDetails details = (AggregatedContentDetails) msg.obj;
						doStopContent();
						GetCDNParams params = new GetCDNParams();
						params.setContentId(String.valueOf(content.getContentId()));
						mCpIdCC = details.getVariantsList().get(0).getCp_id();
						params.setCpId(mCpIdCC);
						if (InfinityApplication.getCastManager(getActivity()) != null
								&& InfinityApplication.getCastManager(getActivity()).isConnected()) {
							params.setChannel(getDataModel().getStringProperty("app.channelCC"));
						}
						params.setType("VOD");
						getServerDataManager().requestGetCDN(params);
					}
					break;
				}

				case 307:
					if (msg.arg1 == content.getContentId().intValue()) {
						hideLoading();
					}
					break;

				case 112:
					if (content.getContentId().intValue() == msg.arg1) {

						if (isTablet) {
							rating.setRating(0);
						} else {
							rating.setRating(0);
						}
					}
					break;

				case 113:
					// Unlike the other cases, this one matches the content id in arg2. The raters'
					// average from msg.obj is shown on the rating bar.
					if (content.getContentId().intValue() == msg.arg2 && msg.obj != null) {
						RatingData ratingData = (RatingData) msg.obj;
						if (ratingData != null) {
							if (isTablet) {
								rating.setRating((float) ratingData.getRatersAverageRating());
							} else {
								rating.setRating((float) ratingData.getRatersAverageRating());
							}
						}
					}
					break;

				case 114:
					// Reply to setRating. updateRating either shows the cached average or asks for
					// it again when the average is NaN or 0; the submitted rating is then kept on
					// content as the user's rating.
					if (content.getContentId().intValue() == msg.arg1) {
						updateRating();
						if (msg.obj != null && msg.obj instanceof SetRatingResponse
								&& ((SetRatingResponse) msg.obj).getParams() != null) {
							content.setUserRating(((SetRatingResponse) msg.obj).getParams().getRating());
						}
					}
					break;

				case 223: {
					if (msg.arg1 == content.getContentId().intValue()) {
						// During a registration check, rights are requested again with the app
						// channel and the first variant's cp id as the id. The first branch of
						// case 236 matches that cp id.
						if (checkingDeviceRegistration) {
							ArrayList<Variants> variantsList = ((AggregatedContentDetails) msg.obj).getVariantsList();
							getServerDataManager().requestGetCheckAggregatedContentRights(variantsList,
									Integer.parseInt(variantsList.get(0).getCp_id()), Constants.getChannel());
						} else {
							// mIsLive and mIsPPV must be set before callSimilarContent and
							// populateInfo run, because both methods read them to decide which
							// requests to send.
							mIsLive = content.getAggregatedContentDetails().getVariantsList().get(0).getContentType().equals("LIVE");
							mIsPPV = content.getAggregatedContentDetails().getVariantsList().get(0).getContentType().equals("PPV");
							if (!mIsLive && !mIsPPV) {
								rating.setVisibility(View.VISIBLE);
							} else {
								setLayoutForLive();
							}
							callSimilarContent();
							populateInfo(content);
							loadRights();
						}
						AggregatedContentDetails details = (AggregatedContentDetails) msg.obj;
						// The first category id of the first content info drives the programme
						// overlay. Each level of the chain is null-checked before it is used.
						if (details != null && details.getContentInfoList() != null
								&& details.getContentInfoList().get(0) != null
								&& details.getContentInfoList().get(0).getCategoryList() != null
								&& details.getContentInfoList().get(0).getCategoryList().get(0) != null
								&& details.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId() != null) {
							setOverlayLabelProgTV(details.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId());
						}
					}
					break;
				}

				case 224:
					hideLoading();
					// For error ACN_3042 on this content, the synopsis falls back to the
					// description already in the cached details.
					if (msg.arg1 == content.getContentId().intValue() && ((String) msg.obj).equalsIgnoreCase("ACN_3042")) {
						ContentInfo contentInfo = content.getAggregatedContentDetails().getContentInfoList()
								.get(0);
						synopsis.setText(contentInfo.getDescription());
					}
					break;

				case 225: {
					// Successful CDN reply. It is accepted when arg1 is this content's SS cp id or
					// the cast cp id in mCpIdCC. The TYPE entry of msg.obj tells a playback
					// request (VOD) from the trailer request sent by populateInfo (TRAILER).
					if (content.getAggregatedContentDetails() != null && String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(),
							Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS)) || String.valueOf(msg.arg1).equals(mCpIdCC)) {

						HashMap<String,String> data = (HashMap<String, String>) msg.obj;
						String key = data.get("TYPE");

						if (key.equals("VOD")) {
							// A live item with the live flag "yes" qualifies, and so does a PPV
							// item with the PPV flag, but the VOD flag alone enables ads for any
							// type. For example, a live item with the live flag off and the VOD
							// flag on still counts as enabled.
							boolean advEnabled =
									(mIsLive && getDataModel().getStringProperty(Constants.ADV_FLAG.IS_ADV_LIVE_ENABLE).equals(Constants.ADV_FLAG.RESPONSE_YES)) ||
											(mIsPPV && getDataModel().getStringProperty(Constants.ADV_FLAG.IS_ADV_PPV_ENABLE).equals(Constants.ADV_FLAG.RESPONSE_YES)) ||
											getDataModel().getStringProperty(Constants.ADV_FLAG.IS_ADV_VOD_ENABLE).equals(Constants.ADV_FLAG.RESPONSE_YES);

							VideoCastManager videoCastManager = InfinityApplication.getCastManager(getActivity());
							boolean castConnected = videoCastManager != null && videoCastManager.isConnected();
							// A pre-roll is requested only with no cast session and when the
							// contract area's AdvPreroll is "S". The section sent is LIVE, PPV or
							// CATALOGUE from the same flags. Otherwise the player starts at once,
							// or registration starts if askToRegister is set.
							if (!castConnected && advEnabled
									&& content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getAdvPreroll().equals("S")) {
								GetAdvParams advParams = new GetAdvParams();
								advParams.setContentId(content.getContentId());
								if (mIsLive) {
									advParams.setSection("LIVE");
								} else if (mIsPPV) {
									advParams.setSection("PPV");
								} else {
									advParams.setSection("CATALOGUE");
								}
								ServerDataManager.getInstance().requestGetADV(advParams);
							} else {
								hideLoading();

								if (askToRegister) {
									performRegisterDevice(content.getContentId());
								} else {
									startPlayer("VOD", "CATALOGUE", 0, null);
								}
							}
						} else if (key.equals("TRAILER")) {
							populateExtra();
						}

						// Reset whichever branch ran, so that performPlayCheck accepts the next
						// play tap.
						playingContentId = -1;
					}
					break;
				}

				case 226: {
					// CDN failure. When the reply carries this content's SS cp id or the cast cp
					// id, the spinner, the in-flight id and mCpIdCC are cleared. The error map is
					// then read regardless of cp id: geo-blocking shows the configured message,
					// and ACN_3180 starts device registration.
					if(String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(),
							Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS)) || String.valueOf(msg.arg1).equals(mCpIdCC)) {

						hideLoading();
						playingContentId = -1;
						mCpIdCC = "";
					}

					HashMap<String, String> mapCDNError = (HashMap<String, String>) msg.obj;
					if(mapCDNError != null && !mapCDNError.isEmpty()) {

						String errorCodeCDN = mapCDNError.get("errorCode");
						if(errorCodeCDN != null && !errorCodeCDN.isEmpty()) {

							if(errorCodeCDN.equalsIgnoreCase("KO_GEO_BLOCKING")) {

								String messageGeoBlocking = getDataModel().getStringProperty("message.info.application.geoblocking");
								if(messageGeoBlocking == null || messageGeoBlocking.isEmpty()) {
									messageGeoBlocking = "N.A.";
								}

								CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, messageGeoBlocking, false, true, false,
										getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener());
								cDialog.show();
							} else if(errorCodeCDN.equalsIgnoreCase("ACN_3180")) {
								performRegisterDevice(content.getContentId());
							}
						}
					}
					break;
				}

				case 236: {
					// Rights reply for the registration check started in case 223, recognised
					// because arg1 equals the first variant's cp id. If the isRegisteredDevice
					// preference says the device is registered, the cached details are dropped and
					// loadData fetches them again. Either way the check flag and its preference
					// are cleared, and the case ends here.
					if (content.getAggregatedContentDetails() != null
							&& msg.arg1 == Integer.parseInt(content.getAggregatedContentDetails().getVariantsList().get(0).getCp_id())) {
						askToRegister = !InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false);
						if (!askToRegister) {
							content.setAggregatedContentDetails(null);
							loadData();
						}
						checkingDeviceRegistration = false;
						InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", false).apply();
						break;
					}
					// Otherwise the reply answers loadRights, where arg1 is the content id, or
					// getCheckAggregatedRigthForInfSpan. In that second case isCheckForInfSpan
					// routes straight to the HLS download CDN request, and nothing is drawn.
					if (msg.arg1 == content.getContentId().intValue()) {
						if (isCheckForInfSpan) {
							isCheckForInfSpan = false;
							getCDNForInfSpan(isFirstStart);
						} else {
							// The profiling entry, timed from startTime to now, is written only
							// for the page that DetailPagerAdapter marked as selected. The marker
							// is then reset to -1, so the load is logged once.
							if (content.getContentId().intValue() == DetailPagerAdapter.selectedContentId) {
								Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING,
										BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.DETAIL_PAGE_LOADING,
										String.valueOf(content.getContentId()), "", "VOD", startTime,
										System.currentTimeMillis(), "", "");
								DetailPagerAdapter.selectedContentId = -1;
							}
							if (MyConstants.LOG_IS_ENABLED) {
								Log.v("###", "VODDetailFragment -> handleMessage(1)");
							}

							areaBHideLoading(areaB);
							// For a logged-in user, a bookmark of at least 1000 shows the resume
							// bar with the content duration as max and the bookmark divided by
							// 1000 as progress; e.g. 754000 gives progress 754. Smaller bookmarks
							// hide the bar.
							if (getDataModel().getUser() != null) {
								if (getDataModel().getAggregatedContentRightsList(msg.arg1).getBookmark() >= 1000) {
									movie_detail_progressbar.setVisibility(View.VISIBLE);
									movie_detail_progressbar.setMax(content.getAggregatedContentDetails()
											.getContentInfoList().get(0).getDuration());
									movie_detail_progressbar.setProgress(
											getDataModel().getAggregatedContentRightsList(msg.arg1)
													.getBookmark() / 1000);

								} else {
									movie_detail_progressbar.setVisibility(View.GONE);
								}
							}

							// When the first variant's canWatch is "N", a price request goes out
							// and areas B and C are left for cases 239 and 240, which fill them
							// with price text. Otherwise both areas are filled now with no price,
							// and the cluster is "ANONYMOUS" when no user is logged in.
							if ((getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList()
									.size() > 0) && getDataModel()
									.getAggregatedContentRightsList(msg.arg1).getVariantsList()
									.get(0).getCanWatch()
									.equalsIgnoreCase("N")) {
								getServerDataManager().requestGetPrice(getDataModel()
										.getAggregatedContentRightsList(msg.arg1).getVariantsList()
										.get(0).getCp_id(), content.getContentId());
							} else {
								populateBArea(areaB, posterContainer, content.getContentId(),
										content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData()
												.getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE,
										getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList()
												.get(0).getCanWatch().equals("Y"),
										content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getVodType(),
										getDataModel().getUser() == null ?
												"ANONYMOUS" : getDataModel().getUser()
												.getClusterList().get(0).getClusterName());

								if (MyConstants.LOG_IS_ENABLED) {
									Log.v("###", "VODDetailFragment -> handleMessage(2)");
								}
								areaBHideLoading(areaB);

								populateCArea(
										areaC, infoButton, content.getContentId(),
										content.getAggregatedContentDetails()
												.getContentInfoList().get(0).getAdditionalData()
												.getSubscriptionName(),
										content.getAggregatedContentDetails()
												.getContentInfoList().get(0).getAdditionalData()
												.getVodType(),
										getDataModel().getUser() == null ? "ANONYMOUS"
												: getDataModel().getUser().getClusterList().get(0).getClusterName(),
										getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
												.getCanWatch()
												.equals("Y"),
										null,
										null);
							}
							try {
								// For a watchable, non-PPV item, the first solution offer's
								// validity period is taken as seconds, multiplied by 1000 into
								// milliseconds, and shown as the rental end. With no offer the
								// period stays 0 and nothing is written; any other failure blanks
								// the text.
								if (getDataModel().getAggregatedContentRightsList(msg.arg1)
										.getVariantsList().get(0)
										.getCanWatch()
										.equals("Y")
										&& !mIsPPV) {
									SimpleDateFormat fmt = new SimpleDateFormat(
											"HH:mm 'del' dd/MM/yyyy",
											Locale.getDefault());

									long offerExpirationDate = 0;

									try {
										offerExpirationDate = getDataModel()
												.getAggregatedContentRightsList(msg.arg1)
												.getVariantsList().get(0)
												.getSolutionOfferList().get(0)
												.getValidityPeriod();
									} catch (Exception exff) {
										// no solution offer: no rental end date to show
									}

									if (offerExpirationDate > 0) {
										expirationDate.setText("Noleggiato fino alle "
												+ fmt.format(new Date(offerExpirationDate * 1000)));
									}
								}
							} catch (Exception ex) {
								expirationDate.setText("");
							}
						}
						// After each rights reply for this content on a device whose
						// isRegisteredDevice preference is false, a registration check starts.
						// performDeviceRegistrationCheck ignores the call while a check is already
						// running.
						if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice",false))
							performDeviceRegistrationCheck();
					}
					break;
				}

				case 237:
					// Rights-check failure. In the download flow, the download is re-enqueued when
					// arg1 also equals the HLS cp id, and infSpanUnlock is reopened in every case.
					// On the normal page only the loading state of area B is stopped.
					if (msg.arg1 == content.getContentId().intValue()) {

						if (isCheckForInfSpan) {
							if (String.valueOf(msg.arg1).equalsIgnoreCase(
									Utils.getCpIdFromVariants(
											content.getAggregatedContentDetails()
													.getVariantsList(),
											Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {
								hideLoading();
								TVCDownloadManager.getInstance().reEnqueueDownloadById(String.valueOf(content.getContentId()));
							}
							infSpanUnlock = true;
						} else {
							if (MyConstants.LOG_IS_ENABLED) {
								Log.v("###", "VODDetailFragment -> handleMessage(3)");
							}
							areaBHideLoading(areaB);
						}
					}
					break;

				case 238:
					// As in case 256, the flags are reset first. Only a download started from this
					// fragment with an SD or HD cp id builds the DownloadService intent (mode 1,
					// carrying the cp id and the content). startDownload starts the service only
					// when the CDN is ready, and the button then shows download in progress.
					InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
					infSpanUnlock = true;

					if (downloadStartedFromFragment) {
						downloadStartedFromFragment = false;

						if ((msg.arg1 == CDNUtils.getCpIdAsInt(content, "SD"))
								|| (msg.arg1 == CDNUtils.getCpIdAsInt(content, "HD"))) {
							Intent serviceIntent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
							serviceIntent.putExtra("start_download", true);
							serviceIntent.putExtra("download_mode", 1);
							serviceIntent.putExtra("cp_id", msg.arg1);
							serviceIntent.putExtra("content_data", content);
							startDownload(msg.arg1, serviceIntent);

							hideLoading();
							downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
						}
					}
					break;

				case 239: {
					if (msg.arg1 == content.getContentId().intValue()) {
						// The price list is kept in solutionOfferPriceList for performRent. The
						// first offer sets the text: EXSUBSCRIBER users get its price category
						// description; logged-in users in any other cluster except REGISTERED get
						// the discounted price when above zero, else the item price; anonymous and
						// REGISTERED users get the item price. E.g. discounted 2.99 and item 4.99
						// gives "2.99".
						solutionOfferPriceList = (ArrayList<SolutionOfferPriceData>) msg.obj;

						String text;
						String textBeforeDiscount;

						if (getDataModel().getUser() != null &&
								!(getDataModel().getUser().getClusterList().get(0).getClusterName()
										.equalsIgnoreCase("REGISTERED"))) {
							if (getDataModel().getUser().getClusterList().get(0).getClusterName()
									.equalsIgnoreCase("EXSUBSCRIBER")) {
								text = ((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0))
										.getPriceCategoryDescription();
							} else {

								if (((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0))
										.getDiscountedPrice() > 0) {
									text = "" + ((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0))
											.getDiscountedPrice();

								} else {
									text = "" + ((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0))
											.getItemPrice();
								}
							}
						} else {
							text = "" + ((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0))
									.getItemPrice();
						}

						if(text != null && !text.equalsIgnoreCase("")) {
							textBeforeDiscount = text;
						}
						else {
							textBeforeDiscount = "";
						}

						// Area B gets the same text, except that EXSUBSCRIBER users get the item
						// price there while area C keeps the description. Area C also receives the
						// item price as a separate value.
						String priceText = textBeforeDiscount;
						if ((getDataModel().getUser() != null &&
								getDataModel().getUser().getClusterList().get(0).getClusterName()
										.equalsIgnoreCase("EXSUBSCRIBER"))) {
							priceText = "" + ((SolutionOfferPriceData) ((ArrayList<?>) msg.obj).get(0)).getItemPrice();
						}

						populateBArea(areaB, posterContainer, content.getContentId(),
								content.getAggregatedContentDetails().getContentInfoList().get(0)
										.getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE,
								getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
										.getCanWatch().equals("Y"),
								content.getAggregatedContentDetails().getContentInfoList().get(0)
										.getAdditionalData().getVodType(),
								getDataModel().getUser() == null ?
										"ANONYMOUS" : getDataModel().getUser()
										.getClusterList().get(0).getClusterName(),
								priceText

						);

						populateCArea(
								areaC, infoButton, content.getContentId(),
								content.getAggregatedContentDetails()
										.getContentInfoList().get(0).getAdditionalData()
										.getSubscriptionName(),
								content.getAggregatedContentDetails()
										.getContentInfoList().get(0).getAdditionalData()
										.getVodType(),
								getDataModel().getUser() == null ? "ANONYMOUS"
										: getDataModel().getUser().getClusterList().get(0).getClusterName(),
								getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
										.getCanWatch()
										.equals("Y"),
								text,
								String.valueOf(((SolutionOfferPriceData) ((ArrayList<SolutionOfferPriceData>) msg.obj).get(0)).getItemPrice())
						);
					}

					break;
				}

				case 240:
					// Same shape as case 239 but with empty price text in both areas. The item
					// price for area C is still read from the first element of msg.obj.
					populateBArea(areaB, posterContainer, content.getContentId(),
							content.getAggregatedContentDetails()
									.getContentInfoList().get(0).getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE,
							getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList()
									.get(0).getCanWatch().equals("Y"),
							content.getAggregatedContentDetails().getContentInfoList().get(0)
									.getAdditionalData().getVodType(),
							getDataModel().getUser() == null ?
									"ANONYMOUS" : getDataModel().getUser()
									.getClusterList().get(0).getClusterName(),
							""
					);

					populateCArea(
							areaC, infoButton, content.getContentId(),
							content.getAggregatedContentDetails()
									.getContentInfoList().get(0).getAdditionalData()
									.getSubscriptionName(),
							content.getAggregatedContentDetails()
									.getContentInfoList().get(0).getAdditionalData()
									.getVodType(),
							getDataModel().getUser() == null ? "ANONYMOUS"
									: getDataModel().getUser().getClusterList().get(0).getClusterName(),
							getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
									.getCanWatch()
									.equals("Y"),
							"",
							String.valueOf(((SolutionOfferPriceData) ((ArrayList<SolutionOfferPriceData>) msg.obj).get(0)).getItemPrice())
					);
					break;

				case 241:
					InfinityApplication.getInstance();
					InfinityApplication.log.d("app.label.filters.tags", getClass().getSimpleName() + " - REGISTER_DEVICE_LOADED");
					// The device is now registered for this content. The preference is set and
					// areas B and C are redrawn. Clearing NoLoadData lets onResume load again, and
					// dropping the cached details makes loadData fetch fresh ones under the
					// registered state.
					if(msg.arg1 == content.getContentId().intValue()) {
						askToRegister = false;
						InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice",true).apply();

						populateBArea(areaB, posterContainer, content.getContentId(),
								content.getAggregatedContentDetails().getContentInfoList().get(0)
										.getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE,
								getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
										.getCanWatch().equals("Y"),
								null,
								getDataModel().getUser() == null ?
										"ANONYMOUS" : getDataModel().getUser()
										.getClusterList().get(0).getClusterName()
						);

						populateCArea(
								areaC, infoButton, content.getContentId(),
								content.getAggregatedContentDetails()
										.getContentInfoList().get(0).getAdditionalData()
										.getSubscriptionName(),
								content.getAggregatedContentDetails()
										.getContentInfoList().get(0).getAdditionalData()
										.getVodType(),
								getDataModel().getUser() == null ? "ANONYMOUS"
										: getDataModel().getUser().getClusterList().get(0).getClusterName(),
								getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0)
										.getCanWatch()
										.equals("Y"),
								null,
								null
						);

						InfinityApplication.setNoLoadData(false);
						content.setAggregatedContentDetails(null);
						loadData();
					}
					break;

				case 243:
					loadRights();
					hideLoading();
					break;

				case 244: {
					if (msg.obj instanceof HashMap) {
						HashMap<String, String> mapError = (HashMap<String, String>) msg.obj;
						if (mapError != null && !mapError.isEmpty()) {
							String errorCode = mapError.get("errorCode");
							if (errorCode != null && !errorCode.isEmpty()
									&& errorCode.equalsIgnoreCase("ACN_3301")
									&& errorCode.equalsIgnoreCase("KO_GEO_BLOCKING")) {
								String messagePurchase = getDataModel().getStringProperty("message.error.purchaseitempgw.code.ACN_3301");
								if (messagePurchase == null || messagePurchase.isEmpty()) {
									messagePurchase = "N.A.";
								}
								CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, messagePurchase, false, true, false,
										getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener());
								cDialog.show();
							}
						}
					}
					hideLoading();
					break;
				}

				default:
					break;
				}
			}
		};

		// Views are bound after the Handler exists. The ids below must exist in
		// movie_detail_fragment, except favouriteButtonNew and the voting views, which come from
		// the activity.
		View root = inflater.inflate(R.layout.movie_detail_fragment, container, false);
		constraintLayout = root.findViewById(R.id.content_buttons);
		scrollView = (NestedScrollView) root.findViewById(R.id.movie_detail_scrollview);

		headerImageViewContainer = root.findViewById(R.id.movie_detail_image_header_container);
		headerImageView = (LoadExpandImageView) root.findViewById(R.id.movie_detail_image_header);
		title = (TextView) root.findViewById(R.id.movie_detail_title);
		subtitle = (TextView) root.findViewById(R.id.movie_detail_subtitle);
		areaB = root.findViewById(R.id.movie_detail_area_B);
		downloadBtn = (ImageView) root.findViewById(R.id.detail_download_btn);
		playIcon = (ImageView) root.findViewById(R.id.detail_play_btn);
		rentIcon = (ImageView) root.findViewById(R.id.detail_rent_btn);

		posterContainer = root.findViewById(R.id.movie_detail_poster_container);
		poster = (ImageView) root.findViewById(R.id.movie_detail_poster);
		overlayRent = (ImageView) root.findViewById(R.id.bollino_type_noleggio);
		infoLabel = root.findViewById(R.id.movie_info_label);
		// Both branches read favouriteButtonNew from the activity. Only the vote button differs: a
		// plain View on tablets and a Button on phones. The click wiring further down uses the
		// field that matches the device type.
		if (isTablet) {
			favouriteButtonNew = (ImageView) getActivity().findViewById(R.id.detail_la_mia_lista);
			voteButton = root.findViewById(R.id.movie_detail_vote_button);

		}else {
			favouriteButtonNew = (ImageView) getActivity().findViewById(R.id.detail_la_mia_lista);
			voteButtonPhone = (Button) root.findViewById(R.id.movie_detail_vote_button);

			setRobotoFontToButton(favouriteButtonNew);
			setRobotoFontToButton(voteButtonPhone);
		}
		parentalControlIcon = (ImageView) root.findViewById(R.id.movie_detail_icon_parental_control);
		rating = (RatingBar) root.findViewById(R.id.movie_detail_rating);
		subs = (TextView) root.findViewById(R.id.movie_detail_subs);
		subsRow = (TextView) root.findViewById(R.id.movie_detail_subs_label);
		languages = (TextView) root.findViewById(R.id.movie_detail_languages);
		languagesRow = (TextView) root.findViewById(R.id.movie_detail_languages_label);
		directorRow = root.findViewById(R.id.movie_detail_director_row);
		director = (TextView) root.findViewById(R.id.movie_detail_director);
		castRow = root.findViewById(R.id.movie_detail_cast_row);
		cast = (TextView) root.findViewById(R.id.movie_detail_cast);
		tagsRow = root.findViewById(R.id.movie_detail_tags_row);
		movieDetailTypeTextView = (TextView) root.findViewById(R.id.movie_detail_type);
		movieDetailTypeContainer = root.findViewById(R.id.movie_detail_type_row);
		tags = (TextView) root.findViewById(R.id.movie_detail_tags);
		synopsis = (TextView) root.findViewById(R.id.movie_detail_synopsis);
		ratingSection = root.findViewById(R.id.movie_detail_rating_section);
		expirationDate = (TextView) root.findViewById(R.id.movie_detail_end_date);
		areaC = root.findViewById(R.id.movie_detail_area_C);
		trailerImg = (ImageView) root.findViewById(R.id.detail_trailer_btn);
		trailerImg.setVisibility(View.GONE);
		laMiaListaImg = (ImageView) root.findViewById(R.id.detail_mia_lista_btn);
		votingContainer = (RelativeLayout) getActivity().findViewById(R.id.voting_container);
		thumbUp = (ImageView) getActivity().findViewById(R.id.voting_container_thumb_up);
		thumbDown = (ImageView) getActivity().findViewById(R.id.voting_container_thumb_down);

		movieDetailAvailableOnContainerPhone = (ViewGroup) root.findViewById(R.id.movie_detail_available_on_container_phone);

		movie_detail_progressbar = (ProgressBar) root.findViewById(R.id.movie_detail_progressbar);
		movie_detail_progressbar.setVisibility(View.GONE);
		movieDetailTrama = (TextView) root.findViewById(R.id.movie_detail_trama);
		movieDetailGuardaAnche = (TextView)root.findViewById(R.id.movie_detail_guarda_anche);

		movieInfoLabelContainer = root.findViewById(R.id.movie_info_label_container);

		grid = (RecyclerView) root.findViewById(R.id.detail_fragment_grid);
		// The column count comes from the leaf_fragment_grid_columns resource. Auto-measure and
		// disabled nested scrolling let the grid take its full height and scroll with the outer
		// NestedScrollView.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), getContext().getResources()
				.getInteger(R.integer.leaf_fragment_grid_columns));
		layoutManager.setAutoMeasureEnabled(true);

		grid.setLayoutManager(layoutManager);

		grid.setNestedScrollingEnabled(false);

		showedSimilar = false;

		mGuardaAncheContainer = root.findViewById(R.id.guarda_anche_container);

		// al click su trama
		movieDetailTrama.setOnClickListener((v)->{
			// sfondo per la trama
			v.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke));
			//tolgo lo sfondo al guarda anche
			movieDetailGuardaAnche.setBackground(null);
			//cambio il colore della trama
			movieDetailTrama.setTextColor(getResources().getColor(R.color.blueNew));
			//tolgo il cambiamento del colore del guarda anche
			movieDetailGuardaAnche.setTextColor(getResources().getColor(R.color.white));
			//mostro la trama
			synopsis.setVisibility(View.VISIBLE);
			//mostro il rating
			ratingSection.setVisibility(View.VISIBLE);

			// Undoes the showHideAllDetails(View.GONE) call made by the Guarda anche tab.
			showHideAllDetails(View.VISIBLE);
			//Nascondo la recycler view grid
			grid.setVisibility(View.GONE);
			showedSimilar = false;
		});

		// al click su guarda anche
		movieDetailGuardaAnche.setOnClickListener((v)->{
			// sfondo al guarda anche
			v.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke));
			//rimuovo lo sfondo a trama
			movieDetailTrama.setBackground(null);
			//cambio il colore del guarda anche
			movieDetailGuardaAnche.setTextColor(getResources().getColor(R.color.blueNew));
			// rimuovo il colore alla trama
			movieDetailTrama.setTextColor(getResources().getColor(R.color.white));
			//Mostro la recycler view
			grid.setVisibility(View.VISIBLE);
			//Non mostro sinossi
			synopsis.setVisibility(View.GONE);
			//Non mostro rating
			ratingSection.setVisibility(View.GONE);

			showHideAllDetails(View.GONE);
		});
		// favouriteButtonNew opens and closes the voting panel, and its icon shows the current
		// vote. Both thumbs start in their off state.
		favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
		thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
		thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
		favouriteButtonNew.setOnClickListener((v)->{
			// Closing the panel restores the icon from isThumbUp and isThumbDown; opening it shows
			// the close icon instead.
			if(votingContainer.getVisibility() == View.VISIBLE) {
				votingContainer.setVisibility(View.GONE);
				if(isThumbUp)
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
				else if(isThumbDown)
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
				else
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
			}
			else {
				votingContainer.setVisibility(View.VISIBLE);
				favouriteButtonNew.setImageResource(R.drawable.ic_voting_chiudi);
			}
		});

		laMiaListaImg.setOnClickListener((v)->{
					// For a logged-in user, the add or remove choice comes from the cached
					// FavoriteVideoItems preference, not from the server. A listed id asks for
					// confirmation and then sends "N"; an unlisted id sends "Y" at once. Case 117
					// updates the icon and the preference. Anonymous users get the login dialog.
					if(getDataModel().getUser() != null){
						SetFavoriteParams params = new SetFavoriteParams();
						params.setChannel(Constants.CHANNEL);
						params.setContentId(Integer.parseInt(DetailActivity.selectedContentID));
						params.setContentType(content.getContentType());
						String set = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
						if(set!=null) {
							set = set.replace("[", "");
							set = set.replace("]", "");
							String[] items = set.split(", ");
							HashSet<String> setHashSet = new HashSet<>(Arrays.asList(items));
							if (setHashSet.contains(DetailActivity.selectedContentID)) {

								if (getActivity() != null) {
									CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, "Sei sicuro di voler rimuovere il contenuto da \"La mia lista\"?", true, true,
											true, "Si", "No", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
												@Override
												public void onPositiveButtonPressed() {
													super.onPositiveButtonPressed();
													params.setIsFavorite("N");
													getServerDataManager().requestSetFavorite(params);
												}
											});

									cDialog.show();
								}

							} else {
								params.setIsFavorite("Y");
								getServerDataManager().requestSetFavorite(params);
							}
						}
					}
					else {
						LoginDialog loginDialog = new LoginDialog();
						loginDialog.show(getFragmentManager(),LoginDialog.class.getSimpleName());
					}

		});

		// A tap on the panel background closes it and applies the same icon rules as the toggle.
		if(votingContainer!=null)
			votingContainer.setOnClickListener((v)->{
				votingContainer.setVisibility(View.GONE);

				if(isThumbUp)
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
				else if(isThumbDown)
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
				else
					favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
			});

		if(thumbUp!=null)
			thumbUp.setOnClickListener((v)->{
				// Selecting thumbs-up clears thumbs-down, closes the panel after 1000 ms and, when
				// logged in, sends rating 5. Tapping it again clears the vote locally only; no
				// request is sent.
				if(!isThumbUp) {
					thumbUp.setImageResource(R.drawable.ic_vota_on_positive_big);
					thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
					isThumbUp = true;
					isThumbDown = false;
					new Handler().postDelayed(()->{
						votingContainer.setVisibility(View.GONE);
						favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
					},1000);

					if(getDataModel().getUser() != null){

						setRating(5);

					}

				}else{
					thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
					isThumbUp = false;
					isThumbDown = false;
					new Handler().postDelayed(()->{
						votingContainer.setVisibility(View.GONE);
						favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
					},1000);

				}
			});

		if(thumbDown!=null)
			thumbDown.setOnClickListener((v)->{

				// Mirror of the thumbs-up handler: selecting it sends rating 1 when logged in, and
				// deselecting only resets the local state and the icons.
				if(!isThumbDown) {
					thumbDown.setImageResource(R.drawable.ic_vota_on_negative_big);
					thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
					isThumbUp = false;
					isThumbDown = true;
					new Handler().postDelayed(()->{
						votingContainer.setVisibility(View.GONE);
						favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
					},1000);

					if(getDataModel().getUser() != null){

						setRating(1);

					}

				}else{
					thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
					isThumbUp = false;
					isThumbDown = false;
					new Handler().postDelayed(()->{
						votingContainer.setVisibility(View.GONE);
						favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
					},1000);
				}
			});

		if (isTablet)

		{
			voteButton.setOnClickListener((v) -> {
				if(getDataModel().getUser()!=null){
					if (ratingDialog == null) {
						ratingDialog = new RatingDialog(content);
						Point windowsSize = new Point();
						getActivity().getWindowManager().getDefaultDisplay().getSize(windowsSize);
					}
					ratingDialog.showOnlyOnce(getActivity().getSupportFragmentManager(), "RatingDialog");
				}
				else
				{
					LoginDialog loginDialog = new LoginDialog();
					loginDialog.show(getFragmentManager(), LoginDialog.class.getSimpleName());
				}
			});
		} else {
			voteButtonPhone.setOnClickListener((v) -> {
				if(getDataModel().getUser()!=null){
					ratingDialog = new RatingDialog(content, getServerDataManager());
					ratingDialog.showOnlyOnce(getActivity().getSupportFragmentManager(), "RatingDialog");
				}
				else
				{
					LoginDialog loginDialog = new LoginDialog();
					loginDialog.show(getFragmentManager(), LoginDialog.class.getSimpleName());
				}
			});
		}

		grid.setVisibility(View.GONE);

		setOverlayLabel();

		mIsNavigationChildren = NavigationManager.getInstance().inChildMode();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		// Negative horizontal margin for the poster. Tablets use 3.5% of the screen width when
		// width/height is exactly 1.6, else 10%; phones use 45%. E.g. a 1280x800 tablet gives
		// (int)(1280*0.035) = 44 px and a 1080-wide phone gives 486 px, applied to both sides.
		int marginNegativeContainerWidth = 0;
		if (isTablet) {
			double widthx = size.x;
			double heightx = size.y;
			double ratio = widthx/heightx;
			marginNegativeContainerWidth = (int)(width * (ratio==1.6 ? 0.035 : 0.1));
		} else {
			marginNegativeContainerWidth = (int)(width * 0.45);
		}

		//Setto il margine negativo alla immagine Poster per quanto riguarda la dimensione del container per l'area B.
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)poster.getLayoutParams());
		if (isTablet) {
			layoutParams.setMargins( -marginNegativeContainerWidth, 0, -marginNegativeContainerWidth, 0 );
		} else {
			layoutParams.setMargins( -marginNegativeContainerWidth, 0, -marginNegativeContainerWidth, 0 );

		}
		poster.setLayoutParams(layoutParams);

		return root;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
	/**
	 * Shows or hides all info rows together when the user switches between the Trama and Guarda
	 * anche tabs.
	 */
	private void showHideAllDetails(int flag) {
		parentalControlIcon.setVisibility(flag);
		rating.setVisibility(flag);
		directorRow.setVisibility(flag);
		director.setVisibility(flag);
		castRow.setVisibility(flag);
		cast.setVisibility(flag);
		tagsRow.setVisibility(flag);
		tags.setVisibility(flag);
		movieDetailTypeTextView.setVisibility(flag);
		movieDetailTypeContainer.setVisibility(flag);
		synopsis.setVisibility(flag);
		expirationDate.setVisibility(flag);
		movieInfoLabelContainer.setVisibility(flag);
	}

	@Override
	public void onPause() {
		// Removes the progress listener that onResume registered under this content id.
		if (content != null) {
			InfinityApplication.getInstance().removeGenericProgressListener(String.valueOf(content.getContentId()));
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Also drops the cached details, so the next loadData requests them again instead of
		// drawing from a stale copy.
		if(content != null) {
			InfinityApplication.getInstance().removeGenericProgressListener(String.valueOf(content.getContentId()));
			content.setAggregatedContentDetails(null);
		}
		super.onDestroyView();
	}

	/**
	 * Starts the rights check that case 236 answers. When online and the details list variants,
	 * area B enters its loading state and the earlier rights listener is removed before the
	 * request goes out. Offline, area B is drawn as watchable with no price, the same call
	 * loadData uses for a locally stored copy.
	 */
	protected void loadRights() {
		if (MyConstants.LOG_IS_ENABLED) {
			Log.v("###", "VODDetailFragment -> loadRights(0)");
		}

		if ( ( (InfinityApplication)getActivity().getApplication() ).getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED ) {
			if (content != null && content.getContentId() != null && content.getAggregatedContentDetails() != null && content.getAggregatedContentDetails().getVariantsList() != null
					) {
				if (MyConstants.LOG_IS_ENABLED) {
					Log.v("###", "VODDetailFragment -> loadRights(1)");
				}

				areaBShowLoading(
						areaB, downloadBtn, playIcon, playIcon, rentIcon, rentIcon
				);

				InfinityApplication.getInstance().removeBaseMessageListenerForgetCheckAggregatedContentRights();
				getServerDataManager()
						.requestGetCheckAggregatedContentRights(
								content.getAggregatedContentDetails().getVariantsList(),
								content.getContentId().intValue()
						);
			}
		} else {
			if (MyConstants.LOG_IS_ENABLED) {
				Log.v("###", "VODDetailFragment -> loadRights(2)");
			}

			populateBArea(areaB, posterContainer, content.getContentId().intValue(), false, true, null, "");
		}

		// Once a detail page loads rights, any pending push keys and values are dropped and
		// isFromPushNotification is set, so a push is consumed only once.
		if (InfinityApplication.pushValues != null) {
			if (InfinityApplication.pushKeys != null) {
				InfinityApplication.pushValues = null;
				InfinityApplication.pushKeys = null;
				InfinityApplication.isFromPushNotification = true;
			}
		}
		if (MyConstants.LOG_IS_ENABLED) {
			Log.d("PUSH_NOTIFICATION", "VODDetailFragment");
		}
	}



	@Override
	public void onResume() {
		super.onResume();

		// Pages opened from downloads never show the Guarda anche tab.
		if (isFromDownlaod)
			movieDetailGuardaAnche.setVisibility(View.GONE);

		availableOntableRow = null;

		// Data loads only when the fragment is visible and the app-wide NoLoadData flag is off;
		// case 241 clears that flag. The progress listener registered here pairs with the removal
		// in onPause.
		if ( !InfinityApplication.isNoLoadData() && isVisible() ) {
			loadData();
		}

		if(content != null) {
			InfinityApplication.getInstance().addGenericProgressListener(String.valueOf(content.getContentId()), this);
		}
	}

	@Override
	public void loadData() {
		VideoContainer videoContainer = null;

		if ( content != null ) {
			videoContainer = Utils.getStoredContainer( String.valueOf( content.getContentId() ) );
		}

		// First path: a stored, locally visible download plus cached rights and details. The page
		// is drawn from the stored VideoData, and area B is drawn as watchable without a network
		// round trip.
		if (
					( videoContainer != null && videoContainer.isLocallyVisible() )
				&&
					getDataModel().getAggregatedContentRightsList( content.getContentId() ) != null
				&&
					content.getAggregatedContentDetails() != null
		){
			if (MyConstants.LOG_IS_ENABLED) {
				Log.v("###", "VODDetailFragment -> loadData(1)");
			}
			populateInfo( videoContainer.getVideoData() );
			if(isTablet && buttonsContainer != null) {
				 buttonsContainer.setVisibility(View.INVISIBLE);
			}
			populateBArea(areaB, posterContainer, content.getContentId().intValue(), false, true, null, "");
		} else if ( content != null && DetailActivity.selectedContentID.equalsIgnoreCase( String.valueOf( content.getContentId() ) ) ) {
			if (MyConstants.LOG_IS_ENABLED) {
				Log.v("###", "VODDetailFragment -> loadData(2)");
			}
			prePopulateInfo();
			if ( content.getAggregatedContentDetails() != null ) {
				if (MyConstants.LOG_IS_ENABLED) {
					Log.v("###", "VODDetailFragment -> loadData(2.25)");
				}
				populateInfo( content );
				if ( DetailActivity.selectedContentID.equalsIgnoreCase( String.valueOf( content.getContentId() ) ) ) {
					if (MyConstants.LOG_IS_ENABLED) {
						Log.v("###", "VODDetailFragment -> loadData(2.5)");
					}
					loadRights();
				}
			} else {
				if (MyConstants.LOG_IS_ENABLED) {
					Log.v("###", "VODDetailFragment -> loadData(2.75)");
				}
				GetAggregatedContentDetailsParams params =
						new GetAggregatedContentDetailsParams(
								content.getContentId()
						);

				getServerDataManager().requestGetAggregatedContentDetails(params);
			}
		}

		// The la-mia-lista icon is synced from the same "[id, id]" preference string that case 117
		// writes; an absent preference leaves the icon unchanged.
		if ( content != null ) {
			String set = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
			if(set != null){
				set = set.replace("[", "");
				set = set.replace("]", "");
				String[] items = set.split(", ");
				HashSet<String> mySet = new HashSet<>(Arrays.asList(items));
				if(mySet.contains(""+content.getContentId()))
					laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_aggiunto_scheda);
				else
					laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_scheda);
			}
		}
	}

	private void performDeviceRegistrationCheck() {
		// The in-progress state is mirrored into the deviceRegistrationCheckInProgress preference.
		// The details request goes out with Constants.getChannel(), and case 223 answers it while
		// checkingDeviceRegistration is set.
		if(!checkingDeviceRegistration) {
			checkingDeviceRegistration = true;
			InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", true).apply();

			GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
			params.setChannel(Constants.getChannel());

			getServerDataManager().requestGetAggregatedContentDetails(params);
		}
	}

	private void callSimilarContent() {
		// Does nothing while offline. Otherwise it asks for similar titles with LEAFPAGE as the
		// caller page when allowed, or hides the Guarda anche tab. Case 217 builds the grid from
		// the result.
		if ( ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {

			if (showSimilarContents && !mIsLive && !mIsPPV) {

				GetSimilarContentsParams params = new GetSimilarContentsParams();
				params.setContentId(content.getContentId());
				params.setCallerPageId(getDataModel().getCallerPageId());
				params.setCallerPageName(getDataModel().getCallerPageName());
				params.setContentType(content.getContentType());
				params.setCallerPage("LEAFPAGE");

				getServerDataManager().requestGetSimilarContents(params);
			} else {
				movieDetailGuardaAnche.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Disables the vote and favourite controls for live and PPV items. The rating bar is made
	 * INVISIBLE rather than GONE, so the layout keeps its space.
	 */
	private void setLayoutForLive() {

		if (isTablet) {
			favouriteButtonNew.setEnabled(false);
			voteButton.setEnabled(false);
			if (shareFacebookButton != null) {
				shareFacebookButton.setEnabled(false);
			}
		}else {
			favouriteButtonNew.setEnabled(false);
			voteButtonPhone.setEnabled(false);
			if (shareFacebookButton != null) {
				shareFacebookButton.setEnabled(true);
			}
			((DetailActivity) getActivity()).setEnableShareButton(false);
		}
		rating.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the title from the list item right away, so the header is not empty while the details
	 * request is pending.
	 */
	private void prePopulateInfo() {
		rating.setRating(0);
		title.setText(content.getContentTitle());
	}



	/**
	 * A NaN or zero average is treated as not loaded and fetched with requestGetRating, whose
	 * reply case 113 draws; any other value is shown directly.
	 */
	private void updateRating() {
		if ( ( Double.isNaN( content.getAverageRating() ) )||( content.getAverageRating() == 0 ) ) {
			RatingParams params = new RatingParams();
			params.setItemId( content.getContentId() );
			params.setItemType( content.getContentType() );

			getServerDataManager().requestGetRating( params );
		}
		else {
			if  (isTablet) {
				rating.setRating( (float) content.getAverageRating() );
			}
			else {
				rating.setRating( (float) content.getAverageRating() );
			}
		}
	}

	/**
	 * Reads the first content info and the first variant of the given details, so the details must
	 * be non-null. loadData calls it only in that state.
	 */
	private void populateInfo( VideoData content ) {
		ArrayList<ContentInfo> contentInfoList =	content.getAggregatedContentDetails().getContentInfoList();
		ContentInfo info = contentInfoList.get(0);

		/**
		 * Gestisco i tag lastdays e isNew
		 */
		if (info != null && infoLabel != null) {

			// Setto i valori di default
			infoLabel.setVisibility(TextView.GONE);

			// Last Days =! null / empty
			if (info.getIsLastDays() != null) {
				// Both labels share one view, and the isNew check runs second, so an item with
				// both flags shows the isNew text. The match is case-insensitive and by
				// containment, so "Yes" counts too.
				if (info.getIsLastDays().toLowerCase().contains("y")) {
					infoLabel.setVisibility(View.VISIBLE);
					infoLabel.setText(getResources().getString(R.string.content_label_lastDays));
				}
			}
			// Is New = !null / empty
			if (info.getIsNew() != null) {
				if (info.getIsNew().toLowerCase().contains("y")) {
					infoLabel.setVisibility(View.VISIBLE);
					infoLabel.setText(getResources().getString(R.string.content_label_isNew));
				}
			}
		}

		Variants variants;

		if (content.getAggregatedContentDetails().getVariantsList() != null)
			variants = content.getAggregatedContentDetails().getVariantsList().get(0);
		else
			variants = null;

		// Everything below needs the additional data. Without it, only the label, languages and
		// subtitles are filled.
		if (info != null && content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData() != null) {
			updateRating();

			// The available-on icons are remote images, so they are built only while connected.
			if (((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
				setVisibleOn(content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto());
			}

			// Levels 1, 3, 4 and 5 each get their own drawable; any other level uses the default
			// drawable.
			switch (info.getPcLevelVod()) {
				case 1:
					parentalControlIcon.setImageResource(R.drawable.ic_parental_verde);
					break;

				case 3:
					parentalControlIcon.setImageResource(R.drawable.ic_parental_rosso);
					break;

				case 4:
					parentalControlIcon.setImageResource(R.drawable.ic_parental_rosso_14);
					break;

				case 5:
					parentalControlIcon.setImageResource(R.drawable.ic_parental_rosso_18);
					break;

				default:
					parentalControlIcon.setImageResource(R.drawable.ic_parental_giallo);
					break;
			}
			parentalControlIcon.setVisibility(View.VISIBLE);

			// Recupero il valore del abbonamento per mostrare il tipo di contenuto
			SubscriptionValues subscriptionValues = ServerDataManager.getInstance()
					.getDataModel()
					.getSubscriptionValuesByKey(info.getAdditionalData().getAbbonamento());

			// Gestione Tag per indicare il tipo di contenuto
			movieDetailTypeContainer.setVisibility(View.GONE);
			// The subscription key from the additional data is resolved to a label; the type row
			// shows only when that label is non-empty.
			if (subscriptionValues != null) {
				String typeLocalized = subscriptionValues.getLabel();

				if (!typeLocalized.isEmpty()) {
					movieDetailTypeTextView.setText(typeLocalized);
					movieDetailTypeContainer.setVisibility(View.VISIBLE);
				}
			}

			// The scroll view returns to the top each time the info is redrawn.
			scrollView.smoothScrollTo(0, 0);
			if (variants != null)
				getServerDataManager().
						getImageDetail(
								poster,
								variants.getUrlPictures(),
								Constants.PARAMS_IMAGE_SERVICE.HEADER_NEW,
								content
						);
			title.setText(info.getContentTitle());
			subtitle.setText(info.getAdditionalData().getSottoTitoloUI());
			if (info.getDirectors() != null && info.getDirectors().length() > 0)
				director.setText("Di: " + info.getDirectors());
			else
				directorRow.setVisibility(View.GONE);

			// Anchors, when present, are appended to the actors after a bare comma; e.g. actors
			// "A, B" and anchors "C" give "Con: A, B,C". An empty actor list hides the whole cast
			// row.
			if (info.getActors() != null && info.getActors().length() > 0)
				if (info.getAnchors() != null && !info.getAnchors().equalsIgnoreCase(""))
					cast.setText("Con: " + info.getActors() + "," + info.getAnchors());
				else
					cast.setText("Con: " + info.getActors());
			else
				castRow.setVisibility(View.GONE);
			synopsis.setText(info.getDescription());

			ArrayList<GeneriElement> generi = content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getGeneri();
			String tagString = "";

			// Each genre is followed by ", ", and the trailing pair is cut afterwards; e.g. genres
			// A and B give "A, B, " and then "A, B". No genres hide the tags row.
			for (int i = 0; i < generi.size(); i++) {
				tagString += generi.get(i).getGenere() + ", ";
			}

			if (tagString.length() > 0) {
				if (tagString.charAt(tagString.length() - 2) == ',') {
					tagString = tagString.substring(0, tagString.length() - 2);
				}

				tags.setMovementMethod(LinkMovementMethod.getInstance());
				// The text is set as SPANNABLE so that getText() can be cast to Spannable.
				tags.setText(tagString, TextView.BufferType.SPANNABLE);
				Spannable spans = (Spannable) tags.getText();

				int startIndexOfLink = 0;
				int endIndexOfLink = 0;

				String[] tagsArray = tagString.split(", ");

				// link offsets are computed but no span is applied
				for (int i = 0; i < tagsArray.length; i++) {
					startIndexOfLink = 0;

					for (int j = 0; j < i; j++) {
						startIndexOfLink += tagsArray[j].length();
					}

					endIndexOfLink = startIndexOfLink + tagsArray[i].length();
				}
			} else {
				tagsRow.setVisibility(View.GONE);
			}

			final SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
			// The expiration date is seconds since the epoch. Multiplying by 1000L keeps the
			// arithmetic in long before it becomes a Date.
			expirationDate.setText("Disponibile fino al " + fmt.format(new Date(info.getExpirationDate() * 1000L)));

			// Non-live, non-PPV items with a variant ask for the trailer CDN on the SS cp id with
			// type TRAILER. Case 225 sends that reply to populateExtra.
			if (variants != null && !mIsLive && !mIsPPV) {
				GetCDNParams params = new GetCDNParams();
				params.setContentId( String.valueOf( content.getContentId() ) );
				params.setCpId( Utils.getCpIdFromVariants(
						content.getAggregatedContentDetails().getVariantsList(),
						Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS
				) );

				if (InfinityApplication.getCastManager( getActivity() ) != null && InfinityApplication.getCastManager(getActivity()).isConnected() ) {
					params.setChannel( getDataModel().getStringProperty( "app.channelCC" ) );
				}

				params.setChannel(Constants.CHANNEL_CHROME);
				params.setType("TRAILER");
				getServerDataManager().requestGetCDN( params );
			}
		}
		if (variants != null) {

			// Audio names are joined with ", " and upper-cased; e.g. "ita" and "eng" give "ITA,
			// ENG". An empty list hides the row.
			if (variants.getAudioLangList().size() > 0) {

				String audioLangString = "";
				for (int j = 0; j < variants.getAudioLangList().size(); j++) {
					if (j == variants.getAudioLangList().size() - 1)
						audioLangString += variants.getAudioLangList().get(j).getAudioLangName();
					else
						audioLangString += variants.getAudioLangList().get(j).getAudioLangName() + ", ";
				}

				languages.setText(audioLangString.toUpperCase());
				if (audioLangString == null || audioLangString.equalsIgnoreCase("")) {
					languagesRow.setVisibility(View.GONE);
				}


			} else {
				languagesRow.setVisibility(View.GONE);

			}
			if (variants.getSubtitlesLangList().size() > 0) {
				String subsString = "";
				for (int j = 0; j < variants.getSubtitlesLangList().size(); j++) {
					if (j == variants.getSubtitlesLangList().size() - 1)
						subsString += variants.getSubtitlesLangList().get(j).getSubtitleLangName();
					else
						subsString += variants.getSubtitlesLangList().get(j).getSubtitleLangName() + ", ";
				}

				subs.setText(subsString.toUpperCase());
				if (subsString == null || subsString.equalsIgnoreCase("")) {
					subsRow.setVisibility(View.GONE);

					// With no subtitles, dashes in the languages label become spaces and the label
					// is trimmed with one space appended; e.g. "Lingue -" becomes "Lingue ".
					if (languagesRow != null && languagesRow.getText() != null) {
						String txtFix = languagesRow.getText().toString();
						languagesRow.setText(txtFix.replace('-', ' ').trim() + " ");
					}
				}

			} else {
				subsRow.setVisibility(View.GONE);

				if (languagesRow != null && languagesRow.getText() != null) {
					String txtFix = languagesRow.getText().toString();
					languagesRow.setText(txtFix.replace('-', ' ').trim() + " ");
				}
			}
		}

	}

	private ClickableSpan getClickableSpan(final String word) {
		return new ClickableSpan() {
			final String mWord;

			{
				mWord = word;
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(  getActivity(), HomeActivity.class  );
				intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intent.putExtra( Constants.EXTRA_OPEN_TAG, true );
				intent.putExtra( "TAG", mWord );
				intent.putExtra( "TYPE", content.getContentType() );
				startActivity( intent );
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false); // set to false to remove underline
			}
		};
	}

	/**
	 * Each entry becomes one inflated icon whose URL is the availableon base URL, then the name,
	 * then the suffix; e.g. entry "x" with "_OK.png" gives base + "x_OK.png". Views are appended,
	 * so the caller must clear the container first.
	 */
	public void populateAvailableOnPhone(String[] availableOn, String typeAvailable) {
		for (int i = 0; i < availableOn.length; i++) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.available_on_element, availableOnContainer, false);
			ImageLoader.loadImage(
					getActivity(),
					v.findViewById(R.id.available_on_element_imageview),
					getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.url") + availableOn[i] + typeAvailable,
					true,
					true);
			movieDetailAvailableOnContainerPhone.addView(v);
		}
	}

	/**
	 * Each of the three contract flags counts as on for "S", "1" or "Y" in any case. The
	 * comma-separated device list from the matching property is then drawn with the _OK.png or
	 * _KO.png suffix.
	 */
	private void setVisibleOn(AreaContratto areaContratto) {
		movieDetailAvailableOnContainerPhone.removeAllViews();

		if (areaContratto.getSTRTV().equalsIgnoreCase("S") ||
				areaContratto.getSTRTV().equalsIgnoreCase("1") ||
				areaContratto.getSTRTV().equalsIgnoreCase("Y")) {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.TV").split(",");
			if (tv.length > 0) {
				// On tablets the TV icons go to populateAvailableOn, which adds nothing; the PC
				// and phone icons below always go to the phone container.
				if (isTablet)
					populateAvailableOn(tv, "_OK.png");
				else
					populateAvailableOnPhone(tv, "_OK.png");
			}

		} else {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.TV").split(",");
			if (tv.length > 0) {
				if (isTablet)
					populateAvailableOn(tv, "_KO.png");
				else
					populateAvailableOnPhone(tv, "_KO.png");
			}

		}

		if (areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("S") ||
				areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("1") ||
				areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("Y")) {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PC").split(",");
			if (tv.length > 0) {
				populateAvailableOnPhone(tv, "_OK.png");
			}

		} else {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PC").split(",");
			if (tv.length > 0) {
				populateAvailableOnPhone(tv, "_KO.png");
			}

		}
		if (areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("S") ||
				areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("Y") ||
				areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("1")) {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PHONE").split(",");
			if (tv.length > 0) {
				populateAvailableOnPhone(tv, "_OK.png");
			}

		} else {
			String[] tv = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PHONE").split(",");
			if (tv.length > 0) {
				populateAvailableOnPhone(tv, "_KO.png");
			}

		}
	}


	/**
	 * The service intent is sent only when CDNUtils reports the cp id ready; otherwise the
	 * activity shows the CDN error for that cp id.
	 */
	protected void startDownload(int cpId, Intent intent) {
		if (CDNUtils.isCdnReady(cpId, false)) {
			getActivity().startService(intent);
		} else {
			((BaseFragmentActivity) getActivity()).showCdnError(cpId);
		}
	}

	private void populateExtra() {
		int cpIdSS = Integer.parseInt(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(),
				Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));

		// The trailer reply is cached in trailerData for startPlayer. Its result is OK only if the
		// first "result" meta entry says so.
		trailerData = getDataModel().getCdnTrailer(cpIdSS);

		Iterator<MetaData> it = trailerData.getHead().getMeta().iterator();
		boolean res = false;

		while ( it.hasNext() ) {
			MetaData metaData = it.next();

			if ( metaData.name.equals( "result" ) ) {
				res = metaData.Content.equals( "OK" );
				break;
			}
		}

		String videoSrc = getDataModel().getCdnTrailer(cpIdSS).getBody().getSwitchData().getVideo().getSrc();

		int indexOfHttp = videoSrc != null ? videoSrc.indexOf("http://") : -1;

		// Content whose duration is below 300 hides the trailer button and moves the play and
		// download buttons to the start edge via a cloned ConstraintSet. On tablets the download
		// button keeps its own start constraint.
		if (content != null && content.getAggregatedContentDetails() != null && content.getAggregatedContentDetails().getContentInfoList() != null &&
				content.getAggregatedContentDetails().getContentInfoList().get(0) != null && content.getAggregatedContentDetails().getContentInfoList().get(0).getDuration() < 300) {
			trailerImg.setVisibility(View.INVISIBLE);
			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(constraintLayout);
			if(!isTablet) {
				constraintSet.connect(R.id.detail_download_btn, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
			}
			constraintSet.connect(R.id.detail_play_btn_frame_layout, ConstraintSet.START, R.id.detail_download_btn, ConstraintSet.START, 0);
			constraintSet.applyTo(constraintLayout);
		} else {
			trailerImg.setVisibility(View.VISIBLE);
			// A usable trailer needs an OK result and a source that is neither empty nor "na".
			// Otherwise the button turns grey and only shows the not-available message.
			if (res && videoSrc != null && videoSrc.length() != 0 && !videoSrc.equalsIgnoreCase("na")) {
				trailerImg.setImageResource(R.drawable.ic_trailer_bianca_new);
				trailerImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startPlayer("TRAILER", "CATALOGUE", 2, null);
					}
				});
			} else {
				trailerImg.setImageResource(R.drawable.ic_trailer_grigia_new);
				trailerImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						CustomAlertDialog.makeDialog(getActivity(), null, getContext().getString(R.string.trailer_not_available_message), false, true, false, getContext().getString(R.string.ok),
								null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener()).show();
					}
				});
			}
		}
	}

	public void startPlayerByCasting() {
		// Requires a logged-in user. It requests the VOD CDN on the SS cp id, with the cast
		// channel while a session is connected, and case 225 then starts playback.
		if (getDataModel().getUser() != null) {
			GetCDNParams params = new GetCDNParams();
			if (InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()) {
				params.setChannel(getDataModel().getStringProperty("app.channelCC"));
			}
			params.setContentId(String.valueOf(content.getContentId()));
			params.setCpId(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(),
					Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
			params.setType("VOD");
			getServerDataManager().requestGetCDN(params);
		} else {
			LoginDialog loginDialog = new LoginDialog();
			loginDialog.show(getFragmentManager(), LoginDialog.class.getSimpleName());
		}
	}

	/** Start player with the given type. */
	public void startPlayer( String type, String section, int skinStyle, AdvXMLObject advXMLObject ) {
		// Tells the hosting activity that playback is starting.
		if ( getActivity() instanceof BaseFragmentActivity ) {
			( ( BaseFragmentActivity ) getActivity() ).setIfPlayContent( true );
		}

		int cpIdSS = Integer.parseInt(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(),
				Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));

		boolean res = false;

		// For VOD every "result" entry is visited, so the last one decides; for trailers the loop
		// stops at the first one. Trailers use the cached trailerData when populateExtra has
		// stored it.
		if ( type.equals( "VOD" ) ) {
			Iterator<MetaData> it = getDataModel().getCdnVod(cpIdSS).getHead().getMeta().iterator();

			while ( it.hasNext() ) {
				MetaData metaData = it.next();

				if ( metaData.name.equals( "result" ) ) {
					res = metaData.Content.equals( "OK" );
				}
			}
		} else {
			if ( trailerData != null ) {
				Iterator<MetaData> it = trailerData.getHead().getMeta().iterator();

				while ( it.hasNext() ) {
					MetaData metaData = it.next();

					if ( metaData.name.equals( "result" ) ) {
						res = metaData.Content.equals( "OK" );
						break;
					}
				}
			} else {
				Iterator<MetaData> it = getDataModel().getCdnTrailer(cpIdSS).getHead().getMeta().iterator();

				while ( it.hasNext() ) {
					MetaData metaData = it.next();

					if ( metaData.name.equals( "result" ) ) {
						res = metaData.Content.equals( "OK" );
						break;
					}
				}
			}
		}

		if ( res ) {
			String videoSrc = null;

			int bookmark = 0;
			// Only VOD playback resumes from the rights bookmark; trailers start at 0.
			if ( type.equals( "VOD" )) {
				videoSrc = getDataModel().getCdnVod(cpIdSS).getBody().getSwitchData().getVideo().getSrc();
				bookmark = getDataModel().getAggregatedContentRightsList( content.getContentId() ).getBookmark();

			} else if(type.equals("TRAILER")){

				if ( trailerData != null ) {
					videoSrc = trailerData.getBody().getSwitchData().getVideo().getSrc();
				} else {
					videoSrc = getDataModel().getCdnTrailer(cpIdSS).getBody().getSwitchData().getVideo().getSrc();
				}
			}

			String categoryTitle = null;

			try {
				ArrayList<ContentData> contentDataList = ((ContentData) getDataModel().getMenuItems().get( 0 )).getCategoryChilds();
				Iterator<ContentData> itContentData = contentDataList.iterator();

				while ( itContentData.hasNext() ) {
					ContentData contentData = itContentData.next();

					if ( contentData.getContentTitle() != null && !contentData.getContentTitle().equalsIgnoreCase( "" ) ) {
						categoryTitle = contentData.getContentTitle();
					} else {
						categoryTitle = contentData.getCategoryName();
					}

					if ( content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getCategoryID() == contentData.getCategoryId() ) {
						break;
					}
				}
			} catch ( Exception e ) {
				// the category title is only informative
			}

			// On a connected cast session, the remote media is stopped when it belongs to another
			// content, and for any non-trailer type even when it is the same content. A trailer of
			// the current title leaves the remote playback running.
			boolean isCCConnected = false;

			VideoCastManager vcm = InfinityApplication.getCastManager(getActivity());
			if (vcm != null && vcm.isConnected()) {
				isCCConnected = true;
			}

			try {
				if (isCCConnected && vcm.getRemoteMediaInformation() != null && vcm.getRemoteMediaInformation().getCustomData() != null
						&& (Integer.valueOf(vcm.getRemoteMediaInformation().getCustomData().optString("contentId")).intValue() != content.getContentId().intValue()
						|| !type.equals("TRAILER"))) {
					vcm.getRemoteMediaInformation();
					try {
						vcm.getCurrentMediaPosition();
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					}
					// stop what the cast device is currently playing
					vcm.stop(vcm.getRemoteMediaInformation().getCustomData());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean advSupported = false;

			// The ad player is chosen only when the first ad has an SS media-file creative with a
			// non-empty URL; any other ad object falls back to the standard player.
			if (advXMLObject != null
					&& PlayerUtils.getCreativeFromMediaFileId(advXMLObject.getArrayAd().get(0).getArrayCreative(), Constants.MEDIAFILE_ID.SS) != null) {
				// Check ADV is Correctly Loaded
				String media_url =
						PlayerUtils
								.getMediaFileByMediaFileId(
										PlayerUtils.getCreativeFromMediaFileId(advXMLObject.getArrayAd().get(0).getArrayCreative(),Constants.MEDIAFILE_ID.SS)
										, Constants.MEDIAFILE_ID.SS )
								.getUrl();
				if(media_url!=null && !media_url.isEmpty())
					advSupported = true;
			}

			Intent skifIntent;
			if (advSupported) {
				skifIntent = new Intent(getActivity(), AdvOrcaPlayerActivity.class);
				skifIntent.putExtra("extra_adv_xml_object",advXMLObject);
				skifIntent.putExtra("extra_min_bitrate",getDataModel().getStringProperty("app.advPlayer.minBitrate"));
			}
			else {
				skifIntent = new Intent(getActivity(), StartPlayerActivity.class);
			}
			// Both players get the same extras. should_play_remote makes the player cast when a
			// session is connected, and extra_cp_id_cc carries the cast cp id from case 306.
			skifIntent.putExtra("extra_key_skin", skinStyle);
			skifIntent.putExtra("is_episode", false);
			skifIntent.putExtra( "extra_content_title", content.getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle() );
			skifIntent.putExtra( "extra_content_id", content.getContentId() );
			skifIntent.putExtra( "extra_content_type", type );
			skifIntent.putExtra( "extra_bookmark", bookmark );
			skifIntent.putExtra("should_play_remote", isCCConnected);
			skifIntent.putExtra("extra_cp_id", cpIdSS);
			skifIntent.putExtra("extra_cp_id_cc", mCpIdCC);
			skifIntent.putExtra("extra_aggregated_details", content.getAggregatedContentDetails());
			skifIntent.putExtra("extra_source_content",content);
			skifIntent.putExtra( "video_url", videoSrc );
			skifIntent.putExtra("SHOWED_PROMO_KEY", false);

			if (type.equalsIgnoreCase("TRAILER")) {
				skifIntent.putExtra("extra_is_trailer", true);
			}

			startActivityForResult( skifIntent, 0 );

		} else {
			// On a failed VOD result, the first "code" meta entry is decoded into a message and
			// shown when one exists. A failed trailer shows nothing.
			if ( type.equals( "VOD" ) ) {
				String errorCode = "";
				Iterator<MetaData> it = getDataModel().getCdnVod(cpIdSS).getHead().getMeta().iterator();

				while ( it.hasNext() ) {
					MetaData metaData = it.next();

					if ( metaData.name.equals( "code" ) ) {
						errorCode = metaData.Content;
						break;
					}
				}

				String cdnMessageError = getServerDataManager().decodeMessageError(Constants.getGetCDN(), errorCode);

				if (cdnMessageError != null) {
					CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, cdnMessageError, false,
							true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
					cDialog.show();
				}
			}
		}
	}

	/** Check play. */
	@Override
	protected void performPlayCheck( int contentId ) {
		//Operazioni di controllo sul tipo di rete
		boolean isPCTabletWIFIEnabled = false;
		boolean isPCTablet3GEnabled = false;

		// The play flags come from the contract area, WiFi and mobile for tablets or for
		// smartphones, each on for "1" or "s" in any case. An exception leaves both false.
		try {
			if (isTablet) {
				isPCTabletWIFIEnabled = content.getAggregatedContentDetails().getContentInfoList()
						.get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equals("1") ||
						content.getAggregatedContentDetails().getContentInfoList()
						.get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equalsIgnoreCase("s");

				isPCTablet3GEnabled = content.getAggregatedContentDetails().getContentInfoList()
						.get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equals("1") ||
						content.getAggregatedContentDetails().getContentInfoList()
								.get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equalsIgnoreCase("s");
			} else {
				isPCTabletWIFIEnabled = content.getAggregatedContentDetails().getContentInfoList()
						.get(0).getAdditionalData().getAreaContratto().getSTRSmartphoneWIFI().equals("1") ||
						content.getAggregatedContentDetails().getContentInfoList()
								.get(0).getAdditionalData().getAreaContratto().getSTRSmartphoneWIFI().equalsIgnoreCase("s");

				isPCTablet3GEnabled = content.getAggregatedContentDetails().getContentInfoList()
						.get(0).getAdditionalData().getAreaContratto().getSTRSmartphone3G().equals("1") ||
						content.getAggregatedContentDetails().getContentInfoList()
								.get(0).getAdditionalData().getAreaContratto().getSTRSmartphone3G().equalsIgnoreCase("s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NetworkUtil.NETWORK_CONNECTION_TYPE ct = ( ( InfinityApplication )getActivity().getApplication() ).getCurrentConnectionType();
		// Playback is refused on a rooted device before any network rule is checked.
		if (Utils.isRooted()) {
			CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"),
					false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
			cDialog.show();
			return;
		}
		// Playback is allowed on WiFi with the WiFi flag or on mobile with the mobile flag. E.g.
		// WiFi allowed, mobile not, while on mobile data: the first two dialogs do not apply, and
		// the noplayover3G message is shown.
		if (!((isPCTabletWIFIEnabled && (ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI)) ||
				((isPCTablet3GEnabled) && (ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE)))) {
			if (isPCTabletWIFIEnabled == false && (isPCTablet3GEnabled == false)) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi3G"),
						false, true, false, "OK", null, Gravity.CENTER, false, false, null);

				cDialog.show();
			} else if (isPCTabletWIFIEnabled == false && ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi"),
						false, true, false, "OK", null, Gravity.CENTER, false, false, null);

				cDialog.show();
			} else if (isPCTablet3GEnabled == false && ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayover3G"),
						false, true, false, "OK", null, Gravity.CENTER, false, false, null);

				cDialog.show();
			} else if (!(isPCTabletWIFIEnabled && isPCTablet3GEnabled)) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi3G"),
						false, true, false, "OK", null, Gravity.CENTER, false, false, null);

				cDialog.show();
			}
		}
		else {
			// The guard against a second in-flight request for the same id. doStopContent
			// bookmarks any other title on the cast device before the VOD CDN request goes out,
			// and case 225 or 226 handles the reply.
			if (playingContentId != contentId) {
				playingContentId = contentId;
				showLoading();
				doStopContent();
				GetCDNParams params = new GetCDNParams();
				params.setContentId( String.valueOf( content.getContentId() ) );
				params.setCpId( Utils.getCpIdFromVariants(
						content.getAggregatedContentDetails().getVariantsList(),
						Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS
				) );
				if(InfinityApplication.getCastManager(getActivity()) != null) {
					InfinityApplication.getCastManager(getActivity()).isConnected();
				}
				params.setType("VOD");
				getServerDataManager().requestGetCDN( params );
			}
		}
	}

	/** Perform download. */
	@Override
	protected void performDownload( int contentId , View downloadButton) {
		this.downloadButton = downloadButton;
		//Operazioni di controllo sul tipo di rete
		boolean downloadAllowed;
		boolean download3GAllowed;
		// Download flags come from the contract area for tablets or smartphones, each on for "1"
		// or "s" in any case.
		if(isTablet) {
			downloadAllowed = (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equals("1")) || (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equalsIgnoreCase("s"));
			download3GAllowed = (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equals("1")) || (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equalsIgnoreCase("s"));
		} else{
			downloadAllowed = (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNSmartphoneWIFI().equals("1")) || (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNSmartphoneWIFI().equalsIgnoreCase("s"));
			download3GAllowed = (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNSmartphone3G().equals("1")) || (content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNSmartphone3G().equalsIgnoreCase("s"));
		}

		NetworkUtil.NETWORK_CONNECTION_TYPE ct = ( ( InfinityApplication )getActivity().getApplication() ).getCurrentConnectionType();
		if (Utils.isRooted()) {
			CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.download"),
					false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
			cDialog.show();
			return;
		}
		// On WiFi without the WiFi flag, the message says whether the item cannot be downloaded at
		// all or only not over WiFi; the mobile check below mirrors this.
		if (!downloadAllowed && ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) {
			if (!download3GAllowed) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownload"),
						false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
				cDialog.show();
			} else {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadoverWiFi"),
						false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
				cDialog.show();
			}
			return;
		}
		if (!download3GAllowed && ct == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
			if (!downloadAllowed) {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, "Download non abilitato per il contenuto selezionato",
						false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
				cDialog.show();
			} else {
				CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadover3G"),
						false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
				cDialog.show();
			}
			return;
		}

		// The download controller is switched to active unless the user stopped it, in which case
		// that choice is kept.
		if (!DownloadController.getDCStatus().equals(DownloadController.STATUS.STOPPED_BY_USER))
			DownloadController.setDCStatus(DownloadController.STATUS.ACTIVE);

		AggregatedContentRightsData contentRights = getDataModel().getAggregatedContentRightsList(content.getContentId());

		if (MyConstants.LOG_IS_ENABLED) {
			Log.v("###", "VODDetailFragment -> contentRights = " + contentRights);
		}

		if (contentRights == null) {
			return;
		}

		ArrayList<VariantsContentRights> contentRightsVariantsList = contentRights.getVariantsList();

		// A positive download count on the first rights variant sends the HLS download CDN
		// request; case 256 handles its errors. A zero count shows the no-downloads-left message,
		// and missing rights return silently.
		if (contentRightsVariantsList != null && contentRightsVariantsList.get(0).getDwnNumber() > 0) {
			showLoading();
			GetCDNParams params = new GetCDNParams();
			params.setContentId( String.valueOf( content.getContentId() ) );
			params.setCpId( Utils.getCpIdFromVariants(
					content.getAggregatedContentDetails().getVariantsList(),
					Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS
			) );
			params.setType( "VOD" );
			params.setIsDownload( true );
			getServerDataManager().requestGetCDNForDownload(params,"Y");
			return;
		}

		CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadsleft"),
				false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
		cDialog.show();
	}

	/** Requests the device list for device registration. */
	@Override
	protected void performRegisterDevice( int contentId ) {
		// The device-list reply arrives in case 251, which opens RegisterDeviceDialog.
		showLoading();
		getServerDataManager().requestGetDeviceList(contentId);
	}

	/** Open purchase dialog. */
	@Override
	protected void performRent( int offerId ) {
		// Uses the price list stored by case 239, so the dialog shows the offers last received for
		// this content.
		PurchaseDialog dialog = new PurchaseDialog(solutionOfferPriceList, content);

		dialog.showOnlyOnce( getFragmentManager(), "PurchaseDialog" );
	}

	/** Reactive subscription. */
	@Override
	protected void subscriptionReactivation() {
		// After a successful reactivation the whole page reloads through loadData.
		ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener listener = new ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener() {
			@Override
			public void onReactiveSubscriptionLoaded() {
				loadData();
			}
		};

		ReactiveSubscriptionDialog dialog = new ReactiveSubscriptionDialog( listener );
		dialog.showOnlyOnce( getFragmentManager(), "ReactiveSubscriptionDialog" );
	}

	/** Resolves the local paths of the downloaded content. */
	@Override
	protected void performLocalPlay( int contentId ) {

		// Local playback is refused on a rooted device, as in performPlayCheck.
		if (Utils.isRooted()) {
			CustomAlertDialog cDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"),
					false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
			cDialog.show();
			return;
		}

		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).setIfPlayContent(true);
		}

		String contentIdToPlay = String.valueOf(contentId);
		VideoContainer container = Utils.getStoredContainer(contentIdToPlay);

		// The TS path is resolved only when the stored container lacks one. The subtitle and
		// content paths are resolved on every call.
		if ((container != null) && ((container.getPathForTs() == null) || container.getPathForTs().equalsIgnoreCase(""))) {
			DownloadController.pathForTSById(contentIdToPlay);
		}

		DownloadController.pathForSRTById(contentIdToPlay);
		DownloadController.pathForContentById(contentIdToPlay);
	}

	@Override
	protected void getCheckAggregatedRigthForInfSpan(boolean firstStart) {
		// The flag tells case 236 to continue with getCDNForInfSpan and case 237 to re-enqueue,
		// instead of drawing the page; both cases clear it.
		isCheckForInfSpan = true;
		this.isFirstStart = firstStart;
		ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(content.getAggregatedContentDetails().getVariantsList(),
				content.getContentId().intValue());
	}

	@Override
	protected void getCDNForInfSpan(boolean firstStart) {
		// Marks the application as waiting for a download CDN reply and closes infSpanUnlock;
		// cases 256, 237 and 238 reopen it. firstStart is forwarded unchanged in the request
		// parameters.
		if (infSpanUnlock) {
			InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(true);

			infSpanUnlock = false;
			GetCDNParams params = new GetCDNParams();
			params.setContentId(String.valueOf(content.getContentId()));
			params.setCpId(Utils.getCpIdFromVariants(
					content.getAggregatedContentDetails().getVariantsList(),
					Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS
			));
			params.setType("VOD");
			params.setFirstStart(firstStart);
			params.setIsDownload(true);
			getServerDataManager().requestGetCDNForDownload(params, "N");
		}
	}

	/**
	 * Start notify download for given content.
	 */
	@Override
	public void startNotifyDownload( final String contentId, String delta, String total ) {
		// Only notifications for this fragment's content are forwarded. They go out against the
		// HLS cp id with the given delta and total.
		if(contentId.equalsIgnoreCase(String.valueOf( content.getContentId() ))){

			NotifyDownloadParams params = new NotifyDownloadParams();
			params.setId( Utils.getCpIdFromVariants(
					content.getAggregatedContentDetails().getVariantsList(),
					Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS
			) );
			params.setType( "VOD" );
			params.setDelta( delta );
			params.setTotal( total );
			getServerDataManager().requestNotifyDownload( params ,"N");
		}
	}

	/**
	 * Stop notify download for given content.
	 */
	@Override
	public void stopNotifyDownload( final String contentId, String delta, String total ) {
		// Same routing as startNotifyDownload, with the same parameters.
		if(contentId.equalsIgnoreCase(String.valueOf( content.getContentId() ))){

			NotifyDownloadParams params = new NotifyDownloadParams();
			params.setId( Utils.getCpIdFromVariants(
					content.getAggregatedContentDetails().getVariantsList(),
					Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS
			) );
			params.setType( "VOD" );
			params.setDelta( delta );
			params.setTotal( total );
			getServerDataManager().requestNotifyDownload(params, "N");
		}
	}
	private void setOverlayLabel(){
		boolean enableMediasetImage = getDataModel().getBooleanProperty("app.overlay.detailViewImage");
		// The overlay starts hidden and appears only when enhancements and the detailViewImage
		// property are on and the URL built from the technical package name is non-empty.
		if ((InfinityApplication.getInstance().areEnhancementsEnabled()) && isAdded() && enableMediasetImage && content != null && content.getTechnicalPackage() != null) {
			if (overlayRent != null) {
				overlayRent.setVisibility(View.GONE);
				// overlay in base al pacchetto tecnico del contenuto
				String packageName = ServerDataManager.getInstance().getDataModel().getTechnicalPackagesByKey(
						content.getTechnicalPackage()
				);

				// verifica esistenza overlay per il pacchetto
				String urlImagePackage = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(packageName);
				if (!urlImagePackage.isEmpty()) {
					overlayRent.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	private void setOverlayLabelProgTV(String categoryId){
		// Runs only while the overlay is still hidden, so a technical-package overlay set by
		// setOverlayLabel takes precedence over the category one. Both checks need the same
		// properties plus contaminazione_overlay_enabled.
		if (overlayRent.getVisibility() == View.GONE) {
			boolean enableMediasetImage = getDataModel().getBooleanProperty("app.overlay.detailViewImage");
			if ((InfinityApplication.getInstance().areEnhancementsEnabled()) && isAdded() && enableMediasetImage && getDataModel().getBooleanProperty("contaminazione_overlay_enabled") && categoryId != null) {
				if (overlayRent != null) {
					overlayRent.setVisibility(View.GONE);
					// overlay in base alla categoria del contenuto
					String packageName = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey(
							categoryId
					);

					// verifica esistenza overlay per la categoria
					String urlImagePackage = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(packageName);
					if (!urlImagePackage.isEmpty()) {
						overlayRent.setImageResource(R.drawable.ic_mediaset_play_overlay);
						overlayRent.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void doStopContent() {
		if (MyConstants.LOG_IS_ENABLED) {
			Log.v("###", "VODDetailFragment -> doStopContent()");
		}

		VideoCastManager castManager = InfinityApplication.getCastManager(getActivity());
		int bookmark = 0;
		// Acts only when a cast session plays a different content id. The remote position becomes
		// the bookmark sent through updateStopContent with the cast channel; position errors leave
		// it at 0, and other exceptions are only logged.
		boolean isCCConnected = castManager != null ? castManager.isConnected() : false;
		if (isCCConnected) {
			try {
				if (castManager.getRemoteMediaInformation() != null && castManager.getRemoteMediaInformation().getCustomData() != null
						&& Integer.valueOf(castManager.getRemoteMediaInformation().getCustomData().optString("contentId")).intValue() != content.getContentId().intValue()) {
					MediaInfo mediaInfo = castManager.getRemoteMediaInformation();
					try {
						bookmark = (int) castManager.getCurrentMediaPosition();
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					}

					//Aggiornamento del bookmark
					if (mediaInfo != null) {
						Utils.updateStopContent(true, castManager.getMediaDuration(),
								bookmark, bookmark, Integer.valueOf(mediaInfo.getCustomData().optString("contentId")),
								ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onCastAvailabilityChanged(boolean castAvailable) {
		// A new cast session with no cast cp id yet triggers the cast-channel details request
		// answered in case 306. A disconnect with cached details requests the standard details
		// again.
		if (castAvailable && TextUtils.isEmpty(mCpIdCC)) {
			loadContentDetails(true);
		}
		else if(!castAvailable && content.getAggregatedContentDetails() != null) {
			//cast disconnection
			loadContentDetails(false);
		}
	}

	private void loadContentDetails(boolean castAvailable) {
		if (castAvailable) {
			//cast connected
			GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(
					content.getContentId()
			);
			params.setChannel(Cast.getChannel());
			getServerDataManager().requestGetAggregatedContentDetailsCC(params);
		}
		else {
			GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(
					content.getContentId()
			);
			// The app channel is added only while the isRegisteredDevice preference is false,
			// matching the channel used by the registration check.
			if (!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
				params.setChannel(Constants.getChannel());
			}
			getServerDataManager().requestGetAggregatedContentDetails(params);
		}
	}

	@Override
	protected void onDownloadState(DownloadState downloadState, int downloadId, HashMap<String, Object> errorMap) {
		//downloadId contiene il content id
		if (downloadId != content.getContentId().intValue()) {
			return;
		}

		super.onDownloadState(downloadState, downloadId, errorMap);
	}

	@Override
	protected void onDownloadProgress(int downloadId, int downloadProgress) {
		//downloadId contiene il content id
		if (downloadId != content.getContentId().intValue()) {
			return;
		}

		super.onDownloadProgress(downloadId, downloadProgress);
	}


	/**
	 * The rating is sent for DetailActivity.selectedContentID, the page currently selected in the
	 * activity, always with item type VOD. Case 114 handles the reply.
	 */
	private void setRating(int i) {
		RatingParams params = new RatingParams();
		params.setItemId(Integer.parseInt(DetailActivity.selectedContentID));
		params.setItemType("VOD");
		params.setRating(i);
		getServerDataManager().requestSetRating( params);
	}


	@Override
	protected void episodeStartPlay(int downloadId) {

	}

	@Override
	protected void episodeStartDownload(int downloadId, View v) {

	}

	@Override
	public void onDCStop() {

	}

	@Override
	public void onDCResume() {

	}


	@Override
	public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {

	}

	@Override
	public void onSizeOfDownloadedContentById(String id, Number size) {

	}

	@Override
	protected void openEpisode(int downloadId) {

	}

	public void populateAvailableOn(String[] availableOn, String is_ok) {

	}

}
