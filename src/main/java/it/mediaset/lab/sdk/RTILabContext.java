/*
 * Holds the SDK's shared user, signature, consent, DMP campaign and segment state in
 * BehaviorSubjects and exposes them as streams. Writes go through the nested Updater, which is the
 * code shown calling onNext on these subjects. The auth methods forward to handlers that must
 * first be installed through the updater. Each subject starts without a value, so subscribers
 * receive nothing until the first dispatch and then get the latest value.
 */
package it.mediaset.lab.sdk;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class RTILabContext {

    final RTILabContextUpdater updater = new Updater(this);

    final BehaviorSubject<UserEvent> userSubject = BehaviorSubject.create();
    final BehaviorSubject<Optional<UserSignature>> userSignatureSubject = BehaviorSubject.create();
    /**
     * dispatchUserEvent clears this flag while it emits a new UserEvent. Any signature delivered
     * to userSignature() subscribers during that emission is filtered out, such as the previous
     * value replayed to someone who subscribes in reaction to the event.
     */
    volatile boolean userSignatureSubjectEnabled = true;
    final BehaviorSubject<RTILabConsentInfo> consentInfoSubject = BehaviorSubject.create();
    final BehaviorSubject<List<String>> dmpCampaignIdsSubject = BehaviorSubject.create();
    final BehaviorSubject<List<String>> segmentsSubject = BehaviorSubject.create();

    public Observable<UserEvent> user() {
        return userSubject;
    }

    public Observable<Optional<UserSignature>> userSignature() {
        return userSignatureSubject.filter(it -> userSignatureSubjectEnabled);
    }

    public Single<UserSignature> refreshUserSignature() {
        // Requires setUserAuthHandler to have run first. Otherwise the handler is null and this
        // call throws NullPointerException, and the same applies to idToken. tokenState has the
        // same requirement for setOVPAuthHandler.
        return updater.getUserAuthHandler().refreshUserSignature();
    }

    public Single<String> idToken() {
        return updater.getUserAuthHandler().idToken();
    }

    public Single<TokenState> tokenState(TokenState tokenState) {
        return updater.getOVPAuthHandler().tokenState(tokenState);
    }

    public Single<String> deviceId() {
        return RTILabSDK.getDeviceId(RTILabSDK.singleton().appContext);
    }

    public Observable<List<String>> dmpCampaignIds() {
        return dmpCampaignIdsSubject;
    }

    public Observable<List<String>> segments() {
        return segmentsSubject;
    }


    public Observable<RTILabConsentInfo> consentInfo() {
        return consentInfoSubject;
    }

    static final class Updater implements RTILabContextUpdater {

        final RTILabContext context;
        UserAuthHandler user_handler;
        OVPAuthHandler ovpauth_handler;

        Updater(RTILabContext context) {
            this.context = context;
        }

        @Override
        public void dispatchUserEvent(UserEvent userEvent) {
            UserEvent current = context.userSubject.getValue();
            // User subscribers are notified only when there is no current event, the state
            // changes, or the current profile is non-null and differs from the new one. In every
            // other case only the signature below is emitted.
            if (current == null || current.state() != userEvent.state() || (current.profile() != null && !current.profile().equals(userEvent.profile()))) {
                context.userSignatureSubjectEnabled = false;
                context.userSubject.onNext(userEvent);
            }

            context.userSignatureSubjectEnabled = true;
            // The signature is emitted on every dispatch, and a null signature becomes
            // Optional.empty().
            context.userSignatureSubject.onNext(Optional.ofNullable(userEvent.lastProfileChangedSignature()));
        }

        @Override
        public void setDmpCampaignIds(List<String> dmpCampaignIds) {
            context.dmpCampaignIdsSubject.onNext(dmpCampaignIds);
        }

        @Override
        public void setSegments(List<String> segments) {
            context.segmentsSubject.onNext(segments);
        }

        @Override
        public void setUserAuthHandler(UserAuthHandler handler) {
            // A handler can be set only once, and a second call throws even with the same handler.
            // A first call with null leaves the slot open for a later call.
            if (user_handler != null) {
                throw new IllegalStateException("Must initialize one time the User handler");
            }

            user_handler = handler;
        }

        @Override
        public void setOVPAuthHandler(OVPAuthHandler handler) {
            if (ovpauth_handler != null) {
                throw new IllegalStateException("Must initialize one time the OvpAuth handler");
            }

            ovpauth_handler = handler;
        }

        @Override
        public UserAuthHandler getUserAuthHandler() {
            return user_handler;
        }

        @Override
        public OVPAuthHandler getOVPAuthHandler() {
            return ovpauth_handler;
        }

        @Override
        public void dispatchConsentInfo(RTILabConsentInfo consentInfo) {
            context.consentInfoSubject.onNext(consentInfo);
        }
    }
}
