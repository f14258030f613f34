/*
 * Dialog for an active cast session. It shows the connected device's name as its title and hides
 * or shows a "ready to play" label depending on remote playback. It also offers a disconnect
 * action. Disconnecting unselects the current media route, tells the listener, and then closes the
 * dialog. The label is hidden only while connected and the remote media is either paused, or
 * playing content whose custom-data userId matches the signed-in username.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinitytv.R;

public class CustomCastingDialog extends Dialog {

    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListener;

    private VideoCastManager mCastManager;
    private Context mContext;

    public CustomCastingDialog(Context context) {
        super(context);

        mContext = context;
    }

    public CustomCastingDialog(Context context, CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener listener) {
        super(context);

        mListener = listener;
        // The cast manager is read in onCreate for the label state and device name. It is set only
        // by this constructor.
        mCastManager = InfinityApplication.getInstance().getCastManager(context);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_casting_dialog);

        try {
            // The && chain checks getUser() and the custom data for null before it dereferences
            // them. Example: connected, not paused, playing, custom data userId "ABC", username
            // "abc". equalsIgnoreCase returns true, so the label is hidden. If no user is signed
            // in, the chain stops and the else branch shows the label.
            if (mCastManager.isConnected() && ((mCastManager.isRemoteMediaPaused() || (mCastManager.isRemoteMediaPlaying() && ServerDataManager.getInstance().getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(ServerDataManager.getInstance().getDataModel().getUser().getUsername()))))) {
                findViewById(R.id.ready_to_play_textview).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.ready_to_play_textview).setVisibility(View.VISIBLE);
            }
        } catch (TransientNetworkDisconnectionException e) {
            findViewById(R.id.ready_to_play_textview).setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (NoConnectionException e) {
            findViewById(R.id.ready_to_play_textview).setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(mCastManager.getDeviceName());

        TextView disconnectButton = (TextView) findViewById(R.id.disconnect_textview);

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaRouter mediaRouter = MediaRouter.getInstance(mContext);
                // The route is unselected before the listener is notified, so the listener runs
                // with the route already dropped. dismiss() comes last, after both steps.
                mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                mListener.onDisconnectedButtonPressed();
                dismiss();
            }
        });
    }
}
