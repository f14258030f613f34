package it.mediaset.infinity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

/**
 * Lists accounts, treating position 0 as the master account and the rest as sub-accounts. The
 * isTablet resource, read once in the constructor, picks a horizontal item layout on tablets and a
 * vertical one otherwise, and changes how names are shown. Binding loads the avatar from a CDN
 * base plus the image name, sets the name and marks the master row. It also wires the row click to
 * the listener, passing position == 0 as the master flag.
 */
public class MasterSubAccountRecyclerAdapter extends RecyclerView.Adapter<MasterSubAccountRecyclerAdapter.ViewHolder> {
    /**
     * Looks up the row views once per holder. mTopSeparationLine is checked for null before use
     * because an item layout may not include that view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mTopSeparationLine;
        public RelativeLayout mContainerRow;
        public ImageView mAccountImageView;
        public TextView mAccountNameTextView;
        public TextView mAccountExtraTextView;

        public ViewHolder(View v) {
            super(v);
            mTopSeparationLine = v.findViewById(R.id.recycler_first_element);
            mContainerRow = v.findViewById(R.id.container);
            mAccountImageView = v.findViewById(R.id.account_image);
            mAccountNameTextView = v.findViewById(R.id.account_name);
            mAccountExtraTextView = v.findViewById(R.id.account_extra_text);
        }
    }

    private Context mContext;
    private ArrayList<GenericAccount> mData;
    private MasterSubAccountRecyclerAdapterItemClick mListener;
    /**
     * Read once from resources in the constructor, and reused by onCreateViewHolder and
     * onBindViewHolder.
     */
    private boolean mIsTablet;

    public interface MasterSubAccountRecyclerAdapterItemClick {
        void onItemClicked(GenericAccount item, boolean isMasterAccount);
    }

    public MasterSubAccountRecyclerAdapter(Context context, ArrayList<GenericAccount> dataset, MasterSubAccountRecyclerAdapterItemClick listener) {
        mContext = context;
        mData = dataset;
        mListener = listener;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public MasterSubAccountRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated for the single view type, so the layout is chosen only by
        // device type.
        int layoutId = mIsTablet ? R.layout.master_sub_account_recycler_view_item_horizontal : R.layout.master_sub_account_recycler_view_item_vertical;
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        MasterSubAccountRecyclerAdapter.ViewHolder vh = new MasterSubAccountRecyclerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GenericAccount item = mData.get(position);

        // A null item leaves the recycled row as it was, with its previous image, text and click
        // listener.
        if (item != null) {
            String imageUrl;
            String cdn = Constants.getBaseUrlMaseterSubAccount();

            if (item.getNavAccountAvatar() != null) {
                // The avatar URL is the CDN base plus the image name. When there is no avatar, no
                // image is requested and the default avatar is shown.
                imageUrl = cdn + item.getNavAccountAvatar().getImageName();

                // If the base and the image name are both empty, no load is requested and the row
                // keeps its previous image.
                if (!imageUrl.isEmpty()) {
                    ImageLoader.loadImage(mContext, holder.mAccountImageView, imageUrl, true, true);
                }
            } else {
                ImageLoader.loadImage(mContext, holder.mAccountImageView, R.drawable.avatar_login);
            }

            // Tablets show the full name. Phones cut it to 11 characters through
            // getCutAccountName.
            if (mIsTablet) {
                holder.mAccountNameTextView.setText(item.getAccountName());
            } else {
                String cutAccountName = getCutAccountName(item.getAccountName());
                holder.mAccountNameTextView.setText(cutAccountName);
            }

            // On tablets, the master row shows the extra text view. On phones, the name is
            // replaced with HTML markup that appends a grey "(MASTER)" label to the cut name.
            if (position == 0) {
                if (holder.mTopSeparationLine != null) {
                    holder.mTopSeparationLine.setVisibility(View.VISIBLE);
                }

                if (mIsTablet) {
                    holder.mAccountExtraTextView.setVisibility(View.VISIBLE);
                } else {
                    String cutAccountName = getCutAccountName(item.getAccountName());
                    String extraString = "<font color=#5b2f93>" + cutAccountName + "</font> <font color=#7b7b7b> (MASTER)</font>";
                    holder.mAccountNameTextView.setText(Html.fromHtml(extraString));
                }
            } else {
                // Non-master rows hide the extra text and separator so a recycled master row does not keep them.
                holder.mAccountExtraTextView.setVisibility(View.GONE);
                if (holder.mTopSeparationLine != null) {
                    holder.mTopSeparationLine.setVisibility(View.GONE);
                }
            }

            // The final position is captured, so the master flag passed on click is the one from
            // this bind.
            holder.mContainerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClicked(item, (position == 0)); // the first item is the master account
                }
            });
        }
    }

    /**
     * Names longer than 11 characters keep their first 11 and get "...". For example,
     * "Subaccount123" (13 characters) becomes "Subaccount1...", and an 11-character name is
     * returned unchanged. Expects a non-null name, since length() is called on it.
     */
    private String getCutAccountName(String originalAccountName) {
        String result = originalAccountName;

        if (originalAccountName.length() > 11) {
            result = originalAccountName.substring(0, 11) + "...";
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so all rows share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
