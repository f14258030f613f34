/*
 * Holds the app's in-memory state between server responses and screens: the user and accounts,
 * content lists keyed by screen id or list name, content and aggregated details, rights, CDN data,
 * search results and parameters, server properties, playback pause timing and media route state.
 * Most maps are created lazily by their setters, so some getters check for null while others need
 * a setter to have run first. The comma-separated setters rebuild their maps from scratch and
 * store upper-cased, trimmed keys, and the matching getters normalise the lookup key the same way.
 * Detail setters also push the new details into matching items of detailData and
 * similarDetailData. Tag content map accesses lock objSyncronyzed and the episode details setter
 * is synchronized; other members take no lock.
 */
package it.mediaset.infinity.data;

import androidx.mediarouter.media.MediaRouter;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.ContentDetailData;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.KeepAliveData;
import it.mediaset.infinity.data.model.SettingsData;
import it.mediaset.infinity.data.model.SubscriptionValues;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetSuggestedListParams;
import it.mediaset.infinity.data.params.SearchContentsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A single mutable store: setters replace or merge data and getters return the stored objects
 * themselves, so callers that change a returned list or map change the state held here.
 */
public class DataModel {
	/**
	 * Returned by getUser only while the network service holds an AvsCookie.
	 */
	private UserData user;
	/**
	 * Maps below keyed by Integer use a screen id; the String-keyed ones use a full list name
	 * chosen by the caller.
	 */
	private HashMap<Integer, ArrayList<GenericData>> catalogueTreePrimaryArrayList;

	private HashMap<Integer, ArrayList<GenericData>> catalogueTreeTagArrayList;

	//nuova struttura dati per catalogueTree categorieMoviry
	private HashMap<Integer, ArrayList<TagData>> hashMapCatalogueTreeMoviri;

	private HashMap<Integer, ArrayList<GenericData>> headerInfo;
	private HashMap<Integer, ArrayList<GenericData>> similarContents;
	private ArrayList<GenericData> coldStartContentList;
	private HashMap<Integer, ArrayList<GenericData>> contentList;
	private HashMap<Integer, ArrayList<String>> facetList;

	/**
	 * Per-screen lists that setStaticArrayList grows by merging rather than replacing.
	 */
	private HashMap<Integer, ArrayList<GenericData>> staticArrayList;
	private int staticArrayList_totalResult;

	private int contentList_totalResult;
	private int tagArrayContentList_totalResult;

	private HashMap<Integer, String> titleNewsArray;
	/**
	 * Keyed by the mode passed to setVideoDataList.
	 */
	private HashMap<Integer, ArrayList<VideoData>> allvideoDataList;
	/**
	 * Read and written only inside synchronized blocks on objSyncronyzed.
	 */
	private HashMap<String, ArrayList<GenericData>> tagArrayContentList;
	private HashMap<String, ArrayList<GenericData>> arrayContentList;


	private String nameLeafPage;
	
	/**
	 * Two-level map: outer key, then inner hash key, then the list; created eagerly so its getters
	 * never see null.
	 */
	private HashMap<String, HashMap<String, ArrayList<GenericData>>> mTagArrayListForMoviry = new HashMap<String, HashMap<String, ArrayList<GenericData>>>();
	
	private SettingsData allSettings;
	private ArrayList<GenericData> menuItems;
	/**
	 * Lock object for tagArrayContentList; the getter, setter and clear method for that map all
	 * take it.
	 */
	Object objSyncronyzed = new Object();
	private HashMap<String, SubscriptionValues> mSubscriptionType;

	/**
	 * Created eagerly, so getCdnVod and getCdnTrailer return null for an unknown id instead of
	 * failing on a missing map.
	 */
	private HashMap<Integer, CDNData> cdnVodList = new HashMap<Integer, CDNData>();

	private HashMap<Integer, CDNData> cdnTrailerList = new HashMap<Integer, CDNData>();

	/**
	 * Filled by setTechnicalPackages with upper-cased, trimmed keys; getTechnicalPackagesByKey
	 * returns "" when a key is absent.
	 */
	private HashMap<String, String> mTechnicalPackages;

	private HashMap<String, String> mContaminazioneImages;
	private HashMap<String, String> mContaminazioneBumpers;
	/**
	 * Grows by merging in setPropertiesList and is read through the typed property getters.
	 */
	private HashMap<String, String> propertiesList;

	//gestione del facebook login, per il tag to see /share
	private boolean isLoginFB = false;
	private boolean isFBshare = false;

	//Gestione della sessione scaduta
	private boolean mIsLoginForSessionExpired = false;

	private ArrayList<GenericData> detailData;
	private ArrayList<GenericData> searchVideoData;
	private ArrayList<GenericData> searchPopupVideoData;

	private ArrayList<GenericData> similarDetailData;
	private PlayerInitData playerInitData;
	private PlayerInitData oldPlayerInitData;
	private int tagsInArray;
	private boolean showTagCloud;
	private GenericAccount masterAccount;
	private GenericAccount subAccount;

