/*
 * Shows a full-screen picker with the master account and its sub-accounts from a NavSubAccountObj,
 * and switches the navigation account when a picture is tapped. onCreateDialog builds the handler,
 * then setupView binds six name labels and six pictures into two lists in slot order, and
 * setupData fills those slots from dataForAdapter, which holds the master first and then the
 * sub-accounts. Tapping the master stores it and clears the sub-account. Tapping a sub-account
 * stores it, calls onGoToHome, dismisses and sends a switch request. The bottom button opens an
 * external page read from the data model properties.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class MasterSubAccountDialog extends BaseDialogFragment {

    public static final String TAG = "MasterSubAccountDialog";

    /**
     * Master taken from the shown object, set only when the object has one, and written back to
     * the data model when a switch fails.
     */
    private GenericAccount mMasterAccount;
    private NavSubAccountObj mNavSubAccountObj;

    private Context mContext;
    private boolean mIsTablet;

    private TextView sectionTitle;
    private TextView masterSubButton;

    private TextView masterName;
    private TextView firstSubAccount;
    private TextView secondSubAccount;
    private TextView thirdSubAccount;
    private TextView fourthSubAccount;
    private TextView fifthSubAccount;

    private ImageView masterImage;
    private ImageView firstSubAccountImage;
    private ImageView secondSubAccountImage;
    private ImageView thirdSubAccountImage;
    private ImageView fourthSubAccountImage;
    private ImageView fifthSubAccountImage;

    /**
     * Name labels by slot: index 0 is the master slot and 1 to 5 are the sub-account slots,
     * matching accountsImageList and dataForAdapter index for index.
     */
    private ArrayList<TextView> accountsList = new ArrayList<>(5);
    private ArrayList<ImageView> accountsImageList = new ArrayList<>(5);

    private MasterSubAccountInterface mListener;
    /**
     * Accounts in display order: the master, when present, then the sub-accounts. Without a
     * master, the first sub-account lands at index 0 and fills the master slot.
     */
    private ArrayList<GenericAccount> dataForAdapter;

    /**
     * Implemented by the caller to go to the home screen once an account has been chosen.
     */
    public interface MasterSubAccountInterface{
        void onGoToHome();
    }


    public MasterSubAccountDialog(){

    }
    /**
     * The only constructor that supplies data and listener; a dialog made with the empty one keeps
     * mNavSubAccountObj null and is dismissed in onCreate.
     */
    public MasterSubAccountDialog(NavSubAccountObj anObj, MasterSubAccountInterface aListener) {
        mListener = aListener;
        this.mNavSubAccountObj = anObj;
    }

    /**
     * Re-created by the framework, the dialog has no accounts and no listener, so it is taken away
     * instead of showing an empty picker that cannot be closed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mNavSubAccountObj == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }


    /**
     * Order matters here: mIsTablet is read before setupData uses it, and setupView must fill both
     * slot lists before setupData indexes into them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mContext = getActivity();
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);

        // SWITCH_NAV_ACCOUNT_FAILED also stores mMasterAccount as master before dismissing;
        // mMasterAccount stays null when the shown object had no master. Other codes are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message aMessage) {

                int message = aMessage.what;

                switch (message) {

                    // The tapped sub-account was already stored in the data model, so success only
                    // closes the dialog.
                    case Constants.Message.SWITCH_NAV_ACCOUNT_LOADED: {
                        dismiss();
                        break;
                    }

                    case Constants.Message.SWITCH_NAV_ACCOUNT_FAILED: {
                        getDataModel().setMasterAccount(mMasterAccount);
                        dismiss();
                        break;
                    }

                    default: {

                        break;
                    }
                }
            }
        };

        // Built on a black theme without a title bar rather than a floating dialog style.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_master_sub_account);

        setupView(dialog);

        setupData(mNavSubAccountObj);


        return dialog;
    }

    private void setupView(Dialog aDialog) {

        sectionTitle = aDialog.findViewById(R.id.dialog_fragment_header_text);
        masterSubButton = aDialog.findViewById(R.id.master_sub_button);

        masterName = aDialog.findViewById(R.id.master_name);
        firstSubAccount = aDialog.findViewById(R.id.first_sub_name);
        secondSubAccount = aDialog.findViewById(R.id.second_sub_name);
        thirdSubAccount = aDialog.findViewById(R.id.third_sub_name);
        fourthSubAccount = aDialog.findViewById(R.id.fourth_sub_name);
        fifthSubAccount = aDialog.findViewById(R.id.fifth_sub_name);

        masterImage = aDialog.findViewById(R.id.master_icon);
        firstSubAccountImage = aDialog.findViewById(R.id.first_sub_icon);
        secondSubAccountImage = aDialog.findViewById(R.id.second_sub_icon);
        thirdSubAccountImage = aDialog.findViewById(R.id.third_sub_icon);
        fourthSubAccountImage = aDialog.findViewById(R.id.fourth_sub_icon);
        fifthSubAccountImage = aDialog.findViewById(R.id.fifth_sub_icon);

        // Adding in this order ties each view to its dataForAdapter index: the master slot at 0,
        // then sub-account slots 1 to 5.
        accountsList.add(masterName);
        accountsList.add(firstSubAccount);
        accountsList.add(secondSubAccount);
        accountsList.add(thirdSubAccount);
        accountsList.add(fourthSubAccount);
        accountsList.add(fifthSubAccount);

        accountsImageList.add(masterImage);
        accountsImageList.add(firstSubAccountImage);
        accountsImageList.add(secondSubAccountImage);
        accountsImageList.add(thirdSubAccountImage);
        accountsImageList.add(fourthSubAccountImage);
        accountsImageList.add(fifthSubAccountImage);


        // Opens the profile create/modify page in whatever app handles ACTION_VIEW for the
        // configured URL.
        masterSubButton.setOnClickListener(v -> {
            String url = getDataModel().getStringProperty("app.externalurl.createModifyProfile");
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(url));
            startActivity(mIntent);
        });

        // Choosing the master clears the sub-account so the model points at the master alone; no
        // switch request is sent here.
        masterImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.get(0) != null){
                    getDataModel().setMasterAccount(dataForAdapter.get(0));
                    getDataModel().setSubAccount(null);
                    mListener.onGoToHome();
                    dismiss();
                }
            }
        });

        // Each sub-account picture checks size() > index before reading, so tapping an empty slot
        // does nothing; for example with three entries, slots 1 and 2 react and slots 3 to 5 do
        // not.
        firstSubAccountImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.size() > 1){
                    getDataModel().setSubAccount(dataForAdapter.get(1));
                    mListener.onGoToHome();
                    dismiss();
                    // The switch request goes out after dismiss, using the id of the same entry
                    // that was just stored as sub-account.
                    doSwitchNavAccount(dataForAdapter.get(1).getAccountId());
                }
            }
        });

        secondSubAccountImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.size() > 2){
                    getDataModel().setSubAccount(dataForAdapter.get(2));
                    mListener.onGoToHome();
                    dismiss();
                    doSwitchNavAccount(dataForAdapter.get(2).getAccountId());
                }
            }
        });

        thirdSubAccountImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.size() > 3){
                    getDataModel().setSubAccount(dataForAdapter.get(3));
                    mListener.onGoToHome();
                    dismiss();
                    doSwitchNavAccount(dataForAdapter.get(3).getAccountId());
                }
            }
        });

        fourthSubAccountImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.size() > 4){
                    getDataModel().setSubAccount(dataForAdapter.get(4));
                    mListener.onGoToHome();
                    dismiss();
                    doSwitchNavAccount(dataForAdapter.get(4).getAccountId());
                }
            }
        });

        fifthSubAccountImage.setOnClickListener(v -> {
            if (dataForAdapter != null) {
                if (dataForAdapter.size() > 5){
                    getDataModel().setSubAccount(dataForAdapter.get(5));
                    mListener.onGoToHome();
                    dismiss();
                    doSwitchNavAccount(dataForAdapter.get(5).getAccountId());
                }
            }
        });
    }

    private void setupData(NavSubAccountObj anObj) {
        // Rebuilt from the passed object each time; createDataForAdapter never returns null, so an
        // object with no master and no sub-accounts gives an empty list and no slot is filled.
        dataForAdapter = createDataForAdapter(anObj);

        if (dataForAdapter != null){
            if (dataForAdapter.size()>0){
                // Slot i shows entry i; slots past the list size keep the layout's default picture
                // and text.
                for (int i = 0; i< dataForAdapter.size(); i++){

                    //setting the avatar
                    String prefix = Constants.getBaseUrlMaseterSubAccount();
                    String urlRes = "";

                    if (dataForAdapter.get(i).getNavAccountAvatar() != null){
                        urlRes = dataForAdapter.get(i).getNavAccountAvatar().getImageName();
                        // The image name is appended to the shared base URL, so the emptiness
                        // check skips loading only when both parts are empty.
                        String tmpUrl= (prefix+urlRes);
                        if (!tmpUrl.isEmpty()){

                            ImageView item = accountsImageList.get(i);
                            if (item != null){
                                // Glide loads the picture asynchronously and crops it to a circle
                                // before placing it in the slot.
                                GlideApp.with(item).load(tmpUrl).apply(RequestOptions.circleCropTransform()).into(item);
                            }

                        }
                    }

                    //setting the master or subaccount account name
                    if (mIsTablet){ //TABLET
                        // The name goes into the label at the same index as the picture.
                        TextView ctrItem = accountsList.get(i);
                        ctrItem.setText(dataForAdapter.get(i).getAccountName());
                    } else { //INFINITY MOBILE
                        TextView ctrItem = accountsList.get(i);
                        ctrItem.setText(dataForAdapter.get(i).getAccountName());
                    }
                }
            }
        }
    }


    private ArrayList<GenericAccount> createDataForAdapter(NavSubAccountObj anObj) {
        ArrayList<GenericAccount> anAdapterData = new ArrayList<>();

        // The master goes first so it lines up with slot 0, and it is also kept in mMasterAccount
        // for the failure case in the handler.
        if (anObj.getMasterAccount() != null){
            mMasterAccount = anObj.getMasterAccount();
            anAdapterData.add(anObj.getMasterAccount());
        }

        if (anObj.getSubAccountList() != null) {
            anAdapterData.addAll(anObj.getSubAccountList());
        }

        return anAdapterData;
    }

    /**
     * The int id is sent as its decimal string, e.g. 42 becomes "42".
     */
    private void doSwitchNavAccount(int anAccountID){
        SwitchNavAccountParams anObj = new SwitchNavAccountParams();
        anObj.setAccountId(String.valueOf(anAccountID));

        getServerDataManager().requestSwitchNavAccount(anObj);
    }
}
