/*
 * Static cache of typefaces loaded from the app's fonts asset folder, keyed by file name, so
 * repeat calls for the same name reuse the stored Typeface.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {

    private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<>(4);

    public static Typeface getTypeFace(Context context, String fileName) {
        Typeface tempTypeface = sTypeFaces.get(fileName);

        if(tempTypeface == null) {
            // The cache key is the bare file name, while the asset path adds the fonts/ prefix.
            String fontPath = "fonts/" + fileName;
            tempTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            sTypeFaces.put(fileName, tempTypeface);
        }

        return tempTypeface;
    }
}
