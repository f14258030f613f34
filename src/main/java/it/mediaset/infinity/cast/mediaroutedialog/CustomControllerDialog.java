/*
 * Shows the connected-device controller dialog in the CastDialog style, with the device name from
 * CastManager, a ready-to-play text and a disconnect action. Disconnecting unselects the current
 * route, notifies the listener if one was given, and closes the dialog. The layout matches
 * CustomCastingDialog; the differences are the style and the null check on the listener.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.media.MediaRouter;

import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinitytv.R;

public class CustomControllerDialog extends MediaRouteControllerDialog {

    private Context mContext;
    private CustomDialogFactory.CustomCastingDialogListener mListener;

    public CustomControllerDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CustomControllerDialog(Context context, final CustomDialogFactory.CustomCastingDialogListener listener) {
        // Only this constructor applies the CastDialog theme and sets the listener.
        super(context, R.style.CastDialog);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_dialog);


        // The ready-to-play text is hidden only when connected and the remote user check passes;
        // otherwise it stays visible.
        if (CastManager.isConnected() && Cast.isRemoteUserValid(getContext())) {
            findViewById(R.id.ready_to_play_textview).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ready_to_play_textview).setVisibility(View.VISIBLE);
        }

        TextView deviceNameTextView = ((TextView) findViewById(R.id.title_textview));

        // The title shows the name CastManager reports for the current device.
        String deviceName = CastManager.getInstance(mContext).getDeviceName();
        deviceNameTextView.setText(deviceName);

        TextView disconnectTextView = (TextView) findViewById(R.id.disconnect_textview);
        disconnectTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaRouter mediaRouter = MediaRouter.getInstance(mContext);
                // The route is released with reason STOPPED before anyone is told.
                mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                // The one-argument constructor leaves mListener null, and this check lets
                // disconnect still work then.
                if (mListener != null) {
                    mListener.onDisconnectPressed();
                }
                dismiss();
            }
        });

    }
}
