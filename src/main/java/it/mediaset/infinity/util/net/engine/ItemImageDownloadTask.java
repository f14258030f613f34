/*
 * Downloads an image and reports the result to a Handler as a Message: what is IMAGE_RETRIVED with
 * the decoded Bitmap in obj, or IMAGE_NOT_RETRIVED on error. Both messages carry arg1 and arg2 in
 * a Bundle so the receiver can tell which item the message refers to.
 */
package it.mediaset.infinity.util.net.engine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ItemImageDownloadTask extends AbstractHttpTask 
{
	public static final String ARG1 = "arg1";
	public static final String ARG2 = "arg2";
	
	public static final int IMAGE_RETRIVED = 0;
	public static final int IMAGE_NOT_RETRIVED = 1;
	
	private Handler handler;
	private String arg1;
	private String arg2;
	
	public ItemImageDownloadTask(Request request, String pArg1, Handler handler)
	{
		super(request);
		arg1 = pArg1;
		// With the short constructor, receivers always see "0" under ARG2.
		arg2 = "0";
		this.handler = handler;
	}

	public ItemImageDownloadTask(Request request, String pArg1, String pArg2, Handler handler)
	{
		super(request);
		arg1 = pArg1;
		arg2 = pArg2;
		this.handler = handler;
	}

	@Override
	protected void handleResponse(byte[] data, String responseData, String responseDataMimeType) throws Exception 
	{
		Message msg = Message.obtain();
		msg.what = IMAGE_RETRIVED;
	
		Bundle b = new Bundle();
		
		b.putString(ARG1, arg1);
		b.putString(ARG2, arg2);
		
		msg.setData(b);
		
		// BitmapFactory returns null for bytes it cannot decode, so an IMAGE_RETRIVED message can
		// still arrive with a null obj.
		msg.obj = BitmapFactory.decodeByteArray(data,0, data.length);
		
		handler.sendMessage(msg);
		
	}

	@Override
	protected void handleError(Throwable t, String responseData) 
	{
		Message msg = Message.obtain();
		msg.what = IMAGE_NOT_RETRIVED;
		
		Bundle b = new Bundle();
		
		b.putString(ARG1, arg1);
		b.putString(ARG2, arg2);
		
		msg.setData(b);
		
		handler.sendMessage(msg);
	}

	@Override
	protected AbstractHttpTask clone() {
		// Builds a new task with the same request, arguments and handler, so a repeat reports to
		// the same receiver.
		return new ItemImageDownloadTask(this.getRequest(), arg1, arg2, handler);
	}
}
