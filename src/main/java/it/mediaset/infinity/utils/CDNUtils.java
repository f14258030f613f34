package it.mediaset.infinity.utils;

import android.util.Base64;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.StopContentParams;
import it.mediaset.infinity.objects.BasicSerializableCookie;
import it.mediaset.infinity.objects.CDNContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Util class provides functionalities for CDN handling
 *
 */
public class CDNUtils{

    /**
     * Returns status of CDN for VOD or TRAILER
     *
     * @param aContentId  id of content
     * @param isTrailer   if VOD flow (NON trailer) is required, passing false here
     * @return    True means CDN is now OK (if CDN status is OK), otherwise false.
     **/
    public static boolean isCdnReady(int aContentId, boolean isTrailer) {

        DataModel dataModel = ServerDataManager.getInstance().getDataModel();

        // Trailer and VOD CDN data are held separately per content id. The flag picks which one is
        // checked.
        CDNData cdnData;
        if(isTrailer){
            cdnData = dataModel.getCdnTrailer(aContentId);
        } else {
            cdnData = dataModel.getCdnVod(aContentId);
        }

        if(cdnData!=null) {

            // Any null along head, meta list, name or Content throws and ends in the catch, so
            // incomplete data counts as not ready. One case-sensitive result=OK entry is enough.
            try {
                for (MetaData metaData : cdnData.getHead()
                        .getMeta()) {
                    if ((metaData.name
                            .equals("result"))
                            && ((metaData.Content
                            .equals("OK")))) {
                        // Cdn is ok.
                        return true;

                    }
                }

            } catch (NullPointerException aNullPointerException) {
                aNullPointerException.printStackTrace();
            }

        }

        // CDN KO
        return false;
    }

