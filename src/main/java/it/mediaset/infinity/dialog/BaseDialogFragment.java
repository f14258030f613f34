package it.mediaset.infinity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.DataPreferenceStore;
import it.mediaset.infinity.data.ServerDataManager;

/**
 * BaseDialog fragment extends DialogFragment with some common functionality
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set true in show() before the add is committed and false only in onDismiss. It records that
     * a show was requested, not that the window is visible. hideDialog() leaves it true.
     */
    boolean showing = false;

    /**
     * Main handler, receive messages from server and switch view in the UI thread,
     * need to be initialized in subclasses.
     */
    protected Handler mHandler;


    /**
     * Unregistering here and re-registering in onResume means the handler gets server messages
     * only while the dialog is resumed. Subclasses must assign mHandler before onResume, or it is
     * never registered.
     */
    @Override
    public void onPause() {
        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    public boolean isShowing() {
        return showing;
    }


    protected ServerDataManager getServerDataManager() {
        return ServerDataManager.getInstance();
    }

    protected DataModel getDataModel() {
        return ServerDataManager.getInstance().getDataModel();
    }

    protected DataPreferenceStore getDataStore() {
        return ServerDataManager.getInstance().getDataStore();
    }

    /**
     * The host activity must be a BaseFragmentActivity, or this cast throws.
     */
    protected void showLoading() {
        ((BaseFragmentActivity) getActivity()).showLoading();
    }

    protected void hideLoading() {
        ((BaseFragmentActivity) getActivity()).hideLoading();
    }

    /**
     * Adds this dialog with the given {@code tag}, allowing state loss, and sets the flag
     * {@code showing} before.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss allowed means no exception if this runs after the host saved
        // its state. The added dialog is then not restored if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * Called when dialog is dismissed.
     * Set flag {@code showing} to false
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    /**
     * Prevents showing multiple dialogs with the same tag. If you launch the dialog multiple times,
     * check the previous one if exist. If exists remove it and finally launch the dialog with {@code tag}.
     * This ensures that will never be 2 (or more) dialogs with the same {@code tag} at the same time.
     */
    public void showOnlyOnce(FragmentManager fragmentManager, String tag) {
        Fragment oldDialog = fragmentManager.findFragmentByTag(tag);
        if (oldDialog != null) {
            // Running the removal at once keeps the old fragment out of the way, so the new add
            // under the same tag is the only one findFragmentByTag can return.
            fragmentManager.beginTransaction().remove(oldDialog).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        show(fragmentManager, tag);
        // Runs the add now, so the caller can find this dialog by tag as soon as the method
        // returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Hides the dialog looking only for the tag({@code tag}).
     * Everytime try to hide the dialog, dialog is register with the tag({@code tag}) argument.
     *
     * @param fragmentManager called dialog fragment manager
     * @param tag	tag of dialog to hide.
     */
    public void hideDialog(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // Hiding the fragment does not hide a dialog window, so the window is hidden too. It
            // is this instance's window, not that of the fragment found by tag.
            if(getDialog()!=null) {
                getDialog().hide();
            }
        }
    }

    /**
     * Shows the dialog looking only for the tag({@code tag}).
     * Everytime try to show the dialog, dialog is register with the tag({@code tag}) argument.
     *
     * @param fragmentManager called dialog fragment manager
     * @param fragment dialog fragment
     * @param tag tag of dialog to show.
     */
    public void showDialog(FragmentManager fragmentManager, Fragment fragment, String tag) {
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment != null) {
            fragmentManager.beginTransaction().show(oldFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // dialog show
            if(getDialog()!=null) {
                getDialog().show();
            }
        }else{
            // Add and show are two separate commits, both run by the executePendingTransactions
            // below.
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }
}
