/*
 * Keeps each typeface loaded from an asset path in a static map, so every font file is read from
 * assets once per process and then reused.
 */
package it.mediaset.infinity.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
	
	private static Map<String, Typeface> typefaceMap = new HashMap<String, Typeface>();
	
	public static Typeface create(Context context, String asset) {
		
		Typeface typeface = typefaceMap.get(asset);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), asset);
			typefaceMap.put(asset, typeface);
		}
				
		return typeface;
	}

}
