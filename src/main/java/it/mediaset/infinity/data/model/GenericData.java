package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import it.mediaset.infinity.data.ServerDataManager;

import java.io.Serializable;

/**
 * Abstract base for content items read from JSON through Gson annotations. It keeps ids for the
 * item, its series, season and category, along with ratings, link and picture data, and detail
 * objects that the annotations do not bind. The content type is fixed at construction and can be
 * changed later through its setter. isLive compares the content id with a live-channels category
 * id taken from the shared server data model, so its answer depends on that singleton's state at
 * call time. The recommendation flags and hit counter are plain state for callers to set and read.
 */
public abstract class GenericData implements Serializable {

	/**
	 * Changing this value makes objects serialized with the old one fail to load.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("contentType")
	protected String contentType;
	
	@SerializedName("linkMode")
	protected String linkMode;
	
	@SerializedName("linkUrl")
	protected String linkUrl;
	
	@SerializedName("urlPictures")
	protected String urlPictures;
	
	@SerializedName("contentTitle")
	protected String contentTitle;
	
	/**
	 * These ids are Integer, so they can be null when the JSON lacks them, unlike the primitive
	 * orderId and categoryId, which default to 0.
	 */
	@SerializedName("contentId")
	protected Integer contentId;
	
	@SerializedName("averageRating")
	protected double averageRating;
	
	@SerializedName("")
	protected int userRating = -1;
	
	@SerializedName("orderId")
	protected int orderId;
	
	@SerializedName("seriesContentId")
	protected Integer seriesContentId;
	
	@SerializedName("seasonContentId")
	protected Integer seasonContentId;
	
	@SerializedName("seriesId")
	protected Integer seriesId;
	
	@SerializedName("seasonId")
	protected Integer seasonId;
	
	@SerializedName("categoryId")
	protected int categoryId;
	
	@SerializedName("technicalPackage")
	protected String technicalPackage;
	
	@SerializedName("categoryName")
	protected String categoryName;
	
	@SerializedName("categoryType")
	protected String categoryType;
	
	
	/**
	 * These detail fields carry no annotation; when Gson handles this class, it still maps them
	 * under their own field names.
	 */
	protected ContentDetailData contentDetail;
	protected RatingData ratingData;
	protected AggregatedContentDetails aggregatedContentDetails;
	protected AggregatedContentDetails aggregatedContentDetailsChromeCast;
	
	/**
	 * Defaults to false; only setRated changes it, independently of userRating or ratingData.
	 */
	protected boolean isRated = false;
	
	//***************** MY VIDEO RECOMMENDATIONS PROPERTIES *********************//
	//-------CATEGORY PROPERTIES-------//
	// flag for a category placed in order among the myVideo recommendations
	protected boolean isMvrGenreArrayPlaceOrder = false;
	// flag for a category added to the myVideo recommendations
	protected boolean isMvrGenreArray = false;
	// request hit count for a category (myVideoRecommendations)
	protected int mvrGenreArrayRequestHits = 0;
	//-----------------------------------
	
	public boolean isLive(){
		// When the data model is not loaded yet, the live category id falls back to -30; otherwise
		// the property value is read from the model. Example: with no model, an item whose
		// contentId is -30 is live, and one with id 12 is not.
		int liveCategoryId = ServerDataManager.getInstance().getDataModel() != null
				? ServerDataManager.getInstance().getDataModel().getIntegerProperty("live_channels.category.id")
				: -30;
		// contentId is an Integer that is unboxed for this comparison, so calling isLive on an
		// item with a null contentId throws a NullPointerException.
		if (this.getContentId() == liveCategoryId){
			return true;
		}
		else{
			return false;
		}
	}
	 
	/**
	 * Passes the type through the setter, so the value given here is what getContentType returns
	 * until it is replaced.
	 */
	public GenericData(String contentType){
		this.setContentType(contentType);
	}

	public boolean isRated() {
		return isRated;
	}

