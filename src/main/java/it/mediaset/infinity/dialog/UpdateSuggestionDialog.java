/*
 * Dialog fragment showing the update-suggestion layout, whose single button gets its listener from
 * the caller.
 */
package it.mediaset.infinity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mediaset.infinitytv.R;

public class UpdateSuggestionDialog extends BaseDialogFragment {
    public static final String TAG = "PermissionWarningDialog";

    private View mView;

    /**
     * Used by the system when it recreates the fragment; the view is inflated in onCreateView.
     */
    public UpdateSuggestionDialog() {
    }

    /**
     * Inflates the layout right away, so setOnClickListener can be called before the dialog is
     * shown.
     */
    public UpdateSuggestionDialog(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_update_suggestion, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the eagerly inflated view if one exists; otherwise, as with the no-argument
        // constructor, inflates it here.
        if (mView == null) {
            mView = inflater.inflate(R.layout.dialog_update_suggestion, container, false);
        }
        return mView;
    }

    /**
     * Requires mView to exist, meaning the Context constructor or onCreateView has already run.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mView.findViewById(R.id.perm_warning_dialog_button).setOnClickListener(onClickListener);
    }
}