    /**
     * Get the error from GetCDN service content
     * @return error code
     */
    public static String getCdnErrorMessage( int aContentId) {

        // Stays empty when no "code" entry exists, and the empty code is still passed to the
        // decoder.
        String cdnErrorCode = "";
        // There is no null guard here, unlike isCdnReady: the VOD CDN data for this id must
        // already be loaded.
        CDNData cdn = ServerDataManager.getInstance().getDataModel().getCdnVod(aContentId);

        //get the meta_data as array
        List<MetaData> meta = cdn.getHead().getMeta();
        //the first "code" entry holds the error code
        for (MetaData m : meta) {
            if (m.name.equals("code")) {
                cdnErrorCode = m.Content;
                break;
            }
        }

        String message =   ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), cdnErrorCode);

        return message;
    }


    /**
     * Deprecated. Should used getCpId with new dm methods
     * Find cpId reading variants data
     *
     * @param aVariantsList array of variants from Getcontent response
     * @param aClientType
     * @return the cpIp
     */
    @Deprecated
    public static String getCpIdFromVariants(ArrayList<Variants> aVariantsList, Constants.VIDEO_CONTAINER_TYPE.VARIANT_VIDEO_TYPES aClientType) {

        // if no variants return "0"
        if (aVariantsList == null || aVariantsList.isEmpty()) {
            // An empty or missing list yields "0" rather than null.
            return "0";
        }

        // Same precedence as the String overload, comparing the enum's toString()
        // case-insensitively.
        Variants defaultVariant = null;

        // cycle variants
        for (Variants variant : aVariantsList) {
            String videoType = variant.getVideoType();
            // if aClientType is equal to videoType catch the cdId
            if (aClientType.toString().equalsIgnoreCase(videoType)) {
                return variant.getCp_id();
            }

            //save the ["NA"] videoType variant for fallback behaviour
            if ("NA".equalsIgnoreCase(videoType)) {
                defaultVariant = variant;
            }

        }

        //if no matching CDID is found use the default variant, otherwise the first variant cpId
        return defaultVariant != null ? defaultVariant.getCp_id() : aVariantsList.get(0).getCp_id();

    }

    /**
     * Find cpId reading variants data of a video
     * @param aContentId
     * @param aIsEpisode:  true means the details of the episode with this id are used; otherwise the top level details
     * @param aClientType the video type
     * @return cpId
     */
    public static String getCpId(int aContentId, boolean aIsEpisode, String aClientType) {

        AggregatedContentDetails aggregatedContentDetails = null;
        DataModel dataModel = ServerDataManager.getInstance().getDataModel();
        // Episode details are looked up by id; otherwise aContentId is ignored and the current
        // top-level details are used.
        if (aIsEpisode) {
            aggregatedContentDetails = dataModel.getEpisodeAggregatedContentDetails(aContentId);

        } else {
            aggregatedContentDetails = dataModel.getAggregatedContentDetails();
        }

        return getCpId(aggregatedContentDetails, aClientType);
    }

    /**
     * Extract from {@link VideoData} the cp_id for the given video type.
     * @param aVName
     * @param aClientType the video type
     * @return the cpid
     *
     */
    public static String getCpId(VideoData aVName, String aClientType) {


        String cpId = getCpId(aVName.getAggregatedContentDetails(), aClientType);

        return cpId;
    }

    /**
     * Extract cp_id from the variants of an {@link AggregatedContentDetails}.
     * @param aAcd
     * @param aClientType the video type
     * @return the cpid
     */
    public static String getCpId(AggregatedContentDetails aAcd, String aClientType) {
        return getCpId(aAcd.getVariantsList(), aClientType);
    }

    /**
     * Find cpId reading variants data,
     *
     * @param aVariantsList array of variants from Getcontent response
     * @param aClientType - the video type
     * @return the cpIp
     */
    public static String getCpId(ArrayList<Variants> aVariantsList, String aClientType) {

        // if no variants return "0"
        if (aVariantsList == null || aVariantsList.isEmpty()) {
            // An empty or missing list yields "0", which the AsInt overloads parse to 0.
            return "0";
        }

        // Precedence: an exact type match wins at once, even after an NA entry; otherwise the last
        // NA seen; otherwise the first variant. Example: [NA→"5", HD→"7"] with "hd" gives "7",
        // with "sd" gives "5".
        Variants defaultVariant = null;

        // cycle variants
        for (Variants variant : aVariantsList) {

            String videoType = variant.getVideoType();
            // if aClientType is equal to videoType catch the cdId
            if (aClientType.equalsIgnoreCase(videoType)) {
                return variant.getCp_id();
            }

            //save the ["NA"] videoType variant for fallback behaviour
            if ("NA".equalsIgnoreCase(videoType)) {
                defaultVariant = variant;
            }

        }

        //if no matching CDID is found use the default variant, otherwise the first variant cpId
        return defaultVariant != null ? defaultVariant.getCp_id() : aVariantsList.get(0).getCp_id();
    }

    /**
     * @return the cpid as int
     */
    public static int getCpIdAsInt(int aContentId, boolean aIsEpisode, String aClientType) {
        // Throws NumberFormatException when the chosen cp_id is not a plain integer.
        return Integer.parseInt(getCpId(aContentId, aIsEpisode, aClientType));
    }

    /**
     * @return the cpid as int
     */
    public static int getCpIdAsInt(VideoData aVData, String aClientType) {
        return Integer.parseInt(getCpId(aVData ,aClientType));
    }

    /**
     * @return the cpid as int
     */
    public static int getCpIdAsInt(AggregatedContentDetails aAcd, String aClientType) {
        return Integer.parseInt(getCpId(aAcd, aClientType));
    }

    /**
     * @return the cpid as int
     */
    public static int getCpIdAsInt(ArrayList<Variants> aVariantsList, String aClientType) {

        return Integer.parseInt(getCpId(aVariantsList, aClientType));

    }
    /**
     * Returns VOD manifest url
     *
     * @param aContentId id of a VOD video for which manifest url is required
     * @return    VOD manifest url
     */
    public static String getManifestUrl(int aContentId) {

        //adaptive media url
        CDNData cdnData = ServerDataManager.getInstance().getDataModel().getCdnVod(aContentId);

        // retrieves adaptive media url
        String adaptiveUrl = cdnData.getBody().getSwitchData().getVideo().getSrc();
        // change protocol http -> https
        adaptiveUrl = adaptiveUrl.replace("http:","https:");

        // Every "http:" occurrence is rewritten, not only the scheme. URLs already on https stay
        // unchanged because "https:" does not contain "http:". The VOD CDN data and its body chain
        // must be present.
        return adaptiveUrl;
    }

    /**
	 * Stores the stop content params and the current cookies for a later stop content call
	 * @param contentID the content id
	 * @param type
	 * @param section
	 * @param bookmark
	 * @param deltaThreshold
	 * @param visionPercentage
	 * @param channelId
	 */
	public static void storeCDN(int contentID, String type, String section, String bookmark, String deltaThreshold, double visionPercentage, String channelId) {
        StopContentParams params = new StopContentParams();
        params.setContentId(contentID);
        params.setType(type);
        params.setSection(section);
        params.setBookmark(bookmark);
        params.setChannel(channelId);
        // No so_id is known here, so it is stored empty.
        params.setSo_id("");
        params.setDeltaThreshold(deltaThreshold);
        params.setVisionPercentage(visionPercentage);

		CDNContainer cont=new CDNContainer();
        cont.params = params;

		// Cookies are copied field by field into serializable objects so the whole container can
		// go through serializeObject and be restored by getCDN.
		ArrayList<BasicSerializableCookie> mCookies= new ArrayList<BasicSerializableCookie>();
		List<Cookie> cookies = ServerDataManager.getInstance().getNetworkService().getCookies();

		for (Cookie c: cookies){
			BasicSerializableCookie bsc=new BasicSerializableCookie(c.getName(), c.getValue());
			bsc.comment = c.getComment();
			bsc.commentURL = c.getCommentURL();
			bsc.domain = c.getDomain();
			bsc.expiryDate = c.getExpiryDate();
			bsc.path = c.getPath();
			bsc.ports = c.getPorts();
			bsc.version = c.getVersion();
			mCookies.add(bsc);
		}
		cont.cookies = mCookies;
		
		byte[] bs =Utils.serializeObject(cont);
		if (bs!=null){

			// The DEFAULT flags must stay in sync with the decode in getCDN.
			String encodedContent=Base64.encodeToString(bs, Base64.DEFAULT);
			if (encodedContent!=null) {
				ServerDataManager.getInstance().getDataStore().storeCDNData(encodedContent);
			}else{
				InfinityApplication.log.d("storeCDN for STOP_CONTENT no encodedContent available");
			}
		
		}else{
			InfinityApplication.log.d("storeCDN for STOP_CONTENT no cdnContainerBytes available");
		}
	}

	public static void removeCastCDN() {
	}

	/**
	 * @return the container with the stopContent info and the cookies
	 */
	public static CDNContainer getCDN() {

        String encodedCDN=ServerDataManager.getInstance().getDataStore().retrieveCDNData();

        CDNContainer cont=null;
        // Returns null when nothing is stored, the string is empty, or decoding, deserializing or
        // casting fails. Callers must handle null.
        if (encodedCDN!=null&&!encodedCDN.equalsIgnoreCase("")){
            try {
                byte[] cdnContainerBytes=Base64.decode(encodedCDN, Base64.DEFAULT);
                Object deserializeObjectFromBytes = Utils.deserializeObjectFromBytes(cdnContainerBytes);
                cont = (CDNContainer) deserializeObjectFromBytes;
            } catch (Exception e) {
            }
        }
        return cont;

	}
	
	public static void removeCDN() {
		ServerDataManager.getInstance().getDataStore().removeCDNData();

	}

}
