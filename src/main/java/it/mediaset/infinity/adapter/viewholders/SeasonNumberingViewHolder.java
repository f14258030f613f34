/*
 * Draws one selectable season number and reports taps. bindData shows the number and applies the
 * model's selection state through markSelected. A tap marks the model as selected and posts a
 * SeasonNumberClickEvent with the model and adapter position, leaving other cells to whoever
 * receives the event.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.data.model.SeasonModel;
import it.mediaset.infinity.events.SeasonNumberClickEvent;
import it.mediaset.infinitytv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SeasonNumberingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private SeasonModel mSeasonModel;
    private View mSelectionArrow;
    private TextView mSeanonNumberText;
    private TextView mSeanonNumberPrefixText;
    private View mSecondaryBackground;
    private int mPosition;

    /**
     * The whole row is the click target. The selection arrow may be absent from the layout, and
     * markSelected checks it for null.
     */
    public SeasonNumberingViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(SeasonNumberingViewHolder.this);
        mSeanonNumberText = (TextView) itemView.findViewById(R.id.season_number_text);
        mSeanonNumberPrefixText = (TextView) itemView.findViewById(R.id.season_number_prefix_text);

        mSecondaryBackground = itemView.findViewById(R.id.secondary_background);
        mSelectionArrow = itemView.findViewById(R.id.selection_arrow);

    }

    public void bindData(SeasonModel model, int position){
        mSeasonModel=model;
        mPosition=position;
        mSeanonNumberText.setText(String.valueOf(mSeasonModel.getSeasonNumber()));
        // Reapplying the model's selection state keeps recycled views from showing a stale
        // highlight.
        markSelected(model.isSelected());
    }

    public void markSelected(boolean selected){
        if(selected){
            if(mSelectionArrow!=null)
                mSelectionArrow.setVisibility(View.VISIBLE);
            mSecondaryBackground.setBackgroundResource(R.drawable.bg_season_number_secondary_selected);
        } else {
            if(mSelectionArrow!=null)
                mSelectionArrow.setVisibility(View.GONE);
            mSecondaryBackground.setBackgroundResource(R.drawable.bg_season_number_secondary_unselected);
        }
    }

    /**
     * The model is flagged before posting so receivers already see it selected. This view is not
     * restyled here.
     */
    @Override
    public void onClick(View v) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSeasonModel.setSelected(true);
        EventBus.getDefault().post(new SeasonNumberClickEvent(mSeasonModel,mPosition));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(SeasonNumberClickEvent event) {
    }

    public View getmSelectionArrow() {
        return mSelectionArrow;
    }

    public TextView getmSeanonNumberText() {
        return mSeanonNumberText;
    }

    public View getmSecondaryBackground() {
        return mSecondaryBackground;
    }
}
