/*
 * Turns the profile service's JSON reply into a UserData object. handleResponse parses first and
 * then hands off to the inherited BaseResponse handling, so userData and the validity flag are
 * settled before that runs. After commonFields has looked at the envelope, parseData builds
 * UserData from the inherited resultObj only when isValid() holds. It adds cluster, package and
 * payment lists and nested profile, notification and ext objects when those keys are present and
 * not null. An exception outside the ext block marks the response invalid, and getUserData stays
 * null until a reply passes the validity check.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ExtObjectData;
import it.mediaset.infinity.data.model.NotificationData;
import it.mediaset.infinity.data.model.PackageData;
import it.mediaset.infinity.data.model.PaymentData;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.data.model.UserProfileData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProfileResponse extends BaseResponse {

    public GetProfileResponse(AbstractNetworkService service, int responseId, RatingParams params) {
        super(service, responseId);
    }

    public GetProfileResponse(AbstractNetworkService service, int responseId) {
        super(service, responseId);
    }

    /**
     * Null until a reply passes isValid(). Each valid parse assigns a fresh UserData, so a later
     * call replaces the earlier data rather than merging with it.
     */
    private UserData userData;

    /**
     * Parsing runs before the superclass call so that userData and validity are already set when
     * the inherited handling runs; cache is passed through unchanged.
     */
    @Override
    public void handleResponse(byte[] response, String cache) {
        parseData(response);

        super.handleResponse(response, cache);
    }

    /**
     * A null body is ignored entirely, leaving userData and validity as they were.
     */
    private void parseData(byte[] response) {
        if (response != null) {
            // The bytes are decoded with the platform default charset, so non-ASCII text depends
            // on the device setting.
            String json = new String(response);

            try {
                JSONObject respObject = new JSONObject(json);

                // The isValid() check below is made only after commonFields has processed the
                // envelope, so the order of these two steps matters.
                commonFields(respObject);

                if(isValid()) {
                    userData = new UserData();

                    // optString yields an empty string, not null, for a missing key, so these
                    // setters receive "" when the server omits a field.
                    userData.setAccountDeviceId(resultObj.optString("accountDeviceId"));
                    userData.setAccountDeviceIdType(resultObj.optString("accountDeviceIdType"));
                    userData.setAccountUsername(resultObj.optString("accountUsername"));

                    // The has/isNull pair skips both an absent key and an explicit JSON null; in
                    // either case the cluster list on UserData is left unset rather than set to an
                    // empty list.
                    if(resultObj.has("clusterList") && !resultObj.isNull("clusterList")) {
                        JSONArray clusterArray = resultObj.getJSONArray("clusterList");
                        ArrayList<ClusterData> clusterDatas = new ArrayList<ClusterData>();
                        for (int i = 0; i < clusterArray.length(); i++) {
                            JSONObject oneData = (JSONObject) clusterArray.getJSONObject(i);

                            ClusterData clusterData = new ClusterData();

                            // Unlike most fields here, these use strict getters. An entry missing
                            // clusterName, clusterPriority or clusterType, or with a non-numeric
                            // priority, throws, and the outer catch marks the whole response
                            // invalid.
                            clusterData.setClusterName(oneData.getString("clusterName"));
                            clusterData.setClusterPriority(oneData.getInt("clusterPriority"));
                            clusterData.setClusterType(oneData.getString("clusterType"));

                            clusterDatas.add(clusterData);
                        }
                        userData.setClusterList(clusterDatas);
                    }

                    // optInt gives 0 when the threshold is missing or not numeric.
                    userData.setCrmAccountPurchaseBlockingThresholdValue(resultObj.optInt("crmAccountPurchaseBlockingThresholdValue"));
                    userData.setUserPcLevelVod(resultObj.optString("userPcLevelVod"));
                    userData.setUserPCLevelEpg(resultObj.optString("userPCLevelEpg"));
                    userData.setUserRememberPinFlag(resultObj.optString("userRememberPinFlag"));
                    userData.setCrmAccountStatus(resultObj.optString("crmAccountStatus"));
                    userData.setRememberPurchasePin(resultObj.optString("rememberPurchasePin"));
                    userData.setStatusDescription(resultObj.optString("statusDescription"));

                    // Flags such as isFirstLogin are kept as strings; no conversion to boolean
                    // happens here.
                    userData.setIsFirstLogin(resultObj.optString("isFirstLogin"));
                    userData.setLoglevel(resultObj.optString("loglevel"));

                    if(resultObj.has("userProfileData") && !resultObj.isNull("userProfileData")) {
                        UserProfileData profileData = new UserProfileData();
                        JSONObject objectData = resultObj.getJSONObject("userProfileData");

                        profileData.setFirstName(objectData.optString("firstName"));
                        profileData.setSurname(objectData.optString("surname"));
                        profileData.setGender(objectData.optString("gender"));
                        // The birthdate is read as a long and becomes 0 when absent.
                        profileData.setBirthdate(objectData.optLong("birthdate"));
                        profileData.setCountry(objectData.optString("country"));
                        profileData.setPrefixAddress(objectData.optString("prefixAddress"));
                        profileData.setUserAddress(objectData.optString("userAddress"));
                        profileData.setAddressNumber(objectData.optString("addressNumber"));
                        profileData.setCity(objectData.optString("city"));
                        // The JSON key customerCode is stored as the user service code.
                        profileData.setUserServiceCode(objectData.optString("customerCode"));

                        // Notification settings are attached only when the nested object exists
                        // and is not null; otherwise the profile has none.
                        if(objectData.has("notificationData") && !objectData.isNull("notificationData")) {
                            NotificationData notificationData = new NotificationData();

                            JSONObject notificationObj = objectData.getJSONObject("notificationData");

                            notificationData.setNewSubscriptions(notificationObj.optString("newSubscriptions"));
                            notificationData.setNewsletters(notificationObj.optString("newsletters"));
                            notificationData.setSubscriptionRenew(notificationObj.optString("subscriptionRenew"));

                            profileData.setNotificationData(notificationData);
                        }

                        profileData.setState(objectData.optString("state"));
                        profileData.setStateDescription(objectData.optString("stateDescription"));
                        profileData.setPinCode(objectData.optString("pinCode"));
                        profileData.setFavouriteTeam(objectData.optString("favouriteTeam"));

                        userData.setProfileData(profileData);
                    }

                    userData.setQualitySetting(resultObj.optString("qualitySetting"));
                    userData.setCrmAccountType(resultObj.optString("crmAccountType"));

                    // Package entries use optString for every field, so an entry with missing keys
                    // still yields a PackageData holding empty strings.
                    if(resultObj.has("packageList") && !resultObj.isNull("packageList")) {
                        JSONArray packageListJSONArray = resultObj.getJSONArray("packageList");
                        ArrayList<PackageData> packageDatas = new ArrayList<PackageData>();
                        for (int i = 0; i < packageListJSONArray.length(); i++) {
                            JSONObject oneData = (JSONObject) packageListJSONArray.getJSONObject(i);

                            PackageData packageData = new PackageData();

                            packageData.setPackageId(oneData.optString("packageId"));
                            packageData.setPackageName(oneData.optString("packageName"));
                            packageData.setPackageType(oneData.optString("packageType"));

                            packageDatas.add(packageData);
                        }
                        userData.setPackageList(packageDatas);
                    }

                    userData.setUserPcExtendedRatings(resultObj.optString("userPcExtendedRatings"));
                    userData.setUserParentalControl(resultObj.optString("userParentalControl"));
                    userData.setStreamingEnabled(resultObj.optString("streamingEnabled"));
                    userData.setUsername(resultObj.optString("username"));
                    userData.setFlagPayPal(resultObj.optString("flagPayPal"));

                    // This inner try swallows any failure while reading extObject. A malformed ext
                    // block leaves extObject unset, but the payment list below is still parsed and
                    // the response stays valid.
                    try{
                        if(resultObj.has("extObject") && !resultObj.isNull("extObject")) {
                            ExtObjectData extObjectData = new ExtObjectData();
                            JSONObject extObject = resultObj.getJSONObject("extObject");

                            extObjectData.setAnswer(extObject.optString("answer"));
                            extObjectData.setQuestion(extObject.optString("question"));
                            extObjectData.setVisionP1(extObject.optString("visionP1"));
                            extObjectData.setMusicaP1(extObject.optString("musicaP1"));
                            extObjectData.setLibriP1(extObject.optString("libriP1"));
                            extObjectData.setGiochiP1(extObject.optString("giochiP1"));
                            extObjectData.setUserProfileType(extObject.optString("userProfileType"));
                            extObjectData.setUserProvider(extObject.optString("userProvider"));
                            extObjectData.setDevice(extObject.optString("device"));
                            // The JSON key isPremiumMigratedUser maps to setPremiumMigratedUser.
                            extObjectData.setPremiumMigratedUser(extObject.optString("isPremiumMigratedUser"));

                            userData.setExtObject(extObjectData);
                        }
                    }catch(Exception e){}

                    // Payment entries are read leniently, and paymentTypeId becomes 0 when absent.
                    // getJSONObject still throws for a non-object element, which makes the
                    // response invalid.
                    if(resultObj.has("paymentList") && !resultObj.isNull("paymentList")) {
                        ArrayList<PaymentData> paymentDatas = new ArrayList<PaymentData>();
                        JSONArray paymentListArray = resultObj.getJSONArray("paymentList");
                        for (int i = 0; i < paymentListArray.length(); i++) {
                            PaymentData paymentData = new PaymentData();
                            JSONObject paymentObject = paymentListArray.getJSONObject(i);
                            paymentData.setPaymentType(paymentObject.optString("paymentType"));
                            paymentData.setPaymentTypeId(paymentObject.optInt("paymentTypeId"));
                            paymentData.setUserPaymentFlag(paymentObject.optString("userPaymentFlag"));

                            paymentDatas.add(paymentData);
                        }
                        userData.setPaymentList(paymentDatas);
                    }
                }

            } catch (Exception e) {
                // userData is not cleared here, so getUserData can return the partly filled object
                // of a reply that failed midway.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no reply has passed the validity check.
     */
    public UserData getUserData() {
        return userData;
    }
}
