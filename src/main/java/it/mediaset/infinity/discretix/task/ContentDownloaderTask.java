/*
 * Background task that downloads the current video from its web location into a newly generated
 * local file and reports the outcome as a DxResult. Both the source URL and the target path are
 * fixed when the task object is built, while the content id, provider id and type passed to the
 * constructor are only stored.
 */
package it.mediaset.infinity.discretix.task;

import android.app.Activity;

import it.mediaset.infinity.discretix.DiscretixConstants;
import it.mediaset.infinity.discretix.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ContentDownloaderTask extends DxAsyncTaskBase {
	
	

    // The path to the content on the web
    private String mContentUrl = DiscretixConstants.VIDEO.getCurrent();
    String contentId,cpId,contentType;
    
    // The target path in the local storage to which we will copy the content
    private String mLocalContentPath = DiscretixConstants.VIDEO.generateFileName();

    public ContentDownloaderTask(Activity activity, String contentId, String cpId, String type) {
        super(activity, "Downloading content");
        this.contentId = contentId;
        this.cpId = cpId;
        this.contentType = type;
    }

    @Override
    protected DxResult doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        String result;
        Boolean succeeded = false;

        // The FileNotFoundException clause must come before the IOException one because it is a
        // subclass; in the reverse order the second clause would be unreachable and would not
        // compile. Only a download that returns normally sets succeeded to true.
        try {
            Utils.DownloadFile(mContentUrl, mLocalContentPath);
            succeeded = true;
            result = "download completed";
        } catch (FileNotFoundException fnfEx) {

            result = "Exception: FileNotFoundException";
        } catch (IOException ioEx) {

            ioEx.printStackTrace();
            result = "Exception: IOException, download failed";
        }

        DxResult dxResult = new DxResult(result, succeeded);

        return dxResult;
    }
}
