/*
 * Confirm handler for removing a VOD favourite: the positive button writes "N" into the shared
 * params object and sends it through the fragment's server data manager, so any later reuse of
 * those params still carries "N".
 */
package it.mediaset.infinity.fragment;

import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;

class VODDetailRemoveFavoriteListener extends CustomAlertDialog.CustomAlertDialogListener {

    private final SetFavoriteParams params;
    private final VODDetailFragment fragment;

    VODDetailRemoveFavoriteListener(VODDetailFragment fragment, SetFavoriteParams params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onPositiveButtonPressed() {
        this.params.setIsFavorite("N");
        fragment.getServerDataManager().requestSetFavorite(this.params);
    }

    @Override
    public void onNegativeButtonPressed() {
        // Nop
    }
}
