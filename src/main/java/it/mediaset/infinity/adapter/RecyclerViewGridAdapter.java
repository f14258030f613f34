/*
 * Shows a list of GenericData items in a RecyclerView, either as one empty-state view when the
 * list is null or empty, or as GridElementView cells whose orientation is chosen from the first
 * item's content type. With paging enabled, it puts a scroll listener on a NestedScrollView three
 * levels above the RecyclerView. When the RecyclerView's bottom comes within 300 pixels of the
 * visible area, the listener asks ServerDataManager for the next page on a background task. The
 * loading flag and the public stopPaging flag gate those requests, and the attach and detach
 * callbacks re-register and remove the listener.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.custom_views.EmptyStateCustomView;
import it.mediaset.infinity.custom_views.GridElementView;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;

import java.util.ArrayList;

public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.ViewHolder> {

    /**
     * Passed to every GridElementView as its section type; it stays 0 (GENERIC) unless the
     * section-type constructor sets it.
     */
    private int section_type = 0;
    private boolean paging = false;
    private String pagingFor;
    private RecyclerView recyclerView;
    private boolean loading = false;
    /**
     * Set by callers to halt paging; while true the scroll listener requests nothing, and nothing
     * in this class clears it.
     */
    public boolean stopPaging = false;
    private View mPagingScrollView;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    public static final int GENERIC = 0;
    public static final int CONTINUE_WATCHING = 1;
    public static final int FAVOURITE = 2;
    public static final int COLDSTART = 3;

    /**
     * View types: EMPTY shares the value 0 with GENERIC, so the GENERIC case in onCreateViewHolder
     * is the one that builds the empty-state view.
     */
    public static final int EMPTY = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    protected Context context;
    protected ArrayList<GenericData> data;

    protected OnGridItemClickedListener listener;

    public RecyclerViewGridAdapter(Context context, RecyclerView recyclerView, ArrayList<GenericData> data, OnGridItemClickedListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;

        this.recyclerView = recyclerView;

        initPaging();
    }

    public RecyclerViewGridAdapter(Context context, RecyclerView recyclerView, ArrayList<GenericData> data, int section_type, OnGridItemClickedListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.section_type = section_type;
        this.recyclerView = recyclerView;

        initPaging();
    }

    public RecyclerViewGridAdapter(Context context, RecyclerView recyclerView, ArrayList<GenericData> data, boolean paging, String pagingFor, OnGridItemClickedListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.paging = paging;
        this.pagingFor = pagingFor;
        this.recyclerView = recyclerView;

        initPaging();
    }

    /**
     * Runs only when paging was enabled. The RecyclerView must already have three ancestors at
     * construction, since this walks parent, grandparent and great-grandparent. If that ancestor
     * is not a NestedScrollView, no listener is installed and mScrollListener stays null.
     */
    private void initPaging() {
        if (paging) {
            ViewParent p = recyclerView.getParent();
            final View mScrollView = (View) p.getParent().getParent();
            if (mScrollView != null && recyclerView != null && mScrollView instanceof NestedScrollView) {
                mPagingScrollView = mScrollView;
                mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (!loading && !stopPaging) {
                            // Distance from the scroll view's visible bottom to the RecyclerView's
                            // bottom: with bottom 2000, height 800 and scrollY 1000 it is 200,
                            // which triggers a load. A negative result is ignored, as is anything
                            // of 300 or more.
                            int distance = recyclerView.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY());
                            if(distance >= 0 && distance < 300) {
                                // Set before the request so further scroll events are ignored
                                // until the task in addMoreData finishes and clears it.
                                loading = true;
                                addMoreData();
                            }
                        }
                    }
                };
                mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case GENERIC:
                view = new EmptyStateCustomView(context);
                return new ViewHolder(view);
            case HORIZONTAL:
            case VERTICAL:
                boolean vertical = viewType == VERTICAL;
                view = new GridElementView(context, vertical, section_type);
                return new ViewHolder(view);
            default:
                return null;
        }
    }

    public ArrayList<GenericData> getData() {
        return data;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        if (mScrollListener != null) {
            // Removing before adding keeps a single registration when the constructor or an
            // earlier attach already added the listener.
            ViewTreeObserver observer = mPagingScrollView.getViewTreeObserver();
            observer.removeOnScrollChangedListener(mScrollListener);
            observer.addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        if (mScrollListener != null) {
            // Stops paging callbacks while detached; onAttachedToRecyclerView adds the listener
            // back.
            mPagingScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        GridElementView currentView;
        switch (viewType) {
            case GENERIC:
                // The empty-state view takes no data, so nothing is bound.
                EmptyStateCustomView emptyStateCustom = (EmptyStateCustomView) holder.itemView;
                break;
            case HORIZONTAL:
            case VERTICAL:
                currentView = (GridElementView) holder.itemView;
                // Each cell gets the whole list and its position as well as its own item, plus the
                // click listener.
                currentView.setArrayData(data);
                currentView.setPosition(position);
                currentView.setListener(listener);
                currentView.setOggetto(data.get(position));
                break;
        }
    }

    public void setClickListener(OnGridItemClickedListener listener) {

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list so the empty-state view is shown; otherwise one
        // row per item.
        return data == null || data.size() == 0 ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int res;
        if (data == null || data.size() == 0) return EMPTY;
        // Every position gets the same type, taken from the first item. VOD and CATEGORY_LEAF give
        // VERTICAL, COLLECTION_LEAF and CATEGORY_NODE give HORIZONTAL, and any other content type
        // falls through to VERTICAL.
        switch (data.get(0).getContentType()) {
            case "VOD":
                res = CONTINUE_WATCHING;
                break;
            case "COLLECTION_LEAF":
                res = COLDSTART;
                break;
            case "CATEGORY_LEAF":
                res = GENERIC;
                break;
            case "CATEGORY_NODE":
                res = FAVOURITE;
                break;
            default:
                res = -1;
                break;
        }
        if (res == GENERIC || res == CONTINUE_WATCHING) {
            return VERTICAL;
        } else if (res == FAVOURITE || res == COLDSTART) {
            return HORIZONTAL;
        }

        return VERTICAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs on an AsyncTask and picks the request by comparing pagingFor case-insensitively; if it
     * matches neither name, no request is made. The task adds one to the offset of the shared
     * filter params held by the data model of ServerDataManager, then issues the matching paging
     * request. onPostExecute clears loading on the main thread so the scroll listener can fire
     * again.
     */
    private void addMoreData() {
        AsyncTask<String, Void, Void> atask = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                if (pagingFor.equalsIgnoreCase("SearchResultFragment")) {
                    SearchContentsParams method = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
                    method.setOffset(method.getOffset() + 1);
                    ServerDataManager.getInstance().requestSearchContentsPaging(method);
                }

                if (pagingFor.equalsIgnoreCase("CategoryLeafFragment")) {
                    GetContentListParams method = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
                    method.setOffset(method.getOffset() + 1);
                    ServerDataManager.getInstance().requestGetContentListPaging(method);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                loading = false;
            }
        };
        atask.execute("");
    }

}
