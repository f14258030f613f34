/*
 * Account and profile state for one user. Most flags and levels are stored as raw strings, and
 * nested lists and objects are held for packages, payments, clusters, the profile and an extension
 * object. The premium-migration flag is not stored here: both of its accessors delegate to
 * extObject, so setExtObject has to run before setPremiumMigratedUser if the value is to be kept.
 */
package it.mediaset.infinity.data.model;

import java.util.ArrayList;

public class UserData {

    private String accountDeviceId;
    private String accountDeviceIdType;
    private String accountUsername;
    /**
     * A primitive int, so it reads 0 when it has never been set.
     */
    private int crmAccountPurchaseBlockingThresholdValue;
    /**
     * The parental-control levels and flags below are kept as text; comparisons against them are
     * string comparisons.
     */
    private String userPcLevelVod;
    private String userPCLevelEpg;
    private String userRememberPinFlag;
    private String crmAccountStatus;
    private String statusDescription;
    /**
     * Stored as a String, not a boolean, so callers compare text.
     */
    private String isFirstLogin;
    private UserProfileData profileData;
    private String qualitySetting;
    private String crmAccountType;
    /**
     * Starts null like every list field here; callers must check for null before iterating.
     */
    private ArrayList<PackageData> packageList;
    private String userPcExtendedRatings;
    private String userParentalControl;
    private String streamingEnabled;
    private String username;
    private String flagPayPal;
    private ExtObjectData extObject;
    private ArrayList<PaymentData> paymentList;
    /**
     * Package-private, unlike the other fields, so classes in the same package can reach it
     * directly.
     */
    ArrayList<ClusterData> clusterList;
    private String rememberPurchasePin;
    private String loglevel;

    public String getAccountDeviceId() {
        return accountDeviceId;
    }

    /**
     * Delegates to extObject and returns false when it is null. For example, a user with no
     * extension object always reads as not migrated.
     */
    public boolean isPremiumMigratedUser() {

        if (extObject != null)
            return extObject.isPremiumMigratedUser();

        return false;

    }

    /**
     * Silently drops the value when extObject is null. Calling this with "true" before
     * setExtObject loses the flag, and isPremiumMigratedUser then reflects only what the later
     * extObject holds.
     */
    public void setPremiumMigratedUser(String isMigratedPremiumUser) {

        if (extObject != null)
            extObject.setPremiumMigratedUser(isMigratedPremiumUser);

    }

    public void setAccountDeviceId(String accountDeviceId) {
        this.accountDeviceId = accountDeviceId;
    }

    public String getAccountDeviceIdType() {
        return accountDeviceIdType;
    }

    public void setAccountDeviceIdType(String accountDeviceIdType) {
        this.accountDeviceIdType = accountDeviceIdType;
    }

    public String getAccountUsername() {
        return accountUsername;
    }

    public void setAccountUsername(String accountUsername) {
        this.accountUsername = accountUsername;
    }

    public int getCrmAccountPurchaseBlockingThresholdValue() {
        return crmAccountPurchaseBlockingThresholdValue;
    }

    public void setCrmAccountPurchaseBlockingThresholdValue(int crmAccountPurchaseBlockingThresholdValue) {
        this.crmAccountPurchaseBlockingThresholdValue = crmAccountPurchaseBlockingThresholdValue;
    }

    public String getUserPcLevelVod() {
        return userPcLevelVod;
    }

    public void setUserPcLevelVod(String userPcLevelVod) {
        this.userPcLevelVod = userPcLevelVod;
    }

    public String getUserPCLevelEpg() {
        return userPCLevelEpg;
    }

    public void setUserPCLevelEpg(String userPCLevelEpg) {
        this.userPCLevelEpg = userPCLevelEpg;
    }

    public String getUserRememberPinFlag() {
        return userRememberPinFlag;
    }

    public void setUserRememberPinFlag(String userRememberPinFlag) {
        this.userRememberPinFlag = userRememberPinFlag;
    }

    public String getCrmAccountStatus() {
        return crmAccountStatus;
    }

    public void setCrmAccountStatus(String crmAccountStatus) {
        this.crmAccountStatus = crmAccountStatus;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public UserProfileData getProfileData() {
        return profileData;
    }

    public void setProfileData(UserProfileData profileData) {
        this.profileData = profileData;
    }

    public String getQualitySetting() {
        return qualitySetting;
    }

    public void setQualitySetting(String qualitySetting) {
        this.qualitySetting = qualitySetting;
    }

    public String getCrmAccountType() {
        return crmAccountType;
    }

    public void setCrmAccountType(String crmAccountType) {
        this.crmAccountType = crmAccountType;
    }

    public ArrayList<PackageData> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<PackageData> packageList) {
        this.packageList = packageList;
    }

    public String getUserPcExtendedRatings() {
        return userPcExtendedRatings;
    }

    public void setUserPcExtendedRatings(String userPcExtendedRatings) {
        this.userPcExtendedRatings = userPcExtendedRatings;
    }

    public String getUserParentalControl() {
        return userParentalControl;
    }

    public void setUserParentalControl(String userParentalControl) {
        this.userParentalControl = userParentalControl;
    }

    public String getStreamingEnabled() {
        return streamingEnabled;
    }

    public void setStreamingEnabled(String streamingEnabled) {
        this.streamingEnabled = streamingEnabled;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFlagPayPal() {
        return flagPayPal;
    }

    public void setFlagPayPal(String flagPayPal) {
        this.flagPayPal = flagPayPal;
    }

    public ExtObjectData getExtObject() {
        return extObject;
    }

    /**
     * Replacing the object also replaces the premium-migration flag that the two delegating
     * methods read.
     */
    public void setExtObject(ExtObjectData extObject) {
        this.extObject = extObject;
    }

    public ArrayList<PaymentData> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(ArrayList<PaymentData> paymentList) {
        this.paymentList = paymentList;
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public ArrayList<ClusterData> getClusterList() {
        return clusterList;
    }

    public void setClusterList(ArrayList<ClusterData> clusterList) {
        this.clusterList = clusterList;
    }

    public String getRememberPurchasePin() {
        return rememberPurchasePin;
    }

    public void setRememberPurchasePin(String rememberPurchasePin) {
        this.rememberPurchasePin = rememberPurchasePin;
    }

    public String getLoglevel() {
        return loglevel;
    }

    public void setLoglevel(String loglevel) {
        this.loglevel = loglevel;
    }
}
