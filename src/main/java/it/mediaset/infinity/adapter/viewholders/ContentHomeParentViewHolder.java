/*
 * Binds one home-page row: a title, an item count and a horizontal RecyclerView filled from
 * content lists cached in the shared DataModel. Each bindData call builds a fresh
 * ContentArrayHomeAdapter and sets the title according to the row kind: NEWS, TAG, a Moviri
 * place-order row, or the default category row. It then looks up the cached list with the key that
 * kind uses, trims the list to StaticArrayAdapter.MAX_CONTENT and passes it to the adapter. When
 * the cached list is missing or empty, it sends at most one request through ServerDataManager for
 * NEWS, TAG and default rows. isUpdateRequired compares the stored InfoContainer with a fresh
 * lookup so a caller can skip rebinding unchanged rows.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.ContentArrayHomeAdapter;
import it.mediaset.infinity.adapter.StaticArrayAdapter;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetTagArrayContentListParams;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinity.manager.CustomLinearLayoutManager;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, so the title and count views share one onClick handler.
 */
public class ContentHomeParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String TAG = "ContentHomeParentVH";

    RecyclerView mRecyclerView;
    TextView mTitleTextView;
    LinearLayout mArrayHTitleLinearLayout;
    TextView mNumberTextView;
    int mType;
    ContentArrayHomeAdapter mAdapter;

    Context mContext;

    OnContentHomeArrayInteractionListener mListener;

    /**
     * Row descriptor from the last bindData. bindData compares it by reference to decide whether
     * to reset alreadyCalled, and onClick passes it to the listener.
     */
    GenericData mGenericData;

    View mView;

    /**
     * Set on the first bind that finds no cached content. It is reset when the holder is bound to
     * another row, so each holder sends at most one content request per row.
     */
    private boolean alreadyCalled = false;

    /**
     * Snapshot of what the row shows. isUpdateRequired compares the titles, and arrayContentList
     * holds the list handed to the adapter after trimming. bindData stores titles only when they
     * are non-null, and the defaults are non-null, so the stored titles can never be null.
     */
    private class InfoContainer {
        String categoryTitle = "empty_def_value";
        String tagTitle = "empty_def_value";
        int categoryId;
        public String tagId;
        ArrayList<GenericData> arrayContentList;
    }

    /**
     * Created on the first bind and reused by every later bind of this holder.
     */
    InfoContainer mInfoContainer;


    @Override
    public void onClick(View v) {
        // Only the title and count views are registered, so any other id matches no case and does
        // nothing. A click with no listener is dropped.
        switch(v.getId()) {
            case R.id.array_title:
            case R.id.array_number:
                if(mListener != null)
                    mListener.onTitleClicked(mGenericData);
                break;
        }
    }


    /**
     * Looks up the child views once, clears the count text and configures the horizontal list
     * before any bind.
     */
    public ContentHomeParentViewHolder(Context context, View view, int type,
                                       OnContentHomeArrayInteractionListener listener) {
        super(view);
        mView = view;
        mContext = context;
        mListener = listener;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.static_array_hlistview);
        mTitleTextView = (TextView) view.findViewById(R.id.array_title);
        mArrayHTitleLinearLayout = (LinearLayout) view.findViewById(R.id.array_htitle);
        mNumberTextView = (TextView) view.findViewById(R.id.array_number);
        mNumberTextView.setText("");

        setLayoutManager();
        setOnClickListener();
    }

    private void setOnClickListener() {
        mTitleTextView.setOnClickListener(this);
        mNumberTextView.setOnClickListener(this);
    }

    /**
     * Turns off change animations and sets the change duration to zero, so item change
     * notifications redraw in place instead of cross-fading.
     */
    private void setLayoutManager() {
        CustomLinearLayoutManager layoutManager  = new CustomLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    /**
     * Runs on every bind and passes the current mGenericData, so bindData must assign mGenericData
     * before calling it. Stable ids are enabled while the adapter has no observers, that is,
     * before setAdapter; RecyclerView throws if this is done after the adapter is attached.
     */
    private void intializeAdapter() {
        mRecyclerView.setAdapter(null);
        mAdapter = null;
        mAdapter = new ContentArrayHomeAdapter(mContext,
                mType,
                R.id.array_title,
                new ArrayList<GenericData>(),
                mListener, mGenericData);
        mAdapter.setHasStableIds(true);
    }

    public void bindData(GenericData genericData, Boolean shouldUpdateAll) {

        // Reference comparison: rebinding the same object keeps alreadyCalled set, so repeated
        // binds while data is still pending do not send the request again. This must run before
        // mGenericData is overwritten.
        if (mGenericData != genericData) {
            alreadyCalled = false;
        }
        mGenericData = genericData;
        intializeAdapter();

        // The container is created only once per holder, and categoryId is updated on every
        // bind. Titles are stored only when non-null, so a null title keeps the previous
        // one.
        if (mInfoContainer == null) {
            mInfoContainer = new InfoContainer();
        }
        mInfoContainer.categoryId = genericData.getCategoryId();
        // Place-order rows are cast to ContentData and take their title from getTitleArrayMoviri.
        if (mGenericData.getIsMvrGenreArrayPlaceOrder()) {
            mTitleTextView.setText(((ContentData) genericData).getTitleArrayMoviri());
            if (mGenericData.getContentTitle() != null) {
                mInfoContainer.categoryTitle = mGenericData.getContentTitle();
            }
        } else if (mGenericData.getContentType().equals("NEWS") || mGenericData.getContentType().equalsIgnoreCase("TAG") || mGenericData.getIsMvrGenreArrayPlaceOrder() || mGenericData.getIsMvrGenreArray()) {
            if (mGenericData.getContentType().equalsIgnoreCase("NEWS")) {
                // The category name is used when the content title is null or empty.
                if (mGenericData.getContentTitle() != null && mGenericData.getContentTitle().length() != 0) {
                    if (shouldUpdateAll) {
                        mTitleTextView.setText(mGenericData.getContentTitle());
                    } else {
                        mTitleTextView.setText(mGenericData.getContentTitle());
                    }
                } else {
                    if (shouldUpdateAll) {
                        mTitleTextView.setText(((ContentData) genericData).getCategoryName());
                    } else {
                        mTitleTextView.setText(((ContentData) genericData).getCategoryName());
                    }
                }
                if (mGenericData.getContentTitle() != null) {
                    mInfoContainer.categoryTitle = mGenericData.getContentTitle();
                }
            } else if (mGenericData.getContentType().equalsIgnoreCase("TAG")) {
                if (shouldUpdateAll) {
                    mTitleTextView.setText(((TagData) genericData).getTagName());
                } else {
                    mTitleTextView.setText(((TagData) genericData).getTagName());
                }
                TagData tagContentData = (TagData) genericData;
                if (tagContentData.getTagName() != null) {
                    mInfoContainer.tagTitle = tagContentData.getTagName();
                }
            }
        } else {
            // Default rows must be ContentData, because the category-name fallback casts them.
            if (mGenericData.getContentTitle() != null && mGenericData.getContentTitle().length() > 0) {
                if (shouldUpdateAll) {
                    mTitleTextView.setText(mGenericData.getContentTitle());
                } else {
                    mTitleTextView.setText(mGenericData.getContentTitle());
                }
            } else {
                if (shouldUpdateAll) {
                    mTitleTextView.setText(((ContentData) genericData).getCategoryName());
                } else {
                    mTitleTextView.setText(((ContentData) genericData).getCategoryName());
                }
            }
            if (mGenericData.getContentTitle() != null) {
                mInfoContainer.categoryTitle = mGenericData.getContentTitle();
            }
        }

        // Cleared before the lookup, so a row with no cached items shows no count left over from a
        // recycled bind.
        mNumberTextView.setText("");

        // Place-order lists come from a map keyed by category name and then by the Moviri title.
        // An absent or empty entry becomes an empty list. If the outer map is null,
        // arrayContentList keeps whatever it held from the previous bind.
        if (mGenericData.getIsMvrGenreArrayPlaceOrder()) {
            DataModel dataModel = ServerDataManager.getInstance().getDataModel();
            ContentData contentData = (ContentData) genericData;
            HashMap<String, ArrayList<GenericData>> currentTagArrayList = dataModel.getTagArrayListForMoviryByKey(contentData.getCategoryName());
            if (currentTagArrayList != null) {
                ArrayList<GenericData> listForTitle = currentTagArrayList.get(contentData.getTitleArrayMoviri());
                if (listForTitle != null && listForTitle.size() > 0) {
                    mInfoContainer.arrayContentList = listForTitle;
                } else {
                    mInfoContainer.arrayContentList = new ArrayList<>();
                }
            }
        }

        // Cache keys differ by kind. NEWS uses the category id as a string, so id 42 looks up
        // "42". TAG uses the tag id. Default rows join the id and the category name, so 42 and
        // "Film" look up "42Film". TAG is matched case-sensitively here.
        if (mGenericData.getContentType().equals("NEWS") || mGenericData.getContentType().equals("TAG") || mGenericData.getIsMvrGenreArrayPlaceOrder() || mGenericData.getIsMvrGenreArray()) {
            if (mGenericData.getContentType().equals("NEWS")) {
                if (InfinityApplication.getInstance().isTablet()) {
                    mInfoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                            ServerDataManager.getInstance().getDataModel().getArrayContentList("" + mGenericData.getCategoryId()) :
                            null;
                } else {
                    // on phones only the first news item is shown
                    ArrayList<GenericData> arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                            ServerDataManager.getInstance().getDataModel().getArrayContentList("" + mGenericData.getCategoryId()) :
                            null;
                    // A new one-element list is built, so the cached list is left untouched. A
                    // null or empty cache result is stored as it is and later leads to the request
                    // below.
                    if (arrayContentList != null && arrayContentList.size() > 0) {
                        mInfoContainer.arrayContentList = new ArrayList<>();
                        mInfoContainer.arrayContentList.add(arrayContentList.get(0));
                    } else {
                        mInfoContainer.arrayContentList = arrayContentList;
                    }
                }
            } else if (mGenericData.getContentType().equals("TAG")) {
                TagData tagContentData = (TagData) genericData;
                mInfoContainer.tagId = tagContentData.getTagId();
                mInfoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                        ServerDataManager.getInstance().getDataModel().getTagArrayContentList(tagContentData.getTagId()) :
                        null;
            }
        } else {
            // If the DataModel is null, the list becomes null and the request path below is taken.
            mInfoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                    ServerDataManager.getInstance().getDataModel().getArrayContentList(genericData.getCategoryId()
                            + ((ContentData) genericData).getCategoryName()) :
                    null;
        }

        // Every type except COLLECTION_NODE is sized as vertical. On phones, NEWS rows ignore that
        // flag.
        forceHeight(mContext, mGenericData.getContentType(), mGenericData.getContentType().equals("COLLECTION_NODE") ? false:true, mRecyclerView);

        if(mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);

            // A null list leaves visibility as it was. A non-empty list shows the title bar, the
            // list and the item view again, which a recycled holder needs if an earlier bind hid
            // them. An empty list hides all three.
            if (mInfoContainer.arrayContentList != null) {
                if (mInfoContainer.arrayContentList.size() > 0) {
                    mArrayHTitleLinearLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                } else {
                    mArrayHTitleLinearLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                }
            }
        } else {
            mArrayHTitleLinearLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }

        // The count shows the size before trimming. For example, with 30 cached items and a
        // MAX_CONTENT of 20, the label reads " (30)" while the adapter gets only the first 20.
        if (mInfoContainer.arrayContentList != null && mInfoContainer.arrayContentList.size() > 0) {
            mNumberTextView.setText(" (" + mInfoContainer.arrayContentList.size() + ")");
            if(mInfoContainer.arrayContentList.size() > StaticArrayAdapter.MAX_CONTENT) {
                // The copy gives the trimmed list its own structure, but its GenericData elements
                // are the same objects held in the cache. The setCategoryId loop below therefore
                // changes the cached items too.
                ArrayList<GenericData> temp = new ArrayList<GenericData>(mInfoContainer.arrayContentList.subList(0, StaticArrayAdapter.MAX_CONTENT));
                mInfoContainer.arrayContentList = temp;
            }
            if(mInfoContainer != null && mInfoContainer.arrayContentList != null && mInfoContainer.arrayContentList.size() > 0) {
                // When the row's category id equals the integer property menu.stavivedendo.id,
                // every shown item is stamped with that category id.
                if(ServerDataManager.getInstance().getDataModel().getIntegerProperty("menu.stavivedendo.id") == mInfoContainer.categoryId) {
                    for (int i = 0; i < mInfoContainer.arrayContentList.size(); i++) {
                        mInfoContainer.arrayContentList.get(i).setCategoryId(mInfoContainer.categoryId);
                    }
                }
            }
            // Replaces the empty list the adapter was created with, then attaches the adapter
            // again.
            mAdapter.setData(mInfoContainer.arrayContentList, mListener);
            mRecyclerView.setAdapter(mAdapter);
        } else {

            // no cached content yet: request it once
            if (alreadyCalled == false) {
                alreadyCalled = true;
                if (!mGenericData.getContentType().equals("NEWS") && !mGenericData.getContentType().equalsIgnoreCase("TAG") &&
                        !mGenericData.getIsMvrGenreArray() && !mGenericData.getIsMvrGenreArrayPlaceOrder()) {

                    ContentData contentData = (ContentData) genericData;

                    Log.v(TAG, "going for new one default: " + contentData.getCategoryName() + mInfoContainer.categoryId);

                    GetArrayContentListParams params = new GetArrayContentListParams(contentData.getCategoryId());
                    params.setContentType(contentData.getContentType());
                    params.setCategoryID(mGenericData.getCategoryId());
                    params.setCategoryName(contentData.getCategoryName());
                    // A stored AVS cookie marks the request as non-anonymous. The TAG request
                    // below checks for a user in the DataModel instead.
                    if (ServerDataManager.getInstance().getNetworkService().getAvsCookie() != null) {
                        params.setAnonymous(false);
                    } else {
                        params.setAnonymous(true);
                    }
                    // Home arrays use the app.homepages.array.hits page size, while TAG rows use
                    // app.homepages.wall.hits.
                    params.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.array.hits"));

                    params.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
                    params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                    params.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                    params.setShowSeries("Y");
                    ServerDataManager.getInstance().requestGetArrayContentList(params);
                } else if (mGenericData.getContentType().equalsIgnoreCase("NEWS")) {
                    Log.v(TAG, "going for new one news: " + mInfoContainer.categoryId);
                    ContentData contentData = (ContentData) mGenericData;
                    // NEWS requests take the whole row descriptor, which must be ContentData.
                    ServerDataManager.getInstance().requestGetArrayContentListNEWS(contentData);
                } else if (mGenericData.getContentType().equalsIgnoreCase("TAG")) {
                    Log.v(TAG, "going for new one tag: " + mInfoContainer.categoryId);
                    GetTagArrayContentListParams params = new GetTagArrayContentListParams();
                    params.setIsTagCall(true);
                    TagData contentData = (TagData) mGenericData;
                    params.setTagId(contentData.getTagId());
                    params.setChannel(Constants.CHANNEL);
                    params.setTagName(contentData.getTagName());
                    params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                    params.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
                    params.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                    params.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.wall.hits"));
                    params.setCategoryId(contentData.getCategoryId());
                    params.setShowSeries("Y");

                    // For tag calls, anonymity depends on whether the DataModel holds a user, not
                    // on the cookie used for default rows.
                    if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                        params.setAnonymous(false);
                    } else {
                        params.setAnonymous(true);
                    }

                    ServerDataManager.getInstance().requestGetTagArrayContentList(params);

                }
            }
        }
    }

    /**
     * Returns true until the first bind, because mInfoContainer is null before then. For TAG rows
     * it returns false only when the tag names match and the stored list is non-empty. For other
     * rows it also needs equal category titles, two non-empty lists and equal first-item titles.
     * For example, stored "A" and fresh "A" gives false, while "A" and "B" gives true. A null
     * stored first-item title, or a null fresh category title, always gives true.
     */
    public Boolean isUpdateRequired(GenericData data) {
        boolean isUpdateReq = true;
        if(mInfoContainer != null) {
            InfoContainer newInfoContainer = getLatestInfoContainer(data);
            if (data.getContentType().equalsIgnoreCase("TAG")) {
                Log.v(TAG, "InfoContainer TAG title: " + mInfoContainer.tagTitle);
                Log.v(TAG, "latestContaienr TAG title: " + newInfoContainer.tagTitle);

                if (mInfoContainer.tagTitle.equals(newInfoContainer.tagTitle)) {
                    if (mInfoContainer.arrayContentList != null && mInfoContainer.arrayContentList.size() > 0) {
                        isUpdateReq = false;
                    }
                }
            } else {
                Log.v(TAG, "InfoContainer title: " + mInfoContainer.categoryTitle);
                Log.v(TAG, "latestContaienr title: " + newInfoContainer.categoryTitle);

                if (mInfoContainer.categoryTitle.equals(newInfoContainer.categoryTitle)) {
                    if (mInfoContainer.arrayContentList != null && mInfoContainer.arrayContentList.size() > 0 && newInfoContainer.arrayContentList != null && newInfoContainer.arrayContentList.size() > 0) {
                        GenericData dataOld = mInfoContainer.arrayContentList.get(0);
                        GenericData dataNew = newInfoContainer.arrayContentList.get(0);
                        if (dataOld.getContentTitle() != null && dataOld.getContentTitle().equals(dataNew.getContentTitle())) {
                            isUpdateReq = false;
                        }
                    }
                }
            }
        }
        return isUpdateReq;
    }

    /**
     * Repeats bindData's lookup on a new container without touching views, trimming, requests or
     * the holder's state. Unlike bindData, it copies getContentTitle even when that is null. For
     * NEWS on phones, it leaves the list null when the cache is empty.
     */
    private InfoContainer getLatestInfoContainer(GenericData genericData) {
        InfoContainer infoContainer = new InfoContainer();
        if (genericData.getIsMvrGenreArrayPlaceOrder()) {
            DataModel dataModel = ServerDataManager.getInstance().getDataModel();
            ContentData contentData = (ContentData) genericData;
            HashMap<String, ArrayList<GenericData>> currentTagArrayList = dataModel.getTagArrayListForMoviryByKey(contentData.getCategoryName());
            if (currentTagArrayList != null) {
                ArrayList<GenericData> listForTitle = currentTagArrayList.get(contentData.getTitleArrayMoviri());
                if (listForTitle != null && listForTitle.size() > 0) {
                    infoContainer.categoryId = genericData.getCategoryId();
                    infoContainer.arrayContentList = listForTitle;
                } else {
                    infoContainer.categoryId = genericData.getCategoryId();
                    infoContainer.arrayContentList = new ArrayList<>();
                }
            }
            // Place-order rows that are not NEWS keep this title, because the branches below
            // assign categoryTitle only for NEWS and default rows.
            infoContainer.categoryTitle = genericData.getContentTitle();
        }

        if (genericData.getContentType().equals("NEWS") || genericData.getContentType().equals("TAG") || genericData.getIsMvrGenreArrayPlaceOrder() || genericData.getIsMvrGenreArray()) {
            if (genericData.getContentType().equals("NEWS")) {
                infoContainer.categoryId = genericData.getCategoryId();
                if (InfinityApplication.getInstance().isTablet()) {
                    infoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                            ServerDataManager.getInstance().getDataModel().getArrayContentList("" + genericData.getCategoryId()) :
                            null;
                } else {
                    ArrayList<GenericData> arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                            ServerDataManager.getInstance().getDataModel().getArrayContentList("" + genericData.getCategoryId()) :
                            null;
                    if (arrayContentList != null && arrayContentList.size() > 0) {
                        infoContainer.arrayContentList = new ArrayList<>();
                        infoContainer.arrayContentList.add(arrayContentList.get(0));
                    }
                }
                infoContainer.categoryTitle = genericData.getContentTitle();
            } else if (genericData.getContentType().equals("TAG")) {
                TagData tagContentData = (TagData) genericData;
                infoContainer.tagId = tagContentData.getTagId();
                infoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                        ServerDataManager.getInstance().getDataModel().getTagArrayContentList(tagContentData.getTagId()) :
                        null;
                // Only TAG rows get a real tagTitle. Other rows keep the default, so
                // isUpdateRequired compares them by categoryTitle.
                infoContainer.tagTitle = tagContentData.getTagName();
            }
        } else {
            infoContainer.categoryId = genericData.getCategoryId();
            infoContainer.arrayContentList = ServerDataManager.getInstance().getDataModel() != null ?
                    ServerDataManager.getInstance().getDataModel().getArrayContentList(genericData.getCategoryId()
                            + ((ContentData) genericData).getCategoryName()) :
                    null;
            infoContainer.categoryTitle = genericData.getContentTitle();
        }
        return infoContainer;
    }

    /**
     * Sets the view's pixel height from dimension resources. On tablets, only isVertical chooses
     * the dimension. On phones, NEWS of any case gets the news height, and other rows get the
     * small grid or horizontal poster height. getDimension returns a float, so the cast truncates:
     * 120.6 becomes 120. contentType must be non-null. The layout params are changed in place, and
     * the setAdapter call that bindData makes afterwards requests a new layout.
     */
    public void forceHeight(Context context, String contentType, boolean isVertical, View parentView) {
        if (InfinityApplication.getInstance().isTablet()) {
            parentView.getLayoutParams().height = (int) context.getResources().getDimension(isVertical ? R.dimen.content_array_element_height: R.dimen.content_array_element_horizontal_height);
        } else {
            if(contentType.equalsIgnoreCase("NEWS")) {
                parentView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.news_container_height_home);
            } else {
                if(isVertical) {
                    parentView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.poster_small_height_grid);
                } else {
                    parentView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.horizontal_poster_small_height);
                }
            }
        }
    }
}
