package it.mediaset.infinity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric answers queryContentProviders with null where Android gives a list: this shadow lists the
 * providers of the app's own manifest, as the device would (the login SDK looks for its shared-id provider).
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ProvidersShadow extends ShadowApplicationPackageManager {

    @Implementation
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        try {
            String name = RuntimeEnvironment.getApplication().getPackageName();
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(name, PackageManager.GET_PROVIDERS);
            return info.providers == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(info.providers));
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<>();
        }
    }
}