	private String callerPage;
	private int callerPageId;
	private String callerPageName;
	private ContentDetailData contentDetail;
	private AggregatedContentDetails aggregatedContentDetails;
	/**
	 * Episode details keyed by episode id; its setter is synchronized on this object.
	 */
	private HashMap<Integer, AggregatedContentDetails> episodeAggregatedtContentDetailsList;
	/**
	 * Rights data keyed by content id; lazily created by setAggregatedContentRightsList.
	 */
	private HashMap<Integer, AggregatedContentRightsData> AggregatedContentRightsList;
	private SearchContentsParams searchFilterParams;
	private SearchContentsParams searchPopupFilterParams;
	private GetContentListParams leafFilterParams;
	private GetSuggestedListParams getSuggestedListParams;
	private KeepAliveData keepAliveData;
	private int searchTotalResult;
	private int searchPopupTotalResult;


	private int selectedEpisodId=0;

	private GenericData currenteGenericData = null;
	/**
	 * Playback timing fields are wall-clock milliseconds from System.currentTimeMillis, except
	 * pauseForStopContent, which sums paused time.
	 */
	private long startForStopContent = 0;
	private long mMovieDurationForStopContent = 0;
	private long pauseForStopContent = 0;
	/**
	 * Moment the current pause began, or 0 when no pause is open.
	 */
	private long pauseStar = 0;
	private boolean isInPause = false;

	/**
	 * A list, not a set: adding the same identifier twice keeps two copies, and each
	 * removeIndentifierDoRigths call takes out only the first one.
	 */
	private ArrayList<String> mIdentifierListDoRigths = new ArrayList<String>();

	//per GOP
	private HashMap<MediaRouter.RouteInfo, Boolean> mRouteInfoHashMap = new HashMap<MediaRouter.RouteInfo, Boolean>();
	/**
	 * Plain flag kept next to the route map; nothing in this class derives it from that map.
	 */
	private boolean isConnectedFromRouteSeleceted = false;

	private boolean mIsCCSelectedByUser = false;
	
	private String deviceUniqueID;

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	private int currentVersion;
	private boolean isInfoPopupEnabled = false;
	private boolean isAccountChanged;

	/**
	 * Needs addArrayCatalogueTreeMoviri to have run once, since the map is created only there;
	 * returns null for an unknown category id.
	 */
	public ArrayList<TagData> getArrayCatalogueTreeMoviribyCategoryId(int catID)
	{
		return hashMapCatalogueTreeMoviri.get(catID);
	}

	/**
	 * Replaces any list already stored for catID.
	 */
	public void addArrayCatalogueTreeMoviri(int catID, ArrayList<TagData> arrayListTagData)
	{
		if (hashMapCatalogueTreeMoviri == null){
			hashMapCatalogueTreeMoviri = new HashMap<Integer, ArrayList<TagData>> ();
		}

		hashMapCatalogueTreeMoviri.put(catID, arrayListTagData);
	}

	public String getNameLeafPage() {
		return nameLeafPage;
	}

	public void setNameLeafPage(String nameLeafPage) {
		this.nameLeafPage = nameLeafPage;
	}

	public ArrayList<GenericData> getSearchResult() {
		return searchVideoData;
	}

	public void setSearchResult(ArrayList<GenericData> searchVideoData) {
		this.searchVideoData = searchVideoData;
	}

	public ArrayList<GenericData> getSearchPopupResult() {
		return searchPopupVideoData;
	}

	public void setSearchPopupResult(ArrayList<GenericData> searchVideoData) {
		this.searchPopupVideoData = searchVideoData;
	}

	public ArrayList<GenericData> getColdStartContentList() {
		return coldStartContentList;
	}

	public void setColdStartContentList(
			ArrayList<GenericData> coldStartContentList) {
		this.coldStartContentList = coldStartContentList;
	}

