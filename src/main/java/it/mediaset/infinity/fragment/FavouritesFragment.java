package it.mediaset.infinity.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.RemoveLastViewedContentParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.ContentPlayerOpenHelper;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Grid of the user's personal sections (rented, favourites, were-seeing), chosen by the category
 * id given at construction. Data arrives asynchronously through mHandler, and the grid is rebuilt
 * on every reply.
 */
public class FavouritesFragment extends BaseFragment{
	
	public final static String TAG = "FavouritesFragment";
	
	public final static String TAG_RENTED = "tag_rented";
	public final static String TAG_FAVORITES = "tag_favorites";
	public final static String TAG_HIRED = "tag_hired";
	public final static String TAG_SEEING = "tag_seeing";
	
	int countCategory = 0;

	private int mCategoryId;
	private String mCategoryName;
	private String mCategoryType;
	private boolean mIsScrollingListView;
	private int mLastFirstVisibleItem;
	private boolean mIsScrollingUp;
	private ArrayList<GenericData> mArrayData = null;
	private int preLast;
	private RecyclerViewGridAdapter adapter;
	private TextView noResultTextView;
	/**
	 * Tipologia della sezione per la quale sono elencati i contenuti
	 */
	public enum SECTION_TYPE{
		RENT, FAVOURITES, WERE_SEEING, NONE
	};
	
	private int sizeInDP = 0;
	private int marginInDp = 0;
	
	// I parametri del font
	private Typeface typeface;
	
	// Lista mostrata a video
	private RecyclerView grid;
	
	// Inflater del fragment
	private LayoutInflater mInflater;
	
	
	/**
	 * Voce cliccata per rimuovere ai preferiti 
	 */
	private GenericData favoriteToRemove;
	
	/**
	 * Voce cliccata per stavi vedendo
	 */
	private GenericData wereSeeingToRemove;
	
	
	private static final String ARG_CATEGORY_ID = "categoryId";
	private static final String ARG_CATEGORY_NAME = "categoryName";
	private static final String ARG_CATEGORY_TYPE = "categoryType";
	
	/**
	 * Public no-arg constructor for framework re-creation. The category comes back from the
	 * arguments set by the parametric constructor.
	 */
	public FavouritesFragment(){
		
	}
	
