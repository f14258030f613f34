package it.mediaset.infinity.discretix.task;

import android.app.Activity;

import java.io.File;

public class UpdateLocalLicenseTask extends DxAsyncTaskBase {

	String identifierId;
	/**
	 * No constructor sets this, so it stays false.
	 */
	boolean isForDownload = false;
	
	/**
	 * The contentId argument is kept as identifierId.
	 */
	public UpdateLocalLicenseTask(Activity activity, String contentId) {
		super(activity, "Acquiring Rights");
		this.identifierId = contentId;
	}
	
	/**
	 * Check if file exists in the given path
	 *  @param  path the path to check
	 *  @return true if the file exists, otherwise - false
	 */
	public static boolean checkFileExists(String path)
	{
		File f = new File(path);
		return f.exists();
	}
   
     @Override
    protected DxResult doInBackground(Void... params)
    {
		String result ="";
        Boolean succeeded = true;

        DxResult dxResult = new DxResult(result, succeeded);

		return dxResult;
    }
}
