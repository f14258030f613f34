/*
 * Builds a key-to-value map from a properties file in the app assets. The file name comes from the
 * BASE_LABEL string resource. Every entry is copied into a HashMap, and each one is logged when
 * logging is enabled.
 */
package it.mediaset.infinity.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Classe helper in grado di
 * creare una HashMap delle proprietà
 * lette dal file di label negli assets
 */

public class ReadProperties {
    Context context;
     
    public ReadProperties(Context context){
         this.context = context;
    }
     
    public HashMap<String, String> labelBaseRead(){
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();
        String filename = resources.getString(R.string.BASE_LABEL);
         
        InputStream inputStream = null;
        HashMap<String, String> retValue = new HashMap<String, String>();
        try {
             // If open or load throws IOException, the error is printed and the method returns an
             // empty map instead of throwing.
             inputStream = assetManager.open(filename);
             Properties properties = new Properties();
             properties.load(inputStream);
             Enumeration<?> e = properties.keys();
             while(e.hasMoreElements()){
                  String key=(String)e.nextElement();
                  if(MyConstants.LOG_IS_ENABLED)Log.d("###",key+" -- "+properties.getProperty(key));
              retValue.put(key, properties.getProperty(key));
             }
        } catch (IOException e) {
             System.err.println("Failed to open property file");
             e.printStackTrace();
        } finally {
             // The stream is closed on both success and failure; an error while closing it is
             // ignored.
             if (inputStream != null) {
                  try {
                       inputStream.close();
                  } catch (IOException ignored) {
                  }
             }
        }
         
        return retValue;
    }
}
