package com.lantanor.downloadmanager.messages;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class Messages {
	private static Messages _instance = null;
	private Messages(){}
	
	/**
	 * Creates the single shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static Messages getInstance(){
		if (_instance == null){
			_instance = new Messages();
		}
		return _instance;
	}
	
	//Client registration/unregistration
	public static final int REGISTER_CLIENT = 1;
	/**
	 * Each value below is sent as Message.what, so the values must stay distinct and match on both
	 * the client and the service side.
	 */
	public static final int CLIENT_REGISTERED = 2;
	//allowdownloads
	public static final int START_DOWNLOAD = 3;
	//start download now
	public static final int START_DOWNLOAD_NOW = 4;
	//asking for progress
	public static final int ASK_FOR_PROGRESS = 5;
	
	public static final int PAUSE_DOWNLOAD_BY_ID = 6;
	public static final int RESUME_DOWNLOAD_BY_ID = 7;
	public static final int CANCEL_DOWNLOAD_BY_ID = 8;

	public static final int DELETE_CONTENT_BY_ID = 9;
	
	public static final int DOWNLOAD_STATUS_BY_ID = 10;
	
	public static final int PATH_MANIFEST = 11;
	
	public static final int SIZE_OF_DOWNLOADED_CONTENT_BY_ID = 12;
	
	public static final int PAUSE_ALL_DOWNLOADS = 13;
	public static final int FLUSH_QUEUE = 14;
	public static final int NUMBER_OF_DOWNLOADS = 15;
	public static final int IDENTIFIER_LIST_FOR_ALL_DOWNLOADS = 16;
	
	public static final int DOWNLOAD_EVENT = 17;
	
	//internal constants - do not use out of the scope
	public static final int INIT = 20;
	public static final int ENQUEUE_DOWNLOAD = 21;
	public static final int RESUME_ALL_DOWNLOADS = 22;
	public static final int PATH_FOR_SRT = 23;
	public static final int PATH_FIRST_TS = 24;
	public static final int RESUME = 25; //Resume all download from state suspended. All downloads and all states
	public static final int SUSPEND = 26; //Suspend all download. All downloads ready, enqueue and download.
	public static final int RE_ENQUEUE_DOWNLOAD_BY_ID = 27;
	/**
	 * Send a message to the Service
	 * @param wave:Messenger, messenger from the Client
	 * @param stub:Messenger, messenger from the Service
	 * @param data:Bundle, Information in the bundle
	 * @param msgType:int, type of message described by constants above.
	 * @return true if the message was sent, false if a messenger is null or sending failed.
	 */
	public boolean sendMessage(Messenger wave,Messenger stub, Bundle data, int msgType){
		boolean res = true;
		if (wave!= null && stub !=null ){
			// No target Handler is given here because the Messenger delivers the message to its
			// own Handler.
			Message msg = Message.obtain(null, msgType);
			// replyTo carries the client messenger so the service can send its answers back to it.
			msg.replyTo = wave;
			// A null bundle is allowed; the message then goes out carrying only its type.
			if (data!= null){
				msg.setData(data);
			}
			try {
				stub.send(msg);
			} catch (RemoteException e) {
				// A failed send is reported as false instead of being thrown to the caller.
				res = false;
			}
		}else{
			res = false;
		}
		return res;
	}

}
