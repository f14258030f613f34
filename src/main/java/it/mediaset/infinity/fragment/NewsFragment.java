/*
 * Shows the news items of one category in a ListView. The category id is stored in the fragment
 * arguments so that it can be recovered when the system re-creates the fragment. onCreateView
 * restores the id and sets the header title from the data model. Each onResume rebuilds the list
 * adapter from the content list that the data model holds under the id's string form.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.adapter.NewsAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends BaseFragment {

	public static final String TAG = "NewsFragment";
	
	private ListView list;
	private NewsAdapter adapter;

	GetContentListParams filteredParams = null;
	

	/**
	 * Stays 0 when the fragment is built without arguments.
	 */
	private int categoryId;

	private static final String ARG_CATEGORY_ID = "categoryId";

    /**
     * categoryId serves two roles: it is the key for the header title and, converted to a string,
     * the key for the content list. It is also kept in the arguments, which the system hands back
     * when it re-creates the fragment through the no-argument constructor.
     */
    public NewsFragment(int id) {
        categoryId = id;
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, id);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; the id is then restored from the
     * arguments.
     */
    public NewsFragment() {
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored argument takes precedence over the field value.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_CATEGORY_ID);
        }
		View view = inflater.inflate(R.layout.news_fragment, container, false);
		
		TextView header = (TextView) view.findViewById(R.id.overlay_header_title);
		header.setText((ServerDataManager.getInstance().getDataModel()).getTitleNewsArray(categoryId));

        list = (ListView)view.findViewById(R.id.news_fragment_list);
        
        return view;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Runs on every resume, so returning to this screen rebuilds the adapter from whatever the
	    // data model holds now.
	    createContentList(String.valueOf(categoryId));

	}

	@Override
	public void onPause() {
	    super.onPause();
	}



    /**
     * The argument is the category id as text. For example, id 42 looks up the key "42". If the
     * data model or the list is null, the adapter is left as it was, so the list keeps its
     * previous contents or stays empty.
     */
    public void createContentList(String categoryName) {
    	ArrayList<GenericData> newsArray = null;
        if (ServerDataManager.getInstance().getDataModel() != null) {
        	newsArray = (ServerDataManager.getInstance().getDataModel()).getArrayContentList(categoryName);
        }
            if(newsArray != null){
    			// A new adapter replaces the previous one on each successful lookup.
    			adapter = new NewsAdapter(getActivity(), R.id.array_title, newsArray);
    	        list.setAdapter(adapter);
            }
    }

    /**
     * This and every callback below are empty implementations required by BaseFragment.
     */
    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onStoredVideoDataChanged(String filePath, TVCDownloadManager.DOWNLOAD_STATES status) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES status, String s2, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onDownloadRemoved(String s) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS errorType) {

    }

    @Override
    public void onPathForStr(String contentId, String leightStringifyJsonString) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String contentId, Number sizeInByte) {

    }

    @Override
    public void onPathManifest(String contentId, String leightStringManifest) {

    }

    @Override
    public void onPathForTs(String identifier, String pathFile) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onNumberOfDownloads(Number num) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkType) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] idsofdata) {

    }
}
