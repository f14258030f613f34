package it.mediaset.infinity.discretix.controller;

import android.util.Log;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.user.settings.SettingsFactory;
import it.mediaset.infinity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static wrapper around the TVCDownloadManager singleton. All state is class-level, so there is
 * one controller status per process. DCStatus records only the last state set here and is never
 * read back from the manager.
 */
public class DownloadController {

	public static final String NO_CONTENT = "no_content";
	
	// INIZIALIZZAZIONE VAR STATIC
	private static STATUS DCStatus 	= STATUS.INDETERMINATE;
	/**
	 * Lock held only while iterating listener maps in checkTVCDownloadManagerStatus. getDCStatus
	 * and setDCStatus do not take it.
	 */
	private static Object flag 		= new Object();
    
    // STATI POSSIBILI DEL DOWNLOAD CONTROLLER
    public static enum STATUS { ACTIVE, SHUTDOWN, STOPPED, STOPPED_BY_USER, INDETERMINATE, INITIALIZED }
    
    /**
     * ######################## GESTIONE DI BASE SUL DOWNLOAD MANAGER ###########################
     */
    public static void initDownloadManager( TVCDownloadManager.DownloadManagerListener gestoreDownload ){

    	// recupero i settaggi
    	boolean _3gSwitch 		= ServerDataManager.getInstance().getDataStore().retrieveSettingsSwitch( "automaticDownload", false );
    	// Both switches default to false when never saved. "Download3gKey" is passed to the
    	// manager right after the automatic-download switch.
    	boolean downloadError 	= ServerDataManager.getInstance().getDataStore().retrieveSettingsSwitch( "Download3gKey", false );

    	// reimposto lo status su unknown
    	setDCStatus(STATUS.INDETERMINATE);

    	// init del DM
    	TVCDownloadManager.getInstance().downloadManagerInit( InfinityApplication.getContext (), gestoreDownload, _3gSwitch, downloadError, InfinityApplication.getContext().getFilesDir().getAbsolutePath() );
    }
    
    // IMPOSTO O RECUPERO LO STATO DEL DOWNLOAD CONTROLLER
    public static STATUS getDCStatus(){ return DCStatus; }
    /**
     * Plain overwrite with no transition checks. stop(), resume(), setAutoResume() and the pause
     * methods set the status before calling the manager.
     */
    public static void setDCStatus( STATUS dcStatus ){ DCStatus = dcStatus; }
    
    /**
     * ######################## METODI PER LA GESTIONE DEI DOWNLOADS GENERICI ###########################
     */
    
    // RICHIEDE UN NUOVO DOWNLOAD
    public static void enqueueAndStartDownload( String url, String identificativo, long durata, String subtitleUrl, VideoData vd ){
    	
    	// in caso di durata pari a: 0 utilizzo un qualsiasi valore != zero
    	if( durata == 0 ) durata = 1000;
    	
    	// With a null VideoData no metadata is built, fetched or saved, but the download is still
    	// enqueued with url, id, duration and subtitle.
    	if( vd != null ){
    		
    		if( vd.getUrlPictures() != null ) vd.setUrlPictures( vd.getUrlPictures() );
    		
    		// getContentType must not be null. For "EPISODE" (any case) details come from the data
    		// model by content id, and a missing entry is skipped. Other types require aggregated
    		// details with at least one variant.
    		if( vd.getContentType().equalsIgnoreCase( "EPISODE" ) ){

    			AggregatedContentDetails episodeDetails = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails( vd.getContentId() );
    			
    			if( episodeDetails != null ) episodeDetails.getVariantsList().get( 0 ).setUrlPictures( episodeDetails.getVariantsList().get( 0 ).getUrlPictures() );
    		} else {
    			vd.getAggregatedContentDetails().getVariantsList().get( 0 ).setUrlPictures( vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures() );
    		}
    		
    		// A new container starts at 0% with no license and a license end time of 0.
    		VideoContainer videoDownloaddata = new VideoContainer();
            videoDownloaddata.setDownloadPercentage( 0 );
            videoDownloaddata.setLicenseDownloaded( false );
            if( MyConstants.LOG_IS_ENABLED ) Log.v( "###", "DownloadController -> enqueueAndStartDownload()" );
            videoDownloaddata.setLicenseEndTime( new Long( 0 ) );
            // The title comes from the first content info entry, so that list must not be empty.
            videoDownloaddata.setTitoloContenuto( vd.getAggregatedContentDetails().getContentInfoList().get( 0 ).getAdditionalData().getContentUniqueTitle() );
            videoDownloaddata.setUrl( url );
            videoDownloaddata.setDuration( durata );
    		videoDownloaddata.setSubtitleUrl( subtitleUrl );
    		
    		/* recuperiamo l'url per l'imagemanager e lo serializziamo dentro */
    		String baseUrlManager = ServerDataManager.getInstance().getDataModel().getStringProperty( "app.url.media" );
    		// Both thumbnails are built from the first variant's pictures: HEADER for the
    		// horizontal image, VERTICAL_VH for the vertical one.
    		String baseUrlDownload = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HEADER );
    		
			String baseUrlDownloadVertical = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH  );
			
