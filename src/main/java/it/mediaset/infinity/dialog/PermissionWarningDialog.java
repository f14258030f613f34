/*
 * Shows a permission warning with one message and one button, whose text and click action the
 * caller sets. The context constructor inflates the layout at once so the setters work before the
 * dialog is shown, while the empty constructor leaves inflation to onCreateView.
 */
package it.mediaset.infinity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mediaset.infinitytv.R;

public class PermissionWarningDialog extends BaseDialogFragment {

    public static final String TAG = "PermissionWarningDialog";

    private View mView;

    /**
     * Inflated without a parent, and this same view is handed back later by onCreateView instead
     * of inflating again.
     */
    public PermissionWarningDialog(Context aContext) {
        mView = LayoutInflater.from(aContext).inflate(R.layout.dialog_permission_warning, null);
    }

    public PermissionWarningDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.dialog_permission_warning, container, false);
        }
        return mView;
    }

    /**
     * Works only once mView exists: right after the context constructor, or after onCreateView
     * when the empty constructor was used.
     */
    public void setDialogMessage(String aMsg) {
        TextView aTextView = mView.findViewById(R.id.perm_warning_dialog_message);
        aTextView.setText(aMsg);
    }

    public void setOnClickListener(View.OnClickListener aListener) {
        View aButton = mView.findViewById(R.id.perm_warning_dialog_button);
        aButton.setOnClickListener(aListener);
    }
}
