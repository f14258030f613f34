/*
 * Adapts a list of Asset objects to TextView rows, showing each asset's name in green when it is
 * active and in white otherwise. Items are appended with addItem. The two updateSelectedItem
 * methods clear isActive on every asset of one type and then mark the chosen asset or assets,
 * refreshing the list each time.
 */
package it.mediaset.infinity.discretix.secureplayer.player.settings.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerSettingsAdapter extends BaseAdapter {

    private Context context;
    private List<Asset> mAssets;

    public PlayerSettingsAdapter(Context context) {
        this.context = context;
        this.mAssets = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mAssets.size();
    }

    @Override
    public Asset getItem(int position) {
        return mAssets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;
        if (convertView==null){
            // The cast requires the constructor's context to be an Activity; any other context
            // throws ClassCastException on the first inflate.
            textView = (TextView)((Activity)context).getLayoutInflater().inflate(
                    R.layout.layout_for_player_asset, parent, false);
        }
        else {
            textView = ((TextView)convertView);
        }

        Asset asset = mAssets.get(position);
        textView.setText(asset.name);
        if (asset.isActive){
            // Opaque green in ARGB marks active assets; opaque white marks the rest.
            textView.setTextColor(0xFF00FF00);
        }
        else {
            textView.setTextColor(0xFFFFFFFF);
        }

        return textView;
    }

    public void addItem(Asset asset){
        mAssets.add(asset);
        notifyDataSetChanged();
    }

    public void updateSelectedItem(int position, Asset.ASSET_TYPE assetType){
        // Positions outside 0 to count-1 are ignored; with three items, only 0, 1 and 2 take
        // effect.
        if (position >= 0 && position <= getCount()-1){
            //Reset the current list
            for (Asset asset : mAssets){
                if (asset.assetType == assetType){
                    asset.isActive = false;
                }
            }

            mAssets.get(position).isActive = true;
            notifyDataSetChanged();
        }
    }

    public void updateSelectedItem(Asset currentAsset){
        // A null asset or type returns without touching any flags.
        if (currentAsset==null || currentAsset.assetType==null) return;

        //Reset the current list
        for (Asset asset : mAssets){
            if (asset.assetType == currentAsset.assetType){
                asset.isActive = false;
            }
        }

        for (int i=0;i<mAssets.size();i++){
            Asset asset = mAssets.get(i);

            // Audio assets match by audioId, which must be non-null on currentAsset; other types
            // match by name. Every asset that matches is marked active, not only the first.
            if (Asset.ASSET_TYPE.AUDIO == currentAsset.assetType){
                if (currentAsset.audioId.equals(asset.audioId)){
                    asset.isActive = true;
                }
            }
            else {
                if (asset.name.equals(currentAsset.name)){
                    asset.isActive = true;
                }
            }
        }

        notifyDataSetChanged();
    }
}
