/*
 * Shows UpdateFragment full screen in home_content_frame. Setup follows the same order as the
 * block popup host: orientation fixed from the tablet flag, close action broadcast before
 * super.onCreate, application flags set, layout inflated, fragment placed. Lifecycle calls keep
 * the A4S SDK informed of new intents, resume and pause.
 */
package it.mediaset.infinity.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ad4screen.sdk.A4S;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.fragment.UpdateFragment;
import it.mediaset.infinitytv.R;

public class UpdateActivity extends FragmentActivity{
    private String newFragmentTag;
    private Fragment newFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Broadcast before super.onCreate, so receivers of the close action act before this screen
        // builds its UI.
        Intent closeInt = new Intent();
        closeInt.setAction(Constants.INTENT_CLOSE_APP);
        sendBroadcast(closeInt);
        super.onCreate(savedInstanceState);
        // Both application flags are set before the layout is inflated and the fragment is added.
        InfinityApplication.setExecSilent(true);
        InfinityApplication.getInstance().setCounterKeepAliveActive(true);
        setContentView(R.layout.update_activity);

        newFragment = new UpdateFragment();
        newFragmentTag = "HomeFragment";

        switchFragment(newFragment, newFragmentTag);
    }

    /**
     * Replaces the frame's contents with the given fragment under the given tag; null is ignored,
     * and commit() schedules the change rather than applying it immediately.
     */
    public void switchFragment(Fragment newFragment, String newFragmentTag) {
        if (newFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, newFragment, newFragmentTag).commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A4S.get(this).setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches stopActivity in onPause, so the SDK tracks this activity only while it is in the
        // foreground.
        A4S.get(this).startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        A4S.get(this).stopActivity(this);
    }
}
