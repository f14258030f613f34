/*
 * Turns an incoming push broadcast into an app-level broadcast with the action
 * "PUSH_NOTIFICATION", carrying a fixed set of eight content, category, season and series string
 * extras. Intents without extras are dropped.
 */
package it.mediaset.infinity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushHandler extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
			return;
        
        Log.d("PUSH_NOTIFICATION", "PushHandler");

        Intent iniziale = new Intent("PUSH_NOTIFICATION");
		// Each key is copied only when Bundle.getString returns non-null, which excludes absent
		// keys and non-String values, so receivers see missing keys rather than null entries.
		if (extras.getString("contentId") != null)
			iniziale.putExtra("contentId", extras.getString("contentId"));
		if (extras.getString("contentTitle") != null)
			iniziale.putExtra("contentTitle", extras.getString("contentTitle"));
		if (extras.getString("contentType") != null)
			iniziale.putExtra("contentType", extras.getString("contentType"));
		if (extras.getString("categoryId") != null)
			iniziale.putExtra("categoryId", extras.getString("categoryId"));
		if (extras.getString("seasonId") != null)
			iniziale.putExtra("seasonId", extras.getString("seasonId"));
		if (extras.getString("seasonContentId") != null)
			iniziale.putExtra("seasonContentId", extras.getString("seasonContentId"));
		if (extras.getString("seriesId") != null)
			iniziale.putExtra("seriesId", extras.getString("seriesId"));
		if (extras.getString("seriesContentId") != null)
			iniziale.putExtra("seriesContentId", extras.getString("seriesContentId"));

		context.sendBroadcast(iniziale);
	}
}
