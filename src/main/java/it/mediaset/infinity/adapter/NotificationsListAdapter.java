package it.mediaset.infinity.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Inbox;
import com.ad4screen.sdk.Message;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.adapter.viewholders.NotificationViewHolder;
import it.mediaset.infinity.listener.NotificationClickListener;
import it.mediaset.infinitytv.R;

import java.util.LinkedList;

/**
 * Shows the messages of an A4S Inbox, with the row count taken from countMessages. Each row is
 * filled asynchronously by getMessage(position, callback). Every holder created is kept in
 * mViewHolderList, so a click can clear the highlight on all of them.
 * mCurrentlySelectedItemPosition records the clicked row, so later binds can restore its
 * highlight. On tablets, the first message result to arrive triggers, at most once, an automatic
 * click on row 0.
 */
public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    private Context mApplicationContext;
    private NotificationClickListener mNotificationClickListener;
    /**
     * Holders are added in onCreateViewHolder and never removed, so the list holds every holder
     * created so far, bound or not.
     */
    private LinkedList<NotificationViewHolder> mViewHolderList;
    private Inbox mNotificationsInbox;
    /**
     * Null until the first click, meaning nothing is selected. After that it holds the adapter
     * position read at click time.
     */
    private Integer mCurrentlySelectedItemPosition = null;
    /**
     * Becomes true on the first message result on a tablet, and the automatic selection check runs
     * only then.
     */
    private boolean singleShot;

    public NotificationsListAdapter(final Context applicationContext,
                                    NotificationClickListener notificationClickListener,
                                    Inbox notificationsInbox) {
        mApplicationContext = applicationContext;
        mNotificationClickListener = notificationClickListener;
        mNotificationsInbox = notificationsInbox;

        mViewHolderList = new LinkedList<>();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isTablet = parent.getResources().getBoolean(R.bool.isTablet);
        View itemview = isTablet ? LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_notification_tablet, parent, false) :
                                   LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_notification_phone, parent, false);

        NotificationViewHolder viewHolder = new NotificationViewHolder(itemview);
        mViewHolderList.add(viewHolder);

        // Returns the holder just added, the same object as viewHolder.
        return mViewHolderList.getLast();
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        // All row content is set inside the callback, when the message arrives. On error the row
        // is cleared and no longer opens a notification.
        mNotificationsInbox.getMessage(position, new A4S.MessageCallback() {
            @Override
            public void onResult(Message message, int count) {
                // Imposto l'onclick listener per visualizzare la notifica selezionata

                holder.itemView.setOnClickListener((View v) -> {
                    // Clears this row's new marker in the view.
                    holder.setNew(false);

                    // Once any row has been selected, every holder is un-highlighted before this
                    // one is highlighted, including holders shown at other positions.
                    if (mCurrentlySelectedItemPosition != null) {
                        for (NotificationViewHolder vh : mViewHolderList) {
                            vh.setCurrentlySelected(false);
                        }
                    }

                    holder.setCurrentlySelected(true);
                    // Read at click time. RecyclerView returns NO_POSITION (-1) if the holder no
                    // longer has a position.
                    mCurrentlySelectedItemPosition = holder.getAdapterPosition();

                    // The listener receives the message captured by this callback.
                    mNotificationClickListener.onNotificationClicked(message);
                });

                // Carico l'immagine della notifica, oppure l'immagine di default se manca
                String imageUrl = message.getUrlIcon();

                // A null or empty icon URL loads the horizontal placeholder poster.
                if(imageUrl != null && imageUrl.length() > 0) {
                    GlideApp.with(mApplicationContext).load(imageUrl).into(holder.getImageContainer());
                } else {
                    GlideApp.with(mApplicationContext).load(R.drawable.infinity_placeholder_poster_horizontal).into(holder.getImageContainer());
                }
                holder.setNew(!(message.isRead() ));
                holder.setMessageId(message.getId());

                // Restores the highlight when the selected row is bound again. While nothing has
                // been selected, the holder's current highlight is left as it is.
                if(mCurrentlySelectedItemPosition != null)
                {
                    holder.setCurrentlySelected(holder.getAdapterPosition() == mCurrentlySelectedItemPosition);
                }
                //Imposto titolo, descrizione e data di invio nella view
                holder.setTitleText(message.getTitle());
                holder.setSummaryText(message.getText());
                // Formats the send date as day/month/year, for example 05/03/2021.
                holder.setDateText(DateFormat.format("dd/MM/yyyy", message.getSendDate()).toString());

                //su tablet la prima deve essere selezionata
                if (mApplicationContext.getResources().getBoolean(R.bool.isTablet) && !singleShot) {
                    // singleShot is set before the position check, so only the first result to
                    // arrive can trigger the click. If that result is for a row other than 0, no
                    // automatic selection happens.
                    singleShot = true;
                    if (position==0) {
                        // Runs the click listener set above, which highlights row 0, records it as
                        // selected and opens the message through the listener.
                        holder.itemView.performClick();
                    }

                }

            }

            @Override
            public void onError(int i, String s) {
                // Failures are logged only when logging is enabled.
                if(MyConstants.LOG_IS_ENABLED) Log.v("###", "NotificationsListAdapter -> Failed to get message object!");
                // Removes the click listener so the failed row opens nothing, and resets the image
                // and texts so no content from a recycled row stays.
                holder.itemView.setOnClickListener(null);
                GlideApp.with(mApplicationContext).load(R.drawable.infinity_placeholder_poster_horizontal).into(holder.getImageContainer());
                holder.setTitleText("");
                holder.setSummaryText("");
                holder.setDateText("");
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null inbox or a count of zero or less gives zero rows. countMessages is called again
        // to return the value.
        return(mNotificationsInbox != null && mNotificationsInbox.countMessages() > 0) ? mNotificationsInbox.countMessages() : 0;
    }

    /**
     * Returns the same inbox instance the adapter reads from.
     */
    public Inbox getDataList(){
        return mNotificationsInbox;
    }
}
