/*
 * Background download task for HLS content that stores the content id, provider id and type, plus
 * an optional local path for transport stream data. Its doInBackground builds a DxResult with a
 * null message and a false success flag.
 */
package it.mediaset.infinity.discretix.task;

import android.app.Activity;

public class HLSContentDownloaderTask extends DxAsyncTaskBase {

	
    String contentId,cpId,contentType;
    protected boolean isDRMProtected;
    private String hlsRoot, hlsNode, hlsPath, localTsPath = null, hlsTS;
    
    
    
    public HLSContentDownloaderTask(Activity activity, String contentId, String cpId, String type) {
        super(activity, "Downloading content");
        this.contentId = contentId;
        this.cpId = cpId;
        this.contentType = type;
       
    }
    
    /**
     * Unlike the four-argument form, this constructor sets localTsPath; with the other one it
     * stays null.
     */
    public HLSContentDownloaderTask(Activity activity, String localPath, String contentId, String cpId, String type) {
        super(activity, "Downloading content");
        this.localTsPath = localPath;
        this.contentId = contentId;
        this.cpId = cpId;
        this.contentType = type;
    }
   
    @Override
    protected DxResult doInBackground(Void... params) {
		Boolean succeeded = false;
		return new DxResult(null, succeeded);
    	
    }
    
}
