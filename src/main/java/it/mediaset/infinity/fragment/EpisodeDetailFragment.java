/*
 * Shows the detail page of one episode and runs its play, cast, download, rent and
 * device-registration flows. A Handler built in onCreateView receives server answers by message
 * code, drops those whose arg1 does not match this page's content id, episode id or cp id, and
 * starts the next request in the chain: details lead to rights, rights to prices, and a CDN answer
 * leads to an advert request or straight to the player. onResume and loadData start the chain, and
 * the perform* overrides start play, download and registration requests whose answers come back
 * through the same Handler. Fields such as playingContentId, mCpIdCC, checkingDeviceRegistration,
 * askToRegister and isCheckForInfSpan carry state between a request and its answer, so each flow
 * sets them before asking and clears them when the answer arrives.
 */
package it.mediaset.infinity.fragment;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.DetailPagerAdapter;
import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GeneriElement;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.data.model.SubscriptionValues;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetAdvParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.dialog.PurchaseDialog;
import it.mediaset.infinity.dialog.ReactiveSubscriptionDialog;
import it.mediaset.infinity.dialog.RegisterDeviceDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viaccessorca.AdvOrcaPlayerActivity;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinity.widget.StickyScrollView;
import it.mediaset.infinitytv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the BaseDetailFragment hooks for a single episode. The download-notification, DC and
 * episode-list overrides are left empty, so those callbacks have no effect on this page.
 */
public class EpisodeDetailFragment extends BaseDetailFragment {

	private StickyScrollView scrollView;
	private TextView title;

	private View buttonsContainer;
	private View header;
	private View posterContainer;
	private ImageView keyFrameImageView, overlayLabel;
	private View directorRow, castRow, tagsRow;
	private TextView director, cast, tags, synopsis, expirationDate;
	private LinearLayout similarContainer;
	private ContentArray similarContentsArray;
	private View areaB, areaC;
	private View extraSection, availableOnSection;
	private LinearLayout extraContainer, availableOnContainer;
	private View infoButton;
	private ViewGroup movieDetailAvailableOnContainerPhone;
	private View downloadButton;
	private View movieDetailTypeContainer;
	private TextView movieDetailTypeTextView;
	private ProgressBar movie_detail_progressbar;
	private ImageView contentTipologyIcon;

	/**
	 * Content ids whose manifest path has already been forwarded by onPathManifest. onResume
	 * replaces the map, so the filter only lasts from one resume to the next.
	 */
	HashMap<String, String> mapVideo;

	/**
	 * Last price list received in case 239. It is kept so that a later price message with a null
	 * payload can reuse it, and so that performRent can open the purchase dialog with it.
	 */
	private ArrayList<SolutionOfferPriceData> solutionOfferPriceList;

	TableRow availableOntableRow = null;
	int availableRowcount = 0;

	/**
	 * Id of the play request in flight, or -1 for none. performPlayCheck ignores a second tap on
	 * the same id until case 225 or 226 resets it.
	 */
	int playingContentId = -1;
	/**
	 * Set when the page is opened from the downloads area. onCreateView then adds a bottom margin
	 * to the available-on container.
	 */
	private boolean mIsFromDownalod;
	/**
	 * Set by getCheckAggregatedRigthForInfSpan so that the next rights answer in case 236 or 237
	 * is treated as part of the download re-enqueue flow and not as the page's normal rights load.
	 */
	boolean isCheckForInfSpan = false;
	boolean isFirstStart = false;

	/**
	 * No-argument constructor. It only creates the map and leaves content, sourceContent and every
	 * id unset.
	 */
	public EpisodeDetailFragment() {
		mapVideo = new HashMap<String, String>();
	}

	/**
	 * Cp id of the variant served for the cast channel, stored by case 306. While a cast session
	 * is connected, case 225 and startPlayer match and play by this id in place of the SS variant.
	 */
	private String mCpIdCC = "";

	/**
	 * True while the device-registration check is running. It is also saved in shared preferences
	 * under "deviceRegistrationCheckInProgress" so other code can see it; case 236 clears both.
	 */
	private boolean checkingDeviceRegistration = false;
	/**
	 * Set in case 236 from the "isRegisteredDevice" preference. When true, a ready VOD stream in
	 * case 225 opens device registration instead of the player.
	 */
	private boolean askToRegister = false;
	private boolean showSimilarContents;

	/**
	 * Time the detail page started opening. Case 236 passes it, with the current time, to the
	 * profiling log for the page-load event.
	 */
	long startTime;
	private GenericData sourceContent;
	private ArrayList<GenericData> episodeContentList;

	/**
	 * Episode whose details, rights and CDN answers this page shows. It is taken from content, so
	 * it stays 0 when content is null.
	 */
	private int selectedEpisodeContentId;
	private int selectedSeasonContentId;
	private int categoryId;