	/**
	 * Costruttore parametrico
	 * @param Id - Identificativo della categoria
	 * @param Name - Nome della categoria
	 * @param Type - Tipologia dei contenuti della categoria
	 */
	public FavouritesFragment(int Id, String Name, String Type){
		super();
		mCategoryId = Id;
		mCategoryName = Name;
		mCategoryType = Type;
		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY_ID, Id);
		args.putString(ARG_CATEGORY_NAME, Name);
		args.putString(ARG_CATEGORY_TYPE, Type);
		setArguments(args);
	}
	
	/**
	 * Callback chiamato ad ogni creazione della view del fragment
	 * 
	 * @param inflater - Inflater per recuperare la vista del fragment
	 * @param container - Genitore del fragment
	 * @param savedInstanceState - Stato salvato del fragment
	 * 
	 * @return View - Ritorna il layout inflato
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.mInflater = inflater;
		
		if(getArguments() != null){
			mCategoryId = getArguments().getInt(ARG_CATEGORY_ID);
			mCategoryName = getArguments().getString(ARG_CATEGORY_NAME);
			mCategoryType = getArguments().getString(ARG_CATEGORY_TYPE);
		}
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
					
					case 203:
							
							// Logs page-load time only on the first load after navigation.
							// Resetting fragmentLoading keeps later refreshes from being logged
							// again.
							if (HomeActivity.fragmentLoading != null && HomeActivity.fragmentLoading.equalsIgnoreCase("FavouritesFragment")) {
								long fragmentLoadingEndTime = System.currentTimeMillis();
								Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PAGE_LOADING, String.valueOf(msg.arg1), 
										"", "FAVOURITES", HomeActivity.fragmentLoadingStartTime, fragmentLoadingEndTime, "", "");
								HomeActivity.fragmentLoading = null;
								HomeActivity.fragmentLoadingStartTime = System.currentTimeMillis();
							}
							
							
							// arg1 carries the category id and obj the key under which the data
							// model stored the list.
							createArrayContentList(msg.arg1, (String)msg.obj);
							createAdapter();

						break;
					case 121:
						// Acts only while a removal started in onGridItemRemoveWereSeeingClicked
						// is pending. Clearing the field first makes a repeated message a no-op.
						if(wereSeeingToRemove != null){
						wereSeeingToRemove = null;
						// refresh list
						checkForNoContents();
						createArrayContentList(msg.arg1, (String)msg.obj);
						createAdapter();
						}
						break;
					case 117:
						// Same guard for favourites, set in onGridItemRemoveFavouriteClicked.
						if(favoriteToRemove != null){
						favoriteToRemove = null;
						checkForNoContents();
						// refresh list
						createArrayContentList(msg.arg1, (String)msg.obj);
						createAdapter();
						}
						break;
				}
			}
		};
		
		typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

		ViewGroup rootView = (ViewGroup)mInflater.inflate(R.layout.favourites_fragment, container, false);
		
		grid = (RecyclerView)rootView.findViewById(R.id.favourites_fragment_list);
		
		// Nascondo il bottone per l'apertura del menù
		((HomeActivity)getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);
		
		// Setto il titolo
		if(mCategoryName.equalsIgnoreCase("PREFERITI")){
			((HomeActivity)getActivity()).getHeader().getTextTitleArea().setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.player.menu.favourites"));
		}else{
			((HomeActivity)getActivity()).getHeader().getTextTitleArea().setText(mCategoryName);
		}
		
		((HomeActivity)getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);
		((HomeActivity)getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		((HomeActivity)getActivity()).getHeader().getTextTitleArea().setOnClickListener(new View.OnClickListener() {
			
			// Replaces any listener earlier set on the shared header title, so tapping the title
			// does nothing in this section.
			@Override
			public void onClick(View v) {
				return;
			}
		});
		
		noResultTextView = (TextView)rootView.findViewById(R.id.type_no_result);
		noResultTextView.setTypeface(typeface);
		
		return rootView;
	}
	
	/**
	 * Callback eseguito quando la view del fragment è stata creata
	 * 
	 * @param view - View corrente
	 * @param savedInstanceState - Stato salvato del fragment
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// Skipped when the application flags that data must not be loaded.
		if(!InfinityApplication.isNoLoadData()) loadData();
		
		NavigationTracker.removeLastStep();
	}
	
	/**
	 * Callback invocato quando il fragment ritorna in foreground
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
	}
	
	/**
	 * Callback invocato quando l'Activity è bindata
	 */
	public void onBind() {
		
		ContentPlayerOpenHelper.instance(getActivity()).onBind();
		
	}
	
	/**
	 * Callback invocato quando l'Activity è unbindata
	 */
	public void onUnbind() {
		
		ContentPlayerOpenHelper.instance(getActivity()).onUnbind();
		
	}

	/**
	 * Callback invocato per caricare i dati
	 */
	@Override
	public void loadData() {
		
		// Cached lists are cleared before the request so an earlier section's content cannot show
		// while waiting.
		getDataModel().ClearStaticArrayList();
		getDataModel().ClearArrayContentList();
		
		// These sections are per-user: without a user, navigation goes back to the home page.
		if(getDataModel().getUser() == null){
			switchFragment(new HomeFragment(), "HomeFragment");
		}
		else{
			showFullfragmentLoading();
			askData();
		}
	}
	
	// Richiesta dati per i contenuti della sezione
	private void askData() {
		
		GetArrayContentListParams params = getCurrentSectionCategoryId();
		
		params.setShowSeries("Y");
		
		ServerDataManager.getInstance().requestGetArrayContentList(params);
	}
	
	private GetArrayContentListParams getCurrentSectionCategoryId() {
		
		GetArrayContentListParams params = new GetArrayContentListParams(mCategoryId);
		
		params.setContentType(mCategoryType);
		params.setCategoryName(mCategoryName);
		
		// From askData the user is always present, since loadData returns home otherwise.
		if (getDataModel().getUser() != null) {
			params.setAnonymous(false);
		} else {
			params.setAnonymous(true);
		}
		// Page size comes from the data model property; the server limits results to this count.
		params.setHits(getDataModel().getIntegerProperty("app.homepages.array.hits"));
		params.setCallerPage(getDataModel().getCallerPage());
		params.setCallerPageId(getDataModel().getCallerPageId());
		params.setCallerPageName(getDataModel().getCallerPageName());
		return params;
	}
	
	/**
	 * Rimuove gli episodi successivi della stessa stagione dalla lista dei miei contenuti,
	 * lasciando solo il primo elemento di ogni stagione.
	 * @param arrayListGenericDataSeasons - Lista dei contenuti
	 * @param contentId_MemorizedInContentDetail - Id del contenuto memorizzato nel dettaglio
	 * @return l'id del contenuto memorizzato, sostituito con quello rimasto in lista se rimosso
	 */
	private Integer removeEpisodeSameSeason(ArrayList<GenericData> arrayListGenericDataSeasons, Integer contentId_MemorizedInContentDetail) {
		
		// Walks with an explicit Iterator so items can be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<GenericData> iterator = arrayListGenericDataSeasons.iterator();
		
		// Last item kept. An EPISODE is removed when its season id equals this item's season id,
		// so only consecutive runs of one season collapse; the same season appearing later starts
		// a new run.
		GenericData compareWithSeasonId = null;
		
		while (iterator.hasNext()) 
		{
		    GenericData currentSeasonData = iterator.next();
		    
		    Integer currentSeasonId = currentSeasonData.getSeasonId();
		    
		    if (compareWithSeasonId != null)
		    {
		    	// Every item after the first needs a non-null season id, because equals is called
		    	// on it.
		    	if (currentSeasonId.equals(compareWithSeasonId.getSeasonId()))
			    {
			    	if (currentSeasonData.getContentType().equals("EPISODE"))
			    	{
			    		if (currentSeasonData.getContentId().equals(contentId_MemorizedInContentDetail))
			    		{
			    			// Example: [id 10 s5 EPISODE, id 11 s5 EPISODE, id 12 s7], memorized
			    			// 11. Id 11 is removed and 10 is returned, so the detail still points
			    			// at an item in the list.
			    			contentId_MemorizedInContentDetail = compareWithSeasonId.getContentId();
			    		}
			    		
			    		iterator.remove();
			    	}
			    	else
			    	{
			    		// A non-episode item of the same season becomes the new reference instead
			    		// of being removed.
			    		compareWithSeasonId = currentSeasonData;
			    	}
			    }
			    else
			    {
			    	compareWithSeasonId = currentSeasonData;
			    }
		    }
		    else
		    {
		    	compareWithSeasonId = currentSeasonData;
		    }
		}
		
		return contentId_MemorizedInContentDetail;
	}
	
	/**
	 * Any category id other than the two configured menu ids is treated as RENT.
	 */
	private SECTION_TYPE getSectionType(){
		
		SECTION_TYPE ret = SECTION_TYPE.RENT;
		
		if(mCategoryId == getDataModel().getIntegerProperty("menu.stavivedendo.id")){
			ret = SECTION_TYPE.WERE_SEEING;
		}
		else if(mCategoryId == getDataModel().getIntegerProperty("menu.preferiti.id")){
			ret = SECTION_TYPE.FAVOURITES;
		}
		
		return ret;
	}
	
	/**
	 * Codes handed to RecyclerViewGridAdapter: 0 rent, 1 were-seeing, 2 favourites. They do not
	 * follow SECTION_TYPE ordinals (FAVOURITES is 1, WERE_SEEING is 2), so ordinal() cannot
	 * replace this method.
	 */
	private int getSectionTypeToInt(){
		
		int ret = 0;
		
		if(mCategoryId == getDataModel().getIntegerProperty("menu.stavivedendo.id")){
			ret = 1;
		}
		else if(mCategoryId == getDataModel().getIntegerProperty("menu.preferiti.id")){
			ret = 2;
		}
		
		return ret;
	}
	
	private void createArrayContentList(int categoryId, String msgObjStr){
		
		// A null list means no data for this key. The current grid is left unchanged.
		if(getDataModel().getArrayContentList(msgObjStr) != null){
			// Counts replies that carried a list.
			countCategory++;
			
			if(mArrayData == null)
				mArrayData = new ArrayList<GenericData>();
			
			
			mArrayData = getDataModel().getArrayContentList(msgObjStr);
			
			if(mArrayData.size() > 0)
			{
				getSectionType();
				
				createAdapter();
			}
			else{
				// An empty list shows the section's no-results text instead of the grid.
				setNoContentsLayout();
			}
			
			setFavouritesNameTextView();
			
		}
		
	}
	
	private void createAdapter(){
		 
		// Builds a new layout manager and adapter on every call. The column count comes from the
		// leaf_fragment_grid_columns resource.
		grid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns)));
		grid.setVisibility(View.VISIBLE);
		// The loading overlay is hidden here, so any reply that reaches createAdapter ends the
		// loading state.
		hideFullfragmentLoading();
		
		// Were-seeing items are stamped with this section's category id before they reach the
		// adapter.
		if(mArrayData != null && mArrayData.size() > 0 &&
				getDataModel().getIntegerProperty("menu.stavivedendo.id") == mCategoryId)
		{
			for(int i = 0; i < mArrayData.size(); i++)
			{
				mArrayData.get(i).setCategoryId(mCategoryId);
			}
		}
		adapter = new RecyclerViewGridAdapter(getActivity(), grid, mArrayData, getSectionTypeToInt(), new OnGridItemClickedListener() {
			
			@Override
			public void onGridItemRemoveWereSeeingClicked(GenericData genericData, int position) {
				// Richiedo di rimuovere il contenuto 
				wereSeeingToRemove = genericData;
				RemoveLastViewedContentParams rlvcParams = new RemoveLastViewedContentParams();
				rlvcParams.setChannel(Constants.getChannel());
				rlvcParams.setContentId(genericData.getContentId());
				getServerDataManager().requestRemoveUserLastViewedContent(rlvcParams);
				
				// The item is removed locally before the server replies. position must equal the
				// item's index in mArrayData, or the grid animation and the list diverge.
				mArrayData.remove(genericData);
				adapter.notifyItemRemoved(position);
				
				setFavouritesNameTextView();
				
			}
			
			@Override
			public void onGridItemRemoveFavouriteClicked(GenericData genericData, int position) {
				
				favoriteToRemove = genericData;
				SetFavoriteParams params = new SetFavoriteParams();
				params.setChannel(Constants.CHANNEL);
				params.setContentId(genericData.getContentId());
				params.setContentType(genericData.getContentType());
				// A null or zero season/series id counts as absent, and those fields are not sent.
				if (genericData.getSeasonId() != null && genericData.getSeasonId() != 0){
					params.setSeasonId(genericData.getSeasonId());
					params.setSeasonContentId(genericData.getSeasonContentId());
				}
				if (genericData.getSeriesId() != null && genericData.getSeriesId() != 0){
					params.setSeriesId(genericData.getSeriesId());
					params.setSeriesContentId(genericData.getSeriesContentId());
				}
				
				// If the content type is null, the exception is swallowed and no category id is
				// sent.
				try
				{	
					if (!genericData.getContentType().equalsIgnoreCase("EPISODE")
							&& !genericData.getContentType().equalsIgnoreCase("VOD")
							)
					{
						params.setCategoryId(genericData.getCategoryId());
					}
				}
				catch (Exception ex)
				{
				}
				
				// "N" asks the server to clear the favourite flag.
				params.setIsFavorite("N");
				

				getServerDataManager().requestSetFavorite(params);
				
				// The preference stores a HashSet in toString form, e.g. "[12, 34]". Brackets are
				// stripped and the rest is split on ", ". Removing 34 writes back "[12]". Set
				// order is not kept, and an id containing ", " would be split.
				String VIDEO_WITH_IS_FAVORITE = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems",null);
				if (VIDEO_WITH_IS_FAVORITE != null){
					String [] id_videoFavorite = VIDEO_WITH_IS_FAVORITE.replace("[", "").replace("]", "").split(", ");
					HashSet<String> hashSet = new HashSet<String>(Arrays.asList(id_videoFavorite));
					
					hashSet.remove(String.valueOf(genericData.getContentId()));
					
					InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", hashSet.toString()).apply();
				}
				
				
				
				// Same local removal as the were-seeing case. The handler later rebuilds the list
				// from the server reply.
				mArrayData.remove(genericData);
				adapter.notifyItemRemoved(position);
				
				setFavouritesNameTextView();
			}
			
			@Override
			public void onGridItemPlayClicked() {
				Toast.makeText(getActivity(), "PLAY", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onGridPlayIconClicked(GenericData genericData, int position) {
				
				ContentPlayerOpenHelper.instance(getActivity()).openContentPlayer(genericData);
			}
			
			
			
			@Override
			public void onGridPlayItemDoubleClicked(GenericData genericData, View view) {
				
				
			}

			@Override
			public void onGridItemClicked(ArrayList<GenericData> list, GenericData data) {
				
				// Video content opens the detail activity with the whole list for browsing. Other
				// types go through handleSelection.
				if(Utils.isVideoContent(data.getContentType()))
				{
					getDataModel().setDetailData(list);
					//Apro la DETAIL ACTIVITY
					((HomeActivity)getActivity()).startDetailActivity(true, list, data, null);
				}
				else
				{
					handleSelection(data, true, true);
				}
				
			}
			
			@Override
			public void onGridItemDownloadClicked() {
				Toast.makeText(getActivity(), "DOWNLOAD", Toast.LENGTH_SHORT).show();
				
			}
		});
		
		grid.setAdapter(adapter);
	}
	
	private void checkForNoContents() {
		
	}

	private void setFavouritesNameTextView()
	{
	}

	private void setNoContentsLayout() {
		
		// The grid is hidden so only the section-specific message remains. It is chosen by
		// getSectionType, defaulting to the rent text.
		grid.setVisibility(View.GONE);
		noResultTextView.setVisibility(View.VISIBLE);
		
		SECTION_TYPE section_content = getSectionType();
		
		if (section_content == SECTION_TYPE.RENT)
		{
			String text = getDataModel().getStringProperty("app.label.rent.noResults");
			noResultTextView.setText(text);
		}

		else if (section_content == SECTION_TYPE.FAVOURITES)
		{
			String text = getDataModel().getStringProperty("app.label.favourites.noResults");
			noResultTextView.setText(text);
		}
		
		else if (section_content == SECTION_TYPE.WERE_SEEING)
		{
			String text = getDataModel().getStringProperty("app.label.last.noResults");
			noResultTextView.setText(text);
		}

		
	}
	
	/**
	 * Chiamata quando il DCConnector è stato riconnesso al DCDaemon
	 *
	 */
	@Override
	public void onDCResume() {

	}

	/**
	 * Chiamata quando il DCConnector è stato disconnesso dal DCDaemon
	 *
	 */
	@Override
	public void onDCStop() {

	}

	/**
	 * Chiamato quando un download deve essere rimosso
	 *
	 * @param identifier - Identificativo del download
	 */
	@Override
	public void onDownloadRemoved(String identifier) {

	}

	/**
	 * Chiamato quando è stato ricevuto uno stato per un download
	 *
	 * @param state - Stato del download
	 * @param identifier - Identificativo del download
	 * @param result - Risultato dell'operazione di download
	 */
	@Override
	public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES state,
			String identifier, HashMap<String, Object> result) {

	}

	/**
	 * Chiamato quando viene ricevuto l'evento della coda vuota
	 *
	 */
	@Override
	public void onEmptyQueue() {

	}

	/**
	 * Chiamato in caso di errore
	 *
	 * @param error - Errore restituito dal Download Manager
	 */
	@Override
	public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {

	}

	/**
	 * Permette di ricevere l'identificativo di tutti i dowload presenti nella directory download
	 * 
	 * @param items array di identicativi 
	 */
	@Override
	public void onIdentifierListForAllDownloads(String[] items) {

	}

	/**
	 * Chiamato quando si verifica un cambiamento nella tipologia di connessione
	 *
	 * @param networkType - Tipo di connessione
	 */
	@Override
	public void onNetworkChanged(
			NetworkUtil.NETWORK_CONNECTION_TYPE networkType) {

	}

	/**
	 * Chiamto quando viene ricevuto il numero di downloads
	 *
	 * @param number - Numero di downloads
	 */
	@Override
	public void onNumberOfDownloads(Number number) {

	}

	/**
	 * Chiamato quando viene ricevuto il percorso del file str
	 *
	 * @param identifier - Identificativo del download
	 * @param path - Percorso del file str
	 */
	@Override
	public void onPathForStr(String identifier, String path) {

	}

	/**
	 * Chiamato quando viene ricevuto il percorso del file ts
	 *
	 * @param identifier - Identificativo del download
	 * @param path - Percorso del file ts
	 */
	@Override
	public void onPathForTs(String identifier, String path) {

	}

	/**
	 * Chiamato quando viene ricevuto il percorso del manifest
	 *
	 * @param identifier - Identificativo del download
	 * @param path - Percorso del manifest
	 */
	@Override
	public void onPathManifest(String identifier, String path) {

	}

	/**
	 * Chiamato quando è disponibile lo spazio in uso su disco per un specifico download, identificato dal Content Id
	 *
	 * @param identifier - Identificativo del download
	 * @param number - Spazio in uso su disco
	 */
	@Override
	public void onSizeOfDownloadedContentById(String identifier,
			Number number) {
		
	}

	/**
	 * Chiamato quando cambia lo stato di un download già presente
	 *
	 * @param identifier - Identificativo del download
	 * @param state - Stato del download
	 */
	@Override
	public void onStoredVideoDataChanged(String identifier,
			TVCDownloadManager.DOWNLOAD_STATES state) {
		
	}
}
