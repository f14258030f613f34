/*
 * Builds a spinner-only dialog. It is locked against back presses in the constructor and against
 * outside touches when the dialog is created, and its window is made transparent so only the
 * progress bar shows.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The spinner that BaseFragmentActivity.showLoading shows over the screen while a request runs.
 * It cannot be cancelled by the user; hideLoading dismisses it.
 */
public class LoadingDialog extends BaseDialogFragment {

    public LoadingDialog() {
        // Set in the constructor, so the back key cannot dismiss the dialog from the moment it
        // exists.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Clears the window background so only the spinner is drawn over the screen; the null
            // check skips this when there is no window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside the spinner are ignored as well, so only code can close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than from a layout; an indeterminate bar needs no
        // progress updates.
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        return progressBar;
    }
}