	/**
	 * Looks up the list stored under categoriesName and scans it in order, returning the first
	 * item whose content id equals id; null when the list is missing, empty or has no match.
	 */
	public GenericData searchDataInCategories(int id, String categoriesName){
		ArrayList<GenericData> songArray = getArrayContentList(categoriesName);
		if(songArray != null && !songArray.isEmpty()){
			for(int i=0 ; i<songArray.size(); i++){
				if((songArray.get(i)).getContentId()==id){
					return songArray.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Stores the detail as the current one, then hands it to the first VideoData in detailData,
	 * and in similarDetailData if present, whose content id equals the detail's content id.
	 * detailData must be set before this call.
	 */
	public void setContentDetail(ContentDetailData contentDetail, int id) {
		this.contentDetail = contentDetail;
		//setto la contentDetailData internamente alla classe VideoData
		for (GenericData gd: detailData) {
			// Non-VideoData items with the same id are skipped, and the loop stops after the first
			// update.
			if (gd instanceof VideoData && gd.getContentId() == contentDetail.getContentId()){
				((VideoData)gd).setContentDetail(contentDetail);
				break;
			}
		}
		//setto la contentDetailData internamente alla classe VideoData
		if (similarDetailData != null) {
			// Same matching rule as for detailData; this list is optional and skipped when null.
			for (GenericData gd: similarDetailData) {
				if (gd instanceof VideoData && gd.getContentId() == contentDetail.getContentId()) {
					((VideoData)gd).setContentDetail(contentDetail);
					break;
				}
			}
		}
	}

	/**
	 * Matches search results by the detail's content id and casts the match to VideoData, so the
	 * matching search item must be a VideoData and a match must exist.
	 */
	public void setSearchContentDetail(ContentDetailData contentDetail) {
		this.contentDetail = contentDetail;
		VideoData videoData = null;
		// There is no break, so when several items share the id the last one wins.
		for (GenericData gd: searchVideoData) {
			if (gd.getContentId() == contentDetail.getContentId()) {
				videoData = (VideoData)gd;
			}
		}
		videoData.setContentDetail(contentDetail);
	}

	/**
	 * Reports no user whenever the network service has no AvsCookie, even if a UserData is still
	 * stored.
	 */
	public UserData getUser() 
	{
		if (ServerDataManager.getInstance().getNetworkService().getAvsCookie()==null)
		{
			return null;
		}
		return user;
	}


	//////Getters and Setters
	public void setUser(UserData user) {
		this.user = user;
	}

	public GenericAccount getMasterAccount() {
		return masterAccount;
	}

	public void setMasterAccount(GenericAccount basicAccount) {
		this.masterAccount = basicAccount;
	}


	public GenericAccount getSubAccount() {
		return subAccount;
	}

	public void setSubAccount(GenericAccount subAccount) {
		this.subAccount = subAccount;
	}

	/**
	 * Lazily creates the map and replaces any list already stored for mode.
	 */
	public void setVideoDataList(ArrayList<VideoData> videoDataList, int mode) {
		if (allvideoDataList==null) {
			allvideoDataList = new HashMap<Integer, ArrayList<VideoData>>();
		}
		allvideoDataList.put(mode, videoDataList);

	}

	public void setTitleNewsArray(int newsId, String title) {
		if (titleNewsArray==null) {
			titleNewsArray = new HashMap<Integer, String>();
		}
		titleNewsArray.put(newsId, title);
	}

	/**
	 * Returns "" for a news id with no stored title; setTitleNewsArray must have run once so the
	 * map exists.
	 */
	public String getTitleNewsArray(Integer newsId) {
		if(titleNewsArray.get(newsId)==null)
			return "";
		else

			return titleNewsArray.get(newsId);
	}

	/**
	 * Needs setVideoDataList to have run once; returns null for a mode never set.
	 */
	public ArrayList<VideoData> getVideoDataList(Integer mode) {
		return allvideoDataList.get(mode);

	}


	public SettingsData getAllSettings() {
		return allSettings;
	}

	public void setAllSettings(SettingsData allSettings) {
		this.allSettings = allSettings;
	}

	/**
	 * Replaces the whole facet map; the screen-keyed overload further down adds single entries.
	 */
	public void setFacetList(HashMap<Integer, ArrayList<String>> facetList) {this.facetList=facetList;}

	public void setContentList(HashMap<Integer, ArrayList<GenericData>> contentList){this.contentList=contentList;}

	public void setSimilarContents(HashMap<Integer, ArrayList<GenericData>> similarContents){this.similarContents=similarContents;}

	/**
	 * Null-safe: returns null both when no list was ever stored and when this screen has none.
	 */
	public ArrayList<GenericData> getStaticArrayList(int screenId){
		if(staticArrayList==null)
			return null;
		else
			return staticArrayList.get(screenId);
	}

	/**
	 * The int key is boxed to Integer, so this removes by map key; any exception is swallowed.
	 */
	public void removeStaticArrayList(int key){		
		try{
			if(staticArrayList==null)
				return;		
			else
				staticArrayList.remove(key);				
		}catch(Exception e){}
	}	

	/**
	 * Returns the live map, so removing or adding entries through it changes this model.
	 */
	public HashMap<Integer, ArrayList<GenericData>> getStaticArrayListHashMap(){
		if(staticArrayList==null)
			return null;
		else
			return staticArrayList;
	}	

	/**
	 * Null-safe lookup by full list name; ClearArrayContentList makes every lookup return null
	 * until a setter runs again.
	 */
	public ArrayList<GenericData> getArrayContentList(String fullArrayname){
		if(arrayContentList==null)
			return null;
		else
			return arrayContentList.get(fullArrayname);
	}

	public HashMap<String, ArrayList<GenericData>> getArrayContentList(){
		if(arrayContentList==null)
			return null;
		else
			return arrayContentList;
	}

	/**
	 * Replaces the whole name-to-list map, unlike the two-argument overload, which adds one entry.
	 */
	public void setArrayContentList(HashMap<String,ArrayList<GenericData>> array){
		
		this.arrayContentList=array;
	}

	
	/**
	 * Locks objSyncronyzed so reads do not interleave with setTagArrayContentList or
	 * ClearTagArrayContentList.
	 */
	public ArrayList<GenericData> getTagArrayContentList(String fullArrayname){
		synchronized (objSyncronyzed) {
			if(tagArrayContentList==null)
				return null;
			else
				return tagArrayContentList.get(fullArrayname);
		}
	}

	/**
	 * Needs a facet setter to have run first, since the map is created lazily.
	 */
	public ArrayList<String> getFacetList(int screenId){
		return facetList.get(screenId);
	}

	public ArrayList<GenericData> getContentList(int screenId){
		return (contentList==null)? null:contentList.get(screenId);
	}
	
	public ArrayList<GenericData> getSimilarContents(int screenId){
		return (similarContents==null)? null:similarContents.get(screenId);
	}

	/**
	 * Unlike the all-other lookup below, this one needs setCatalogueTreeFirstNPrimaryArrayList to
	 * have run first.
	 */
	public ArrayList<GenericData> getCatalogueTreePrimaryArrayList(int screenId){
		return catalogueTreePrimaryArrayList.get(screenId);
	}

	public ArrayList<GenericData> getCatalogueTreeAllOtherArrayList(int screenId){
		if(catalogueTreeTagArrayList!=null && catalogueTreeTagArrayList.containsKey(screenId))
			return catalogueTreeTagArrayList.get(screenId);
		else
			return null;
	}


	public HashMap<String, HashMap<String, ArrayList<GenericData>>> getTagArrayListForMoviry() {
		return mTagArrayListForMoviry;
	}

	/**
	 * Returns the inner map for one outer key, or null when nothing was added under it.
	 */
	public HashMap<String, ArrayList<GenericData>> getTagArrayListForMoviryByKey(String fullArrayname) {
		return mTagArrayListForMoviry.get(fullArrayname);
	}
	
	/**
	 * Fetches or creates the inner map for key, stores the list under hashKey, replacing any
	 * earlier list there, and puts the inner map back under key.
	 */
	public void addItemOnTagArrayListForMoviry(String key, String hashKey, ArrayList<GenericData> array) {
		HashMap<String, ArrayList<GenericData>> hashArray = mTagArrayListForMoviry.get(key);
		if (hashArray == null)
			hashArray = new HashMap<String, ArrayList<GenericData>>();
		hashArray.put(hashKey, array);
		mTagArrayListForMoviry.put(key, hashArray);
	} 
	
	/**
	 * Empties the outer map; the map object itself stays, so later adds keep working.
	 */
	public void cancelAllTagArrayListForMoviry() {
		mTagArrayListForMoviry.clear();
	}

	/**
	 * Needs setheaderInfo to have run first; returns null for a screen without header info.
	 */
	public ArrayList<GenericData> getHeaderInfo(int screenId){
		return headerInfo.get(screenId);
	}
	
	/**
	 * Merges array into the list already stored for screenId, appending only items the list does
	 * not already contain by equals; when the screen has no list yet, array itself is stored, so
	 * later merges append to the caller's list.
	 */
	public void setStaticArrayList(int screenId, ArrayList<GenericData> array) {

		if(staticArrayList==null){
			staticArrayList=new HashMap<Integer, ArrayList<GenericData>>();		
		}

		//aggiungo alla lista già presente per lo schermo gli elementi nuovi
		for(int i=0; i<staticArrayList.size();i++){
			// The outer loop runs once per stored screen, so this merge can repeat; repeats add
			// nothing because contains filters items already appended.
			if(getStaticArrayList(screenId)!=null){
				for(int j=0;j<array.size();j++){
					try{	
						// Exceptions while merging are printed and skipped, so one bad item does
						// not stop the rest.
						if(!getStaticArrayList(screenId).contains(array.get(j)))
							getStaticArrayList(screenId).add(array.get(j));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else{
				staticArrayList.put(screenId, array);
			}
		}
		// With an empty map the loop above does not run, so the first list for any screen is
		// stored here.
		if(staticArrayList.size()==0)
			staticArrayList.put(screenId, array);
	}

	/**
	 * Lazily creates the map and replaces any list already under fullArrayname.
	 */
	public void setArrayContentList(String fullArrayname, ArrayList<GenericData> array){
		if(arrayContentList==null){
			arrayContentList=new HashMap<String, ArrayList<GenericData>>();			
		}
		arrayContentList.put(fullArrayname, array);
	}

	/**
	 * Takes the same lock as the getter so the lazy creation and the put happen as one step.
	 */
	public void setTagArrayContentList(String fullArrayName, ArrayList<GenericData> array){
		synchronized (objSyncronyzed) {
			if(tagArrayContentList==null){
				tagArrayContentList=new HashMap<String, ArrayList<GenericData>>();			
			}
			tagArrayContentList.put(fullArrayName, array);
		}
	}

	public void setFacetList(int screenId, ArrayList<String> facetArray){
		if(facetList==null){
			facetList=new HashMap<Integer, ArrayList<String>>();			
		}
		facetList.put(screenId, facetArray);
	}	

	public void setContentList(int screenId, ArrayList<GenericData> contentArray){
		if(contentList==null){
			contentList=new HashMap<Integer, ArrayList<GenericData>>();			
		}
		contentList.put(screenId, contentArray);
	}
	
	public void setSimilarContents(int screenId, ArrayList<GenericData> similarArray){
		if(similarContents==null){
			similarContents=new HashMap<Integer, ArrayList<GenericData>>();			
		}
		similarContents.put(screenId, similarArray);
	}
	
	public void setCatalogueTreeFirstNPrimaryArrayList(int screenId, ArrayList<GenericData> primaryArray){
		if(catalogueTreePrimaryArrayList==null){
			catalogueTreePrimaryArrayList=new HashMap<Integer, ArrayList<GenericData>>();			
		}
		catalogueTreePrimaryArrayList.put(screenId, primaryArray);
	}

	public void setCatalogueTreeAllOtherArrayList(int screenId, ArrayList<GenericData> catalogueTree){
		if(catalogueTreeTagArrayList==null){
			catalogueTreeTagArrayList=new HashMap<Integer, ArrayList<GenericData>>();			
		}
		catalogueTreeTagArrayList.put(screenId, catalogueTree);
	}
	
	public void setheaderInfo(int screenId, ArrayList<GenericData> headerInfoArray){
		if(headerInfo==null){
			headerInfo= new HashMap<Integer, ArrayList<GenericData>>();
		}
		headerInfo.put(screenId, headerInfoArray);
	}

	public ArrayList<GenericData> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList<GenericData> menuItemsArray) {
		this.menuItems = menuItemsArray;
	}

	public HashMap<String, String> getPropertiesList() {
		return propertiesList;
	}

	/**
	 * Merges into the existing map rather than replacing it, so keys from earlier calls stay and
	 * repeated keys take the new value; the keep-alive refresh runs only when the application
	 * instance exists.
	 */
	public void setPropertiesList(HashMap<String, String> propertiesList) {
		if (this.propertiesList==null) {
			this.propertiesList = new HashMap<String, String>();
		}
		this.propertiesList.putAll(propertiesList);
		if (InfinityApplication.getInstance()!=null) {
			InfinityApplication.getInstance().updateKeepAlive();
		}
	}	

	/**
	 * Parses the string form, so a missing key ("") or a non-numeric value throws
	 * NumberFormatException.
	 */
	public int getIntegerProperty(String key) {
		return Integer.parseInt(getStringProperty(key));
	}

	/**
	 * "0" and "1" map to false and true; anything else goes through Boolean.parseBoolean, true
	 * only for "true" in any case, so a missing key (the value "") gives false.
	 */
	public boolean getBooleanProperty(String key) {
		String value = getStringProperty(key);
		if ((!value.equalsIgnoreCase("0"))&&(!value.equalsIgnoreCase("1"))) {
			return Boolean.parseBoolean(value);
		} else {
			return value.equalsIgnoreCase("1");
		}
	}

	/**
	 * Returns "" for a missing key; setPropertiesList must have run once so the map exists.
	 */
	public String getStringProperty(String key) {
		if (propertiesList.containsKey(key)) {
			return propertiesList.get(key);
		}
		return "";
	}

	/**
	 * Returns the first VideoData in detailData with this content id, skipping other item types
	 * with the same id; null when detailData is unset or nothing matches.
	 */
	public VideoData getVideoDataById(int id) {
		if (detailData==null) {
			return null;
		}
		for (GenericData gd: detailData) {
			if (id==gd.getContentId()) {
				if (gd instanceof VideoData) {
					return (VideoData)gd;
				}
			}
		}
		return null;
	}

	public ArrayList<GenericData> getDetailData() {
		return detailData;
	}

	public void setDetailData(ArrayList<GenericData> detailData) {
		this.detailData = detailData;
	}

	public ArrayList<GenericData> getSimilarDetailData() {
		return similarDetailData;
	}

	public void setSimilarDetailData(ArrayList<GenericData> similarDetailData) {
		this.similarDetailData = similarDetailData;
	}

	public PlayerInitData getPlayerInitData() {
		return playerInitData;
	}

	public void setPlayerInitData(PlayerInitData playerInitData) {
		this.playerInitData = playerInitData;
	}

	public PlayerInitData getOldPlayerInitData() {
		return oldPlayerInitData;
	}

	public void setOldPlayerInitData(PlayerInitData oldPlayerInitData) {
		this.oldPlayerInitData = oldPlayerInitData;
	}

	public int getTagsInArray() {
		return tagsInArray;
	}

	public void setTagsInArray(int tagsInArray) {
		this.tagsInArray = tagsInArray;
	}


	public boolean isShowTagCloud() {
		return showTagCloud;
	}

	public void setShowTagCloud(boolean isShowTagCloud) {
		this.showTagCloud = isShowTagCloud;
	}


	public int getStaticArrayList_totalResult() {
		return staticArrayList_totalResult;
	}

	public void setStaticArrayList_totalResult(int staticArrayList_totalResult) {
		this.staticArrayList_totalResult = staticArrayList_totalResult;
	}

	public int getContentList_totalResult() {
		return contentList_totalResult;
	}

	public void setContentList_totalResult(int contentList_totalResult) {
		this.contentList_totalResult = contentList_totalResult;
	}

	public int getTagArrayContentList_totalResult() {
		return tagArrayContentList_totalResult;
	}

	public void setTagArrayContentList_totalResult(
			int tagArrayContentList_totalResult) {
		this.tagArrayContentList_totalResult = tagArrayContentList_totalResult;
	}

	public String getCallerPage() {
		return callerPage;
	}

	public void setCallerPage(String callerPage) {
		this.callerPage = callerPage;
	}

	public int getCallerPageId() {
		return callerPageId;
	}

	public void setCallerPageId(int callerPageId) {
		this.callerPageId = callerPageId;
	}

	public String getCallerPageName() {
		return callerPageName;
	}

	public void setCallerPageName(String callerPageName) {
		this.callerPageName = callerPageName;
	}

	public AggregatedContentDetails getAggregatedContentDetails() {
		return aggregatedContentDetails;
	}

	/**
	 * In detailData, SERIES entries are never updated. EPISODE entries match id against their
	 * season content id, and every other type matches against its own content id. Each list stops
	 * at its first match. The details are also kept as the current ones.
	 */
	public void setAggregatedContentDetails(AggregatedContentDetails aggregatedContentDetails, int id) {
		this.aggregatedContentDetails = aggregatedContentDetails;
		if (getDetailData()!=null) {
			for (GenericData gd: getDetailData()) {
				if(!gd.getContentType().equals("SERIES")){
					if (gd.getContentType().equals("EPISODE")){
						if(gd.getSeasonContentId()==id){
							gd.setAggregatedContentDetails(aggregatedContentDetails);
							break;
						}
					}else{
						if (gd.getContentId()==id) {
							gd.setAggregatedContentDetails(aggregatedContentDetails);
							break;
						}
					}
				}
			}
		}
		// The similar list matches by content id alone, with none of the SERIES or EPISODE rules
		// used above.
		if (similarDetailData != null) {
			for (GenericData gd: getSimilarDetailData()) {
				if (gd.getContentId()==id) {
					gd.setAggregatedContentDetails(aggregatedContentDetails);
					break;
				}
			}
		}
	}
	
	//ritorna la prima entry dell'HashMap
	public AggregatedContentRightsData getAggregatedContentRightsListFirstEntry() {
		// Returns whichever value the HashMap iterates first; that order follows key hashes rather
		// than insertion order, and null is returned when the map is unset or empty.
		if (AggregatedContentRightsList != null) {
			Iterator it= AggregatedContentRightsList.entrySet().iterator();
			while(it.hasNext()) {
				return (AggregatedContentRightsData) ((Map.Entry<Integer, AggregatedContentRightsData>)it.next()).getValue();
			}
		}
		return null;
	}


	public AggregatedContentRightsData getAggregatedContentRightsList(int id) {
		if (AggregatedContentRightsList == null) {
			return null;
		}
		return AggregatedContentRightsList.get(id);
	}

	/**
	 * The int id is boxed, so this removes the entry under that key; nothing happens before the
	 * map exists.
	 */
	public void removeAggregatedContentRight(int id) {
		if (AggregatedContentRightsList != null)
			AggregatedContentRightsList.remove(id);
	}

	public void removeAllsAggregatedContentRight() {
		if (AggregatedContentRightsList != null)
			AggregatedContentRightsList.clear();
	}

	/**
	 * Lazily creates the map and replaces any rights already stored for id.
	 */
	public void setAggregatedContentRightsList(AggregatedContentRightsData aggregatedContentRightsList, int id) {
		if (this.AggregatedContentRightsList==null) {
			this.AggregatedContentRightsList = new HashMap<Integer, AggregatedContentRightsData>();
		}
		this.AggregatedContentRightsList.put(id, aggregatedContentRightsList);
	}


	/**
	 * Null-safe: null when no episode details were ever set or none exist for episodeId.
	 */
	public AggregatedContentDetails getEpisodeAggregatedContentDetails(int episodeId) {
		return (episodeAggregatedtContentDetailsList!=null)?episodeAggregatedtContentDetailsList.get(episodeId):null;
	}

	public synchronized void setEpisodeAggregatedContentDetails(AggregatedContentDetails aggregatedContentDetails, int id) {
		if (this.episodeAggregatedtContentDetailsList==null) {
			this.episodeAggregatedtContentDetailsList = new HashMap<Integer, AggregatedContentDetails>();
		}
		this.episodeAggregatedtContentDetailsList.put(id, aggregatedContentDetails);
	}

	/**
	 * Returns the CDN data stored by setCdnVod for this id, or null.
	 */
	public CDNData getCdnVod(int id) {
		return (cdnVodList.get(id));
	}

	public void setCdnVod(CDNData cdnData, int id) {
		this.cdnVodList.put(id, cdnData);
	}

	public CDNData getCdnTrailer(int id) {
		return (cdnTrailerList.get(id));
	}

	public void setCdnTrailer(CDNData cdnData, int id) {
		this.cdnTrailerList.put(id, cdnData);
	}

	public SearchContentsParams getSearchFilterParams() {
		return searchFilterParams;
	}

	public void setSearchFilterParams(SearchContentsParams searchFilterParams) {
		this.searchFilterParams = searchFilterParams;
	}

	public SearchContentsParams getSearchPopupFilterParams() {
		return searchPopupFilterParams;
	}

	public void setSearchPopupFilterParams(
			SearchContentsParams searchPopupFilterParams) {
		this.searchPopupFilterParams = searchPopupFilterParams;
	}

	public GetSuggestedListParams getSuggestedListParams() {
		return getSuggestedListParams;
	}

	public void setGetSuggestedListParams(
			GetSuggestedListParams getSuggestedListParams) {
		this.getSuggestedListParams = getSuggestedListParams;
	}

	/**
	 * Drops the whole map; the next setStaticArrayList recreates it and getters return null until
	 * then.
	 */
	public void ClearStaticArrayList(){
		this.staticArrayList = null;			
	}

	public void ClearArrayContentList(){
		this.arrayContentList = null;			
	}

	public GetContentListParams getLeafFilterParams() {
		return leafFilterParams;
	}

	public void setLeafFilterParams(GetContentListParams leafFilterParams) {
		this.leafFilterParams = leafFilterParams;
	}

	public KeepAliveData getKeepAliveData() {
		return keepAliveData;
	}

	public void setKeepAliveData(KeepAliveData keepAliveData) {
		this.keepAliveData = keepAliveData;
	}

	public int getSearchTotalResult() {
		return searchTotalResult;
	}

	public void setSearchTotalResult(int searchTotalResult) {
		this.searchTotalResult = searchTotalResult;
	}

	public int getSearchPopupTotalResult() {
		return searchPopupTotalResult;
	}

	public void setSearchPopupTotalResult(int searchPopupTotalResult) {
		this.searchPopupTotalResult = searchPopupTotalResult;
	}

	public String getDeviceUniqueID() {
		return deviceUniqueID;
	}

	public void setDeviceUniqueID(String deviceUniqueID) {
		this.deviceUniqueID = deviceUniqueID;
	}

	/**
	 * Clears under the same lock as the getter and setter, leaving the map null until the next
	 * setTagArrayContentList.
	 */
	public void ClearTagArrayContentList() {
		synchronized (objSyncronyzed) {
			tagArrayContentList = null;
		}
	}

	public void setSelectedEpisodeId(int selectedEpisodId)
	{
		this.selectedEpisodId=selectedEpisodId;
	}

	public int getselectedEpisodeId()
	{
		return selectedEpisodId;
	}

	public boolean getIsCCSelectedByuser()
	{
		return mIsCCSelectedByUser;
	}

	public void setIsCCSelectedByuser(boolean mIsCCSelectedByUser) {
		this.mIsCCSelectedByUser=mIsCCSelectedByUser;
	}

	public boolean getIsLoginFB()
	{
		return isLoginFB;
	}

	public void setIsLoginFB(boolean isLoginFB)
	{
		this.isLoginFB = isLoginFB;
	}
	
	public void setisFBshare(boolean isFBshare)
	{
		this.isFBshare=isFBshare;
	}
	
	public boolean getisFBshare()
	{
		return isFBshare;
	}
	
	public GenericData getCurrentGenericData()
	{
		return currenteGenericData;
	}
	
	public void setCurrentGenericData(GenericData genericData)
	{
		currenteGenericData=genericData;
	}
	
	public long getStartForStopContent() {
		return startForStopContent;
	}
	
	public void setStartForStopContent(long startForStopContent) {
		this.startForStopContent = startForStopContent;
	}
	
	public long getMovieDurationForStopContent() {
		return mMovieDurationForStopContent;
	}
	
	public void setMovieDurationForStopContent(long movieDuration) {
		this.mMovieDurationForStopContent = movieDuration;
	}
	
	public boolean isInPause() {
		return isInPause;
	}
	
	public void setIsInPause(boolean isInPause) {
		this.isInPause = isInPause;
	}
	
	public long getPauseForStopContent() {
		return pauseForStopContent;
	}
	
	/**
	 * Adds the time since setStartPauseForStopContent to the running pause total and closes the
	 * pause. Example: pause opened at 10000 ms and closed at 13500 ms adds 3500 ms. This needs a
	 * pause opened first; with pauseStar at 0 the whole current time would be added. Nothing in
	 * this class resets the total.
	 */
	public void setPauseForStopContent() {
		long timeCurrent = System.currentTimeMillis();
		pauseForStopContent += (timeCurrent - pauseStar);
		pauseStar = 0;
		
	}
	
	/**
	 * Opens a pause; pair each call with one setPauseForStopContent.
	 */
	public void setStartPauseForStopContent() {
		pauseStar = System.currentTimeMillis();
	}

	
	public long getStartPauseForStopContent() {
		return pauseStar;
	}


	
	/**
	 * Upper-cases and trims the lookup key to match how keys are stored; returns "" for a missing
	 * key or before the map exists.
	 */
	public String getTechnicalPackagesByKey(String params) {
		params = params.toUpperCase().trim();
		return (mTechnicalPackages != null && mTechnicalPackages.containsKey(params)) ? mTechnicalPackages.get(params):"";
	}
	
	/**
	 * Pairs keys and values by position in two comma-separated strings and replaces the whole map.
	 * Example: keys "hd, sd" with values "x" store HD to "x" and SD to "", because " sd" is
	 * trimmed and has no value. Values are stored untrimmed.
	 */
	public void setTechnicalPackages(String keys, String values) {
		values = values == null ? "" : values;
		keys = keys == null ? "" : keys;
		
		// The -1 limit keeps trailing empty fields, so positions in the two arrays stay aligned.
		String[] arrayKeys = keys.split(",", -1);
		String[] arrayValues = values.split(",", -1);

		// inizializzo l'hashmap
		if (mTechnicalPackages == null)
			mTechnicalPackages = new HashMap<String, String>();
		else
			mTechnicalPackages.clear();

		String key = "";
		String value = "";
		for (int i = 0; i < arrayKeys.length; i++) {
			value = "";
			key = arrayKeys[i];
			// Empty key fields such as the middle of "a,,b" are skipped, but their value position
			// is still used up.
			if (!key.isEmpty()) {
				if (i < arrayValues.length)
					value = arrayValues[i];
				key = (key.toUpperCase().trim());
				mTechnicalPackages.put(key, value);
			}
		}
	}
	
	/**
	 * Same lookup rule as getTechnicalPackagesByKey: normalised key, "" when absent.
	 */
	public String getContaminazioneImagesByKey(String params) {
		params = params.toUpperCase().trim();
		return (mContaminazioneImages != null && mContaminazioneImages.containsKey(params)) ? mContaminazioneImages.get(params) : "";
	}
	
	/**
	 * Same positional pairing as setTechnicalPackages, replacing all earlier entries.
	 */
	public void setContaminazioneImages(String keys, String values) {
		values = values == null ? "" : values;
		keys = keys == null ? "" : keys;
		
		String[] arrayKeys = keys.split(",", -1);
		String[] arrayValues = values.split(",", -1);

		// inizializzo l'hashmap
		if (mContaminazioneImages == null)
			mContaminazioneImages = new HashMap<String, String>();
		else
			mContaminazioneImages.clear();

		String key = "";
		String value = "";
		for (int i = 0; i < arrayKeys.length; i++) {
			value = "";
			key = arrayKeys[i];
			if (!key.isEmpty()) {
				if (i < arrayValues.length)
					value = arrayValues[i];
				key = (key.toUpperCase().trim());
				mContaminazioneImages.put(key, value);
			}
		}
	}
	
	/**
	 * Same lookup rule as getTechnicalPackagesByKey: normalised key, "" when absent.
	 */
	public String getContaminazioneBumpersByKey(String params) {
		params = params.toUpperCase().trim();
		return (mContaminazioneBumpers != null && mContaminazioneBumpers.containsKey(params)) ? mContaminazioneBumpers.get(params) : "";
	}
	
	/**
	 * Same positional pairing as setTechnicalPackages, replacing all earlier entries.
	 */
	public void setContaminazioneBumpers(String keys, String values) {
		values = values == null ? "" : values;
		keys = keys == null ? "" : keys;
		
		String[] arrayKeys = keys.split(",", -1);
		String[] arrayValues = values.split(",", -1);

		// inizializzo l'hashmap
		if (mContaminazioneBumpers == null)
			mContaminazioneBumpers = new HashMap<String, String>();
		else
			mContaminazioneBumpers.clear();

		String key = "";
		String value = "";
		for (int i = 0; i < arrayKeys.length; i++) {
			value = "";
			key = arrayKeys[i];
			if (!key.isEmpty()) {
				if (i < arrayValues.length)
					value = arrayValues[i];
				key = (key.toUpperCase().trim());
				mContaminazioneBumpers.put(key, value);
			}
		}
	}
	
	/**
	 * Normalises the key like the other comma-map getters but returns null rather than "" when
	 * absent.
	 */
	public SubscriptionValues getSubscriptionValuesByKey(String params) {
		params = params.toUpperCase().trim();
		 return (mSubscriptionType != null && mSubscriptionType.containsKey(params)) ? mSubscriptionType.get(params) : null;
	}

	/**
	 * Pairs each key with the logarithm and percentage field at the same position; a list shorter
	 * than keys leaves "" for the missing fields. Example: keys "A,B" with logarithm "1" and
	 * percentage "10,20" give A to (1, 10) and B to ("", 20).
	 */
	public void setSubscriptionType(String keys, String logarithm, String percentage) {
		logarithm = logarithm == null ? "" : logarithm;
		percentage = percentage == null ? "" : percentage;
		keys = keys == null ? "" : keys;
		
		String[] arrayKeys = keys.split(",", -1);
		String[] arrayLogarithm = logarithm.split(",", -1);
		String[] arrayPercentage = percentage.split(",", -1);

		// inizializzo l'hashmap
		if (mSubscriptionType == null)
			mSubscriptionType = new HashMap<String, SubscriptionValues>();
		else
			mSubscriptionType.clear();

		String key = "";
		String log = "";
		String per = "";
		SubscriptionValues subValues = null;
		for (int i = 0; i < arrayKeys.length; i++) {
			log = "";
			per = "";
			key = arrayKeys[i];
			if (!key.isEmpty()) {
				if (i < arrayLogarithm.length)
					log = arrayLogarithm[i];
				if (i < arrayPercentage.length)
					per = arrayPercentage[i];
				
				key = (key.toUpperCase().trim());
				// A new SubscriptionValues is built per key, so entries never share an instance.
				subValues = new SubscriptionValues(log,per);
				mSubscriptionType.put(key, subValues);
			}
		}
	}

	
	
	
	/**
	 * Duplicates are kept; see the field comment for how removal counts.
	 */
	public void addIndentifierDoRigths(String identifier)
	{
		mIdentifierListDoRigths.add(identifier);
	}
	
	public void removeIndentifierDoRigths(String identifier)
	{
		mIdentifierListDoRigths.remove(identifier);
	}
	
	public boolean containsIdentifierFromListDoRigths(String identifier)
	{
		return mIdentifierListDoRigths.contains(identifier);
	}

	/**
	 * The map is used as a set of routes; the stored value is always true.
	 */
	public void addRouteInfo(MediaRouter.RouteInfo routeSelected) {
		mRouteInfoHashMap.put(routeSelected, true);
	}

	public void removeRouteInfo(MediaRouter.RouteInfo routeSelected) {
		mRouteInfoHashMap.remove(routeSelected);
	}
	
	/**
	 * True while at least one added route has not been removed.
	 */
	public boolean thereAreRouteInfo() {
		return !mRouteInfoHashMap.isEmpty();
	}

	public HashMap<MediaRouter.RouteInfo, Boolean> getRouteInfoHashMap() {
		return mRouteInfoHashMap;
	}

	public boolean getIsConnectedFromRouteSeleceted() {
		return isConnectedFromRouteSeleceted;
	}

	public void setIsConnectedFromRouteSeleceted(
			boolean isConnectedFromRouteSeleceted) {
		this.isConnectedFromRouteSeleceted = isConnectedFromRouteSeleceted;
	}

	public boolean isLoginForSessionExpired() {
		return mIsLoginForSessionExpired;
	}

	public void setIsLoginForSessionExpired(boolean mIsLoginForSessionExpired) {
		
		this.mIsLoginForSessionExpired = mIsLoginForSessionExpired;
	}

	public boolean isAccountChanged() {
		return isAccountChanged;
	}

	public void setAccountChanged(boolean isAccountChanged) {
		this.isAccountChanged = isAccountChanged;
	}

	public void setInfoPopupEnabled(boolean b) {
		this.isInfoPopupEnabled = b;

	}
	public boolean getInfoPopupEnabled() {

		return this.isInfoPopupEnabled ;

	}

}
