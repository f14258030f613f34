package it.mediaset.infinity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In this dialog show the contents coming by server with context Cold Start
 */
@SuppressLint("ValidFragment")
public class ColdStartGridDialog extends BaseDialogFragment {

    public static final String TAG = "ColdStartFragment";

    /* To save the state ( like or not like ) of every item in the grid */
    private HashMap<Integer, Integer> mRecoveryItemState = new HashMap<>();
    private View mColdStartView;
    private RecyclerView gridView;
    private Context mContext;
    private RecyclerViewGridAdapter mAdapter;
    /* The current item expanded by the user */
    private GenericData mCurrentItemExpanded;
    /* The array with the contents by populating the grid view */
    private ArrayList<GenericData> mColdStartArray;

    /* The minimum number of elements you need to vote for your click on da più non chiedermi or cold start service */
    private int mColdStartMinRating;
    /* The maximum number of elements you need to vote for your click on da più non chiedermi or cold start service */
    private int mColdStartMaxRating;
    /* count of elements voted */
    private int mCountRatedItems = 0;
    /* Boolean to know if we need to manage the hardware back key pressed */
    boolean isJustExecuted = false;

    /* TextView for element count localString */
    private TextView mCountTextView;
    /* TextView for user hint */
    private TextView mBottomTextView;
    /* To manage the closing button state for cases chi after login and hardware keyboard (fast click) */
    private boolean isCloseEnabled;
    /* If is in tablet Mode */
    private boolean isTablet;

    String fictitiousContentId;
    int fictitiousUserRating;
    private boolean isFromLogin;
    public ColdStartGridDialogInterface listener;

    /**
     * Fields are set only by the other constructor. An instance built with this one, as the
     * system re-creates the dialog, has a null listener, a null array and both limits at 0, so
     * onCreate takes it away.
     */
    public ColdStartGridDialog() {
    }

