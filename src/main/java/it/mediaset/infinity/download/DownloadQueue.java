package it.mediaset.infinity.download;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>DownloadQueue</code> includes list of {@link DownloadVideoItem}.<br/>
 * DownloadQueue is a singleton class. so it has only one instance.
 */
public class DownloadQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<DownloadVideoItem> queue;

	private static DownloadQueue _instance;

	/**
	 * Every save and load uses this, so init or saveQueue(Context, boolean) must run before any
	 * other saving method.
	 */
	private Context context;

	public static final String DOWNLOAD_QUEUE = "DOWNLOAD_QUEUE";
	public static final String DOWNLOAD_QUEUE_TMP = "DOWNLOAD_QUEUE_TMP";

	private DownloadQueue() {
	};

	/**
	 * Only one instance of DownloadQueue instantiates. 
	 * 
	 * @return instance of DownloadQueue.
	 */
	public synchronized static DownloadQueue getInstance() {
		// The synchronized method keeps two threads from creating two instances.
		if(_instance == null) {
			_instance = new DownloadQueue();
		}
		return _instance;
	}

	/**
	 * @param ctx is a context from which queue will be loaded from a file, if any.
	 */
	public void init(Context ctx) {
		context = ctx;

		loadQueueOrBackup();

		if (queue == null) {
			Log.d("QUEUE_SAVE", "new queue created");
			queue = new ArrayList<DownloadVideoItem>();
		} else {
			checkForStartedDownloadOnInit();
		}
	}

	/**
	 * This method is a synchronized method. so only a thread can access it concurrently.
	 * 
	 * @param item that need to be updated in queue.
	 */
	public synchronized void update(DownloadVideoItem item) {
        if(item == null) {
            return;
        }
		// Items whose id is not already queued are ignored, and nothing is saved.
		int pos = this.getPositionById(item.getContentId());
		if(pos >= 0) {
			this.queue.set(pos, item);
			saveQueue(false);
		}
	}

	/**
	 * This method is a synchronized method. so only a thread can access it concurrently.
	 * 
	 * @return the first item of queue that has a valid downloading status and can be downloaded.
	 * The status and it's priority ( from high to low ) are :
	 * 	
	 * <ol>
	 * <li> DOWNLOADING </li>
	 * <li> PAUSED </li>
	 * <li> IN_QUEUE </li>
	 * <li> PREPARED </li>
	 * <li> INITIALIZED </li>
	 * <li> NEW </li>
	 * </ol>
	 */
	public synchronized DownloadVideoItem getNextItemForDownload() {
	    	// Within each state the earliest item in queue order wins. Null means no item is in
	    	// any listed state.
	    	DownloadVideoItem item;
	     	item = getItemByState(DownloadState.DOWNLOADING);
	        if(item == null )
	        	item = getItemByState(DownloadState.PAUSED);
	        if(item == null )
	        	item = getItemByState(DownloadState.IN_QUEUE);
	        if(item == null )
	        	item = getItemByState(DownloadState.PREPARED);
	        if(item == null )
	        	item = getItemByState(DownloadState.INITIALIZED);
	        if(item == null )
	        	item = getItemByState(DownloadState.NEW);
	        
	        return item;
	}

	/**
	 * @param programId is the unique id of {@link DownloadVideoItem}
	 * @return {@link DownloadState} of {@link DownloadVideoItem} from Queue list.
	 */
	public synchronized DownloadState getStateForDownloadItem(String programId) {
	
		// A non-numeric id makes parseInt throw NumberFormatException. An id not in the queue
		// gives null.
		int progId = Integer.parseInt(programId);
		if(queue != null && queue.size() > 0){
			for (DownloadVideoItem item : queue) {
				if(item.getContentId() == progId){
					return item.getState();
				}
			}
		}		
		return null;
	}

	/**
	 * @param id of {@link DownloadVideoItem}
	 * @return item from queue that has the same id
	 */
	public synchronized DownloadVideoItem getItemById(int id) {
		int postion = this.getPositionById(id);
		if(postion < 0) {
			return null;
		}
		return queue.get(postion);
	}

	/**
	 * @see #getItemById(int)
	 */
	public synchronized DownloadVideoItem getItemById(String id) {
		return getItemById(Integer.parseInt(id));
	}

	/**
	 * @return position of specific {@link DownloadVideoItem} in queue by it's unique id.
	 */
	public synchronized Integer getPositionById(int id) {

		if(isNotEmpty()) {
			for(DownloadVideoItem item : queue) {
				if(item != null) {
					if(item.getContentId() == id) {
						return queue.indexOf(item);
					}
				}
			}
		}
		return -1;
	}

	/**
	 * The element that has the unique id is removed from the queue.
	 *  
	 * @param id of {@link DownloadVideoItem}
	 * @return the deleted item. null in case of failure.
	 */
	public synchronized DownloadVideoItem removeItemById(int id) {
		int position = this.getPositionById(id);
		if(position >= 0) {
			DownloadVideoItem item = queue.remove(position);
			saveQueue(false);
			return item;
		}
		return null;
	}

	/**
	 * @return true if the item exist in the DownloadQueue.
	 */
	public synchronized boolean contains(int id) {
		return getPositionById(id) < 0 ? false : true;
	}

	/**
	 * @see #contains(int)
	 */
	public synchronized boolean contains(String id) {
		return contains(Integer.parseInt(id));
	}


	/**
	 * After a restart at most one item stays DOWNLOADING. Later DOWNLOADING items are paused and
	 * their serialized data updated, but the queue file is not saved here.
	 */
	public synchronized void checkForStartedDownloadOnInit() {
		if (isNotEmpty()) {
			int counter = 0;

			// Drop entries that are not DownloadVideoItem instances (e.g. null)
			for(int i = 0; i < queue.size(); i++){
				if(!(queue.get(i) instanceof DownloadVideoItem) ){
					queue.remove(i);
					// Step back so the element shifted into index i is checked too.
					i--;
				}
			}

			// Only the first downloading item keeps its state, the others are paused
			for (DownloadVideoItem item : queue) {

				switch (item.getState()) {
				case DOWNLOADING:
					counter++;
					if(counter > 1){
						item.setState(DownloadState.PAUSED);
						DownloadUtils.updateSerializedData(item.getContentId(), DownloadState.PAUSED);
					}
					
					break;

				default:
					break;
				}
			}
		}
	}


	/**
	 * Sets every item with this id and does not save the queue.
	 */
	public synchronized void setItemState(int id, DownloadState newState) {
		if (isNotEmpty()) {
			for (DownloadVideoItem item : queue) {
				if (item.getContentId() == id)
					item.setState(newState);
			}
		}
	}

	/**
	 * Unlike addToTail, entries with the same id are kept and the queue is not saved.
	 */
	public synchronized void addToHead(DownloadVideoItem item) {
		if (queue != null && item != null) {
			if (queue.size() == 0)
				queue.add(item);
			else
				queue.add(0, item);
		}
	}

	public synchronized void addToTail(DownloadVideoItem item) {
		if (queue != null && item != null) {
			int id = item.getContentId();

			// Every existing entry with the same id is removed first, so after the save the id
			// appears once, at the tail.
			int itemPostion = getPositionById(id);
			while(itemPostion > -1) {
				queue.remove(itemPostion);
				itemPostion = getPositionById(id);
			}

			queue.add(item);
			saveQueue(false);
		}
	}

	public synchronized void removeFromHead() {
		if (isNotEmpty())
			queue.remove(0);
	}

	public synchronized void removeFromIndex(int i) {
		if (queue != null && queue.size() > i)
			queue.remove(i);
	}

	public synchronized boolean saveQueue(Context context, boolean checkTimeStamp) {
		this.context = context;
		return saveQueue(checkTimeStamp);
	}

	public synchronized boolean saveQueue(boolean checkTimeStamp) {
		// Only used with checkTimeStamp. A file modified 10 seconds ago is newer than now minus
		// 15000 ms, so nothing is written and true is returned.
		long savedQueueUndifferenceTime = 15000; // With checkTimeStamp, skip saving if the file was written in the last 15 seconds

		File queueFile = this.context.getFileStreamPath(DOWNLOAD_QUEUE);
		if(checkTimeStamp && queueFile.exists() && queueFile.canRead() && 
				(System.currentTimeMillis() - savedQueueUndifferenceTime) < queueFile.lastModified() ) {
			return true;
		}

		// Keep the previous queue file as backup
		File tempFile = null;
		try {
			if ( queueFile.exists() && queueFile.canRead() )  {
				tempFile = this.context.getFileStreamPath(DOWNLOAD_QUEUE_TMP);
				if ( tempFile.exists() )
					tempFile.delete();
				if ( !tempFile.exists() ) {
					queueFile.renameTo(tempFile);
				}
			}
		}
		catch ( Exception e)
		{
		}

		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		BufferedOutputStream buff_out = null;

		try
		{ 
			fileOut = context.openFileOutput(DOWNLOAD_QUEUE, Context.MODE_PRIVATE);
			if ( fileOut != null ) {
				buff_out = new BufferedOutputStream(fileOut);
				out = new ObjectOutputStream(buff_out);

				try
				{
					// Only the list is written, not this object, so every DownloadVideoItem must
					// be serializable or false is returned.
					out.writeObject(this.queue);
					out.flush();
					out.close();
					buff_out.close();
					fileOut.close();

					Log.d("QUEUE_SAVE","file: " + queueFile);
					Log.d("QUEUE_SAVE","saved: " + this.queue.size() + " items");

				} catch (FileNotFoundException e) {
					
					return false;
				} catch (NotSerializableException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					return false;
				} catch (Exception e1) {
					return false;
				} finally  {
					try {
						if ( out != null )
							out.close();
						if ( buff_out != null )
							buff_out.close();
						if ( fileOut != null )
							fileOut.close();


					} catch (Exception e2) {
						return false;
					}
				}
			}
			else {
				return false;
			}
		}
		catch ( FileNotFoundException e ){
			return false;
		}
		catch ( Exception e ){
			return false;
		}
		finally {

			try {
				if ( out != null )
					out.close();
				if ( buff_out != null )
					buff_out.close();
				if ( fileOut != null )
					fileOut.close();


			} catch (Exception e2) {
				return false;
			}
		}
		return true;
	}


	public synchronized boolean loadQueueOrBackup() {

		File queueFile = this.context.getFileStreamPath(DOWNLOAD_QUEUE);

		if ( !queueFile.exists() ) {
			try {
				queueFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		boolean result = loadQueue(DOWNLOAD_QUEUE);

		 // A file created empty just above has no serialization header, so loading it fails and
		 // the backup is tried instead.
		 if ( !result ) {
			 result = loadQueue(DOWNLOAD_QUEUE_TMP);
			 if (result)
				 Log.d("QUEUE_SAVE", "loaded from file: " + DOWNLOAD_QUEUE_TMP);
		}
		 else {
			 Log.d("QUEUE_SAVE", "loaded from file: " + DOWNLOAD_QUEUE);
		}

		if ( queue != null )
			Log.d("QUEUE_SAVE", "loaded: " + queue.size() + " items");

		return result;
	}

	/**
	 * The queue field is replaced only when readObject succeeds. On any failure it keeps its
	 * previous value and false is returned.
	 */
	public synchronized boolean loadQueue(String fileName) {
		ObjectInputStream in = null;
		BufferedInputStream buff_in = null;
		FileInputStream queueStream = null;

		try
		{
			queueStream = context.openFileInput(fileName);
			if(queueStream == null)
				return false;
			else {
				buff_in = new BufferedInputStream(queueStream);

				try
				{
					in = new ObjectInputStream(buff_in);
					// The cast checks only that the object is an ArrayList; element types are not
					// checked here.
					queue = (ArrayList<DownloadVideoItem>) in.readObject();
				}
				catch ( FileNotFoundException e ){
					
					return false;
				} catch (StreamCorruptedException e) {
					return false;
				} catch (IOException e) {
					return false;
				} catch (ClassNotFoundException e) {
					return false;
				} catch (Exception e1) {
					return false;
				} finally {
					try {
						if(in != null)
							in.close();
						if(buff_in != null)
							buff_in.close();
						if(queueStream != null)
							queueStream.close();
					} catch (Exception e2) {
						return false;
					}
				}
			}
		}
		catch ( FileNotFoundException e ){
			
			return false;
		} catch (Exception e1) {
			return false;
		} finally {
			try {
				if(in != null)
					in.close();
				if(buff_in != null)
					buff_in.close();
				if(queueStream != null)
					queueStream.close();
			} catch (Exception e2) {
				return false;
			}
		}
		return true;
	}

	public synchronized int getNumberOfDownload() {
		if (queue != null)
			return queue.size();
		else
			return 0;
	}

	public synchronized DownloadVideoItem getItemByState(DownloadState state) {
		if (isNotEmpty()) {
			for (DownloadVideoItem item : queue) {
				if (item.getState() == state) {
					return item;
				}
			}
		}
		return null;
	}

	public synchronized ArrayList<DownloadVideoItem> getPausableItems() {
		ArrayList<DownloadVideoItem> items = new ArrayList<DownloadVideoItem>();
		if(isNotEmpty()) {
			for(DownloadVideoItem item : queue) {
				// Only DOWNLOADING and IN_QUEUE items are pausable; all other states are left out.
				if( item.getState() == DownloadState.DOWNLOADING || item.getState() == DownloadState.IN_QUEUE) {
					items.add(item);
				}
			}
		}

		return items;
	}

	public synchronized ArrayList<DownloadVideoItem> getResumableItems() {
		ArrayList<DownloadVideoItem> items = new ArrayList<DownloadVideoItem>();
		if(isNotEmpty()) {
			for(DownloadVideoItem item : queue) {
				// PREPARED falls through on purpose: the item is promoted to IN_QUEUE and saved,
				// then collected like PAUSED, ERROR and IN_QUEUE items. The queue is saved once
				// per PREPARED item.
				switch (item.getState()) {
				case PREPARED:
					item.setState(DownloadState.IN_QUEUE);
					saveQueue(false);
				case PAUSED:
				case ERROR:
				case IN_QUEUE:
					items.add(item);
					break;
				default:
					break;
				}
			}
		}

		return items;
	}

	public  synchronized ArrayList<DownloadVideoItem> getItems()
	{
		if (queue != null)
		{
			// Shallow copy: changing the returned list leaves the queue alone, but the items are
			// shared. Returns null before init.
			return (ArrayList<DownloadVideoItem>) queue.clone();
		} else {
			return null;
		}
	}
	
	
	public synchronized List<Integer> getItemIds() {

		List<Integer> ids = new ArrayList<Integer>();
		if (isNotEmpty()) {
			for (int i = 0; i < queue.size(); i++) {
				if(queue.get(i) != null) {
					ids.add(Integer.valueOf(queue.get(i).getContentId()));
				}
			}
		}

		return ids;
	}

	/**
	 * Returns 0 on success and 1 otherwise. An unknown oldId gives index -1, whose set call throws
	 * and is caught. The queue is not saved.
	 */
	public synchronized int replace(int oldId, DownloadVideoItem newItem) {

		try {
			if(queue != null && newItem != null) {
				int index = this.getPositionById(oldId);
				queue.set(index, newItem);
			}
			else {
				return 1;
			}
		} catch (Exception e){
			return 1;
		}

		return 0;
	}


	/**
	 * Moves the item to index 0 by adjacent swaps, so the other items keep their order. Moving C
	 * in [A, B, C] gives [A, C, B], then [C, A, B].
	 */
	public synchronized void swapItem(int id, int neededPosition) {
		DownloadVideoItem item = getItemById(id);
		if (isNotEmpty() && item != null) {
			while (queue.indexOf(item) != 0) {
				int index = queue.indexOf(item);
				Collections.swap(queue, index, index - 1);
			}
		}

	}

	private boolean isNotEmpty() {
		return (queue != null && queue.size() > 0);
	}


}
