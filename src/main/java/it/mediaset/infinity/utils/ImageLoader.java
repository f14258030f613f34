/*
 * Loads images into views through one AQuery instance that is held statically and created lazily
 * by whichever method runs first. All later calls reuse that instance and the Context it was built
 * with. Each method binds the target view with id() and then starts a URL or resource load. The
 * rawFile variants first look in AQuery's file cache and, on a hit, set the image synchronously
 * without a request.
 */
package it.mediaset.infinity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;

/**
 * Caricamento immagini tramite AQuery, inizializzata al primo utilizzo
 */
public class ImageLoader {

	/**
	 * Shared by every method and created only while it is null, so the first caller's Context is
	 * used for every load that follows.
	 */
	private static AQuery aq;

	public static void loadImage(Context context, View mImageView,String url, boolean noCache, boolean rawFile) {
		if(aq==null){
			aq = new AQuery(context);
		}
		// Called before each load in the URL variants.
		aq.hardwareAccelerated11();
		aq.id(mImageView).image(url,noCache,rawFile);
	}

	public static void loadImage(Context context, View mImageView,String url, boolean noCache, boolean rawFile, int fallbackid) {
		if(aq==null){
			aq = new AQuery(context);
		}
		aq.hardwareAccelerated11();
		// fallbackid is the image resource shown if the download fails.
		aq.id(mImageView).image(url,noCache,rawFile,0,fallbackid);
	}

	public static void loadImage(Context context, View mImageView,String url, boolean noCache, boolean rawFile, BitmapAjaxCallback callback) {
		if(aq==null){
			aq = new AQuery(context);
		}
		aq.hardwareAccelerated11();
		// The given callback receives the loaded bitmap.
		aq.id(mImageView).image(url,noCache,rawFile,0,0,callback);
	}

	
	/**
	 * Sets the result as the view's background rather than its image content.
	 */
	public static void loadImageAsBackground(Context context,View mImageView,String url, boolean noCache, boolean rawFile) {
		if(aq==null){
			aq = new AQuery(context);
		}
		aq.hardwareAccelerated11();
		if(rawFile){
			//verifico su cache se il file è presente e lo recupero dalla cache 
			File cachedFile = aq.getCachedFile(url);
			if(cachedFile!=null && cachedFile.exists()){
				// On a cache hit, only an ImageView gets its background; any other view is left
				// unchanged.
				if(mImageView instanceof ImageView){
					((ImageView)mImageView).setBackgroundDrawable(Drawable.createFromPath(cachedFile.getAbsolutePath()));	
				}
			}else{
				aq.id((ImageView) mImageView).image(url,true,true,0,0,
					    new BitmapAjaxCallback() {
					        @Override
					        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					            // A null bitmap means the load failed, and the existing background
					            // is then kept.
					            if (bm != null) {
					            	iv.setBackgroundDrawable(new BitmapDrawable(bm));
									iv.refreshDrawableState();
					            }
					        }
					    });
			}
		}else{
			aq.id((ImageView) mImageView).image(url,true,true,0,0,
				    new BitmapAjaxCallback() {
				        @Override
				        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				            if (bm != null) {
				            	iv.setBackgroundDrawable(new BitmapDrawable(bm));
								iv.refreshDrawableState();
				            }
				        }
				    });
		}
	}
	
	/**
	 * loadImage LOCALE
	 * @param mImageView
	 * @param resource
	 */
	public static void loadImage(Context context, View mImageView,int resource) {
		if(aq==null){
			aq = new AQuery(context);
			// In this method hardwareAccelerated11 runs only when the instance is first created.
			aq.hardwareAccelerated11();
		}
		aq.id(mImageView).image(resource);
	}

	/**
	 * loadImage da url con fallback e bitmap di caricamento
	 * @param mImageView
	 * @param url
	 */
	public static void loadImage(Context context, View mImageView,String url,boolean noCache, boolean rawFile, int fallbackid, Bitmap loading) {
		// The loading bitmap is shown while the download is in progress; fallbackid is used if it
		// fails.
		if(aq==null){
			aq = new AQuery(context);
		}
		aq.hardwareAccelerated11();
		if(rawFile){
			//verifico su cache se il file è presente e lo recupero dalla cache 
			File cachedFile = aq.getCachedFile(url);
			// A cached file is decoded directly on the calling thread, which skips the loading
			// bitmap and the fallback.
			if(cachedFile!=null && cachedFile.exists()){
				if(mImageView instanceof ImageView){
					((ImageView)mImageView).setImageBitmap(
							BitmapFactory.decodeFile(cachedFile.getAbsolutePath()));
				}
			}else{
				aq.id(mImageView).image(url,noCache,rawFile,0,fallbackid,loading,-1);
			}
		}else{
			aq.id(mImageView).image(url,noCache,rawFile,0,fallbackid,loading,-1);	
		}
	}
}
