package it.mediaset.infinity.viaccessorca.casting;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinitytv.R;

import java.util.List;

/**
 * Provides Cast configuration.
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * Get Cast Option and MediaNotification
     * @param context the {@link Context}
     * @return the {@link CastOptions}
     */
    @Override
    public CastOptions getCastOptions(Context context) {

        // Tapping the Cast media notification opens HomeActivity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(HomeActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();

        // The receiver application id comes from a string resource, so pointing at another
        // receiver needs only a resource change.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.custom_receiver_id))
                .setCastMediaOptions(mediaOptions).build();
    }

    /**
     * Additional provider
     * @param context the {@link Context}
     * @return the {@link List} of {@link SessionProvider}
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are supplied beyond the default Cast one.
        return null;
    }
}
