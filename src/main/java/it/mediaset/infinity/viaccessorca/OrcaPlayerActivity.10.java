package it.mediaset.infinity.viaccessorca;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.cast.MediaInfo;
import com.viaccessorca.voplayer.VOPlayer;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.DialogUtils;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.discretix.secureplayer.player.settings.adapters.PlayerSettingsAdapter;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.download.ManifestParser;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener, VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,//Native Player Orca Event Listener
		VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnErrorListener,
		SeekBar.OnSeekBarChangeListener, VOPlayer.OnInfoListener, VOPlayer.OnDownloadUpdateListener,
		SurfaceHolder.Callback, Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

	private boolean autoPlayNextEnabled = true;
	private CustomAlertDialog network3gDialog, noNetworkDialog;
	private WatchNextEpisodeView mWatchNextEpisodeView;
	private int mSelectedEpisodeContentId;
	private boolean mCanDisplayWatchNextEpisode;
	private Map<String, Integer> mEpisodeMap;
	private String mSubtitleLang;
	private boolean countDownFinished;
	private int mCategoryId;
	private int mSeasonContentId;
	private int mOrderId;
	private boolean isCdnFromChromecast;

	private TextView mMediaTitleView = null;
	private ListView mSettingsListView = null;

	private VOPlayer mMediaPlayer = null;
	private String mContentTitle = null;
	private boolean mIsTrailer = false;
	private boolean mIsFromDownload = false;
	private boolean mIsEpisode = false;
	private String mAudioTrackName = null;
	protected List<Asset> mAssets = new ArrayList<Asset>();
	private String mCpIdCC = "";

	private GenericData mCurrentData = null;

	private boolean mIsControlsEnabled = true;
	private boolean mOnWatchNext = false;
	protected CastConsumer mCastConsumer;

	protected int mPlaybackPosition;
	private MediaInfo mSelectedMedia;
	private boolean isActivityVisible = true;
	private AggregatedContentDetails mContentDetailsCC;

	private void setupSettingsList() {

		final PlayerSettingsAdapter adapter = new PlayerSettingsAdapter(this);
		mSettingsListView.setAdapter(adapter);
		mSettingsListView.setOnItemClickListener((parent, view, position, id) -> {
			Asset asset = adapter.getItem(position);
			// Tapping the asset already in use does nothing, and the list stays open.
			if (asset.isActive)
				return ;

			// While casting, the local player is not touched. The position is read from the cast
			// session and the asset is sent as a data message, and the list visibility stays as it
			// was.
			if (CastManager.isConnected()) {
				mPlaybackPosition = (int) CastManager.getInstance(OrcaPlayerActivity.this).getPosition();
				sendDataMessage(asset);
				return ;
			}

			if (setAsset(asset))
				adapter.updateSelectedItem(asset);

			// The list is toggled even when setAsset returned false.
			boolean settingsListVisible = (mSettingsListView.getVisibility() == View.VISIBLE);
			if (settingsListVisible)
				mSettingsListView.setVisibility(View.GONE);
			else
				mSettingsListView.setVisibility(View.VISIBLE);
		});
	}

	private void addAssetToList(Asset asset) {
		mAssets.add(asset);
		// The adapter may not be set yet. The asset is still kept in mAssets, so lookups by
		// language find it.
		PlayerSettingsAdapter adapter = (PlayerSettingsAdapter) mSettingsListView.getAdapter();
		if (adapter != null) {
			adapter.addItem(asset);
		}
	}

	private boolean setAsset(Asset asset) {
		if (asset == null)
			return false;
		if (asset.assetType == Asset.ASSET_TYPE.SUBTITLE)
			return setSubtitle(asset);
		else
			return setAudioTrack(asset);
	}

	private boolean setSubtitle(String language) {
		boolean subtitleApplied = false;

		Asset asset = null;
		// The first subtitle whose subtitleId contains the language, ignoring case, wins. For
		// example "ita" matches "sub_ita". A null language takes the first asset in the list.
		if (language != null) {
			for (Asset item : mAssets) {
				if (item.assetType == Asset.ASSET_TYPE.SUBTITLE) {
					if (item.subtitleId.toLowerCase().contains(language.toLowerCase())) {
						asset = item;
						break;
					}
				}
			}
		} else if (!mAssets.isEmpty())
			asset = mAssets.get(0);

		if (asset != null) {
			// While casting, a match counts as applied without touching the local player, so the
			// list selection still moves.
			if (CastManager.isConnected() || setSubtitle(asset))
				subtitleApplied = true;
			if (subtitleApplied)
				((PlayerSettingsAdapter) mSettingsListView.getAdapter()).updateSelectedItem(asset);
		}

		return subtitleApplied;
	}

	private boolean setSubtitle(Asset asset) {
		if (mMediaPlayer == null) {
			return false;
		}

		boolean subtitleFileApplied = false;

		// An empty subtitleId stands for "no subtitles". It hides them, clears mSubtitleLang and
		// counts as applied.
		if (TextUtils.isEmpty(asset.subtitleId)) {
			mMediaPlayer.setSubtitleVisibility(false);
			mSubtitleLang = null;
			subtitleFileApplied = true;
			asset.isActive = true;
		} else if (TextUtils.isEmpty(asset.path)) {
			mMediaPlayer.setSubtitleVisibility(false);
		} else {
			subtitleFileApplied = setSubtitleFile(asset.path);
			if (subtitleFileApplied) {
				try {
					// The language is the second space-separated word of the name, lowercased;
					// "SUB ITA" gives "ita". A one-word name throws, and the exception is caught.
					// In that case the file stays open and true is returned, but the asset is not
					// marked active.
					mSubtitleLang = asset.name.split(" ")[1].toLowerCase();
					asset.isActive = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return subtitleFileApplied;
	}

	private boolean setSubtitleFile(String subtitleFileName) {
		// The previous file is closed before the open is tried. If any of the three caught
		// exceptions occurs, false is returned with no file loaded.
		mMediaPlayer.closeSubtitleFile();

		boolean success = false;
		try {
			Log.d("###", "setSubtitleFile - open file: " + subtitleFileName);
			mMediaPlayer.openSubtitleFile(subtitleFileName);
			mMediaPlayer.setSubtitleVisibility(true);
			success = true;
		} catch (UnsupportedOperationException e) {
			Log.e("###", "setSubtitleFile - unsupported", e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("###", "setSubtitleFile - illegal state", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("###", "setSubtitleFile - incorrect subtitle file",  e);
			e.printStackTrace();
		}
		return success;
	}

	public boolean setAudioTrack(String language) {
		Asset asset = null;

		// A null language picks the first audio asset. An empty list returns false.
		if (language == null) {
			if (mAssets.isEmpty()) {
				return false;
			}

			for (Asset item : mAssets) {
				if (Asset.ASSET_TYPE.AUDIO == item.assetType) {
					asset = item;
					break;
				}
			}
		} else {
			for (Asset item : mAssets) {
				if (Asset.ASSET_TYPE.AUDIO == item.assetType) {
					// The language is not lowercased for contains, so only lowercase input matches
					// by substring. For example "ita" matches "audio ita". equalsIgnoreCase still
					// catches an exact full name.
					if (item.name.toLowerCase().contains(language) || item.name.equalsIgnoreCase(language)) {
						asset = item;
						break;
					}
				}
			}
		}

		boolean audioTrackSelected = false;
		if (asset != null) {
			// While casting, the track counts as selected without touching the local player.
			if (CastManager.isConnected() || setAudioTrack(asset))
				audioTrackSelected = true;

			if (audioTrackSelected)
				((PlayerSettingsAdapter) mSettingsListView.getAdapter()).updateSelectedItem(asset);
		}
		return audioTrackSelected;
	}

	private boolean setAudioTrack(Asset asset) {
		String audioTrackId = asset.audioId;

		// Assets without an audioId, such as subtitles, cannot be applied here.
		if (mMediaPlayer == null || audioTrackId == null) {
			return false;
		}

		try {
			mMediaPlayer.setAudioTrack(audioTrackId);
			mAudioTrackName = audioTrackId;
			return true;
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void parseAudioTracks(String audioManifestUrl) {
		ManifestParser mp = new ManifestParser(this, getContentId(),
				new ManifestParser.ManifestParserListener() {

					@Override
					public void onAudioTracksParsed(List<String> audioTracks) {
						Log.d("###", "onAudioTracksParsed ...");
						for (int i = 0; i < audioTracks.size(); i++) {
							String trackName = audioTracks.get(i);
							// Ids are positions in this parsed list, starting at 0.
							Asset asset = new Asset(true);
							asset.id = i;
							asset.name = "AUDIO " + trackName.toUpperCase();
							asset.audioId = trackName;
							addAssetToList(asset);
						}

						// Playback starts only after the audio tracks are in the list, so language
						// lookups at start can find them.
						internalStart();
					}
				});
		mp.downloadAndParseManifest(audioManifestUrl);
	}

	private void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {
		// Downloaded content plays without a network, so connection changes raise no dialogs.
		if(mIsFromDownload)
			return;

		switch (connectionType){
			case TYPE_MOBILE:

				if(noNetworkDialog!=null && noNetworkDialog.isShowing())
					noNetworkDialog.dismiss();

				// Only one dialog of each kind is shown. The existing instance is passed in rather
				// than stacking a new one.
				if(network3gDialog==null || !network3gDialog.isShowing()){
					network3gDialog = DialogUtils.show3GNetworkDialog(this, network3gDialog);
				}

				break;
			case TYPE_WIFI:

				if(network3gDialog!=null && network3gDialog.isShowing())
					network3gDialog.dismiss();

				if(noNetworkDialog!=null && noNetworkDialog.isShowing())
					noNetworkDialog.dismiss();

				break;
			case TYPE_NOT_CONNECTED:
				// On losing the connection, the cast listener is dropped and local playback is
				// paused before the dialog appears.
				CastManager.getInstance(this).removeListener(mCastConsumer,true);
				internalPause();

				if(network3gDialog!=null && network3gDialog.isShowing())
					network3gDialog.dismiss();

				if(noNetworkDialog==null || !noNetworkDialog.isShowing()){
					noNetworkDialog = DialogUtils.showNoConnectionDialog(this, noNetworkDialog);
				}

				break;
		}
	}

	protected void performPlayCheck(int id){

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean canPlayWiFi=false, canPlay3G=false;

		AggregatedContentDetails contentDetails = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(id);
		// Only the first ContentInfo is read. A flag enables play when it is "1" or "s"/"S". The
		// tablet flags decide for every device; isTablet only chooses the dialog style.
		AreaContratto area = ((ContentInfo)contentDetails.getContentInfoList().get(0)).getAdditionalData().getAreaContratto();

		//Facciamo i controlli sulle play e sulla tipologia di dispositivo(se tablet o no)
		if(area.getSTRPCTabletWIFI().equals("1") || area.getSTRPCTabletWIFI().equalsIgnoreCase("s"))
			canPlayWiFi=true;
		if(area.getSTRPCTablet3G().equals("1") || area.getSTRPCTablet3G().equalsIgnoreCase("s"))
			canPlay3G=true;

		NetworkUtil.NETWORK_CONNECTION_TYPE connectionType = ((InfinityApplication)getApplication()).getCurrentConnectionType();
		String message;
		Log.d("###", "performPlayCheck contentId -> "+id);

		//If can play with wifi and connection is type wifi then play, can play with 3g and we are in 3g then play otherwise popup info
		if( (canPlayWiFi && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) || (canPlay3G && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) ){

			boolean notAllowedToPlay = false;
			isCdnFromChromecast = false;
			GetCDNParams getCdnParamDim = new GetCDNParams();
			getCdnParamDim.setContentId(String.valueOf(id));
			// Casting asks for the HD cpId plus the cast channel; local play asks for SD. An empty
			// cpId skips the CDN request and shows no message.
			if (CastManager.isConnected()) {
				getCdnParamDim.setCpId(CDNUtils.getCpId(id, true, "HD"));
				getCdnParamDim.setChannel(Cast.getChannel());
				if(CDNUtils.getCpId(id, true, "HD").equalsIgnoreCase(""))
					notAllowedToPlay = true;
			} else {
				getCdnParamDim.setCpId(CDNUtils.getCpId(id, true, "SD"));
				if(CDNUtils.getCpId(id, true, "SD").equalsIgnoreCase(""))
					notAllowedToPlay = true;
			}
			getCdnParamDim.setType("VOD");

			if(!notAllowedToPlay){
				Log.d("###", "performPlayCheck requestGetCDN");
				ServerDataManager.getInstance().requestGetCDN(getCdnParamDim);
			}


		}
		else {

			if(!canPlayWiFi && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI){
				message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi");

				if(isTablet){
					GenericDialog nonPlayableDialog = new GenericDialog();
					nonPlayableDialog.setMessage(message);
					nonPlayableDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
				}
				else
					CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message, false, true,true, "OK", "Annulla", Gravity.CENTER, false, false, null);
			}

			if(!canPlay3G && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE){
				message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.noplayover3G");

				if(isTablet){
					GenericDialog nonPlayableDialog = new GenericDialog();
					nonPlayableDialog.setMessage(message);
					nonPlayableDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
				}
				else
					CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message, false, true,true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			}
		}
	}

	private void updateMediaInfo() {
		Log.d("###", "-----------------");
		Log.d("###", "updateMediaInfo");
		Log.d("###", "-----------------");

		mSelectedMedia = buildMediaInfo();
	}

	private MediaInfo buildMediaInfo() {
		Log.d("###", "-----------------");
		Log.d("###", "updateMediaInfo");
		Log.d("###", "-----------------");

		// mCpIdCC must hold an integer profile code, or parseInt throws NumberFormatException.
		int profileCode = Integer.parseInt(mCpIdCC);
		String videoUrl = (mIsTrailer ?
				ServerDataManager.getInstance().getDataModel().getCdnTrailer(profileCode) :
				ServerDataManager.getInstance().getDataModel().getCdnVod(profileCode)).getBody().getSwitchData().getVideo().getSrc();

		// A zero episode id means no episode was chosen, so the content's own id is used.
		int contentId = mSelectedEpisodeContentId == 0 ? getContentId() : mSelectedEpisodeContentId;
		return PlayerUtils.buildMediaInfo(String.valueOf(contentId), videoUrl, mCpIdCC, mCategoryId, mSeasonContentId, mOrderId, mIsEpisode, mIsTrailer, mContentDetailsCC);
	}

	private void updateEpisodeInfo() {

		Log.d("###","updateEpisodeInfo()");

		// A new episode starts from 0, with the watch-next view reset and autoplay turned back on.
		mPlaybackPosition = 0;
		String episodeTitle = "";
		int prevEpisodeContentId = 0;
		int nextEpisodeContentId = 0;
		int prevEpisodeNum = 0;
		int nextEpisodeNum = 0;

		mWatchNextEpisodeView.reset();
		autoPlayNextEnabled = true;

		// Go points to a specific episode
		List<GenericData> episodeList = ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId);
		// Neighbours follow list order: at index 2 of 5, the previous one is index 1 and the next
		// is index 3. If the id is not found, mCurrentData and mOrderId keep their old values, the
		// neighbours stay 0 and the title ends in " - ".
		for (int i = 0; i < episodeList.size(); i++) {
			if (mSelectedEpisodeContentId == episodeList.get(i).getContentId()) {
				mCurrentData = episodeList.get(i);

				if (i > 0) {
					prevEpisodeContentId = episodeList.get(i - 1).getContentId();
					prevEpisodeNum = episodeList.get(i - 1).getOrderId();
				}

				if (i + 1 < episodeList.size()) {
					nextEpisodeContentId = episodeList.get(i + 1).getContentId();
					nextEpisodeNum = episodeList.get(i + 1).getOrderId();
				}

				mOrderId = episodeList.get(i).getOrderId();
				episodeTitle = episodeList.get(i).getContentTitle();
				break;
			}
		}

		mContentTitle = ((ContentInfo)mContentDetailsCC.getContentInfoList().get(0)).getContentTitle() + " - " + episodeTitle;
		// A zero next id marks the last episode, so no watch-next offer is made.
		mCanDisplayWatchNextEpisode = (nextEpisodeContentId != 0);

		mEpisodeMap.put("PREV_CONTENT_ID", prevEpisodeContentId);
		mEpisodeMap.put("NEXT_CONTENT_ID", nextEpisodeContentId);
		mEpisodeMap.put("PREV_EPISODE_NUM", prevEpisodeNum);
		mEpisodeMap.put("NEXT_EPISODE_NUM", nextEpisodeNum);
		mEpisodeMap.put("ORDER_ID", mOrderId);
		mMediaTitleView.setText(mContentTitle);

		setupEpisodeUi(episodeTitle);
	}

	@Override
	public void onExitWatchNextEpisodeClick() {
		// Turning off autoplay makes the end of the countdown finish the activity instead of
		// moving on. The cast receiver is told to stop too.
		autoPlayNextEnabled = false;
		mWatchNextEpisodeView.stopCountDown();
		mOnWatchNext = false;
		try{
			JSONObject obj = new JSONObject();
			obj.put("Type", "stopwatchnext");
			sendDataMessage(obj.toString());
		}catch (JSONException e){
			e.printStackTrace();
		}


		mIsControlsEnabled = true;
		Context context = getApplicationContext();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
		mWatchNextEpisodeView.setVisibility(View.GONE);
		mWatchNextEpisodeView.startAnimation(animation);
	}

	@Override
	public void onGoWatchNextEpisodeClick() {
		goToEpisode(false);
	}

	@Override
	public void onCountDownFinish() {
		countDownFinished = true;
		// While casting with the activity visible, the cast flow handles the end. Otherwise local
		// playback stops and then either goes to the next episode or finishes. Downloaded content
		// always finishes.
		if(CastManager.isConnected() && isActivityVisible){
			Log.d("###","onCountDownFinish() -> BEFORE castingPlayFinished");
			castingPlayFinished();
		} else {

			if(!mIsFromDownload){
				stopContent("onCountDownFinish");

				if(autoPlayNextEnabled)
					goToEpisode(false);
				else{
					Log.d("###","onCountDownFinish() -> 1 finish()");
					finish();
				}
			}
			else {
				Log.d("###","onCountDownFinish() -> 2 finish()");
				finish();
			}


		}
	}
}
