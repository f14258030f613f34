/*
 * Resolves the RTILab login kit's configuration keys to values from the server data model, so the
 * plugin reads its Gigya settings from the app's remote configuration. get reads all fifteen
 * related string properties, then switches on the requested key and returns the matching value as
 * a single-item Observable. An unknown key does not throw; it comes back as an Observable that
 * signals an IllegalArgumentException when subscribed.
 */
package it.mediaset.infinity.utils;

import io.reactivex.Observable;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.lab.sdk.RTILabConfigResolver;

/**
 * Classe che rappresenta il mapping tra le chiavi di config del plugin RTILab e la configurazione del server Infinity
 */
public class GigyaConfigResolver implements RTILabConfigResolver {
    @Override
    public Observable<String> get(String key) {
        // Every property is read on every call, whatever the key, so each result reflects the data
        // model as it is at the moment of the call.
        String debug = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.debug");
        String apiKey = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.apikey");
        String apiDomain = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.apidomain");
        String loginScreenSetId = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.login.screensetid");
        String loginStartPage = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.login.startpage");
        String verifyScreenSetId = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.verify.screensetid");
        String verifyStartPage = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.verify.startpage");
        String profileScreenSetId = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.profile.screensetid");
        String profileStartPage = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.profile.startpage");
        String emailVerifiedScreenSetId = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.email.verified.screensetid");
        String emailVerifiedStartPage = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.email.verified.startpage");

        String notifyLoginEndpoint = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.notifylogin.endpoint");
        String pendingRegistrationScreenSetId =ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.pending.registration.screensetid");
        String pendingRegistrationStartPage = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.pending.registration.startpage");
        String getAccountInfoTtl = ServerDataManager.getInstance().getDataModel().getStringProperty("gigya.config.getaccountinfo.ttl");

        // A String switch throws NullPointerException for a null key, so callers must pass a
        // non-null key.
        switch (key) {
            case "rti.lab.loginKit.gigya.apiKey":
                // RxJava's Observable.just rejects null, so each mapped property must be present
                // in the data model for its key to resolve.
                return Observable.just(apiKey);
            case "rti.lab.loginKit.gigya.apiDomain":
                return Observable.just(apiDomain);
            case "rti.lab.loginKit.gigya.login.screenSetId":
                return Observable.just(loginScreenSetId);
            case "rti.lab.loginKit.gigya.login.startPage":
                return Observable.just(loginStartPage);
            case "rti.lab.loginKit.gigya.verify.screenSetId":
                return Observable.just(verifyScreenSetId);
            case "rti.lab.loginKit.gigya.verify.startPage":
                return Observable.just(verifyStartPage);
            case "rti.lab.loginKit.gigya.profile.screenSetId":
                return Observable.just(profileScreenSetId);
            case "rti.lab.loginKit.gigya.profile.startPage":
                return Observable.just(profileStartPage);
            case "rti.lab.loginKit.gigya.emailVerified.screenSetId":
                return Observable.just(emailVerifiedScreenSetId);
            case "rti.lab.loginKit.gigya.emailVerified.startPage":
                return Observable.just(emailVerifiedStartPage);

            case "rti.lab.loginKit.gigya.debug":
                return Observable.just(debug);

            // The key strings are matched exactly as written, so each one must stay identical to
            // the string the plugin requests.
            case "rti.lab.loginKit.gygya.notifyLogin.endpoint":
                return Observable.just(notifyLoginEndpoint);
            case "rti.lab.loginKit.gigya.pendingRegistrationScreensetId":
                return Observable.just(pendingRegistrationScreenSetId);
            case "rti.lab.loginKit.gigya.pendingRegistrationStartScreen":
                return Observable.just(pendingRegistrationStartPage);
            case "rti.lab.loginKit.gigya.getAccountInfoTtl":
                return Observable.just(getAccountInfoTtl);
            default:
                // For example, get("foo") returns an Observable that errors with "config key 'foo'
                // not found" once subscribed.
                return Observable.error(new IllegalArgumentException("config key '" + key + "' not found"));
        }
    }
}