    		vd.setBaseUrl(baseUrlManager);
    		videoDownloaddata.setVideoData( vd );
    		// Image fetch failures are swallowed so the video is still serialized and enqueued
    		// without thumbnails.
    		try {
    			ServerDataManager.getInstance().downloadImage( baseUrlDownload );
    			ServerDataManager.getInstance().downloadImage( baseUrlDownloadVertical );
			} catch (Exception e) { }
    		
    		// Metadata is written before the manager is asked to start this id.
    		serializeVideoContent( videoDownloaddata );
    	}
    	
    	// durata is the adjusted value here, so a 0 passed in arrives as 1000.
    	TVCDownloadManager.getInstance().enqueueAndStartDownload (url, identificativo, durata, subtitleUrl);
    }
    
    
    // RICHIEDE UN NUOVO DOWNLOAD di Serie
	public static void enqueueAndStartSerieEpisodeDownload( String url, String identificativo, long durata, String subtitleUrl, VideoData vd, GenericData episodio, ArrayList<GenericData> contenuti, ArrayList<GenericData> imageUrl ) {
		
		// in caso di durata pari a: 0 utilizzo un qualsiasi valore != zero
    	if( durata == 0 ) durata = 1000; 	
	    	
    		// Unlike enqueueAndStartDownload there is no null check, so vd must always be passed.
    		if( vd.getUrlPictures() != null ) {
    			vd.setUrlPictures( vd.getUrlPictures() );
    		}
    		
    		vd.getAggregatedContentDetails().getVariantsList().get( 0 ).setUrlPictures( vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures() );
    		
    		VideoContainer videoDownloaddata = new VideoContainer();
            videoDownloaddata.setDownloadPercentage( 0 );
            videoDownloaddata.setLicenseDownloaded( false );
            if( MyConstants.LOG_IS_ENABLED ) Log.v( "###", "DownloadController -> enqueueAndStartSerieEpisodeDownload()" );
            videoDownloaddata.setLicenseEndTime( new Long( 0 ) );
            videoDownloaddata.setTitoloContenuto( vd.getAggregatedContentDetails().getContentInfoList().get( 0 ).getAdditionalData().getContentUniqueTitle() );
            videoDownloaddata.setUrl( url );
            videoDownloaddata.setDuration( durata );
            videoDownloaddata.setSubtitleUrl( subtitleUrl );
    		
    		/* recuperiamo l'url per l'imagemanager e lo serializziamo dentro */
    		String baseUrlManager = ServerDataManager.getInstance().getDataModel().getStringProperty( "app.url.media" );
    		
			// Series episodes use HORIZONTAL_TRAILER rather than HEADER for the horizontal
			// thumbnail.
			String baseUrlDownload = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER );
			
			String baseUrlDownloadVertical = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, vd.getAggregatedContentDetails().getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH  );
			
			try {
				ServerDataManager.getInstance().downloadImage( baseUrlDownload );
				ServerDataManager.getInstance().downloadImage( baseUrlDownloadVertical );
			} catch (Exception e) { }
    		
    		vd.setBaseUrl(baseUrlManager);
    		videoDownloaddata.setVideoData( vd );
    		
    		ServerDataManager.getInstance().downloadImage( baseUrlDownload );
    		ServerDataManager.getInstance().downloadImage( baseUrlDownloadVertical );

    		// The selected episode, the episode list and the image list are stored alongside the
    		// container.
    		serializeVideoContent( videoDownloaddata, vd, episodio, contenuti, imageUrl );
    		TVCDownloadManager.getInstance().enqueueAndStartDownload (url, identificativo, durata, subtitleUrl);
	}
	
	// RICHIEDE UN NUOVO DOWNLOAD Phone
	public static void enqueueAndStartSerieEpisodeDownloadPhone( String url, String identificativo, long durata, String subtitleUrl, VideoData vd, GenericData episodio, ArrayList<GenericData> contenuti, ArrayList<GenericData> imageMap ) {
		
		// in caso di durata pari a: 0 utilizzo un qualsiasi valore != zero
    	if( durata == 0 ) durata = 1000; 	
		
		// recupero il data model
		DataModel md = ServerDataManager.getInstance().getDataModel();
		
    		// vd and episodio must both be non-null, and the data model must hold episode details
    		// for vd's content id.
    		if( vd.getUrlPictures() != null ) vd.setUrlPictures( vd.getUrlPictures() );
    		
    		// recupero i dettagli dell'Episodio tramite il suo contentID
			vd.setAggregatedContentDetails( md.getEpisodeAggregatedContentDetails( vd.getContentId() ) );
    		
    		// setto l'url delle immagini
			md.getEpisodeAggregatedContentDetails( vd.getContentId() ).getVariantsList().get( 0 ).setUrlPictures( md.getEpisodeAggregatedContentDetails( vd.getContentId() ).getVariantsList().get( 0 ).getUrlPictures() );
    		
    		VideoContainer videoDownloaddata = new VideoContainer();
            videoDownloaddata.setDownloadPercentage( 0 );
            videoDownloaddata.setLicenseDownloaded( false );
            if( MyConstants.LOG_IS_ENABLED ) Log.v( "###", "DownloadController -> enqueueAndStartSerieEpisodeDownloadPhone()" );
            videoDownloaddata.setLicenseEndTime( new Long( 0 ) );
            videoDownloaddata.setTitoloContenuto( vd.getAggregatedContentDetails().getContentInfoList().get( 0 ).getAdditionalData().getContentUniqueTitle() );
            videoDownloaddata.setUrl( url );
            videoDownloaddata.setDuration( durata );
            videoDownloaddata.setSubtitleUrl( subtitleUrl );
    		
    		/* recuperiamo l'url per l'imagemanager e lo serializziamo dentro */
    		String baseUrlManager = ServerDataManager.getInstance().getDataModel().getStringProperty( "app.url.media" );
    		
			// Picture URLs come from the data model's episode details, looked up again by content
			// id for each use.
			String baseUrlDownload = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, md.getEpisodeAggregatedContentDetails( vd.getContentId().intValue() ).getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER );
			
			String baseUrlDownloadVertical = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL( baseUrlManager, md.getEpisodeAggregatedContentDetails( vd.getContentId().intValue() ).getVariantsList().get( 0 ).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH  );
			
			try {
				ServerDataManager.getInstance().downloadImage( baseUrlDownload );
				ServerDataManager.getInstance().downloadImage( baseUrlDownloadVertical );
			} catch (Exception e) { }
    		
    		vd.setBaseUrl(baseUrlManager);
    		
    		// setto il seriesContentID dato dalla serie
    		vd.setSeriesContentId( episodio.getSeriesContentId() );
    		
    		// vd is attached only after its base url and series content id are set, so the saved
    		// data carries both.
    		videoDownloaddata.setVideoData( vd );
    		
    		ServerDataManager.getInstance().downloadImage( baseUrlDownload );
    		ServerDataManager.getInstance().downloadImage( baseUrlDownloadVertical );

    		serializeVideoContent( videoDownloaddata, vd, episodio, contenuti, imageMap );
    		TVCDownloadManager.getInstance().enqueueAndStartDownload (url, identificativo, durata, subtitleUrl);
	}
	
	/**
	 * CONTROLLO SE L'UTENTE HA FATTO LOGIN E SE SI CONTROLLO NEI SETTAGGI SE HA ATTIVATO IL DOWNLOAD
	 * IN CASO AFFERMATIVO LO RIATTIVO
	 */
	public static void checkTVCDownloadManagerStatus( HashMap<String, InfinityApplication.GenericProgressListener> mapProgressListener, String identificativo ){

		// Every status check forces one concurrent download, overriding any earlier
		// setMaxSimultaneuswDownloads value.
		TVCDownloadManager.getInstance().setMaxSimultaneuswDownloads( 1 );
		
		// NO USER LOGIN FAIL
		if( ServerDataManager.getInstance().getDataModel().getUser() == null ){
			
			// ricontrollo se lo stato è differente da stopped
			if( ! getDCStatus().equals( STATUS.STOPPED ) ) stop(); // stoppo il download controller
			
			// fermo tutti i listener
			if( mapProgressListener != null && mapProgressListener.size() > 0 )
				synchronized( flag ) {
					// With no user logged in, every listener is told to stop.
					for( InfinityApplication.GenericProgressListener pListener: mapProgressListener.values() )
						pListener.onDCStop(); 
				}
			
		// LOGIN OK
		} else {
			
			// recupero lo stato Download Automatico e Download 3g dai setting
			boolean _downloadAutomaticSetting = ServerDataManager.getInstance().getDataStore().retrieveSettingsSwitch( "automaticDownload",  false );
			// Either switch activates the manager. Listeners are told to resume only when
			// automatic download is on. With only "Download3gKey" on, the manager is active but
			// listeners get onDCStop.
			boolean _downloadWifiSettings 	  = ServerDataManager.getInstance().getDataStore().retrieveSettingsSwitch( "Download3gKey",  false );
			
			// setto lo stato
			if( _downloadAutomaticSetting || _downloadWifiSettings ){
				// identificativo must be non-null. An empty string means no download to
				// prioritize, so auto-resume is enabled instead.
				setDCStatus( STATUS.ACTIVE );
				
				// controllo se ho un identificativo
				if( ! identificativo.isEmpty() )
					startDownloadNow( identificativo ); // prosegue il download
				else
					setAutoResume( true ); // modifica su flag autoresume nativo
				
			// se entrambe false blocca il download COMPORTAMENTO DI BASE
			} else {

				// setto lo stato del DM su stopped
				setDCStatus( STATUS.STOPPED );
				
				// blocco tutti i download in background
				stop();
			}
			
			// notifico i listener in base al download automatico
			if( mapProgressListener != null && mapProgressListener.size() > 0 )
				synchronized( flag ) {
					
					// Runs after the status change above, so listeners are notified once the
					// manager has already been started or stopped.
					for( InfinityApplication.GenericProgressListener pListener: mapProgressListener.values() )
						if( _downloadAutomaticSetting ) pListener.onDCResume();
						else pListener.onDCStop();
				}
		}
	}
	
	// METODO PER FAR PARTIRE IL DOWNLOAD GIA' INSERITO PRIORITARIAMENTE
	public static void startDownloadNow( String identificativo ){
		
		// notifico l'applicazione
		InfinityApplication.getInstance().startDownloadNowFromDownloadController( identificativo );
		
		// richiedo fortemente il download
		TVCDownloadManager.getInstance().startDownloadNow( identificativo );
	}
	
	// CANCELLA UN DOWNLOAD
	public static void cancelDownloadById( String identificativo ){
		TVCDownloadManager.getInstance().cancelDownloadById( identificativo );
	}
	
	// ATTIVA (RESUME) UN DOWNLOAD
	public static void resumeDownloadById( String identificativo ){
		TVCDownloadManager.getInstance().resumeDownloadById( identificativo );
	}
	
	// CANCELLA IL CONTENUTO SALVATO DA UN DOWNLOAD
	public static void  deleteContentById( String identificativo ){
		TVCDownloadManager.getInstance().deleteContentById( identificativo );
	}
	
	// RICHIEDE GLI STATI DI UN DOWNLOAD TRAMITE IDENTIFICATIVO
	public static void  downloadStatusById( String identificativo ){
		// Returns nothing; the status is not delivered by this call.
		TVCDownloadManager.getInstance().downloadStatusById( identificativo );
	}
	
	// RICHIEDE IL PROGRESSO DI UN DOWNLOAD IN BASE AL SUO IDENTIFICATIVO
	public static void  askForProgress( String identificativo ){
		TVCDownloadManager.getInstance().askForProgress( identificativo );
	}
	
	/**
	 * These path and size queries return void, so their answers are not available from the call
	 * itself.
	 */
	public static void  pathForContentById( String identificativo ){
		TVCDownloadManager.getInstance().pathForContentById( identificativo );
	}
	public static void  pathForTSById( String identificativo ){
		TVCDownloadManager.getInstance().pathForTSById( identificativo );
	}
	public static void  pathForSRTById( String identificativo ){
		TVCDownloadManager.getInstance().pathForSRTById( identificativo );
	}
	public static void  sizeOfDownloadedContentById( String identificativo ){
		TVCDownloadManager.getInstance().sizeOfDownloadedContentById( identificativo );
	}
	
	// MEOTDI PER BLOCCO DEI DOWNLOAD
	public static void  pauseAllDownloads(){
		// Pauses the manager the same way as pauseAllDownloadsByUser. Only the recorded status
		// differs, STOPPED versus STOPPED_BY_USER.
		setDCStatus(STATUS.STOPPED);
		TVCDownloadManager.getInstance().pauseAllDownloads();
	}
	
	public static void  pauseAllDownloadsByUser(){
		setDCStatus(STATUS.STOPPED_BY_USER);
		TVCDownloadManager.getInstance().pauseAllDownloads();
	}
	
	// SVUOTA LA DOWNLOAD QUEUE
	public static void  flushQueue(){
		TVCDownloadManager.getInstance().flushQueue();
	}
	
	// RICHIEDE QUALI DOWNLOAD SODO PRESENTI  
	public static void  identifierListForAllDownloads(){
		TVCDownloadManager.getInstance().identifierListForAllDownloads();
	}	
	
	// RICHIEDE QUANTI DOWNLOAD SODO PRESENTI 
	public static void  numberOfDownloads(){
		TVCDownloadManager.getInstance().numberOfDownloads();
	}
	
	// IMPOSTA IL BITRATE PER QUALSIASI TIPO DI CONTENUTO
	public static void  setSelectedBitrate( String bitRate ){
		TVCDownloadManager.getInstance().setSelectedBitrate( bitRate );
	}
	
	// IMPOSTA IL NUMERO MASSIMO DI DOWNLOAD CONTEMPORANEI
	public static void  setMaxSimultaneuswDownloads( int maxSimultDownloads ){
		TVCDownloadManager.getInstance().setMaxSimultaneuswDownloads( maxSimultDownloads );
	}
	
	// IMPOSTA LO STAATO DEL DOWNLOAD DA 3G
	public static void  setAllowDownloadFromMobile( boolean _3gDownload ){
		TVCDownloadManager.getInstance().setAllowDownloadFromMobile( _3gDownload );
	}
	
	// IMPOSTA L'AUTORESUME DEL DOWNLOAD MANAGER
	public static void  setAutoResume( boolean autoResume ){
		// The status becomes ACTIVE even with no user logged in, in which case the manager is left
		// untouched.
		setDCStatus( STATUS.ACTIVE );
		
		// ricontrollo lo user
		if( ServerDataManager.getInstance().getDataModel().getUser() != null ) TVCDownloadManager.getInstance().setAutoResume( autoResume );
	}
	
	// CHIUDERE LA DOWNLOAD MANAGER
	public static void  shutDown(){
		// Guarded so repeated calls shut the manager down only once until the status is changed
		// again.
		if( ! getDCStatus().equals( STATUS.SHUTDOWN ) ) TVCDownloadManager.getInstance().shutDown();
		setDCStatus( STATUS.SHUTDOWN );
	}
	
	// BLOCCO TUTTI I DOWNLOAD
	public static void stop(){
		// stop and resume use the manager's suspend and resume, not pauseAllDownloads.
		setDCStatus( STATUS.STOPPED );
		TVCDownloadManager.getInstance().suspend();
	}
	
	// RIAVVIO TUTTI I DOWNLOAD
	public static void resume(){
		setDCStatus( STATUS.ACTIVE );
		TVCDownloadManager.getInstance().resume();
	}
	
	/**
	 * METODI COMUNI PER IL DOWNLOAD CONTROLLER
	 */
	
	// SERIALIZZA SOLO IL CONTAINER
	public static void serializeVideoContent(VideoContainer videoDownloaddata) {
		// Nulls for the series arguments mark a plain container save.
		serializeVideoContent( videoDownloaddata,null,null,null,null );
	}
	
	public static void serializeVideoContent( VideoContainer videoDownloaddata, VideoData video,	
			   								  GenericData episodeLiteSelected, ArrayList<GenericData> episodeLiteList, 
			   								  ArrayList<GenericData> listVideoC) {
		
		// serializzo il contenuto VOD / SERIE / SERIE_EPISODIO
		Utils.saveVideoData( videoDownloaddata, video, episodeLiteSelected, episodeLiteList, listVideoC );
	}
	
	// RIMUOVERE IL CONTENUTO SALVATO
	public static boolean removeVideoData( String path ){
		return Utils.removeStoredVideoData( path );
	}
	
	// RESTITUISCE 1 SE CI SONO CONTENUTI SUL DISPOSITIVO, ALTRIMENTI 0
	public static int getNumberOfDownloads(){
		// A presence flag, not a count: 1 whenever any content is stored, however many items there
		// are.
		return ServerDataManager.getInstance().getDataStore().isVideoDataPresentOnDevice ()?1:0;
	}
	
	// AGGIORNA I DATI DEL BR
	public static void updateBitrate() {
		
		// recupero il valore bitrate selezionato (high - medium - low) in base ai settaggi
		String bitrate = ServerDataManager.getInstance().getDataStore().retrieveSettingsList( "DownloadQualityKey",  SettingsFactory.getDownloadQualityValue( ServerDataManager.getInstance().getDataModel().getIntegerProperty( "app.settings.DownloadQualityDefValue" )  ) );

		// recupero il valore del bitrate dalle property
		String sizeBrInMb = ServerDataManager.getInstance().getDataModel().getStringProperty ( bitrate );
		
		// The selected quality string is itself used as a property key. Its integer value is
		// multiplied by 1000, e.g. "5" gives "5000". A missing or non-numeric value falls back to
		// "1000000".
		try {
			// imposto il bitrate moltiplicato per 1000
			setSelectedBitrate(String.valueOf( Integer.parseInt( sizeBrInMb ) * 1000 ));
		} catch( Exception e ){ setSelectedBitrate(String.valueOf( 1000000 ));	e.printStackTrace(); }
    }
}
