package it.mediaset.infinity.utils;

import android.util.DisplayMetrics;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * classe helper in grado di
 * creare l'url corretto per le immagini dei contenuti
 * in funzione delle dimensioni di schermo
 * del device in oggetto
 */
public class ImageUrlCreator {

	/**
	 * Returns the density suffix with a leading dash, for example "-hdpi". Densities outside the
	 * five known buckets fall back to the nearest one.
	 */
	private static String getScreenType() {
		
		int dpiScreen = InfinityApplication.getInstance().getDpiScreen();
		
		String result="";
		switch (dpiScreen){
		    case DisplayMetrics.DENSITY_LOW: {
		        result=new StringBuilder("-").append("ldpi").toString();
		        break;
		    }
		    case DisplayMetrics.DENSITY_MEDIUM: {
		        result=new StringBuilder("-").append("mdpi").toString();
		        break;
		    }
		    case DisplayMetrics.DENSITY_HIGH: {		    	
		    result=new StringBuilder("-").append("hdpi").toString();
		        break;
		    }
		    case DisplayMetrics.DENSITY_XHIGH: {
		        result=new StringBuilder("-").append("xhdpi").toString();
		        break;
		    }
		    case DisplayMetrics.DENSITY_XXHIGH: {
		        result=new StringBuilder("-").append("xxhdpi").toString();
		        break;
		    }
		    default: {
		    	result="-"+getDefaultScreenSize(dpiScreen);
		        break;
			}

		}

		return result;
	}

	// densità nota più vicina a quella del device
	private static String getDefaultScreenSize(int dpiDevice){

		ArrayList<Integer> knowSizes=new ArrayList<Integer>();
		knowSizes.add(DisplayMetrics.DENSITY_LOW);
		knowSizes.add(DisplayMetrics.DENSITY_MEDIUM);
		knowSizes.add(DisplayMetrics.DENSITY_HIGH);
		knowSizes.add(DisplayMetrics.DENSITY_XHIGH);
		knowSizes.add(DisplayMetrics.DENSITY_XXHIGH);
		ArrayList<Integer> toBeDistance=new ArrayList<Integer>();
		String result="";
		for(int index=0; index<knowSizes.size(); index++)
			toBeDistance.add(Math.abs(knowSizes.get(index)-dpiDevice));
		// Ties go to the higher density because lastIndexOf takes the last minimum. For 200 dpi
		// the distances are 80, 40, 40, 120 and 280, so 240 wins and the result is "hdpi".
		// Anything above 480 always gives "xxhdpi".
		int value=   knowSizes.get(  toBeDistance.lastIndexOf(  Collections.min(toBeDistance)));   
		
		
		switch (value){
	    case DisplayMetrics.DENSITY_LOW: {
	        result="ldpi";
	        break;
	    }
	    case DisplayMetrics.DENSITY_MEDIUM: {
	        result="mdpi";
	        break;
	    }
	    case DisplayMetrics.DENSITY_HIGH: {		    	
	    result="hdpi";
	        break;
	    }
	    case DisplayMetrics.DENSITY_XHIGH: {
	        result="xhdpi";
	        break;
	    }
	    case DisplayMetrics.DENSITY_XXHIGH: {
	        result="xxhdpi";
	        break;
	    }

	}
		return result;	
	}
	
	/**
	 * Metodo in grado di
	 * creare l'url di un contenuto dato il suo id
	 * @param id del contenuto 
	 * @param imageType path della risorsa
	 * @return l'url corretto per le immagini del contenuto
	 */
	public String createThumbsURL(String id, String imageType ){

		// These two header types are placed under "PCTV/" instead of the channel image path. Every
		// other type uses the channel path.
		if(imageType.equals(Constants.PARAMS_IMAGE_SERVICE.HEADER_NEW))
			return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media") +"PCTV/"+ id + "/"+imageType;
		else if (imageType.equals(Constants.PARAMS_IMAGE_SERVICE.HEADER_POSTER_HH))
			return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media") +"PCTV/"+ id + "/"+imageType;

		return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media") + Constants.PARAMS_IMAGE_SERVICE.getChannelImage() + id + "/"+imageType;

	}

	/**
	 * Metodo in grado di
	 * creare l'url di un content dato il base url, l'id e il nome del file in questione
	 * @param baseUrl  rappresenta base url
	 * @param id rappresenta l'id del contenuto
	 * @param filename rappresenta il nome del file in questione
	 * @return String rappresenta l'url completo
	 */
	public String createThumbsURL(String baseUrl, String id, String filename){
		return baseUrl + Constants.PARAMS_IMAGE_SERVICE.getChannelImage() + id + "/"+filename;
	}

	/**
	 * Metodo in grado di
	 * creare l'url del contenuto
	 * @param oldUrl url del contenuto
	 * @return l'url dell'immagine corretto a seconda delle risoluzioni del device 
	 */
	public String createThumbsURL(String oldUrl){

		// Null input throws, and empty input returns "" without a suffix. split takes a regular
		// expression, so the dot matches any character, and only the text before the first match
		// is kept. For example "a/img.png" becomes "a/img-xhdpi.png".
		return  oldUrl.isEmpty() ? "" : 
			new StringBuilder(oldUrl.split(".png")[0])
			.append(getScreenType())
			.append(".png")
			.toString();

	}

	/**
	 * Metodo in grado di
	 * creare l'url del contenuto quando é nella schermata di dettaglio del contenuto
	 * @param oldUrl url originale del contenuto
	 * @return l'url dell'immagine per episode detail corretto a seconda delle risoluzioni del device
	 */
	public String createThumbsURLEpisodeDetail(String oldUrl){

		// "-hl" goes before the density suffix, so "a/img.png" becomes "a/img-hl-mdpi.png".
		return  oldUrl.isEmpty() ? "" : 
			new StringBuilder(oldUrl.split(".png")[0])
			.append("-hl")
			.append(getScreenType())
			.append(".png")
			.toString();

	}

}
