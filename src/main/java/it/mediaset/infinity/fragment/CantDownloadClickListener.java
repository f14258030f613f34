/*
 * Click listener, bound to a detail fragment, that opens an alert dialog in that fragment's
 * activity saying the item can't be downloaded.
 */
package it.mediaset.infinity.fragment;

import android.view.Gravity;
import android.view.View;

import it.mediaset.infinity.dialog.CustomAlertDialog;

class CantDownloadClickListener implements View.OnClickListener {

    /**
     * The fragment is kept only to reach its activity at click time.
     */
    final BaseDetailFragment detailFragment;

    CantDownloadClickListener(BaseDetailFragment detailFragment){
        this.detailFragment = detailFragment;
    }
    @Override
    public void onClick(View v) {
        // The dialog is built and shown on each click.
        CustomAlertDialog.makeDialog(detailFragment.getActivity(),
                null,
                "CAN'T DOWNLOAD",
                false,
                true,
                true,
                "OK",
                "Annulla",
                Gravity.CENTER,
                false,
                false,
                null
        ).show();
    }
}
