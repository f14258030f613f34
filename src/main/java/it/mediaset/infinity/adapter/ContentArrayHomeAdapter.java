/*
 * Feeds a RecyclerView row of home items, creating ContentHomeItemViewHolder instances whose
 * layout depends on item kind and poster orientation. getItemViewType encodes the kind (news,
 * video, or the tile at position MAX_CONTENT - 1) and adds horizontal and maxi flag bits.
 * onCreateViewHolder reads the horizontal bit into mHorizontalPoster and strips both bits before
 * choosing a layout. mStyle is not decoded from the view type, so the news layout uses the value
 * left by the latest getItemViewType call. The adapter is the click listener of every inflated
 * view; it reads item and position from view tags and can delay playable content to tell single
 * clicks from double clicks.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.viewholders.ContentHomeItemViewHolder;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class ContentArrayHomeAdapter extends RecyclerView.Adapter<ContentHomeItemViewHolder>
        implements View.OnClickListener {
    public static final int TYPE_GRID = 0;
    public static final int TYPE_LIST = 1;
    /**
     * Kind values stay below bit 16, so the flag bits can be ORed on without colliding with them.
     */
    public static final int TYPE_NEWS = 1101;
    public static final int TYPE_VIDEO = 1102;
    public static final int TYPE_VIDEO_MAX_CONTENT = 1103;

    protected OnContentHomeArrayInteractionListener listener;
    protected ArrayList<GenericData> data;
    protected Context context;
    private int type, mCategoryId;
    private GenericData mParentGenericData;

    private boolean hideRating, mHorizontalPoster;
    /**
     * Style of the news item seen by the latest getItemViewType call; getNewsView reads it to
     * choose the tablet news layout.
     */
    private String mStyle = "";
    /**
     * Double-click state: the number of clicks in the current window, and the content id of the
     * item the window belongs to.
     */
    private int clickCount = 0;
    private int lastGenericData = 0;
    private static final int FLAG_HORIZONTAL = 1 << 16;
    private static final int FLAG_MAXI = 1 << 17;

    /**
     * The category id is read from the parent item, so genericData must not be null.
     */
    public ContentArrayHomeAdapter(Context context,
                                   int type, int mCategoryId,
                                   ArrayList<GenericData> data,
                                   OnContentHomeArrayInteractionListener listener
            , GenericData genericData) {
        this.context = context;
        this.type = type;
        this.data = data;
        this.listener = listener;
        mParentGenericData = genericData;
        this.mCategoryId = mParentGenericData.getCategoryId();
    }

    public void setData(ArrayList<GenericData> data, OnContentHomeArrayInteractionListener listener) {
        this.data = data;
        this.listener = listener;
        refreshAdapter();
    }

    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    public boolean isHideRating() {
        return hideRating;
    }

    public void setHideRating(boolean hideRating) {
        this.hideRating = hideRating;
        notifyDataSetChanged();
    }

    public ArrayList<GenericData> getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Only grid type creates holders; for other types null is returned, and onBindViewHolder
     * checks for it.
     */
    @Override
    public ContentHomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentHomeItemViewHolder holder = null;
        mHorizontalPoster = (viewType & FLAG_HORIZONTAL) != 0;
        if (type == TYPE_GRID)
            holder = getGridView(parent, viewType & ~(FLAG_HORIZONTAL | FLAG_MAXI));
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentHomeItemViewHolder holder, int position) {
        if (holder != null) {
            holder.bindData(data.get(position), position, mParentGenericData);
            getItemCount();
        }
    }

    /**
     * Any kind other than the three constants gives null.
     */
    public ContentHomeItemViewHolder getGridView(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NEWS:
                return getNewsView(parent, viewType);
            case TYPE_VIDEO:
                return getVideoView(parent, viewType);
            case TYPE_VIDEO_MAX_CONTENT:
                return getVideoViewMaxContent(parent, viewType);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int currentViewType;
        mHorizontalPoster = data.get(position).getContentType().equals("COLLECTION_NODE") ||
                data.get(position).getContentType().equals("COLLECTION_LEAF");
        mStyle = "";
        // The tile at MAX_CONTENT - 1 takes the "more" layout whatever the item's class, so a news
        // item at that position is not shown as news.
        if (position == StaticArrayAdapter.MAX_CONTENT - 1) {
            currentViewType = TYPE_VIDEO_MAX_CONTENT;
        } else if (data.get(position) instanceof NewsData) {
            mStyle = ((NewsData) data.get(position)).getStyle();
            currentViewType = TYPE_NEWS;
        } else {
            currentViewType = TYPE_VIDEO;
        }
        // Layout variants get their own view types so that holders are reused only with the same layout.
        if (mHorizontalPoster) currentViewType |= FLAG_HORIZONTAL;
        // The maxi bit is checked after the horizontal bit is added, so a horizontal news item
        // never gets it. A vertical maxi news item yields 1101 plus the maxi bit, 132173.
        if (currentViewType == TYPE_NEWS && "maxi".equalsIgnoreCase(mStyle)) currentViewType |= FLAG_MAXI;
        return currentViewType;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private ContentHomeItemViewHolder getVideoView(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext())
                .inflate(mHorizontalPoster ? R.layout.content_array_element_horizontal :
                        R.layout.content_array_element, parent, false);
        ContentHomeItemViewHolder currentViewHolder = new ContentHomeItemViewHolder(context, newView,
                viewType, mHorizontalPoster, hideRating, mStyle, listener);
        newView.setOnClickListener(this);
        return currentViewHolder;
    }

    private ContentHomeItemViewHolder getVideoViewMaxContent(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext())
                .inflate(mHorizontalPoster ? R.layout.content_array_more_element_horizontal :
                        R.layout.content_array_more_element, parent, false);
        // Right padding separates the trailing "more" tile from the edge of the row.
        int dpWidth = context.getResources().getDimensionPixelSize(R.dimen.array_right_padding);
        newView.setPadding(0, 0, dpWidth, 0);
        newView.setOnClickListener(this);
        return new ContentHomeItemViewHolder(context, newView, viewType,
                mHorizontalPoster, hideRating, mStyle, listener);
    }

    /**
     * Tablets choose the maxi or min news layout from mStyle; phones use one layout for every
     * style.
     */
    private ContentHomeItemViewHolder getNewsView(ViewGroup parent, int viewType) {
        View newView;
        if (InfinityApplication.getInstance().isTablet()) {
            if (mStyle.equalsIgnoreCase("maxi")) {
                newView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_maxy_element, parent, false);
            } else {
                newView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_min_element, parent, false);
            }
        } else {
            newView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_detail_row, parent, false);
        }
        ContentHomeItemViewHolder currentViewHolder = new ContentHomeItemViewHolder(context, newView,
                viewType, mHorizontalPoster, hideRating, mStyle, listener);
        newView.setOnClickListener(this);
        return currentViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getTag(R.string.viewholder_item_key) != null &&
                    view.getTag(R.string.viewholder_item_pos_key) != null) {
                GenericData current = (GenericData) view.getTag(R.string.viewholder_item_key);
                int position = (int) view.getTag(R.string.viewholder_item_pos_key);
                if (listener != null) {
                    // A click on the tile at the MAX_CONTENT - 1 position opens the "more" action
                    // instead of the content.
                    if (position == StaticArrayAdapter.MAX_CONTENT - 1) {
                        listener.onMoreClicked(current);
                    } else {
                        if (current.getContentType().equalsIgnoreCase("VOD") ||
                                current.getContentType().equalsIgnoreCase("EPISODE") ||
                                current.getContentType().equalsIgnoreCase("SEASON") ||
                                current.getContentType().equalsIgnoreCase("SERIES")) {
                            // Double-click handling applies only to VOD, episode, season and
                            // series items, and only when this property equals "Y"; the property
                            // must be present, since equalsIgnoreCase is called on it.
                            String str = ServerDataManager.getInstance().getDataModel().getStringProperty("app.favourite.double.click.home");
                            if (str.equalsIgnoreCase("Y")) {
                                int delay = 300; // double-click detection window in milliseconds

                                // After the delay, one click opens the content, more count as a double click
                                new Handler().postDelayed(() -> {
                                    if (current.getContentId() != lastGenericData) {
                                        return;
                                    }
                                    if (clickCount == 1) {
                                        listener.onContentSelected(data, current, mParentGenericData);
                                    } else if (clickCount > 1) {
                                        listener.onContentDoubleClicked(current, view);
                                    }
                                    clickCount = 0;
                                }, delay);

                                clickCount++;
                                if (clickCount > 1) {
                                    // A click on a different item within the window restarts the
                                    // count at 1 for that item; the earlier item's pending check
                                    // then returns early because the id no longer matches.
                                    if (current.getContentId() != lastGenericData) {
                                        clickCount = 1;
                                        lastGenericData = current.getContentId();
                                    }
                                } else if (clickCount == 1) {
                                    lastGenericData = current.getContentId();
                                }
                            } else {
                                listener.onContentSelected(data, current, mParentGenericData);
                            }
                        } else {
                            listener.onContentSelected(data, current, mParentGenericData);
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they change when items move.
        return position;
    }
}
