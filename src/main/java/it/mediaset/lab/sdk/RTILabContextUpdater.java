/*
 * Write side of RTILabContext. It pushes user, consent, campaign and segment updates and installs
 * and returns the two auth handlers. RTILabContext.Updater implements it.
 */
package it.mediaset.lab.sdk;

import java.util.List;

public interface RTILabContextUpdater {

    void dispatchUserEvent(UserEvent userEvent);

    void dispatchConsentInfo(RTILabConsentInfo consentInfo);

    void setDmpCampaignIds(List<String> dmpCampaignIds);

    void setSegments(List<String> segments);

    void setUserAuthHandler(UserAuthHandler handler);

    void setOVPAuthHandler(OVPAuthHandler handler);

    UserAuthHandler getUserAuthHandler();

    OVPAuthHandler getOVPAuthHandler();
}