	/**
	 * sourceContent must be non-null because its season id is read here, while content is checked
	 * for null first. categoryId and episodeContentList are kept for the player and the download
	 * service extras.
	 */
	public EpisodeDetailFragment(boolean fromDownload, boolean showSimilarContents, VideoData content, long startTime, GenericData sourceContent, ArrayList<GenericData> episodeContentList, int categoryId) {
		mapVideo = new HashMap<String, String>();
		this.showSimilarContents = showSimilarContents;
		this.content = content;
		this.startTime = startTime;
		if (content != null) {
			this.selectedEpisodeContentId = content.getContentId();
		}
		this.sourceContent = sourceContent;
		this.selectedSeasonContentId = sourceContent.getSeasonContentId();
		this.episodeContentList = episodeContentList;
		this.categoryId = categoryId;
		mIsFromDownalod = fromDownload;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Each server answer arrives here by message code. Most cases compare arg1 with this
		// page's content id, episode id or a cp id, so answers meant for other ids are ignored.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every message is logged with its code before the switch runs.
				InfinityApplication.log.d("mHandler " + super.getClass().getName() + "msg.what: " + msg.what);

				switch (msg.what) {
					case 109:
						// details loaded: show them only
						if (msg.arg1 == content.getContentId()) {
							populateInfo(content);
						}
						break;

					case 232:
						// details loaded: show them and ask for the rights
						if (msg.arg1 == content.getContentId()) {
							populateInfo(content);
							loadRights();
						}
						break;

					case 253:
						// Reloads the rights without checking arg1, so it acts on any message with
						// this code.
						loadRights();
						break;

					case 256:
						// download CDN request failed
						InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
						// Only a download started from this page should react. The flag is cleared
						// first, and the loader is hidden only when arg1 is the cp id of the HLS
						// variant, which is the one performDownload asked for.
						if (downloadStartedFromFragment) {
							downloadStartedFromFragment = false;
							if (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {
								hideLoading();
							}
						}
						break;

					case 123:
						// adv received: play with pre-roll
						if (msg.arg1 == content.getContentId()) {
							// The payload is the parsed advert description. startPlayer checks it
							// for a usable HLS creative and falls back to the plain player when
							// there is none.
							AdvXMLObject advXmlObject = (AdvXMLObject) msg.obj;
							startPlayer("VOD", "CATALOGUE", 0, advXmlObject);
						}
						break;

					case 124:
						// no adv: play directly
						if (msg.arg1 == content.getContentId()) {
							startPlayer("VOD", "CATALOGUE", 0, null);
						}
						break;

					case 217:
						// similar contents loaded
						if (msg.arg1 == content.getContentId() && getDataModel().getSimilarContents(msg.arg1).size() > 0) {
							// The adapter gets the similar-content list for this content id from
							// the data model. The row is shown only when that list has at least
							// one item.
							PlayerContentArrayAdapter adapter = new PlayerContentArrayAdapter(getActivity(), 0, getDataModel().getSimilarContents(msg.arg1), null);
							similarContentsArray.setHideMoreElement(true);
							similarContentsArray.setAdapter(adapter);
							// The label is the "similar" title followed by the item count
							// formatted with the number string resource.
							similarContentsArray.setTitle(getDataModel().getStringProperty("app.label.detail.similar") + String.format(getString(R.string.number), getDataModel().getSimilarContents(msg.arg1).size()));
							similarContainer.setVisibility(View.VISIBLE);
						}
						break;

					case 218:
						// Hides the similar-contents row. The row starts hidden in onCreateView
						// and only case 217 shows it.
						similarContainer.setVisibility(View.GONE);
						break;

					case 250:
						// Only hides the loader; no other state changes.
						hideLoading();
						break;

					case 251: {
						// device list loaded: let the user register this device
						if (msg.arg1 == content.getContentId()) {
							hideLoading();
							// The payload maps "MaxAllowedDevice" and "TotalDevice" to counts. The
							// dialog gets both counts and the content id.
							HashMap<String, Integer> ghostFosterServicesDevicesList = (HashMap<String, Integer>) msg.obj;
							new RegisterDeviceDialog(ghostFosterServicesDevicesList.get("MaxAllowedDevice"), ghostFosterServicesDevicesList.get("TotalDevice"), content.getContentId()).show(getFragmentManager(), "RegisterDeviceDialog");
						}
					}
					break;

					case 306: {
						// details for the cast channel loaded: ask the CDN for the cast stream
						if (msg.arg1 == selectedEpisodeContentId) {
							// The details requested for the cast channel. Its first variant's cp
							// id becomes mCpIdCC, and the CDN answer for that id later passes the
							// cp id check in case 225.
							AggregatedContentDetails castDetails = (AggregatedContentDetails) msg.obj;
							// Runs before the CDN request for the cast stream. Any error it meets
							// while reading the remote media is printed and swallowed, so it never
							// blocks the request.
							doStopContent();
							GetCDNParams params = new GetCDNParams();
							params.setContentId(String.valueOf(selectedEpisodeContentId));
							mCpIdCC = castDetails.getVariantsList().get(0).getCp_id();
							params.setCpId(mCpIdCC);
							// The cast channel is added only while a session is connected. If the
							// session dropped in the meantime, the request goes out without a
							// channel.
							if (InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()) {
								params.setChannel(getDataModel().getStringProperty("app.channelCC"));
							}
							params.setType("VOD");
							getServerDataManager().requestGetCDN(params);
						}
					}
					break;

					case 307:
						// Hides the loader only for the current episode. Unlike case 226 it leaves
						// playingContentId as it is.
						if (msg.arg1 == selectedEpisodeContentId) {
							hideLoading();
						}
						break;

					case 223:
						if (msg.arg1 == content.getContentId()) {
							// When no registration check is running, these are normal details, so
							// the page is filled and the rights are asked for. During a check the
							// rights are requested with the channel, and case 236 recognises that
							// answer by comparing arg1 with the first variant's cp id.
							if (!checkingDeviceRegistration) {
								populateInfo(content);
								loadRights();
							} else {
								ArrayList<Variants> variants = ((AggregatedContentDetails) msg.obj).getVariantsList();
								getServerDataManager().requestGetCheckAggregatedContentRights(variants, Integer.parseInt(variants.get(0).getCp_id()), Constants.getChannel());
							}
						}
						break;

					case 224:
						// The payload is a server code string. Only for "ACN_3042" is the synopsis
						// set again from the episode's first content-info description.
						if (msg.arg1 == content.getContentId() && ((String) msg.obj).equalsIgnoreCase("ACN_3042")) {
							ContentInfo contentInfo = getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0);
							synopsis.setText(contentInfo.getDescription());
						}
						break;

					case 225:
						// CDN answer for the video or the trailer
						if (((getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId) != null) && (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS)))) || String.valueOf(msg.arg1).equals(mCpIdCC)) {
							// The payload maps "TYPE" to "VOD" or "TRAILER". A VOD answer leads to
							// play, while a trailer answer only builds the extra section.
							HashMap<String, String> variantData = (HashMap<String, String>) msg.obj;
							if (variantData.get("TYPE").equals("VOD")) {
								hideLoading();
								// Pre-roll is requested only when the VOD advert flag property
								// equals the yes value, no cast session is connected, and the
								// content's contract area has advert pre-roll set to "S".
								boolean useAdvXML = getDataModel().getStringProperty(Constants.ADV_FLAG.IS_ADV_VOD_ENABLE).equals(Constants.ADV_FLAG.RESPONSE_YES);

								// no pre-roll while casting
								if (useAdvXML) {
									VideoCastManager mCastManager = InfinityApplication.getCastManager(getActivity());
									if (mCastManager != null ? mCastManager.isConnected() : false) {
										useAdvXML = false;
									}

								}

								// The advert request's answer arrives as case 123 or 124, and both
								// of those start the player. This path does not check
								// askToRegister.
								if (useAdvXML && content.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getAdvPreroll().equals("S")) {
									GetAdvParams advParamas = new GetAdvParams();
									advParamas.setContentId(content.getContentId());
									advParamas.setSection("CATALOGUE");
									ServerDataManager.getInstance().requestGetADV(advParamas);
								} else {
									hideLoading();
									// askToRegister is set in case 236. When it is true, the
									// device list is requested (answer in case 251) instead of
									// playing.
									if(askToRegister){
										performRegisterDevice(content.getContentId());
									} else {
										startPlayer("VOD", "CATALOGUE", 0, null);
									}
								}
							} else if (variantData.get("TYPE").equals("TRAILER")) {
								// Trailer CDN answers only rebuild the extra section.
								// populateExtra shows the trailer item only when the trailer
								// result is "OK" and its URL is usable.
								populateExtra();
							}
							// Cleared for both types so that performPlayCheck accepts a new play
							// request, even for the same id.
							playingContentId = -1;
						}
						break;

					case 226:
						// Ends a pending play for the SS cp id: hides the loader and clears
						// playingContentId so a new play can be started.
						if (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS))) {
							hideLoading();
							playingContentId = -1;
						}
						break;

					case 236:
						// rights loaded: either the device registration check or the episode rights
						if (msg.arg1 == Integer.parseInt(content.getAggregatedContentDetails().getVariantsList().get(0).getCp_id())) {
							// This branch handles the rights answer asked for by the registration
							// check in case 223. If the stored flag says the device is registered,
							// the cached details are dropped and loadData fetches them again.
							askToRegister = !InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false);
							if (!askToRegister) {
								content.setAggregatedContentDetails(null);
								loadData();
							}
							// The check ends here whatever its result, both in memory and in the
							// saved preference. This lets performDeviceRegistrationCheck start a
							// new one later.
							checkingDeviceRegistration = false;
							// The break sits inside the if, so a message that does not match the
							// cp id goes on to the content-id branch below.
							InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", false).apply();
							break;
						}
						if (msg.arg1 == content.getContentId()) {
							// A rights answer asked for by getCheckAggregatedRigthForInfSpan only
							// continues that flow. It requests the download CDN with the saved
							// first-start flag and skips the page update.
							if (isCheckForInfSpan) {
								isCheckForInfSpan = false;
								getCDNForInfSpan(isFirstStart);
							} else {
								// The profiling row is written once per page opened from the
								// pager. Resetting selectedContentId to -1 stops a later rights
								// reload from logging again.
								if (content.getContentId() == DetailPagerAdapter.selectedContentId) {
									Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.DETAIL_PAGE_LOADING, String.valueOf(content.getContentId()), "", "VOD", startTime, System.currentTimeMillis(), "", "");
									DetailPagerAdapter.selectedContentId = -1;
								}
								// Hides the B-area loader shown by loadRights before the area is
								// filled in.
								areaBHideLoading(areaB);

								// bookmark is in milliseconds, duration in seconds
								if (getDataModel().getUser() != null && getDataModel().getAggregatedContentRightsList(msg.arg1).getBookmark() >= 1000) {
									// The bar appears only for a logged user with a bookmark of at
									// least 1000 ms. For example, a bookmark of 125000 ms with a
									// duration of 2700 s gives progress 125 of 2700.
									movie_detail_progressbar.setVisibility(View.VISIBLE);
									movie_detail_progressbar.setMax(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getDuration());
									movie_detail_progressbar.setProgress(getDataModel().getAggregatedContentRightsList(msg.arg1).getBookmark() / 1000);
								}

								// When the first variant has solution offers, the areas are filled
								// once the price answer arrives in case 239, so the price can be
								// shown. Otherwise they are filled now with no price.
								if (getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getVariantsList().get(0).getSolutionOfferList() != null && getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getVariantsList().get(0).getSolutionOfferList().size() > 0) {
									getServerDataManager().requestGetPrice(getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCp_id(), content.getContentId());
								} else {
									// The free flag compares the subscription name with the FREE
									// constant using ==, and a missing user is passed as the
									// "ANONYMOUS" cluster.
									populateBArea(areaB, posterContainer, content.getContentId(), (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE), (getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y")), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getVodType(),
											getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName());

									populateCArea(areaC, infoButton, selectedEpisodeContentId, getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName(), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getVodType(),
											getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName(), getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y"), null, null);
								}

								// rented contents show the end of the rental
								try {
									// The rental end is shown only when the first variant can be
									// watched and its first solution offer has a validity period
									// above 0. Any missing piece throws and is swallowed, which
									// leaves the expiry text set by populateInfo.
									if (getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y")) {
										// Uses the device's default locale; the literal 'del' is
										// part of the displayed text.
										SimpleDateFormat rentalFormat = new SimpleDateFormat("HH:mm 'del' dd/MM/yyyy", Locale.getDefault());
										long validityPeriod = 0L;
										try {
											// The validity period is in seconds. It stays 0 when
											// the offer list is missing or empty.
											validityPeriod = getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getSolutionOfferList().get(0).getValidityPeriod();
										} catch (Exception e) {
										}
										if (validityPeriod > 0L) {
											// The seconds value is multiplied by 1000 because Date
											// takes milliseconds.
											expirationDate.setText("Noleggiato fino alle " + rentalFormat.format(new Date(validityPeriod * 1000L)));
										}
									}
								} catch (Exception e) {
								}
							}
							// Runs after every rights answer for this content while the device is
							// not marked as registered. performDeviceRegistrationCheck ignores
							// calls while a check is already running.
							if (!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
								performDeviceRegistrationCheck();
							}
						}
						break;

					case 237:
						if (msg.arg1 == content.getContentId()) {
							// During the download re-enqueue flow, the loader is hidden and the
							// download re-queued by content id only when arg1 also equals the HLS
							// variant's cp id. Otherwise only the B-area loader is hidden.
							if (isCheckForInfSpan) {
								if (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {
									hideLoading();
									TVCDownloadManager.getInstance().reEnqueueDownloadById(String.valueOf(content.getContentId()));
								}
							} else {
								areaBHideLoading(areaB);
							}
						}
						break;

					case 238:
						// download CDN ready: start the download service
						InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
						// Uses the same guard as case 256: the flag is cleared and the service
						// starts only for the HLS cp id that performDownload asked for.
						if (downloadStartedFromFragment) {
							downloadStartedFromFragment = false;
							if (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(content.getAggregatedContentDetails().getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {
								Intent downloadIntent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
								downloadIntent.putExtra("start_download", true);
								downloadIntent.putExtra("download_mode", 2);
								// Along with the cp id, the service receives the episode id, the
								// episode data, the source content and the full episode list.
								downloadIntent.putExtra("cp_id", msg.arg1);
								downloadIntent.putExtra("episode_content_id", selectedEpisodeContentId);
								downloadIntent.putExtra("content_data", content);
								// The source content is given the category id before it is put in
								// the intent, so the download carries the category the page was
								// opened from.
								sourceContent.setCategoryId(categoryId);
								downloadIntent.putExtra("source_content", sourceContent);
								downloadIntent.putExtra("content_list", episodeContentList);
								// startDownload still checks that the CDN is ready for this cp id.
								// If it is not, the activity shows a CDN error and the service
								// does not start, but the loader is hidden either way.
								startDownload(msg.arg1, downloadIntent);
								hideLoading();
							}
						}
						break;

					case 239: {
						// prices loaded
						if (msg.arg1 == content.getContentId()) {
							// A null payload keeps the cached list. If no list has ever arrived,
							// nothing is drawn.
							if (msg.obj != null) {
								solutionOfferPriceList = (ArrayList<SolutionOfferPriceData>) msg.obj;
							}
							ArrayList<SolutionOfferPriceData> prices = solutionOfferPriceList;
							if (prices == null) {
								break;
							}
							String priceCategoryDescription;
							// Only the first price is used. A missing user or the REGISTERED
							// cluster gets the item price, EXSUBSCRIBER gets the price category
							// text, and any other cluster gets the discounted price when above 0,
							// else the item price.
							if (getDataModel().getUser() != null && !getDataModel().getUser().getClusterList().get(0).getClusterName().equalsIgnoreCase("REGISTERED")) {
								if (getDataModel().getUser().getClusterList().get(0).getClusterName().equalsIgnoreCase("EXSUBSCRIBER")) {
									// For example, with a discounted price of 2.99, an item price
									// of 3.99 and cluster "SUBSCRIBER", the text is "2.99". For
									// EXSUBSCRIBER it is the category description.
									priceCategoryDescription = prices.get(0).getPriceCategoryDescription();
								} else if (prices.get(0).getDiscountedPrice() > 0.0) {
									priceCategoryDescription = String.valueOf(prices.get(0).getDiscountedPrice());
								} else {
									priceCategoryDescription = String.valueOf(prices.get(0).getItemPrice());
								}
							} else {
								priceCategoryDescription = String.valueOf(prices.get(0).getItemPrice());
							}
							if (priceCategoryDescription == null) {
								priceCategoryDescription = "";
							}
							// The B-area label differs from the description only for EXSUBSCRIBER
							// users, who see the item price there.
							String priceLabel = getDataModel().getUser() != null && getDataModel().getUser().getClusterList().get(0).getClusterName().equalsIgnoreCase("EXSUBSCRIBER") ? String.valueOf(prices.get(0).getItemPrice()) : priceCategoryDescription;

							// The B area gets the chosen label, while the C area gets both the
							// description and the item price as text.
							populateBArea(areaB, posterContainer, content.getContentId(), (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE), (getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y")), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getVodType(),
									getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName(), priceLabel);

							populateCArea(areaC, infoButton, content.getContentId(), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName(), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getVodType(),
									getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName(), getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y"), priceCategoryDescription, String.valueOf(prices.get(0).getItemPrice()));
						}
					}
					break;

					case 240:
						if (msg.arg1 == content.getContentId()) {
							// no action for this message
						}
						break;

					case 241:
						InfinityApplication.getInstance();
						// Logs the REGISTER_DEVICE_LOADED event with the class name.
						InfinityApplication.log.d("app.label.filters.tags", getClass().getSimpleName() + " - REGISTER_DEVICE_LOADED");

						// After registration, both areas are redrawn from the cached details and
						// rights, then the details are dropped and fetched again.
						if (msg.arg1 == content.getContentId()) {
							populateBArea(areaB, posterContainer, content.getContentId(), (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName() == Constants.SUBSCRIPTION_NAME.FREE), (getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y")), null,
									getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName());

							populateCArea(areaC, infoButton, content.getContentId(), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getSubscriptionName(), getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getVodType(),
									getDataModel().getUser() == null ? "ANONYMOUS" : getDataModel().getUser().getClusterList().get(0).getClusterName(), getDataModel().getAggregatedContentRightsList(msg.arg1).getVariantsList().get(0).getCanWatch().equals("Y"), null, null);

							// Cleared so that onResume loads data again on the next resume.
							InfinityApplication.setNoLoadData(false);

							content.setAggregatedContentDetails(null);
							loadData();
						}
						break;

					case 243:
					case 244:
						// Both codes reload the rights, which shows the B-area loader, and then
						// hide the general loader.
						loadRights();
						hideLoading();
						break;

					default:
						break;
				}
			}
		};

		// The Handler is created before the layout, but its cases use the views bound below. It
		// relies on server answers arriving after this method returns.
		View view = inflater.inflate(R.layout.episode_detail_fragment, container, false);

		scrollView = (StickyScrollView) view.findViewById(R.id.movie_detail_scrollview);

		title = (TextView) view.findViewById(R.id.movie_detail_title);

		areaB = view.findViewById(R.id.movie_detail_area_B);
		posterContainer = view.findViewById(R.id.movie_detail_poster_container);
		keyFrameImageView = (ImageView) view.findViewById(R.id.episode_detail_key_frame);

		directorRow = view.findViewById(R.id.movie_detail_director_row);
		director = (TextView) view.findViewById(R.id.movie_detail_director);
		castRow = view.findViewById(R.id.movie_detail_cast_row);
		cast = (TextView) view.findViewById(R.id.movie_detail_cast);
		tagsRow = view.findViewById(R.id.movie_detail_tags_row);
		movieDetailTypeTextView = ((TextView) view.findViewById(R.id.movie_detail_type));
		movieDetailTypeContainer = view.findViewById(R.id.movie_detail_type_row);
		tags = (TextView) view.findViewById(R.id.movie_detail_tags);
		synopsis = (TextView) view.findViewById(R.id.movie_detail_synopsis);
		expirationDate = (TextView) view.findViewById(R.id.movie_detail_end_date);

		areaC = view.findViewById(R.id.movie_detail_area_C);

		similarContentsArray = (ContentArray) view.findViewById(R.id.movie_detail_similar_contents);
		similarContainer = (LinearLayout) view.findViewById(R.id.movie_detail_similar_container);

		extraSection = view.findViewById(R.id.movie_detail_extra_section);
		extraContainer = (LinearLayout) view.findViewById(R.id.movie_detail_extra_container);
		availableOnSection = view.findViewById(R.id.movie_detail_available_on_section);
		movieDetailAvailableOnContainerPhone = (ViewGroup) view.findViewById(R.id.movie_detail_available_on_container_phone);
		// Tablets inflate the same layout, so their icons go to its one available-on container.
		availableOnContainer = (LinearLayout) movieDetailAvailableOnContainerPhone;
		movie_detail_progressbar = (ProgressBar) view.findViewById(R.id.movie_detail_progressbar);
		// The bookmark bar starts hidden. Case 236 shows it only when there is a bookmark of at
		// least one second.
		movie_detail_progressbar.setVisibility(View.GONE);
		overlayLabel = (ImageView) view.findViewById(R.id.bollino_type_noleggio);

		// Scrolls so that area C sits just below the header. This needs both infoButton and header
		// to be set.
		if (isTablet && infoButton != null) {
			infoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scrollView.smoothScrollTo(0, areaC.getTop() - header.getHeight());
				}
			});
		}
        if( mIsFromDownalod )
        {
            // Pages opened from downloads get a bottom margin the height of the search filter
            // container.
            LinearLayout.LayoutParams paramsContainer = (LinearLayout.LayoutParams)movieDetailAvailableOnContainerPhone.getLayoutParams();
            paramsContainer.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.search_filters_container_height) );
        }

		// The similar row stays hidden until case 217 shows it.
		similarContainer.setVisibility(View.GONE);
		similarContentsArray.setContentData(null);
		similarContentsArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {
			@Override
			public void onLaMiaListaClicked(GenericData content, View view) {
			}

			@Override
			public void onPlayIconClicked(ArrayList<GenericData> sourceContentData, GenericData content) {
			}

			@Override
			public void onContentSelected(ArrayList<GenericData> content, GenericData data) {
				getDataModel().setSimilarDetailData(content);
				// Opens the detail activity for the chosen similar item, titled with the similar
				// label and this episode's title.
				startDetailActivity(false, content, data, getDataModel().getStringProperty("app.label.detail.similar") + " - " + EpisodeDetailFragment.this.content.getContentTitle(), true);
			}

			@Override
			public void onTitleClicked() {
			}

			@Override
			public void onMoreClicked() {
			}
		});
        // The overlay is set here, before any data loads, so it depends only on the content passed
        // to the constructor.
        setOverlayLabel();
        mIsNavigationChildren = NavigationManager.getInstance().inChildMode();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        LinearLayout.LayoutParams paramsPosterContainer = (LinearLayout.LayoutParams)posterContainer.getLayoutParams();
        // Both side margins are negative half the screen width. For example, a width of 1080 px
        // gives -540 on each side, so the poster container extends 540 px past both screen edges.
        int paddingSide = (int)(width * 0.5 )* -1;
        paramsPosterContainer.setMargins(paddingSide,0,paddingSide,0);
        posterContainer.setLayoutParams(paramsPosterContainer);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Removes the progress listener keyed by content id that onResume added.
		InfinityApplication.getInstance().removeGenericProgressListener(String.valueOf(content.getContentId()));
		super.onDestroyView();
	}

	protected void loadRights() {
		// Shows the B-area loader while rights are pending. Case 236 or 237 hides it.
		areaBShowLoading(areaB, null, null, null, null, null);

		// The previous rights listener is removed before a new request, so answers from an earlier
		// request do not pile up on this page.
		InfinityApplication.getInstance().removeBaseMessageListenerForgetCheckAggregatedContentRights();
		// Rights are requested for the variants of the cached episode details, so those details
		// must already be in the data model.
		getServerDataManager().requestGetCheckAggregatedContentRights(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), content.getContentId().intValue());

		// A pending push notification is consumed here: its keys and values are cleared and the
		// app records that play came from a push.
		if (InfinityApplication.pushValues != null && InfinityApplication.pushKeys != null) {
			InfinityApplication.pushValues = null;
			InfinityApplication.pushKeys = null;
			InfinityApplication.isFromPushNotification = true;
		}
        
        if(MyConstants.LOG_IS_ENABLED) Log.d("PUSH_NOTIFICATION", "EpisodeDetailFragment");
	}

	@Override
	public void onResume() {
		// Adds this fragment as the progress listener for its content id; onPause and
		// onDestroyView remove it.
		InfinityApplication.getInstance().addGenericProgressListener(String.valueOf(content.getContentId()), this);
		// A fresh map lets onPathManifest forward the first manifest path again after every
		// resume.
		mapVideo = new HashMap<String, String>();

		super.onResume();

		availableOntableRow = null;

		// Nothing loads while the app's no-load flag is set or the fragment is not visible. Case
		// 241 clears that flag.
		if (!InfinityApplication.isNoLoadData() && isVisible()) {
			// When the episode details are not cached, they are requested first. Otherwise
			// loadData uses the cache straight away.
			if (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId) == null) {
				GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(selectedEpisodeContentId);
				getServerDataManager().requestEpisodeGetAggregatedContentDetails(params);
			} else {
				loadData();
			}
		}
	}

	@Override
	public void onPause() {
		InfinityApplication.getInstance().removeGenericProgressListener(String.valueOf(content.getContentId()));
		super.onPause();
	}

	@Override
	public void loadData() {
		boolean isAlreadyDownloaded = false;
		// A stored container that is locally visible means the episode has been downloaded. Its
		// own video data then fills the page without any server request.
		VideoContainer container = Utils.getStoredContainer(String.valueOf(content.getContentId()));

		if (container != null && container.isLocallyVisible()) {
			isAlreadyDownloaded = true;
		}

		if (isAlreadyDownloaded) {
			populateInfo(container.getVideoData());
			if (isTablet && buttonsContainer != null)
				buttonsContainer.setVisibility(View.INVISIBLE);

			// For a downloaded episode the B area is drawn as not free, watchable, with no VOD
			// type and an empty cluster.
			populateBArea(areaB, posterContainer, content.getContentId(), false, true, null, "");

		} else {

			// With cached details the page is filled and rights requested. Without them the
			// details for the content id are requested, and the channel is added when the device
			// is not marked as registered.
			if (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId) != null) {
				populateInfo(content);
				loadRights();
			} else {
				GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
				if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
					params.setChannel(Constants.getChannel());
				}
				getServerDataManager().requestGetAggregatedContentDetails(params);
			}

			// Sets the title straight away from the content; populateInfo later replaces it with
			// the subtitle from the details.
			prePopulateInfo();

		}

		// Similar contents are requested only when online and enabled by the constructor flag. The
		// answer arrives as case 217 or 218.
		if (((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
			if (isTablet && buttonsContainer != null)
				buttonsContainer.setVisibility(View.VISIBLE);

			if (showSimilarContents) {
				GetSimilarContentsParams params = new GetSimilarContentsParams();
				params.setContentId(content.getContentId());
				params.setCallerPageId(getDataModel().getCallerPageId());
				params.setCallerPageName(getDataModel().getCallerPageName());
				params.setContentType(content.getContentType());
				params.setCallerPage("LEAFPAGE");
				getServerDataManager().requestGetSimilarContents(params);
			}

		}
	}

	private void performDeviceRegistrationCheck() {
		// The flag stops a second check from starting before case 236 ends the first one.
		if (!checkingDeviceRegistration) {
			checkingDeviceRegistration = true;
			// The preference is written with apply, which does not wait for the write to finish.
			InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", true).apply();
			GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
			params.setChannel(Constants.getChannel());
			getServerDataManager().requestGetAggregatedContentDetails(params);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void prePopulateInfo() {
		title.setText(content.getContentTitle());
	}

	private void populateInfo(VideoData contentFromModel) {
		// The episode details must be cached, since they are dereferenced without a null check.
		// They are attached to the given VideoData so later reads of that object see them.
		AggregatedContentDetails details = (AggregatedContentDetails) getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId);
		contentFromModel.setAggregatedContentDetails(details);
		ContentInfo info = details.getContentInfoList().get(0);
		// The first variant, or null when the details have no variant list. Without a variant the
		// key frame image is not loaded.
		Variants variant = (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList() != null) ? getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList().get(0) : null;
		if (info != null) {
			// Available-on icons are rebuilt only when a connection exists, because they are
			// loaded as remote images.
			if (((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
				setVisibleOn(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto());
			}

			if (isTablet) {
				// Tablets show the subscription's image in the typology icon, but only when the
				// icon view exists and the thumbnail URL built from it is not empty.
				SubscriptionValues subscriptionValues = ServerDataManager.getInstance().getDataModel().getSubscriptionValuesByKey(info.getAdditionalData().getAbbonamento());

				if(contentTipologyIcon != null) {
				    contentTipologyIcon.setVisibility(View.GONE);
				    if(subscriptionValues != null) {
				        String url = subscriptionValues.getImage();
				        url = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(url);
				        if(!url.isEmpty()) {
				            ImageLoader.loadImage(getActivity(), contentTipologyIcon, url, true, true);
				            contentTipologyIcon.setVisibility(View.VISIBLE);
				        }
				    }
				}
			}else
            {
                SubscriptionValues subscriptionValues = ServerDataManager.getInstance().getDataModel().getSubscriptionValuesByKey(info.getAdditionalData().getAbbonamento());

                // Phones hide the type row and show it again only when the subscription has a
                // non-empty label.
                movieDetailTypeContainer.setVisibility(View.GONE);
                if(subscriptionValues != null) {
                    String label = subscriptionValues.getLabel();
                    if(!label.isEmpty()) {
                        movieDetailTypeTextView.setText(label);
                        movieDetailTypeContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

			// Scrolls to the top on each fill so a reused page does not keep its old scroll
			// position.
			scrollView.smoothScrollTo(0, 0);

			if (variant != null && keyFrameImageView != null) {
				ServerDataManager.getInstance().getImage(keyFrameImageView, contentFromModel.getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);
			}

			// The title becomes the subtitle from the details, replacing the content title set by
			// prePopulateInfo.
			title.setText(info.getAdditionalData().getSottoTitoloUI());

			// A null or empty value hides the whole row.
			if (info.getDirectors() == null || info.getDirectors().length() <= 0)
				directorRow.setVisibility(View.GONE);
			else
				director.setText(info.getDirectors());

			if(info.getActors() == null || info.getActors().length() <= 0)
				castRow.setVisibility(View.GONE);
			else {
				// Anchors, when present, are joined to the actors with a comma and no space.
				if(info.getAnchors() == null || info.getAnchors().equalsIgnoreCase("")) {
					cast.setText(info.getActors());
				}
				else {
					cast.setText(info.getActors() + "," + info.getAnchors());
				}
			}

			synopsis.setText(info.getDescription());

			ArrayList<GeneriElement> tagsInfo = getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getGeneri();
			String tagsValue = "";
			for (int i = 0; i < tagsInfo.size(); i++) {
				// Each genre is followed by ", ". For example, "Drama" and "Comedy" give "Drama,
				// Comedy, ", which the step below trims to "Drama, Comedy".
				tagsValue += tagsInfo.get(i).getGenere() + ", ";
			}

			// With no genres the tags row is hidden.
			if (tagsValue.length() > 0) {
				if (tagsValue.charAt(tagsValue.length() - 2) == ',')
					tagsValue = tagsValue.substring(0, tagsValue.length() - 2);
				tags.setText(tagsValue.toString());
			} else {
				tagsRow.setVisibility(View.GONE);
			}

			tags.setMovementMethod(LinkMovementMethod.getInstance());
			// Sets the text again as a spannable buffer so that the cast to Spannable on the next
			// line succeeds.
			tags.setText(tagsValue.toString(), TextView.BufferType.SPANNABLE);
			Spannable spans = (Spannable) tags.getText();
			String[] tagsValues = tagsValue.split(", ");
			int pos = 0;
			for (int i = 0; i < tagsValues.length; i++) {
				String word = tagsValues[i];
				pos = 0;
				for (int z = 0; z < i; z++) {
					pos += tagsValues[z].length();
				}
				pos += tagsValues[i].length();
			}

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
			// The expiration date is in seconds and is multiplied by 1000 for Date, then shown as
			// day/month/two-digit year.
			expirationDate.setText("DISPONIBILE FINO AL " + sdf.format(new Date(info.getExpirationDate() * 1000L)));
		}
	}

	private void doStopContent() {
		if (MyConstants.LOG_IS_ENABLED)
			Log.v("###", "EpisodeDetailFragment -> doStopContent()");
		VideoCastManager mCastManager = InfinityApplication.getCastManager(getActivity());

		// Acts only while a cast session is connected.
		boolean shouldPlayRemote = mCastManager != null ? mCastManager.isConnected() : false;

		if (shouldPlayRemote) {
			try {
				// The remote contentId comes from the media's custom data. parseInt may throw
				// NumberFormatException, which is caught below together with the connection
				// errors.
				if (mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null
						&& Integer.parseInt(mCastManager.getRemoteMediaInformation().getCustomData().optString("contentId")) != content.getContentId()) {
					mCastManager.getRemoteMediaInformation();

					try {
						mCastManager.getCurrentMediaPosition();
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					}
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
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
	public void startNotifyDownload(String id, String name, String label) {
	}

	@Override
	public void stopNotifyDownload(String id, String title, String label) {

	}

	@Override
	public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {
	}

	@Override
	public void onSizeOfDownloadedContentById(String id, Number number) {
	}

	private ClickableSpan getClickableSpan(final String word) {
		// The span keeps the tag word. Clicking it opens the home activity on that tag and the
		// source content's type.
		return new ClickableSpan() {
			final String mWord;
			{
				mWord = word;
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing home activity instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(Constants.EXTRA_OPEN_TAG,true);
				intent.putExtra("TAG",mWord);
				intent.putExtra("TYPE",sourceContent.getContentType());
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
			}
		};
	}

	public void populateAvailableOn(String[] stringsAvailableOnServices, String checkServices) {

		// Acts only on tablets; phones use populateAvailableOnPhone.
		if (isTablet) {

			for (int i = 0; i < stringsAvailableOnServices.length; i++) {
				// Each service name becomes one icon whose URL is the base property, then the
				// name, then the suffix. For example, name "A" with "_OK.png" gives the base
				// followed by "A_OK.png".
				View availableOnView = getActivity().getLayoutInflater().inflate(R.layout.available_on_element, availableOnContainer, false);

				ImageLoader.loadImage(getActivity(), availableOnView.findViewById(R.id.available_on_element_imageview), getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.url") + stringsAvailableOnServices[i] + checkServices, true, true);
				availableOnContainer.addView(availableOnView);
			}
		}
	}

	public void populateAvailableOnPhone(String[] stringsAvailableOnServices, String checkServices) {
		for (int i = 0; i < stringsAvailableOnServices.length; i++) {
			// The element is inflated against availableOnContainer for its layout params but added
			// to the phone container. onCreateView makes them the same view.
			View availableOnView = getActivity().getLayoutInflater().inflate(R.layout.available_on_element, availableOnContainer, false);

			ImageLoader.loadImage(getActivity(), availableOnView.findViewById(R.id.available_on_element_imageview), getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.url") + stringsAvailableOnServices[i] + checkServices, true, true);
			movieDetailAvailableOnContainerPhone.addView(availableOnView);


		}
	}

	private void setVisibleOn(AreaContratto areaContratto) {

		if (isTablet) {
			// The container is cleared first so that repeated fills do not stack icons.
			availableOnContainer.removeAllViews();
		} else {
			movieDetailAvailableOnContainerPhone.removeAllViews();
		}

		// Each of the three groups (TV, PC, phone) is added in that order. A flag of "S", "1" or
		// "Y", in any case, picks the _OK icons, and any other value picks _KO.
		if (areaContratto.getSTRTV().equalsIgnoreCase("S") || areaContratto.getSTRTV().equalsIgnoreCase("1") || areaContratto.getSTRTV().equalsIgnoreCase("Y")) {

			String stringAvailableOnTV = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.TV");
			String[] stringsAvailableOnServices = stringAvailableOnTV.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_OK.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_OK.png");
				}
			}
		} else {

			String stringAvailableOnTV = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.TV");
			String[] stringsAvailableOnServices = stringAvailableOnTV.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_KO.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_KO.png");
				}
			}
		}


		// The PC group reads the tablet WiFi flag and the PC service list.
		if (areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("S") || areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("1") || areaContratto.getSTRPCTabletWIFI().equalsIgnoreCase("Y")) {

			String stringAvailableOnWeb = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PC");
			String[] stringsAvailableOnServices = stringAvailableOnWeb.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_OK.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_OK.png");
				}
			}
		} else {

			String stringAvailableOnWeb = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PC");
			String[] stringsAvailableOnServices = stringAvailableOnWeb.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_KO.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_KO.png");
				}
			}
		}

		// The phone group reads the smartphone WiFi flag and the phone service list.
		if (areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("S") || areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("Y") || areaContratto.getSTRSmartphoneWIFI().equalsIgnoreCase("1")) {

			String stringAvailableOnTV = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PHONE");
			String[] stringsAvailableOnServices = stringAvailableOnTV.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_OK.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_OK.png");
				}
			}
		} else {

			String stringAvailableOnTV = getServerDataManager().getDataModel().getStringProperty("app.detailpage.availableon.PHONE");
			String[] stringsAvailableOnServices = stringAvailableOnTV.split(",");

			if (stringsAvailableOnServices.length > 0) {
				if (isTablet) {
					populateAvailableOn(stringsAvailableOnServices, "_KO.png");
				} else {
					populateAvailableOnPhone(stringsAvailableOnServices, "_KO.png");
				}
			}
		}
	}

	protected void startDownload(int cpId, Intent downloadIntent) {

		// If the CDN for this cp id is not ready, the activity shows a CDN error and the service
		// is not started.
		if (!CDNUtils.isCdnReady(cpId, false)) {
			((BaseFragmentActivity) getActivity()).showCdnError(cpId);
			return;
		}
        getActivity().startService(downloadIntent);
	}

	private void populateExtra() {
		// The trailer is looked up by the cp id of the SS variant, which must parse as an integer.
		int trailerCpId = Integer.parseInt(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));

		boolean cdnStatus = false;
		// The first "result" meta entry decides the status: "OK" means ready.
		for (MetaData metadata : getDataModel().getCdnTrailer(trailerCpId).getHead().getMeta()) {
			if (metadata.name.equals("result")) {
				if (metadata.Content.equals("OK"))
					cdnStatus = true;
				break;
			}
		}

		// The URL is read before the status check, so the CDN trailer body must be present even
		// when the status is not OK.
		String url = getDataModel().getCdnTrailer(trailerCpId).getBody().getSwitchData().getVideo().getSrc();

		if (cdnStatus) {
			// An empty URL or "na", in any case, hides the extra section.
			if (url != null && url.length() != 0 && !url.equalsIgnoreCase("na")) {
				// Only one extra item is kept: the container is cleared before the trailer item is
				// added.
				extraContainer.removeAllViews();

				View extraItemLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extra_item, extraContainer, false);
				ServerDataManager.getInstance().getImage((ImageView) extraItemLayout.findViewById(R.id.extra_item_imageview), content.getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);

				((TextView) extraItemLayout.findViewById(R.id.extra_item_textview)).setText("Trailer " + content.getContentTitle());

				extraItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Skin 2 is used for trailers. Any failure while starting is printed
							// and ignored.
							startPlayer("TRAILER", "CATALOGUE", 2, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				extraSection.setVisibility(View.VISIBLE);
				extraContainer.addView(extraItemLayout);
			} else {
				extraSection.setVisibility(View.GONE);
			}
		} else {
			extraSection.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDCStop() {
	}

	@Override
	public void onDCResume() {
	}

	public void startPlayerByCasting() {
		// Casting needs a logged user; without one the login dialog opens.
		if (getDataModel().getUser() != null) {
			GetCDNParams params = new GetCDNParams();
			params.setContentId(String.valueOf(selectedEpisodeContentId));
			params.setCpId(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
			params.setType("VOD");
			// Uses the cast channel while a session is connected, otherwise the default channel.
			// The answer comes back through the CDN cases of the Handler.
			if (InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected())
				params.setChannel(getDataModel().getStringProperty("app.channelCC"));
			else
				params.setChannel(Constants.CHANNEL);
			getServerDataManager().requestGetCDN(params);
		} else {
			new LoginDialog().show(getFragmentManager(), "LoginDialog");
		}
	}

	public void startPlayer(String contentTypePlayer, String type, int skinSelected, AdvXMLObject mAdvXmlObject) {
		// Tells the activity that content is being played before the CDN checks run.
		if(getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)getActivity()).setIfPlayContent(true);
		}
		boolean cdnStatus = false;
		String cdnStatusErrorCode = "";

		int variantCpId;

		// While a cast session is connected, the cast cp id stored by case 306 wins over the SS
		// variant for the CDN status lookup and for the player extras. mCpIdCC is only ever
		// assigned there, so it stays set for the life of the fragment.
		if (mCpIdCC != null && !mCpIdCC.isEmpty() && InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()) {
			variantCpId = Integer.valueOf(mCpIdCC);
		} else {
			variantCpId = Integer.parseInt(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
		}

		if (!contentTypePlayer.equals("VOD")) {
			// For a trailer the first "result" entry decides. For VOD every "result" entry is
			// read, so the last one decides.
			for (MetaData metadata : getDataModel().getCdnTrailer(variantCpId).getHead().getMeta()) {
				if (metadata.name.equals("result")) {
					if (metadata.Content.equals("OK"))
						cdnStatus = true;
					break;
				}
			}
		} else {
			// the last "result" entry wins
			for (MetaData metadata : getDataModel().getCdnVod(variantCpId).getHead().getMeta()) {
				if (metadata.name.equals("result")) {
					cdnStatus = metadata.Content.equals("OK");
				}
			}
		}

		if (cdnStatus) {

			String url = null;

			// The bookmark from the rights is used for VOD. A trailer always starts from 0.
			int mBookmark = getDataModel().getAggregatedContentRightsList(content.getContentId()).getBookmark();
			if (contentTypePlayer.equals("VOD")) {
				url = getDataModel().getCdnVod(variantCpId).getBody().getSwitchData().getVideo().getSrc();
			} else if (contentTypePlayer.equals("TRAILER")) {
				url = getDataModel().getCdnTrailer(variantCpId).getBody().getSwitchData().getVideo().getSrc();
				mBookmark = 0;
			}

			try {
				for (ContentData actualArrayContent : ((ContentData) getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
					String categoryName = actualArrayContent.getContentTitle() != null && !actualArrayContent.getContentTitle().equalsIgnoreCase("") ? actualArrayContent.getContentTitle() : actualArrayContent.getCategoryName();
					if (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getCategoryID() == actualArrayContent.getCategoryId()) {
						break;
					}
				}
			} catch (Exception e) {
			}

			VideoCastManager mCastManager = InfinityApplication.getCastManager(getActivity());
			boolean shouldPlayRemote = mCastManager != null ? mCastManager.isConnected() : false;

			// stop a different content that is playing on the cast device
			try {
				// When the cast device is playing a different content, its position is reported as
				// stopped on the cast channel and playback is stopped before the new player opens.
				if (shouldPlayRemote && Integer.valueOf(mCastManager.getRemoteMediaInformation().getCustomData().optString("contentId")) != selectedEpisodeContentId) {
					int remoteContentPosition = 0;
					MediaInfo mediaInformation = mCastManager.getRemoteMediaInformation();
					try {
						remoteContentPosition = (int) mCastManager.getCurrentMediaPosition();
					} catch (TransientNetworkDisconnectionException e1) {
						e1.printStackTrace();
					} catch (NoConnectionException e1) {
						e1.printStackTrace();
					}

					// The report uses the remote media's duration and position. The position stays
					// 0 if reading it fails.
					if (mediaInformation != null)
						Utils.updateStopContent(true, mCastManager.getMediaDuration(), remoteContentPosition, remoteContentPosition, Integer.valueOf(mediaInformation.getCustomData().optString("contentId")), ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));

					// All failures in this block, including a missing media or custom data, are
					// printed and swallowed, so play goes on.
					mCastManager.stop();
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (CastException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = null;

			boolean isAdvValid = false;
			// An advert counts only when its first ad has a creative with the HLS tablet media
			// file id. Otherwise the plain player opens and the advert is dropped.
			if (mAdvXmlObject != null) {
				isAdvValid = PlayerUtils.getCreativeFromMediaFileId(mAdvXmlObject.getArrayAd().get(0).getArrayCreative(), Constants.MEDIAFILE_ID.HLS_TABLET) != null;
			}

			if (isAdvValid) {
				intent = new Intent(getActivity(), AdvOrcaPlayerActivity.class);
				intent.putExtra("extra_adv_xml_object", mAdvXmlObject);
			} else {
				// Both players receive the same extras below; only the advert player also gets the
				// advert object.
				intent = new Intent(getActivity(), StartPlayerActivity.class);
			}

			intent.putExtra("extra_key_skin", skinSelected);
			intent.putExtra("is_episode", true);
			intent.putExtra("extra_content_id", selectedEpisodeContentId);
			intent.putExtra("extra_content_type",contentTypePlayer);
			intent.putExtra("extra_category_id", categoryId);
			intent.putExtra("extra_season_content_id", selectedSeasonContentId);
			// This is the bookmark in milliseconds as stored in the rights, or 0 for a trailer.
			intent.putExtra("extra_bookmark", mBookmark);
			// Tells the player whether to play on the cast device. This is the session state read
			// just above.
			intent.putExtra("should_play_remote", shouldPlayRemote);
			intent.putExtra("extra_cp_id_cc", mCpIdCC);
			intent.putExtra("extra_aggregated_details", (AggregatedContentDetails) getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId));
			intent.putExtra("video_url", url);
			intent.putExtra("extra_source_content", this.sourceContent);
			startActivityForResult(intent, 0);
		} else if (contentTypePlayer.equals("VOD")) {
			// Only VOD failures are reported: the first "code" meta entry is decoded into a
			// message, and the dialog opens only when decoding returns one. Trailer failures show
			// nothing.
			for (MetaData metadata : getDataModel().getCdnVod(variantCpId).getHead().getMeta()) {
				if (metadata.name.equals("code")) {
					cdnStatusErrorCode = metadata.Content;
					break;
				}
			}
			String msgError = getServerDataManager().decodeMessageError(Constants.getGetCDN(), cdnStatusErrorCode);
			if (msgError != null) {
				CustomAlertDialog.makeDialog(getActivity(), null, msgError, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			}
		}

	}

	@Override
	protected void performPlayCheck(int playingContentId) {
		// Play over WiFi is allowed when the PC/tablet WiFi flag is "1" or "s" in any case; the 3G
		// flag below controls mobile data the same way.
		boolean wifi3gAllowed = getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equals("1") || getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equalsIgnoreCase("s");
		// For example, with WiFi "0" and 3G "S" on a WiFi connection, play is refused with the
		// no-WiFi message.
		boolean threeGAllowed = getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equals("1") || getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equalsIgnoreCase("s");

		NetworkUtil.NETWORK_CONNECTION_TYPE networkType = ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();

		// A rooted device gets a dialog and no play request.
		if (Utils.isRooted()) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
		}

		else if ((wifi3gAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) || (threeGAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE)) {
			// A repeat tap for the same id is ignored until case 225 or 226 resets
			// playingContentId.
			if (this.playingContentId != playingContentId) {
				this.playingContentId = playingContentId;
				showLoading();

				// With a cast session the cast-channel details are requested first, and case 306
				// then asks the CDN. Without one, the CDN is asked directly for the SS variant.
				if (InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()) {
					GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
					params.setChannel(getDataModel().getStringProperty("app.channelCC"));
					getServerDataManager().requestGetAggregatedContentDetailsCC(params);
				} else {

					doStopContent();
					GetCDNParams params = new GetCDNParams();
					params.setContentId(String.valueOf(playingContentId));
					// The cp id is looked up in the details cached for the given id, so those
					// details must be cached.
					params.setCpId(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(playingContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));

					if (InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected())
						params.setChannel(getDataModel().getStringProperty("app.channelCC"));

					params.setType("VOD");
					getServerDataManager().requestGetCDN(params);
				}
			}
		} else {
			// The checks go from most to least restrictive. When both are allowed but the device
			// is on neither WiFi nor mobile, no dialog is shown.
			if (!threeGAllowed && !wifi3gAllowed)
				CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi3G"), false, true, false, "OK", null, Gravity.CENTER, false, false, null).show();
			else if (!wifi3gAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI)
				CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi"), false, true, false, "OK", null, Gravity.CENTER, false, false, null).show();
			else if (!threeGAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE)
				CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			else if (!threeGAllowed || !wifi3gAllowed)
				CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi3G"), false, true, false, "OK", null, Gravity.CENTER, false, false, null).show();
		}
	}

	@Override
	protected void performDownload(int position, View downloadButton) {
		this.downloadButton = downloadButton;

		// Download permissions come from the DWN flags of the contract area. "1" or "s", in any
		// case, means allowed.
		AreaContratto areaContratto = getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto();
		// Checks run in order: rooted device, WiFi not allowed, mobile not allowed, the user's 3G
		// download setting off, then remaining downloads. The first failing check shows its dialog
		// and returns.
		boolean wifiDownloadAllowed = areaContratto.getDWNPCTabletWIFI().equals("1") || areaContratto.getDWNPCTabletWIFI().equalsIgnoreCase("s");
		boolean mobileDownloadAllowed = areaContratto.getDWNPCTablet3G().equals("1") || areaContratto.getDWNPCTablet3G().equalsIgnoreCase("s");

		NetworkUtil.NETWORK_CONNECTION_TYPE networkType = ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();

		if (Utils.isRooted()) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.download"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}
		if (!wifiDownloadAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadoverWiFi"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}
		if (!mobileDownloadAllowed && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadover3G"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}
		if (!getDataStore().retrieveSettingsSwitch("Download3gKey", false) && networkType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.3goptionoff"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}
		// The download controller is set to active unless the user stopped it.
		if (!DownloadController.getDCStatus().equals(DownloadController.STATUS.STOPPED_BY_USER)) {
			DownloadController.setDCStatus(DownloadController.STATUS.ACTIVE);
		}
		// A first-variant download count of 0 or less, for example 0, shows the no-downloads-left
		// dialog.
		if (getDataModel().getAggregatedContentRightsList(content.getContentId()).getVariantsList().get(0).getDwnNumber() <= 0) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadsleft"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}

		showLoading();
		GetCDNParams params = new GetCDNParams();
		params.setContentId(String.valueOf(selectedEpisodeContentId));
		params.setCpId(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS));
		params.setType("VOD");
		params.setIsDownload(true);
		// Asks for the HLS CDN with "Y". The answer arrives in case 238 (start the service) or 256
		// (failure), and both hide the loader.
		getServerDataManager().requestGetCDNForDownload(params, "Y");
	}

	@Override
	protected void performRegisterDevice(int contentId) {
		showLoading();
		// The device list answer arrives in case 251, which opens the registration dialog.
		getServerDataManager().requestGetDeviceList(contentId);
	}

	@Override
	protected void performRent(int position) {
		// Uses the price list cached by case 239. Phones also pass the content.
		if (isTablet)
			new PurchaseDialog(solutionOfferPriceList).showOnlyOnce(getFragmentManager(), "PurchaseDialog");
		else
			new PurchaseDialog(solutionOfferPriceList, content).showOnlyOnce(getFragmentManager(), "PurchaseDialog");
	}

	@Override
	protected void subscriptionReactivation() {
		// A successful reactivation reloads the page data.
		ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener listener = new ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener() {
			@Override
			public void onReactiveSubscriptionLoaded() {
				loadData();
			}
		};
		new ReactiveSubscriptionDialog(listener).showOnlyOnce(getFragmentManager(), "ReactiveSubscriptionDialog");
	}

	@Override
	protected void performLocalPlay(int contentId) {
		// A rooted device gets the playback dialog and nothing is played.
		if (Utils.isRooted()) {
			CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			return;
		}
		if(getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)getActivity()).setIfPlayContent(true);
		}
		String id = String.valueOf(contentId);
		VideoContainer container = Utils.getStoredContainer(id);
		// The TS path is resolved only when the stored container has none. The SRT path is
		// resolved on every call.
		if (container != null && (container.getPathForTs() == null || container.getPathForTs().equalsIgnoreCase(""))) {
			DownloadController.pathForTSById(id);
		}
		DownloadController.pathForSRTById(id);
	}

	private void setOverlayLabel() {
		boolean needsOverlay = getDataModel().getBooleanProperty("app.overlay.detailViewImage");
		// The overlay needs enhancements enabled, the fragment attached and the overlay property
		// set. It also needs a technical package and the overlay view.
		boolean enabled = InfinityApplication.getInstance().areEnhancementsEnabled() && this.isAdded() && needsOverlay;

		if (enabled && this.content != null && this.content.getTechnicalPackage() != null && this.overlayLabel != null) {
			// The overlay is hidden first and shown only when an image URL is built for the
			// package.
			this.overlayLabel.setVisibility(View.GONE);
			String key = ServerDataManager.getInstance().getDataModel().getTechnicalPackagesByKey(this.content.getTechnicalPackage());
			String overlayURL = ServerDataManager.getInstance().getImgUrlManager().createThumbsURLEpisodeDetail(key);

			if (!overlayURL.isEmpty()) {
				ImageLoader.loadImage(getActivity(), this.overlayLabel, overlayURL, true, true);
				this.overlayLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
    public void onCastAvailabilityChanged(boolean available) {
        // A new cast session with no cast cp id yet requests the cast-channel details, handled in
        // case 306. Losing the session reloads the plain details, but only if they were cached
        // before.
        if (available && TextUtils.isEmpty(mCpIdCC)) {
            loadContentDetails(true);
        } else if (!available && getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId) != null) {
            loadContentDetails(false);
        }
    }

    private void loadContentDetails(boolean shouldPlayRemote) {
        // The cast request uses the cast channel for the content id.
        if (shouldPlayRemote) {
            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
            params.setContentId(content.getContentId());
            params.setChannel(Cast.getChannel());
            getServerDataManager().requestGetAggregatedContentDetailsCC(params);

        } else {
			// The episode request is set to selectedEpisodeContentId, and the parent request adds
			// the channel only when the device is not marked as registered.
			GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
            params.setContentId(selectedEpisodeContentId);
            getServerDataManager().requestEpisodeGetAggregatedContentDetails(params);

			GetAggregatedContentDetailsParams paramsParent = new GetAggregatedContentDetailsParams(content.getContentId());
			if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
				paramsParent.setChannel(Constants.getChannel());
			}
			getServerDataManager().requestGetAggregatedContentDetails(paramsParent);
        }

    }


	@Override
	protected void getCDNForInfSpan(boolean firstStart) {
		// The app-wide flag marks that a download CDN request from a fragment is pending. Cases
		// 238 and 256 clear it.
		InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(true);

		GetCDNParams params = new GetCDNParams();
		params.setContentId(String.valueOf(selectedEpisodeContentId));
		params.setCpId(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS));
		params.setType("VOD");
		params.setFirstStart(firstStart);
		params.setIsDownload(true);
		// Unlike performDownload, this asks for the HLS CDN with "N" and passes the first-start
		// flag.
		getServerDataManager().requestGetCDNForDownload(params, "N");
	}

	@Override
	protected void getCheckAggregatedRigthForInfSpan(boolean firstStart) {
		// Both flags are read by case 236 when the rights answer arrives, and that case then calls
		// getCDNForInfSpan.
		isCheckForInfSpan = true;
		isFirstStart = firstStart;

		// Nothing is requested when the source content or its details are missing, and in that
		// case isCheckForInfSpan stays set.
		if (sourceContent != null) {
			if (sourceContent.getAggregatedContentDetails() != null) {
				ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(this.sourceContent.getAggregatedContentDetails().getVariantsList(), this.sourceContent.getContentId().intValue());
			}
		}
	}

	@Override
	public void onPathManifest(String contentId, String path) {
		// Only the first path for each content id reaches the base class until the next onResume
		// replaces the map.
		if (mapVideo.get(contentId) == null) {//gestione doppia notifica
			mapVideo.put(contentId, path);
			super.onPathManifest(contentId, path);
		}
	}

	@Override
	protected void openEpisode(int position) {

	}

	@Override
	protected void episodeStartDownload(int position, View downloadButton) {

	}

	@Override
	protected void episodeStartPlay(int position) {

	}
}
