/*
 * Shows a list of content rows in a RecyclerView, with an optional header view before them and an
 * optional footer view after them, and asks for more data as the user nears the bottom. Item
 * counts, view types and bind positions all shift by one when a header is present, so
 * getItemCount, getItemViewType and onBindViewHolder must stay consistent with one another. The
 * paging constructors find an enclosing NestedScrollView and attach a scroll listener to it. That
 * listener calls OnLoadMoreListener.onLoadMore and stores its result in hasMoreToLoad, which
 * controls whether later scrolls ask again.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.adapter.viewholders.ContentHomeParentFooterViewHolder;
import it.mediaset.infinity.adapter.viewholders.ContentHomeParentHeaderViewHolder;
import it.mediaset.infinity.adapter.viewholders.ContentHomeParentViewHolder;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class StaticArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "StaticArrayAdapter";
    public static final int TYPE_GRID = 0;
    public static final int TYPE_LIST = 1;
    /**
     * Read once, when the class loads, from a server property string; Integer.parseInt throws
     * NumberFormatException if that string is not numeric.
     */
    public static final int MAX_CONTENT = Integer.parseInt(ServerDataManager.getInstance().getDataModel().getStringProperty("app.homepages.array.hits"));

    /**
     * These header and footer view type values are high enough that content positions below 990
     * never collide with them.
     */
    public static final int TYPE_HEADER = 990;
    public static final int TYPE_ITEM = 991;
    public static final int TYPE_FOOTER = 992;
    /**
     * Starts true and is overwritten by each onLoadMore result; nothing here sets it back to true,
     * so once onLoadMore returns false, no further load is requested.
     */
    private boolean hasMoreToLoad = true;
    protected boolean mTitleUpperCase = false;

    protected Context context;
    protected OnContentHomeArrayInteractionListener listener;
    protected ArrayList<GenericData> data;

    private View mHeaderView = null;
    private View mFooterView = null;

    private int type;
    /**
     * Every content holder created in onCreateViewHolder is appended here.
     */
    private List<ContentHomeParentViewHolder> contentHomeParentViewHolders;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;
    private View pagingScrollView;
    private ViewTreeObserver.OnScrollChangedListener pagingScrollListener;

    /**
     * Each constructor clears the shared tag-array and array content lists in the data model, so
     * building a new adapter discards what those lists held before.
     */
    public StaticArrayAdapter(Context context, int type, int maxGroup, ArrayList<GenericData> data, OnContentHomeArrayInteractionListener listener) {
        super();
        this.context = context;
        this.type = type;
        this.data = data;
        this.listener = listener;
        this.contentHomeParentViewHolders = new ArrayList<>();

        ServerDataManager.getInstance().getDataModel().ClearTagArrayContentList();
        ServerDataManager.getInstance().getDataModel().ClearArrayContentList();
    }

    public StaticArrayAdapter(Context context, int type, int maxGroup, ArrayList<GenericData> data, OnContentHomeArrayInteractionListener listener, View headerView) {
        super();
        this.context = context;
        this.type = type;
        this.data = data;
        this.listener = listener;
        this.mHeaderView = headerView;
        this.contentHomeParentViewHolders = new ArrayList<>();

        ServerDataManager.getInstance().getDataModel().ClearTagArrayContentList();
        ServerDataManager.getInstance().getDataModel().ClearArrayContentList();
    }

    public StaticArrayAdapter(Context context, int type, int maxGroup, ArrayList<GenericData> data, OnContentHomeArrayInteractionListener listener, View headerView, View footerView) {
        super();
        this.context = context;
        this.type = type;
        this.data = data;
        this.listener = listener;
        this.mHeaderView = headerView;
        this.mFooterView = footerView;
        this.contentHomeParentViewHolders = new ArrayList<>();

        ServerDataManager.getInstance().getDataModel().ClearTagArrayContentList();
        ServerDataManager.getInstance().getDataModel().ClearArrayContentList();
    }


    /**
     * Delegates to the header-only constructor first, because initPaging needs recyclerView and
     * onLoadMoreListener to be set before it runs.
     */
    public StaticArrayAdapter(Context context, int type, int maxGroup, ArrayList<GenericData> data, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, OnContentHomeArrayInteractionListener listener, boolean mTitleUpperCase, View headerView) {
        this(context, type, maxGroup, data, listener, headerView);
        this.mTitleUpperCase = mTitleUpperCase;
        this.recyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        this.contentHomeParentViewHolders = new ArrayList<>();
        initPaging();
    }

    public StaticArrayAdapter(Context context, int type, int maxGroup, ArrayList<GenericData> data, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, OnContentHomeArrayInteractionListener listener, boolean mTitleUpperCase, View headerView, View footerView) {
        this(context, type, maxGroup, data, listener, headerView, footerView);
        this.mTitleUpperCase = mTitleUpperCase;
        this.recyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        this.contentHomeParentViewHolders = new ArrayList<>();
        initPaging();
    }

    public ArrayList<GenericData> getData(){ return data;}

    public void setType(int type) {
        // just change the type of view and notify
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Clears and then refills the same list object, so newData must not be that list: clear would
     * empty it before addAll copies from it.
     */
    public void updateData(ArrayList<GenericData> newData) {
        // replaces the data and notify
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header and footer holders wrap the single stored view. Any other view type gets a fresh
        // item layout, built with the current type and recorded in contentHomeParentViewHolders.
        switch (viewType) {
            case TYPE_HEADER:
                return new ContentHomeParentHeaderViewHolder(mHeaderView);
            case TYPE_FOOTER:
                return new ContentHomeParentFooterViewHolder(mFooterView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.static_array_item, parent, false);
        ContentHomeParentViewHolder holder = new ContentHomeParentViewHolder(context, view, type, listener);
        contentHomeParentViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                Log.v(TAG, "I HEADER TYPE : " + position);
                break;
            case TYPE_FOOTER:
                Log.v(TAG, "I FOOTER TYPE : " + position);
                break;
            default:
                Log.v(TAG, "I ITEM TYPE : " + position);
                ContentHomeParentViewHolder contentHolder = (ContentHomeParentViewHolder) holder;
                // Converts the adapter position to a data index. For example, with a header,
                // adapter position 1 reads data.get(0).
                if (mHeaderView != null) {
                    position--;
                }

                // Binding is skipped when the holder reports that it already shows this item.
                if (contentHolder.isUpdateRequired(data.get(position))) {
                    Log.v(TAG, "Binding new data: " + position);
                    contentHolder.bindData(data.get(position), mTitleUpperCase);
                }
                break;
        }
    }

    private void initPaging() {
        // Chooses which ancestor to take the parent of: if the grandparent is a NestedScrollView,
        // mScrollView becomes that grandparent; otherwise the great-grandparent is tested. The
        // recycler view and its parent must both be non-null here.
        ViewParent parentView = recyclerView.getParent().getParent() instanceof NestedScrollView ? recyclerView.getParent() : recyclerView.getParent().getParent();
        final View mScrollView = (View) parentView.getParent();

        if (mScrollView != null && recyclerView != null && mScrollView instanceof NestedScrollView) {
            pagingScrollView = mScrollView;
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(pagingScrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    if (onLoadMoreListener != null) {
                        if (hasMoreToLoad) {
                            // Distance between the recycler's bottom edge and the visible bottom
                            // of the scroll view. For example, with bottom 2000, height 800 and
                            // scrollY 1150, the result is 50.
                            int bottomDetector = recyclerView.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY());

                            // Threshold in pixels: 50 on tablets and 100 otherwise, widened by the
                            // footer's height so that the footer does not hide the trigger point.
                            int pagingPosition = context.getResources().getBoolean(R.bool.isTablet) ? 50 : 100;
                            if (mFooterView != null)
                                pagingPosition += mFooterView.getHeight();

                            // The load fires only while the recycler's bottom is within the
                            // threshold and not yet above the visible bottom. In the example
                            // above, 50 is less than 100 on a phone, so onLoadMore runs.
                            if (bottomDetector >= 0 && bottomDetector < pagingPosition)
                                hasMoreToLoad = onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Removing before adding keeps the listener from being registered twice when the adapter
        // is attached again.
        if (pagingScrollView != null && pagingScrollListener != null) {
            pagingScrollView.getViewTreeObserver().removeOnScrollChangedListener(pagingScrollListener);
            pagingScrollView.getViewTreeObserver().addOnScrollChangedListener(pagingScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        if (pagingScrollView != null && pagingScrollListener != null)
            pagingScrollView.getViewTreeObserver().removeOnScrollChangedListener(pagingScrollListener);
    }

    @Override
    public int getItemCount() {
        // Adds one row for each of header and footer. For example, 5 data items with both views
        // present give 7.
        if ((null != mHeaderView) || null != mFooterView) {
            int itemCount = data.size();

            if (null != mHeaderView) {
                itemCount++;
            }
            if (null != mFooterView) {
                itemCount++;
            }

            return itemCount;
        } else {
            return data.size();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        // content rows use their position as view type, shifted past the header/footer values
        return position < TYPE_HEADER ? position : position + 3;
    }

    private boolean isPositionHeader(int position) {
        return position == 0 && mHeaderView != null;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits just after the last data row. For example, with 5 items and a header, it
        // is at position 6.
        return (position == (data.size() + (mHeaderView != null ? 1 : 0))) && mFooterView != null;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Both setters trigger a full refresh, because adding or removing a header or footer changes
     * every position and the item count.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }
}
