/*
 * Background personalization task that reads its server URL and session id from the data model's
 * string properties each time an instance is created.
 */
package it.mediaset.infinity.discretix.task;

import android.app.Activity;
import android.content.Context;

import it.mediaset.infinity.data.ServerDataManager;

public class PersonalizationTask extends DxAsyncTaskBase
{
    // The URL of the personalization server
    private String SERVER_URL = ServerDataManager.getInstance().getDataModel().getStringProperty("app.discretix.personalization.serverUrlCloud");
    private String SESSION_ID = ServerDataManager.getInstance().getDataModel().getStringProperty("app.discretix.personalization.sessionId");
    private Context mContext;
    /**
     * Static, so the debug flag is shared by every instance and each new construction overwrites
     * it from the useDebug property.
     */
    private static boolean LOCAL_PERSONALIZATION;

    public PersonalizationTask(Activity activity)
    {
    	super(activity, "Performing personalization");
        mContext = (Context) activity;
        
		// Only a property value equal to "1", ignoring case, turns local personalization on; any
		// other value turns it off.
		if(ServerDataManager.getInstance().getDataModel().getStringProperty("app.discretix.personalization.useDebug").equalsIgnoreCase("1")){

            LOCAL_PERSONALIZATION = true;

		}else{
			LOCAL_PERSONALIZATION = false;
		}
    }

	@Override
	protected DxResult doInBackground(Void... params)
	{
		Boolean succeeded = false;
		return new DxResult("Personalization successful", succeeded);
	}
}
