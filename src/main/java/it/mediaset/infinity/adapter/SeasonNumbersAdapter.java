/*
 * Binds a list of SeasonModel entries to season-number view holders, one row per season, inflating
 * the tablet or phone layout according to the flag given at construction; each holder receives its
 * season and its position.
 */
package it.mediaset.infinity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.adapter.viewholders.SeasonNumberingViewHolder;
import it.mediaset.infinity.data.model.SeasonModel;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SeasonNumbersAdapter extends RecyclerView.Adapter<SeasonNumberingViewHolder> {
    private ArrayList<SeasonModel> mSeasons;

    private boolean isTablet;

    public SeasonNumbersAdapter(ArrayList<SeasonModel> mSeasons, boolean isTablet) {
        this.mSeasons = mSeasons;
        this.isTablet = isTablet;
    }

    @NonNull
    @Override
    public SeasonNumberingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout choice is fixed per adapter because isTablet is set only in the constructor;
        // viewType is not used.
        View view = isTablet ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_season_number_tablet, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_season_number_phone, parent, false);

        return new SeasonNumberingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonNumberingViewHolder holder, int position) {
        holder.bindData(mSeasons.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mSeasons.size();
    }
}