    /**
     * minRating is how many likes are needed before closing is allowed. maxRating is the count at
     * which the dialog closes by itself.
     */
    public ColdStartGridDialog(ArrayList<GenericData> coldStartArray, int minRating, int maxRating, boolean isFromLogin, ColdStartGridDialogInterface listener) {

        this.mColdStartArray = coldStartArray;
        this.mColdStartMinRating = minRating;
        this.mColdStartMaxRating = maxRating;
        this.isFromLogin = isFromLogin;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mContext = getActivity();
        // The isTablet resource picks the fullscreen theme and tablet strings for the prompt and
        // loading dialogs.
        isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        // Must come before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_cold_start);
        mColdStartView = dialog.findViewById(R.id.container);

        Typeface typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

        gridView = (RecyclerView) mColdStartView.findViewById(R.id.cold_start_gridView);
        setTextDescription();

        /* If is from user login you do not disengage close button until they are voted
         * as many elements as specified by the service.
         * Otherwise you can go out directly without voting, just click on back hardware or close button. */
        if (isFromLogin) {
            // From login with a minimum of 0 nothing must be voted, so closing is enabled at once.
            if (mColdStartMinRating == 0) {
                isCloseEnabled = true;
            } else {
                isCloseEnabled = false;
            }
        } else {
            isCloseEnabled = true;
        }

        // The fictitious id and rating are sent by sendRatingAfterClosing whenever the dialog
        // closes after enough likes.
        fictitiousContentId = getDataModel().getStringProperty("app.coldStart.fictitious.contentId");
        fictitiousUserRating = getDataModel().getIntegerProperty("app.coldStart.fictitious.userRating");

        mCountTextView = (TextView) mColdStartView.findViewById(R.id.dialog_fragment_count_item_textview);
        mCountTextView.setOnClickListener(null);
        // Shows liked count against the minimum, e.g. "… 0 di 3" for a minimum of 3.
        mCountTextView.setText(mContext.getResources().getString(R.string.cold_start_bottom_item_count) + " " + String.valueOf(mCountRatedItems) + " di " + mColdStartMinRating);
        mCountTextView.setTypeface(typeface);

        mBottomTextView = (TextView) mColdStartView.findViewById(R.id.dialog_fragment_close_textview);
        mBottomTextView.setTypeface(typeface);
        mBottomTextView.setOnClickListener(v -> closeAction());

        gridView.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns)));
        mAdapter = new RecyclerViewGridAdapter(mContext, gridView, mColdStartArray, 3, new OnGridItemClickedListener() {
            @Override
            public void onGridItemClicked(
                    ArrayList<GenericData> menuArrayList, GenericData item) {
                // no need to manage
            }

            @Override
            public void onGridItemDownloadClicked() {
                // no need to manage
            }

            @Override
            public void onGridItemPlayClicked() {
                // no need to manage
            }

            @Override
            public void onGridItemRemoveFavouriteClicked(GenericData item, int position) {
                /* If the item is already liked the like is removed, otherwise the item gets liked */
                mCurrentItemExpanded = item;
                // The map holds only liked items, keyed by content id, so being in the map means
                // rated. Liking sends rating 5 flagged as cold start; unliking sends rating 0,
                // which takes the rating back, then drops the entry and lowers the count.
                if (mRecoveryItemState.containsKey(mCurrentItemExpanded.getContentId()) && mRecoveryItemState.get(mCurrentItemExpanded.getContentId()) == BUTTON_LIKE) {
                    sendRating(mCurrentItemExpanded.getContentId(), 0, true, false);
                    mRecoveryItemState.remove(mCurrentItemExpanded.getContentId());
                    mCurrentItemExpanded.setRated(false);
                    updateCountRatedItems(VALUE.DECREMENT);
                } else {
                    sendRating(mCurrentItemExpanded.getContentId(), 5, true, false);
                    /* The item does not exist in mapp of recovery */
                    if (!mRecoveryItemState.containsKey(mCurrentItemExpanded.getContentId())) {
                        // The count rises only for ids not yet in the map, so it always equals the
                        // number of map entries.
                        updateCountRatedItems(VALUE.INCREMENT);
                    }
                    // if Liked -> mRecoveryItemState[id_item] = BUTTON.LIKE
                    mRecoveryItemState.put(mCurrentItemExpanded.getContentId(), BUTTON_LIKE);
                    mCurrentItemExpanded.setRated(true);
                }
                // Redraws just this cell so it reflects the new rated flag.
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onGridItemRemoveWereSeeingClicked(GenericData item, int position) {
                // no need to manage
            }

            @Override
            public void onGridPlayIconClicked(GenericData item, int position) {
                // no need to manage
            }

            @Override
            public void onGridPlayItemDoubleClicked(GenericData item, View view) {
                // no need to manage
            }
        });

        gridView.setAdapter(mAdapter);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // After the first back press, further presses are ignored until the "vote"
                    // button of the close prompt clears isJustExecuted. On the loading path it is
                    // never cleared.
                    if (!isJustExecuted) {
                        if (isCloseEnabled) {

                            closeAction();
                        } else {
                            // Closing is disabled only when coming from login with fewer likes
                            // than the minimum. Back then leaves without ratings and reports
                            // onExit.
                            dialog.dismiss();
                            listener.onExit();
                        }
                    }
                    isJustExecuted = true;
                }
                // All keys are consumed, so the dialog never cancels itself on back.
                return true;
            }
        });
        return dialog;
    }

    /**
     * Welcome message to the user with the name
     */
    private void setTextDescription() {
        Typeface typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");
        TextView mDescriptionTextView = (TextView) mColdStartView.findViewById(R.id.cold_start_header_description);
        GenericAccount account;
        if (getDataModel().getSubAccount() != null) {
            account = getDataModel().getSubAccount();

        } else {
            account = getDataModel().getMasterAccount();
        }
        if (account != null) {

            String userName = account.getAccountName();
            String headerText = String.format(getString(R.string.cold_start_welcome_user_text), userName) + " ";

            SpannableString spanUserName = new SpannableString(headerText);

            // The colour span assumes the formatted welcome text puts the name at index 5. A
            // 4-character name is coloured over 5 to 9 (end exclusive). Changing the string
            // resource shifts this.
            spanUserName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueNew)), 5,
                    userName.length() + 5, 0);

            SpannableStringBuilder cs = new SpannableStringBuilder();
            cs.append(spanUserName);
            //Setting test description from when through login
            if (isFromLogin) {
                cs.append(Html.fromHtml(String.format(mContext.getResources().getString(R.string.cold_start_after_login_header_description), mColdStartMinRating)));
            } else {
                //Setting test description from when through "me infinity" preference
                cs.append(mContext.getResources().getString(R.string.cold_start_after_my_infinity_header_description));
            }

            mDescriptionTextView.setTypeface(typeface);
            mDescriptionTextView.setText(cs, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Check if the Cold Start is finished
     */
    private void validateColdStart() {

        // Reaching exactly the minimum enables closing. From login, dropping below it disables
        // closing again. Otherwise closing stays enabled.
        if (mCountRatedItems == mColdStartMinRating) {
            isCloseEnabled = true;
        }

        if (mCountRatedItems < mColdStartMinRating && isFromLogin) {
            isCloseEnabled = false;
        }

        // The automatic close fires only on reaching exactly the maximum, and only when it is
        // above the minimum. With min 3 and max 5, the 3rd like enables close and the 5th closes.
        // With max ≤ min it never fires.
        if (mCountRatedItems > mColdStartMinRating) {
            if (mCountRatedItems == mColdStartMaxRating) {
                showLoadingDialog();
                sendRatingAfterClosing(fictitiousContentId, fictitiousUserRating);
            }
        }
    }

    /**
     * On the drill of the LIKE  increments the number of items is the dislike decreases
     */
    private void updateCountRatedItems(VALUE value) {
        switch (value) {
            case INCREMENT:
                mCountRatedItems++;
                mCountTextView.setText(mContext.getResources().getString(R.string.cold_start_bottom_item_count) + " "
                        + String.valueOf(mCountRatedItems) + " di " + mColdStartMinRating);
                validateColdStart();
                break;
            case DECREMENT:
                mCountRatedItems--;
                mCountTextView.setText(mContext.getResources().getString(R.string.cold_start_bottom_item_count) + " "
                        + String.valueOf(mCountRatedItems) + " di " + mColdStartMinRating);
                validateColdStart();
                break;
            default:
                break;
        }
    }

    /**
     * Set the rating for the selected item
     */
    private void sendRating(int idItem, int rating, boolean isColdStart, boolean isColdStartWishing) {
        RatingParams params = new RatingParams();
        params.setItemId(idItem);
        params.setItemType("VOD");
        // Each flag is set only when true. Otherwise it keeps the RatingParams default.
        if (isColdStart)
            params.setColdStartRating("Y");
        if (isColdStartWishing)
            params.setColdStartWishView("Y");

        params.setRating(rating);
        getServerDataManager().requestSetRating(params);
    }

    /**
     * Set the rating after home page forced close
     */
    private void sendRatingAfterClosing(String idItem, int rating) {
        RatingParams params = new RatingParams();
        params.setFictitiousItemId(idItem);
        params.setItemType("VOD");
        params.setRating(rating);
        getServerDataManager().requestSetRating(params);
    }

    /**
     * Show a dialog with the title + suggestion
     * to tell the user that it is loading once the cold start is completed
     */
    private void showLoadingDialog() {
        // The listener is told before the loading dialog appears.
        listener.onLoadingHomeFragment();
        // 5000 ms: both dialogs are closed 5 s after the loading dialog is shown.
        long delayedYourTime = 5000;

        int theme;
        String textMessage;
        if (isTablet) {
            theme = android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen;
            textMessage = mContext.getResources().getString(R.string.cold_start_close_dialog_loading_message_tablet);
        } else {
            theme = android.R.style.Theme_Holo_Light_NoActionBar;
            textMessage = mContext.getResources().getString(R.string.cold_start_close_dialog_loading_message_smartphone);
        }

        final ColdStartCloseDialog loadingDialog = new ColdStartCloseDialog(mContext,
                theme,
                mContext.getResources().getString(R.string.cold_start_close_dialog_loading_tile),
                textMessage,
                false,
                ColdStartCloseDialog.NO_BUTTON,
                "",
                "",
                null);
        loadingDialog.show();

        new Handler().postDelayed(() -> {
            // The grid is dismissed only if still flagged showing and the app has not gone to
            // background. The loading dialog is dismissed either way.
            if (ColdStartGridDialog.this.isShowing() && !InfinityApplication.getInstance().wasInBackground) {
                ColdStartGridDialog.this.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }, delayedYourTime);
        // With no buttons, not cancelable and every key consumed, only the timer above closes the
        // loading dialog.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * manage the closing of the dialog, if you liked less than the minimum shows a dialog with title + suggestion
     * otherwise shows the loading dialog with title + suggestion
     */
    @SuppressLint("NewApi")
    private void closeAction() {
        // Below the minimum, a prompt is shown and the grid stays open. Its button clears
        // isJustExecuted so back works again. Otherwise the grid closes through the loading dialog
        // and the fictitious rating is sent.
        if (mCountRatedItems < mColdStartMinRating) {
            int theme;
            String positiveMessageButton;
            if (isTablet) {
                theme = android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen;
                positiveMessageButton = mContext.getResources().getString(R.string.cold_start_close_button_vote_tablet);
            } else {
                theme = android.R.style.Theme_Holo_Light_NoActionBar;
                positiveMessageButton = mContext.getResources().getString(R.string.cold_start_close_button_vote);
            }
            ColdStartCloseDialog coldStartCloseDialog = new ColdStartCloseDialog(
                    mContext,
                    theme,
                    mContext.getResources().getString(R.string.cold_start_close_dialog_tile),
                    String.format(mContext.getResources()
                            .getString(R.string.cold_start_close_dialog_message), mColdStartMinRating),
                    false,
                    ColdStartCloseDialog.SINGLE_BUTTON,
                    positiveMessageButton,
                    "",
                    new ColdStartCloseDialog.ColdStartCloseDialogListener() {
                        @Override
                        public void onPositiveButtonPressed() {
                            isJustExecuted = false;
                        }

                        @Override
                        public void onNegativeButtonPressed() {
                            // no need to manage
                        }
                    });
            coldStartCloseDialog.show();
        } else {
            showLoadingDialog();
            sendRatingAfterClosing(fictitiousContentId, fictitiousUserRating);
        }
    }

    public interface ColdStartGridDialogInterface {
        public void onExit();

        public void onLoadingHomeFragment();
    }

    private enum VALUE {INCREMENT, DECREMENT}

    /**
     * The only value ever stored in the item state map.
     */
    public static final int BUTTON_LIKE = 1;

}
