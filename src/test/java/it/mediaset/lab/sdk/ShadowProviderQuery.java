/*
 * Gives Robolectric tests a working content-provider lookup by gathering the provider entries of
 * every installed package and keeping those whose process name matches the request.
 */
package it.mediaset.lab.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric's queryContentProviders answers null; Android answers the installed packages'
 * providers (here the app's own, from its manifest), as SdkUtils.getAuthorityProviderList reads
 * them. Set for every test in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProviderQuery extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> providers = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PROVIDERS)) {
            // Packages that declare no providers have a null array, so an empty array is used
            // instead to keep the loop from failing.
            for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
                // A null processName keeps every provider; uid and flags never affect the result.
                if (processName == null || processName.equals(provider.processName)) {
                    providers.add(provider);
                }
            }
        }
        return providers;
    }
}
