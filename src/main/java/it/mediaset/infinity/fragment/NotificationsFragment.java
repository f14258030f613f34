/*
 * Lists inbox messages from an adapter supplied through newInstance, and shows an empty-state text
 * when that adapter is missing or has no items. A chosen message reaches showInboxMessageDetails
 * and is stored in the message field. On a phone HomeActivity then opens the separate detail
 * screen. On a tablet a second RecyclerView with at most one item redraws, and its binding reads
 * that same message field. The field is also read by onResume. When the fragment is destroyed,
 * every message in the adapter's inbox is marked read and the inbox is handed back to the A4S SDK.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Inbox;
import com.ad4screen.sdk.Message;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.NotificationsListAdapter;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class NotificationsFragment extends InfinityFragment {
    private final static boolean D = false;

    public static final String TAG = "NotificationsFragment";

    /**
     * Besides feeding the list, this adapter supplies the Inbox that onDestroy marks as read.
     */
    private NotificationsListAdapter mNotificationsListAdapter;

    private LinearLayoutManager mNotificationsRecyclerLayManager;

    private RecyclerView mNotificationsRecycler;
    /**
     * Stays null on phones, which is why every use outside the tablet branch checks it first.
     */
    private RecyclerView mNotificationDetailsRecycler;
    private TabletNotificationDetailAdapter mNotificationDetailAdapter;
    private boolean isTablet;

    /**
     * Without an adapter, onCreateView shows the empty-state text. A null argument
     * leaves the field unset.
     */
    public static NotificationsFragment newInstance(NotificationsListAdapter notificationsListAdapter) {
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        if (notificationsListAdapter != null)
            notificationsFragment.mNotificationsListAdapter = notificationsListAdapter;
        return notificationsFragment;
    }

    private View mBackButton;
    private TextView mNoNewNotificationsMessage;
    private TextView notificationDetailTitleTV;
    private TextView notificationDetailSummaryTV;
    private TextView notificationDetailDateTV;
    private TextView notificationDetailContentTV;
    private ImageView notificationDetailImage;
    private Button firstBottomButton;
    private Button secondBottomButton;
    /**
     * The last message passed to showInboxMessageDetails. While it is null the tablet detail list
     * reports zero items, so bindInboxMessageDetails never runs without a message.
     */
    private Message message;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Comes from a resource boolean, so the choice follows the device's resource qualifiers
        // each time the view is created.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        //check Tablet

        if (isTablet) {
            //get message details recycler
            mNotificationDetailsRecycler = view.findViewById(R.id.notification_details_recycler);
            //initialize Tablet Notification Adapter
            mNotificationDetailAdapter = new TabletNotificationDetailAdapter();
            // activate recycling
            mNotificationDetailsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // set Notification Detail Adapter to recycler view
            mNotificationDetailsRecycler.setAdapter(mNotificationDetailAdapter);

            // The back reference is set only when the layout inflates this custom RecyclerView
            // subclass. A plain RecyclerView is left as it is.
            if (mNotificationDetailsRecycler instanceof NotificationsFragment.NotificationTabletRecyclerView) {
                ((NotificationsFragment.NotificationTabletRecyclerView) mNotificationDetailsRecycler)
                        .parent = this;
            }

        }
        mBackButton = view.findViewById(R.id.back_button);

        mNotificationsRecycler = view.findViewById(R.id.notifications_recycler);

        if (mNotificationsRecycler instanceof NotificationsFragment.NotificationTabletRecyclerView) {
            ((NotificationsFragment.NotificationTabletRecyclerView) mNotificationsRecycler)
                    .parent = this;
        }

        mNoNewNotificationsMessage = view.findViewById(R.id.no_new_notifications_message);

        //bind Inbox message details
        notificationDetailImage = view.findViewById(R.id.notification_detail_image_iv);
        // These detail view references may be replaced later by bindMessageDetailView each time a
        // tablet detail item is created. Binding then writes to the views inside that item.
        notificationDetailTitleTV = view.findViewById(R.id.notification_detail_title_tv);
        notificationDetailSummaryTV = view.findViewById(R.id.notification_detail_body_tv);
        notificationDetailDateTV = view.findViewById(R.id.notification_detail_bottom_tv);
        notificationDetailContentTV = view.findViewById(R.id.notification_detail_content_tv);
        firstBottomButton = view.findViewById(R.id.first_bottom_button);
        secondBottomButton = view.findViewById(R.id.second_bottom_button);


        // An adapter with zero items is treated the same as no adapter, and both hide the detail
        // list on tablets.
        if (mNotificationsListAdapter != null && mNotificationsListAdapter.getItemCount() > 0) {
            if (mNotificationDetailsRecycler != null)
                mNotificationDetailsRecycler.setVisibility(View.VISIBLE);
            mNoNewNotificationsMessage.setVisibility(View.GONE);
            mNotificationsRecyclerLayManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mNotificationsRecycler.setLayoutManager(mNotificationsRecyclerLayManager);

            mNotificationsRecycler.setAdapter(mNotificationsListAdapter);
            mNotificationsRecycler.setVisibility(View.VISIBLE);
        } else {
            if (mNotificationDetailsRecycler != null)
                mNotificationDetailsRecycler.setVisibility(View.GONE);
            mNotificationsRecycler.setVisibility(View.GONE);
            mNoNewNotificationsMessage.setVisibility(View.VISIBLE);
        }

        setListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a message was chosen before, it is handed back to HomeActivity on each resume. The
        // close button is then hidden, undoing what the single-message screen shows in its own
        // onResume.
        if (message != null) {
            ((HomeActivity) getActivity()).showFirstMessage(message);
        }
        ((HomeActivity) getActivity()).hideNotificationCloseButton();

    }

    @SuppressWarnings({"WeakerAccess"})
    @Override
    public void onDestroy() {
// Update messages as read
        Inbox mDataList = mNotificationsListAdapter != null ? mNotificationsListAdapter.getDataList() : null;
        if (mDataList != null) {
            for (int i = 0; i < mDataList.countMessages(); i++) {
                mDataList.getMessage(i, new A4S.MessageCallback() {
                    @Override
                    public void onResult(Message mMessage, int i) {
                        mMessage.setRead(true);
                    }

                    @Override
                    public void onError(int i, String msg) {
                    }
                });
            }
            // The changed inbox is passed to the SDK before super.onDestroy, while getActivity
            // still provides the context.
            A4S.get(getActivity()).updateMessages(mDataList);
        }


        super.onDestroy();
        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###", "NotificationsFragment -> onDestroy()");
    }

    private void setListeners() {

        mBackButton.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null)
                activity.onBackPressed();
        });


    }

    /**
     * Called from the tablet view holder's constructor. It points the fragment's view fields at
     * views found inside that item, including the list and empty-state fields, so later binding
     * writes into the item's views.
     */
    private void bindMessageDetailView(View view) {
        mNoNewNotificationsMessage = view.findViewById(R.id.no_new_notifications_message);
        mNotificationsRecycler = view.findViewById(R.id.notifications_recycler);

        //bind Inbox message details
        notificationDetailImage = view.findViewById(R.id.notification_detail_image_iv);
        notificationDetailTitleTV = view.findViewById(R.id.notification_detail_title_tv);
        notificationDetailSummaryTV = view.findViewById(R.id.notification_detail_body_tv);
        notificationDetailDateTV = view.findViewById(R.id.notification_detail_bottom_tv);
        notificationDetailContentTV = view.findViewById(R.id.notification_detail_content_tv);
        firstBottomButton = view.findViewById(R.id.first_bottom_button);
        secondBottomButton = view.findViewById(R.id.second_bottom_button);

    }

    public void showInboxMessageDetails(Message message) {

        // The message is stored before the checks below, so it is kept even when the fragment is
        // detached and nothing is shown.
        this.message = message;

        if (isTablet) {

            if (getActivity() != null) {
                // notifyDataSetChanged is posted to the UI thread. With a message set, the item
                // count becomes 1 and onBindViewHolder fills the item through
                // bindInboxMessageDetails.
                getActivity().runOnUiThread(() -> {
                    // notify that data had changed
                    mNotificationDetailAdapter.notifyDataSetChanged();
                });
            }
        } else {
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).openNotificationDetailsFragment(message);
            }
        }
    }

    //fill data of message details
    private void bindInboxMessageDetails() {
        String date;

        // Both buttons are hidden first on every bind, so a button from an earlier message stays
        // hidden unless the new message has one at that index.
        notificationDetailImage.setVisibility(View.VISIBLE);
        notificationDetailTitleTV.setVisibility(View.VISIBLE);
        notificationDetailSummaryTV.setVisibility(View.VISIBLE);
        notificationDetailDateTV.setVisibility(View.VISIBLE);
        notificationDetailContentTV.setVisibility(View.VISIBLE);
        firstBottomButton.setVisibility(View.GONE);
        secondBottomButton.setVisibility(View.GONE);
        // Binding Glide to the fragment ties the load to its lifecycle. The placeholder shows
        // while the icon loads, and there is no separate branch for an empty URL.
        GlideApp.with(this)
                .load(message.getUrlIcon())
                .placeholder(R.drawable.infinity_placeholder_poster_horizontal)
                .into(notificationDetailImage);
        notificationDetailTitleTV.setText(message.getTitle());
        notificationDetailSummaryTV.setText(message.getText());
        date = DateFormat.format("dd/MM/yyyy", message.getSendDate()).toString();
        notificationDetailDateTV.setText(date);
        notificationDetailContentTV.setText(message.getBody());
        // Only indexes 0 and 1 are used, and a null button at either index leaves that button
        // hidden. Only the first gets a click handler. Its content is built by HomeActivity rather
        // than by this fragment.
        if (message.countButtons() > 0) {
            for (int i = 0; i < message.countButtons(); i++) {
                if (i == 0) {
                    if (message.getButton(0) != null) {
                        firstBottomButton.setVisibility(View.VISIBLE);
                        firstBottomButton.setText(message.getButton(0).getTitle());

                        firstBottomButton.setOnClickListener(v -> {
                            GenericData content = ((HomeActivity) getActivity()).createContentFromMessage(message);
                            if (content != null) {
                                ArrayList<GenericData> dataList = new ArrayList<>();
                                dataList.add(content);

                                // A null or empty content title is passed on as null.
                                if (content.getContentTitle() != null && !content.getContentTitle().equalsIgnoreCase("")) {
                                    ((HomeActivity) getActivity()).startDetailActivity(true,
                                            dataList, content, content.getContentTitle());
                                } else {
                                    ((HomeActivity) getActivity()).startDetailActivity(true,
                                            dataList, content, null);
                                }
                            }
                        });
                    }
                } else if (i == 1) {
                    if (message.getButton(1) != null) {
                        secondBottomButton.setVisibility(View.VISIBLE);
                        secondBottomButton.setText(message.getButton(1).getTitle());
                    }
                }
            }
        }
    }


    @SuppressWarnings("WeakerAccess")
    public static class NotificationTabletRecyclerView extends RecyclerView {
        private NotificationsFragment parent;

        public NotificationTabletRecyclerView(Context context) {
            super(context);
        }

        public NotificationTabletRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NotificationTabletRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

    }

    @Override
    public boolean isInternallyScrollable() {
        // Returns true for every instance, on tablets and on phones.
        return (true);
    }

    /**
     * Inner rather than static, so its constructor can redirect the enclosing fragment's view
     * fields to this item's views.
     */
    private class NotificationDetailViewHolder extends RecyclerView.ViewHolder {

        public NotificationDetailViewHolder(View itemView) {
            super(itemView);
            bindMessageDetailView(itemView);

        }
    }

    /**
     * Shows at most one item. Binding ignores the holder and the position, and reads the
     * fragment's message field and view fields instead.
     */
    public class TabletNotificationDetailAdapter extends RecyclerView.Adapter<NotificationDetailViewHolder> {

        @Override
        public NotificationDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_details, parent, false);
            return new NotificationDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NotificationDetailViewHolder holder, int position) {
            bindInboxMessageDetails();
        }

        @Override
        public int getItemCount() {
            // Zero items while no message is chosen, then one item.
            return message == null ? 0 : 1;
        }

    }
}
