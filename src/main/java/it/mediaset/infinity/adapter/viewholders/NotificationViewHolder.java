/*
 * Holds the views of one notification row so an adapter can set its title, summary, date, image
 * and two indicators. It also keeps the new and selected flags and the message id for the adapter
 * to read back.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinitytv.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private View mCurrentlySelectedIndicator;
    private View mNewIndicator;
    private TextView mTitleText;
    private TextView mSummaryText;
    private TextView mDateText;
    private ImageView mImage;

    /**
     * Both flags start false and follow the indicator visibility set by setNew and
     * setCurrentlySelected.
     */
    private boolean isNew;
    private boolean isSelected;
    private String mMessageId;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        isNew = false;
        isSelected = false;
        mCurrentlySelectedIndicator = itemView.findViewById(R.id.notification_currently_selected_indicator);
        mNewIndicator = itemView.findViewById(R.id.notification_new_indicator);
        mTitleText = (TextView) itemView.findViewById(R.id.notification_title_text);
        mSummaryText = (TextView) itemView.findViewById(R.id.notification_body_text);
        mDateText = (TextView) itemView.findViewById(R.id.notification_bottom_text);
        mImage = (ImageView) itemView.findViewById(R.id.notification_image);
    }


    public void setNew(boolean isNew) {
        this.isNew = isNew;
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when the flag changes.
        mNewIndicator.setVisibility(this.isNew ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null text is ignored, so a recycled row keeps its previous title. The summary and date
     * setters behave the same way.
     */
    public void setTitleText(String title) {
        if(title != null) {
            mTitleText.setText(title);
        }
    }

    public void setSummaryText(String summary) {
        if(summary != null) {
            mSummaryText.setText(summary);
        }
    }

    public void setDateText(String date) {
        if(date != null) {
            mDateText.setText(date);
        }
    }

    public ImageView getImageContainer() {
        return mImage;
    }

    public void setCurrentlySelected(boolean currentSelection) {
        // Layouts without a selection indicator return here, so isSelected also stays unchanged
        // for them.
        if(mCurrentlySelectedIndicator == null) {
            return;
        }
        isSelected = currentSelection;
        mCurrentlySelectedIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * The id is only stored; no view displays it.
     */
    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }
}