	public void setRated(boolean isRated) {
		this.isRated = isRated;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getLinkMode() {
		return linkMode;
	}

	public void setLinkMode(String linkMode) {
		this.linkMode = linkMode;
	}
	
	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getUrlPictures() {
		return urlPictures;
	}

	public void setUrlPictures(String urlPictures) {
		this.urlPictures = urlPictures;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	
	public double getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(double averageRating) {
		this.averageRating = averageRating;
	}
	
	public RatingData getRatingData() {
		return ratingData;
	}

	public void setRatingData(RatingData ratingData) {
		this.ratingData = ratingData;
	}

	public int getUserRating() {
		return userRating;
	}

	public void setUserRating(int userRating) {
		this.userRating = userRating;
	}
	
	public Integer getSeriesContentId() {
		return seriesContentId;
	}

	/**
	 * The int overload autoboxes into the same Integer field. A call with null can only match the
	 * Integer overload below.
	 */
	public void setSeriesContentId(int seriesContentId) {
		this.seriesContentId = seriesContentId;
	}
	
	public void setSeriesContentId(Integer seriesContentId) {
		this.seriesContentId = seriesContentId;
	}
	
	public Integer getSeasonContentId() {
		return seasonContentId;
	}

	public void setSeasonContentId(Integer seasonContentId) {
		this.seasonContentId = seasonContentId;
	}
	
	public ContentDetailData getContentDetail() {
		return contentDetail;
	}

	public void setContentDetail(ContentDetailData contentDetail) {
		this.contentDetail = contentDetail;
	}
	
	
	public AggregatedContentDetails getAggregatedContentDetails() {
		return aggregatedContentDetails;
	}
	public void setAggregatedContentDetails(
			AggregatedContentDetails aggregatedContentDetails) {
		this.aggregatedContentDetails = aggregatedContentDetails;
	}
	
	public AggregatedContentDetails getAggregatedContentDetailsChromeCast() {
		return aggregatedContentDetailsChromeCast;
	}
	public void setAggregatedContentDetailsChromeCast(
			AggregatedContentDetails aggregatedContentDetailsChromcast){
		this.aggregatedContentDetailsChromeCast = aggregatedContentDetailsChromcast;
	}
	

	public int getOrderId() {
		return orderId;
	}


	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public Integer getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(Integer seriesId) {
		this.seriesId = seriesId;
	}

	public Integer getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(Integer seasonId) {
		this.seasonId = seasonId;
	}
	
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTechnicalPackage() {
		return technicalPackage;
	}

	public void setTechnicalPackage(String technicalPackage) {
		this.technicalPackage = technicalPackage;
	}
	
	//***************** MY VIDEO RECOMMENDATIONS RELATED METHODS *********************//
	//-------CATEGORY RELATED METHODS-------//
	public boolean getIsMvrGenreArrayPlaceOrder() {
		return isMvrGenreArrayPlaceOrder;
	}
	public void setIsMvrGenreArrayPlaceOrder(boolean isMvrGenreArrayPlaceOrder) {
		this.isMvrGenreArrayPlaceOrder = isMvrGenreArrayPlaceOrder;
	}
	
	public boolean getIsMvrGenreArray() {
		return isMvrGenreArray;
	}
	public void setIsMvrGenreArray(boolean isMvrGenreArray) {
		this.isMvrGenreArray = isMvrGenreArray;
	}
	
	public int getMvrGenreArrayRequestHits() {
		return mvrGenreArrayRequestHits;
	}
	public void setMvrGenreArrayRequestHits(int mvrGenreArrayRequestHits) {
		this.mvrGenreArrayRequestHits = mvrGenreArrayRequestHits;
	}
	//***********************************************//
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	
	@Override
	 public String toString () {
		 // Only ids, type, category fields and orderId appear, wrapped in newlines. For contentId
		 // 5, type "video" and no category name, it gives "|ID|5|TYPE|video|cat NAME|null|cat
		 // ID|0|..." between line breaks.
		 return "\n|ID|"+this.contentId+"|TYPE|"+this.contentType+"|cat NAME|"+categoryName+"|cat ID|"+categoryId+"|cat TYPE|"+categoryType+"|order Id|"+orderId+"\n";
		 
	 }
	
}
