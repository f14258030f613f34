/*
 * Parses a content-detail reply into a ContentDetailData made of scalar fields, optional package,
 * audio and subtitle lists, and a required category list. Required fields use get* calls that
 * throw when a key is missing or of the wrong type, and the catch turns that into an invalid
 * reply. Optional fields are guarded with has and isNull. An invalid envelope is passed to
 * handleError instead. The categoryId given to the constructor is stored separately and never
 * taken from the reply.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.ContentDetailData;
import it.mediaset.infinity.data.model.sub.AudioLangData;
import it.mediaset.infinity.data.model.sub.CategoryDetailData;
import it.mediaset.infinity.data.model.sub.PackageDetailData;
import it.mediaset.infinity.data.model.sub.SubtitlesLangData;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContentDetailsResponse extends BaseResponse {
    /**
     * Supplied by the caller at construction and not changed by parsing.
     */
    private int categoryId;
    private ContentDetailData contentDetail;

    public GetContentDetailsResponse(AbstractNetworkService service, int requestId, int categoryId) {
        super(service, requestId);
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ContentDetailData getContentDetail() {
        return contentDetail;
    }

    @Override
    public void handleResponse(byte[] data, String message) {
        // Parsing runs before base handling, so contentDetail and validity are settled first.
        parseData(data);
        super.handleResponse(data, message);
    }

    private void parseData(byte[] data) {
        if (data != null) {
            String str = new String(data);
            JSONObject json = null;
            try {
                json = new JSONObject(str);
                commonFields(json);
                if (isValid()) {
                    // contentDetail is assigned before it is filled. If a later required field
                    // throws, the response is marked invalid below.
                    contentDetail = new ContentDetailData();
                    JSONObject contentObj = resultObj.getJSONObject("content");

                    // contentId arrives as a string and is converted, so "123" gives 123. A
                    // non-numeric value throws NumberFormatException, which the catch below treats
                    // as an invalid reply.
                    contentDetail.setContentId(Integer.parseInt(contentObj.getString("contentId")));
                    contentDetail.setContentTitle(contentObj.getString("contentTitle"));
                    contentDetail.setContentType(contentObj.getString("contentType"));
                    contentDetail.setContentSubtitle(contentObj.getString("contentSubTitle"));
                    contentDetail.setPcExtendedRatings(contentObj.getString("pcExtendedRatings"));
                    // pcLevelVod, isNew, discountedPrice, urlPictures, filter and
                    // broadcastChannelName, along with the three optional lists, are set only when
                    // present and non-null. Otherwise their model fields keep their defaults.
                    if (contentObj.has("pcLevelVod") && !contentObj.isNull("pcLevelVod"))
                        contentDetail.setPcLevelVod(contentObj.getString("pcLevelVod"));

                    contentDetail.setIsHD(contentObj.getString("isHD"));
                    if (contentObj.has("isNew") && !contentObj.isNull("isNew"))
                        contentDetail.setIsNew(contentObj.getString("isNew"));
                    if (contentObj.has("isLastDays"))
                        contentDetail.setIsLastDays(contentObj.getString("isLastDays"));

                    // Each package needs its id, name and type. One missing key aborts the whole
                    // parse.
                    if (contentObj.has("packageList") && !contentObj.isNull("packageList")) {
                        JSONArray jsonTest = contentObj.getJSONArray("packageList");
                        ArrayList<PackageDetailData> packageList = new ArrayList<PackageDetailData>();
                        for (int i = 0; i < jsonTest.length(); i++) {
                            JSONObject packObj = jsonTest.getJSONObject(i);
                            PackageDetailData packageData = new PackageDetailData();

                            packageData.setPackageId(packObj.getString("packageId"));
                            packageData.setPackageName(packObj.getString("packageName"));
                            packageData.setPackageType(packObj.getString("packageType"));

                            packageList.add(packageData);
                        }
                        contentDetail.setPackageList(packageList);
                    }
                    // From here through country, year, description, directors, actors, genre and
                    // price, every field is required. duration must read as an int.
                    contentDetail.setDuration(contentObj.getInt("duration"));
                    contentDetail.setExpirationDate(contentObj.getString("expirationDate"));
                    contentDetail.setCountry(contentObj.getString("country"));
                    contentDetail.setYear(contentObj.getString("year"));
                    contentDetail.setDescription(contentObj.getString("description"));
                    contentDetail.setDirectors(contentObj.getString("directors"));
                    contentDetail.setActors(contentObj.getString("actors"));
                    contentDetail.setGenre(contentObj.getString("genre"));
                    // price is required as a number, while discountedPrice below is optional.
                    contentDetail.setPrice(contentObj.getDouble("price"));
                    if (contentObj.has("discountedPrice") && !contentObj.isNull("discountedPrice"))
                        contentDetail.setDiscountedPrice(contentObj.getDouble("discountedPrice"));
                    // Each audio entry needs audioId as an int, plus its name and preferred flag.
                    if (contentObj.has("audioLangList") && !contentObj.isNull("audioLangList")) {
                        JSONArray audioLangArray = contentObj.getJSONArray("audioLangList");
                        ArrayList<AudioLangData> audioLangList = new ArrayList<AudioLangData>();
                        for (int i = 0; i < audioLangArray.length(); i++) {
                            JSONObject langObj = audioLangArray.getJSONObject(i);
                            AudioLangData audioLangData = new AudioLangData();

                            audioLangData.setAudioId(langObj.getInt("audioId"));
                            audioLangData.setAudioLangName(langObj.getString("audioLangName"));
                            audioLangData.setIsPreferred(langObj.getString("isPreferred"));

                            audioLangList.add(audioLangData);
                        }
                        contentDetail.setAudioLangList(audioLangList);
                    }
                    // encrypted and promoId are required, and promoId must read as an int.
                    contentDetail.setEncrypted(contentObj.getString("encrypted"));
                    contentDetail.setPromoId(contentObj.getInt("promoId"));
                    if (contentObj.has("urlPictures") && !contentObj.isNull("urlPictures"))
                        contentDetail.setUrlPictures(contentObj.getString("urlPictures"));
                    if (contentObj.has("filter") && !contentObj.isNull("filter"))
                        contentDetail.setFilter(contentObj.getString("filter"));
                    if (contentObj.has("broadcastChannelName") && !contentObj.isNull("broadcastChannelName"))
                        contentDetail.setBroadcastChannelName(contentObj.getString("broadcastChannelName"));
                    // Each subtitle entry needs its id and name, both read as strings.
                    if (contentObj.has("subtitlesLangList") && !contentObj.isNull("subtitlesLangList")) {
                        JSONArray subtLangArray = contentObj.getJSONArray("subtitlesLangList");

                        ArrayList<SubtitlesLangData> subltList = new ArrayList<SubtitlesLangData>();
                        for (int i = 0; i < subtLangArray.length(); i++) {
                            JSONObject subtObj = subtLangArray.getJSONObject(i);
                            SubtitlesLangData subtData = new SubtitlesLangData();

                            subtData.setSubtitleId(subtObj.getString("subtitleId"));
                            subtData.setSubtitleLangName(subtObj.getString("subtitleLangName"));
                            subltList.add(subtData);
                        }
                        contentDetail.setSubtitlesLangList(subltList);
                    }

                    // categoryList is required even though the other lists are optional. An absent
                    // key throws after contentDetail has been partly filled, and the reply becomes
                    // invalid.
                    JSONArray catArray = contentObj.getJSONArray("categoryList");
                    ArrayList<CategoryDetailData> categoryList = new ArrayList<CategoryDetailData>();
                    for (int i = 0; i < catArray.length(); i++) {
                        JSONObject catObj = catArray.getJSONObject(i);
                        CategoryDetailData catData = new CategoryDetailData();

                        catData.setCategoryId(catObj.getString("categoryId"));
                        catData.setCategoryName(catObj.getString("categoryName"));

                        categoryList.add(catData);
                    }
                    contentDetail.setCategoryList(categoryList);
                } else {
                    // A non-valid envelope goes to handleError, and contentDetail stays null.
                    handleError(json);
                }
            } catch (Exception e) {
                // Any exception ends up here, including NumberFormatException or a missing
                // required key. The reply is marked invalid.
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
