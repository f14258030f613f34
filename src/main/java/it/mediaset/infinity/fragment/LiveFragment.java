/*
 * Shows the live channels as a grid inside HomeActivity. onCreateView sets up the header title and
 * creates a handler. onViewCreated usually starts loadData, which shows a full-screen loading
 * overlay and requests the live-channel list from ServerDataManager. When a message with code 203
 * reaches the handler, the list is read back from the shared data model under the filter string
 * carried in the message, and the grid adapter is built from it. Tapping a channel hands it to
 * LiveChannelOpenHelper. The download-manager and network callbacks are left empty.
 */
package it.mediaset.infinity.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.LiveChannelOpenHelper;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveFragment extends BaseFragment
{
    public final static String TAG = "Live";

    private static final boolean D = false;

    private static final int REQUEST_AGGREGATED_CONTENT_DETAILS = 111111;

    private LayoutInflater mInflater;

    private int countCategory = 0;
    /**
     * List last read from the data model. It stays null until a lookup returns a non-null list,
     * and createAdapter passes it to the grid adapter as it stands.
     */
    private ArrayList<GenericData> liveChannels = null;

    private TextView noResultTextView;

    private Typeface typeface;

    private RecyclerView liveGrid;
    private RecyclerViewGridAdapter adapter;

    /**
     * Most recently tapped channel, kept after it is passed to LiveChannelOpenHelper.
     */
    private GenericData liveChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;

        // Assigned to the inherited mHandler field. A Handler built without arguments binds to the
        // Looper of the thread that creates it, which is the main thread in onCreateView, so
        // handleMessage can touch the views.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // lista contenuti caricata
                    case 203:
                        if (MyConstants.LOG_IS_ENABLED)
                        {
                            Log.d("###", "ARRAY_CONTENT_LIST_LOADED");
                        }
                        // The lookup uses only the filter string in msg.obj, as the key into the
                        // data model's content lists.
                        createArrayContentList(msg.arg1, (String) msg.obj);
                        createAdapter();
                        break;
                    default:
                        break;
                }
            }
        };

        // The font is used only for the no-result text.
        typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

        // Reuses the favourites layout, so the grid and the no-result view come from that layout's
        // ids.
        final ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.favourites_fragment, container, false);

        liveGrid = root.findViewById(R.id.favourites_fragment_list);

        ((HomeActivity) getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);

        // The title comes from a data-model property. Every header call here casts the host to
        // HomeActivity, so attaching this fragment to any other activity throws
        // ClassCastException.
        String catName = (ServerDataManager.getInstance().getDataModel()).getStringProperty("live_channels.category.name");
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setText(catName);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        noResultTextView = root.findViewById(R.id.type_no_result);
        noResultTextView.setTypeface(typeface);

        return root;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        // When the application-wide flag is set, nothing is requested. The grid then stays empty
        // and no loading overlay is shown.
        if (!InfinityApplication.isNoLoadData())
        {
            loadData();
        }

        // Runs whether or not data was loaded.
        NavigationTracker.removeLastStep();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public void onBind()
    {
        // Delegates to the helper instance obtained for the current activity; onUnbind below does
        // the same with the matching call.
        LiveChannelOpenHelper.instance(getActivity()).onBind();
    }

    public void onUnbind()
    {
        LiveChannelOpenHelper.instance(getActivity()).onUnbind();
    }

    @Override
    public void loadData()
    {
        if (MyConstants.LOG_IS_ENABLED)
        {
            Log.d("###", "LiveFragment.loadData");
        }
        // The overlay stays up until createAdapter hides it once a list has arrived.
        showFullfragmentLoading();

        askData();
    }

    private void askData()
    {
        if (MyConstants.LOG_IS_ENABLED)
        {
            Log.d("###", "-----------------");
        }
        if (MyConstants.LOG_IS_ENABLED)
        {
            Log.d("###", "LiveFragment.askData");
        }
        if (MyConstants.LOG_IS_ENABLED)
        {
            Log.d("###", "-----------------");
        }

        // Request parameters are derived from the current data model.
        GetArrayContentListParams params = ServerDataManager.liveChannelsParams(getDataModel());
        ServerDataManager.getInstance().requestGetArrayContentList(params, false);
    }

    private void createArrayContentList(int idFilter, String filter)
    {
        // If the data model has no list for this filter, nothing changes: no counter update, no
        // grid, no message.
        if ((getDataModel().getArrayContentList(filter) != null))
        {
            countCategory++;

            if (liveChannels == null)
            {
                liveChannels = new ArrayList<>();
            }

            liveChannels = getDataModel().getArrayContentList(filter);

            // For example, 12 channels fill the grid, while an empty list hides the grid and shows
            // the no-channel message instead.
            if (liveChannels.size() > 0)
            {
                createAdapter();
            }
            else
            {
                setNoContentsLayout();
            }
        }
    }

    private void createAdapter()
    {
        // The column count is read from an integer resource, so it can differ by device
        // configuration.
        liveGrid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns)));
        liveGrid.setVisibility(View.VISIBLE);
        hideFullfragmentLoading();
        // A new adapter is built on every call over the current liveChannels. Of the listener's
        // methods, only the plain item tap does anything.
        adapter = new RecyclerViewGridAdapter(getActivity(), liveGrid, liveChannels, new OnGridItemClickedListener()
        {
            @Override
            public void onGridItemClicked(ArrayList<GenericData> contentList, GenericData data)
            {
                // The tapped item is stored first, then opened through the helper for this
                // activity.
                liveChannel = data;
                LiveChannelOpenHelper.instance(getActivity()).openLiveChannel(liveChannel);
            }

            @Override
            public void onGridItemDownloadClicked()
            {

            }

            @Override
            public void onGridItemPlayClicked()
            {

            }

            @Override
            public void onGridPlayItemDoubleClicked(GenericData data, View img)
            {

            }

            @Override
            public void onGridPlayIconClicked(GenericData data, int position)
            {

            }

            @Override
            public void onGridItemRemoveFavouriteClicked(GenericData data, int position)
            {

            }

            @Override
            public void onGridItemRemoveWereSeeingClicked(GenericData data, int position)
            {

            }
        });
        liveGrid.setAdapter(adapter);
    }

    /**
     * Hides the grid and shows a fixed Italian message in its place.
     */
    private void setNoContentsLayout()
    {
        liveGrid.setVisibility(View.GONE);
        noResultTextView.setVisibility(View.VISIBLE);
        noResultTextView.setText("Nessun canale Live");
    }

    /**
     * This and every callback below satisfy BaseFragment's download-manager and network contract
     * and have empty bodies here.
     */
    @Override
    public void onDCResume()
    {

    }

    @Override
    public void onDCStop()
    {

    }

    @Override
    public void onStoredVideoDataChanged(String filePath, TVCDownloadManager.DOWNLOAD_STATES status)
    {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES status, String s2, HashMap<String, Object> hashMap)
    {

    }

    @Override
    public void onDownloadRemoved(String s)
    {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS errorType)
    {

    }

    @Override
    public void onPathForStr(String contentId, String leightStringifyJsonString)
    {

    }

    @Override
    public void onSizeOfDownloadedContentById(String contentId, Number sizeInByte)
    {

    }

    @Override
    public void onPathManifest(String contentId, String leightStringManifest)
    {

    }

    @Override
    public void onPathForTs(String identifier, String pathFile)
    {

    }

    @Override
    public void onEmptyQueue()
    {

    }

    @Override
    public void onNumberOfDownloads(Number num)
    {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkType)
    {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] idsofdata)
    {

    }
}
