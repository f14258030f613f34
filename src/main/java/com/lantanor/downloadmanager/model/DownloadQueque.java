/*
 * Keeps one process-wide ordered list of download items and persists it as a serialized ArrayList
 * in app-private storage. getInstance returns the shared object, and init must run before any file
 * work because it stores the Context that saveQueue and loadQueue use and loads the list from the
 * main file or, failing that, the backup file. Every public method is synchronized on the single
 * instance, so list reads, state changes and file writes from different threads do not interleave.
 * Adding, removing and most state changes only touch memory; update and getResumableDownloaItems
 * write the file themselves, and other changes reach disk only when a caller invokes saveQueue.
 */
package com.lantanor.downloadmanager.model;

import android.content.Context;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_STATES;
import com.lantanor.downloadmanager.utils.FileUtils;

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
import java.util.ListIterator;

public class DownloadQueque implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getInstance, whose class-level lock keeps two threads from creating
	 * separate instances.
	 */
	private static DownloadQueque _instance;
	/**
	 * Names of the main and backup files in the app's private file directory; saveQueue renames
	 * the main file to the backup name before each write.
	 */
	public static final String DOWNLOAD_QUEUE = "DOWNLOAD_QUEQUE";
	public static final String DOWNLOAD_QUEUE_TMP = "DOWNLOAD_QUEQUE_TMP";
	private Context context;
	/**
	 * Stays null until init runs, so every method checks for null and returns an empty or default
	 * result instead of failing.
	 */
	private ArrayList <DownloadItem> queue;
		
	private DownloadQueque(){};
	public static synchronized DownloadQueque getInstance(){
		if (_instance == null)
			_instance = new DownloadQueque();
		return _instance;

	}

	/**
	 * Must be called before saveQueue, loadQueue or any method that saves, since those dereference
	 * context.
	 */
	public void init(Context context){
		this.context = context;		
		loadQueueOrBackup();
		//in case of errors, we can have null queue object
		if(queue == null)
			queue = new ArrayList<DownloadItem>();
		//In case of application crash or kill, we set paused by error all StartedItems, so the new PauseAllFail start them correctly
		else
			checkForStartedDownloadeOnInit();
	}

	public synchronized void update(DownloadItem item){

		if(queue == null || item == null)
			return ;

		// Matching is by identifier, not by reference, so a new object with the same identifier
		// replaces the stored one; because it is removed and then appended, the updated item moves
		// to the tail. The loop must break right after changing the list, because advancing the
		// iterator afterwards would throw ConcurrentModificationException. If no identifier
		// matches, nothing is added or saved.
		ListIterator<DownloadItem> liQueue = queue.listIterator();
		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();	
			if(itemtmp.getIdentifier().equals(item.getIdentifier())){

				queue.remove(itemtmp);
				queue.add(item);
				saveQueue(false);
				break;
			}
		}

	}

	public synchronized DownloadItem getNextItemToDownload(){

		if(queue == null || queue.size() <=0 )
			return null;

		// Returns the first item in list order that is enqueued or ready to start. An item marked
		// for re-enqueue is passed over once and its mark cleared, so a later call can return it;
		// for example with A marked and B unmarked, both enqueued, the first call returns B and
		// the next returns A.
		ListIterator<DownloadItem> liQueue = queue.listIterator();


		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();		

			if(itemtmp == null || itemtmp.getState() == null)
				continue;

			switch (itemtmp.getState()) {
			
			case DOWNLOAD_IS_ENQUEUED:
			case DOWNLOAD_IS_READY_TO_START:
				if(itemtmp.isMarkForReEnqueueContent()){
					itemtmp.setMarkForReEnqueueContent(false);
					continue;
				}
				return itemtmp;

			default:
				break;
			}

		}

		return null;

	}

	public synchronized DownloadItem getDownloadItemByIdentifier(String identifier){

		if(queue == null || queue.size() <=0 )
			return null;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		// Linear scan by identifier; the first match wins if identifiers repeat.
		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			if(itemtmp.getIdentifier().equals(identifier)){

				return itemtmp;
			}			

		}		
		return null;

	}

	public synchronized Integer getPositionByIdentifier(String identifier){

		if(queue == null || queue.size() <=0 )
			return null;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			if(itemtmp.getIdentifier().equals(identifier)){

				// Returns a boxed index, or null when nothing matches, so callers that unbox the
				// result must handle the missing case.
				return queue.indexOf(itemtmp);
			}			

		}		
		return null;

	}

	public synchronized void removeDownloadItemByIdentifier(String identifier){

		if(queue == null || queue.size() <=0 )
			return ;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			if(itemtmp.getIdentifier().equals(identifier)){
				// Returning at once keeps the iterator from advancing over a list it has just
				// modified. The removal is not saved here.
				queue.remove(itemtmp);
				return;
			}			

		}
	}

	public synchronized boolean checkIfAlreadyPresent(String identifier){

		if(queue == null || queue.size() <=0 )
			return false;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();		

			if(itemtmp.getIdentifier().equals(identifier)){
				return true;
			}				

		}

		return false;

	}

	public synchronized void setStateForAllDownloadItems(DOWNLOAD_STATES state){

		if(queue == null || queue.size() <=0 )
			return;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			// Only two target states have any effect: PAUSED moves started and enqueued items to
			// paused, and STARTED moves paused and paused-by-error items to started; any other
			// state leaves every item unchanged. Nothing is saved.
			if(state == DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED){
				switch(itemtmp.getState()){					
				case DOWNLOAD_IS_STARTED:
				case DOWNLOAD_IS_ENQUEUED:
					itemtmp.setState(state);
					break;

				default:
					break;
				}
			}
			if(state == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED){

				switch(itemtmp.getState()){

				case DOWNLOAD_IS_PAUSED_BY_ERROR:
				case DOWNLOAD_IS_PAUSED:
					itemtmp.setState(state);
					break;

				default:
					break;
				}
			}
		}
	}

	public synchronized void checkForStartedDownloadeOnInit(){

		if(queue == null || queue.size() <=0 )
			return ;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			// The corrected states are not written here; they reach disk on the next saveQueue.
			if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED)
				itemtmp.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);	
		}

	}

	public synchronized void setStateForDownloadItem(String identifier, DOWNLOAD_STATES state){

		if(queue == null || queue.size() <=0 )
			return;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){
			DownloadItem itemtmp = liQueue.next();

			// Applies the same transition rules as setStateForAllDownloadItems, but only to the
			// first item with this identifier; the break below ends the search whether or not its
			// state changed.
			if(!itemtmp.getIdentifier().equals(identifier))
				continue;

			if(state == DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED){
				switch(itemtmp.getState()){

				case DOWNLOAD_IS_STARTED:
				case DOWNLOAD_IS_ENQUEUED:
					itemtmp.setState(state);
					break;

				default:
					break;
				}
			}
			if(state == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED){

				switch(itemtmp.getState()){

				case DOWNLOAD_IS_PAUSED_BY_ERROR:
				case DOWNLOAD_IS_PAUSED:
					itemtmp.setState(state);
					break;

				default:
					break;
				}
			}
			break;

		}
	}

	public synchronized DOWNLOAD_STATES getStateForDownloadItem(String identifier){

		if(queue == null || queue.size() <=0 )
			return null;

		ListIterator<DownloadItem> liQueue = queue.listIterator();


		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			if(itemtmp.getIdentifier().equals(identifier))
				return itemtmp.getState();		

		}
		return null;


	}

	public synchronized void addToHead(DownloadItem item){
		if(queue == null || item == null)
			return;

		// Both branches insert at index 0; the list is not saved.
		if(queue.size() == 0)
			queue.add(item);
		else queue.add(0, item);
	}

	public synchronized void addToTail(DownloadItem item){

		if(queue == null || item == null)
			return ;

		queue.add(item);

	}

	public synchronized void removeFromHead(){
		if(queue == null ||queue.size() <=0 )
			return;

		queue.remove(0);

	}

	public synchronized void removeFromIndex(int index){
		// Indices at or beyond the current size are ignored.
		if(queue == null ||queue.size() <= index)
			return;

		queue.remove(index);

	}

	@SuppressWarnings("resource")
	public synchronized boolean saveQueue(boolean skipIfRecent){


		ObjectOutputStream oos = null;
		FileOutputStream fout = null;
		BufferedOutputStream bos = null;	

		File main_queue = context.getFileStreamPath(DOWNLOAD_QUEUE);

		if(skipIfRecent)
			if(main_queue.exists() && main_queue.canRead()){
				// With skipIfRecent, a file modified 10 seconds ago gives now minus 15000 below
				// lastModified, so the write is skipped and true is returned as if it had
				// succeeded; a file 20 seconds old is rewritten.
				long date = main_queue.lastModified();

				//skip writing if the queue file was written in the last 15 seconds
				if(System.currentTimeMillis() - 15000 < date)
					return true;
			}


		try{

			// The current main file becomes the backup, after any older backup is deleted, so if
			// the new write below fails loadQueueOrBackup can still read the previous state from
			// DOWNLOAD_QUEUE_TMP.
			if(main_queue.exists() && main_queue.canRead()){

				File tmp_queue = context.getFileStreamPath(DOWNLOAD_QUEUE_TMP);

				if(tmp_queue.exists()){
					tmp_queue.delete();											
				}
				if(!tmp_queue.exists()){					        	
					main_queue.renameTo(tmp_queue);
				}					
			}
		}catch(Exception e){
			//keeping a backup copy is best effort
		}

		try {						

			// MODE_PRIVATE replaces the main file's contents with the freshly serialized list.
			fout = context.openFileOutput(DOWNLOAD_QUEUE,Context.MODE_PRIVATE);

			if(fout!= null){

				bos = new BufferedOutputStream(fout);

				oos = new ObjectOutputStream(bos);

				oos.writeObject(queue);

				oos.flush();

				oos.close();

				bos.close();

				fout.close();

				// Nulling the streams after closing them makes the finally block skip a second
				// close on success.
				oos = null;

				bos = null;

				fout = null;

				return true;
			}

		} catch (FileNotFoundException e) {
			// Each failure returns false; the backup renamed above stays in place.
			return false;

		} catch (NotSerializableException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			return false;
		}catch (Exception e) {
			return false;
		}finally{
			if(oos != null)
				try {
					oos.close();
				} catch (Exception e) {
					return false;
				}
			try {
				if(bos != null)
					bos.close();

				if(fout != null)
					fout.close();
			} catch (Exception e) {
				return false;
			}				
		}

		return false;

	}

	public synchronized boolean loadQueueOrBackup(){

		File main_queue = context.getFileStreamPath(DOWNLOAD_QUEUE);

		boolean ret = false;

		if(main_queue.exists())
			main_queue.canRead();

		// Tries the main file first and reads the backup only when that load fails, for example
		// when the main file is missing or cannot be deserialized.
		ret = loadQueue(DOWNLOAD_QUEUE);

		if(!ret){

			ret = loadQueue(DOWNLOAD_QUEUE_TMP);
		}

		return ret;
	}

	@SuppressWarnings({"resource", "unchecked"})
	public synchronized boolean loadQueue(String file_name){

		ObjectInputStream ois = null;
		BufferedInputStream bis = null;
		FileInputStream finput = null;

		try {

			finput = context.openFileInput(file_name);

			if(finput != null){

				bis = new BufferedInputStream(finput);

				ois = new ObjectInputStream(bis);

				// On success the loaded list replaces the in-memory queue entirely; on any failure
				// the field keeps its previous value, which during init is null.
				queue = (ArrayList<DownloadItem>) ois.readObject();										
			}
			else return false;

			return true;

		} catch (FileNotFoundException e) {

			return false;

		} catch (StreamCorruptedException e) {

			return false;			

		} catch (IOException e) {

			return false;

		}catch (ClassNotFoundException e) {

			return false;

		}catch (Exception e) {

			return false;	

		}finally{

			if(ois != null)
				try {
					ois.close();
				} catch (Exception e) {

					return false;
				}

			try {
				if(bis != null)
					bis.close();

				if(finput != null)
					finput.close();
			} catch (Exception e) {

				return false;
			}
		}

	}


	public synchronized int getNumberOfDownload(){
		if(queue != null)
			return queue.size();		
		return 0;
	}


	public synchronized ArrayList<DownloadItem> getDownloaItemsByState(DOWNLOAD_STATES state){

		// Returns a new list holding the matching items themselves, so state changes made on them
		// affect the queue; the result is empty, never null.
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();

		if(queue == null || queue.size() <=0 )
			return list;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			if(itemtmp.getState() == state)			
				list.add(itemtmp);


		}

		return list;
	}

	public synchronized ArrayList<DownloadItem> getPausableDownloadItems(){

		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();

		if(queue == null || queue.size() <=0 )
			return list;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();


			// Uses the same two states that a pause request acts on in
			// setStateForAllDownloadItems.
			if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED ||
					itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED)			
				list.add(itemtmp);				


		}

		return list;
	}

	public synchronized ArrayList<DownloadItem> getResumableDownloaItems(){

		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();

		if(queue == null || queue.size() <=0 )
			return list;

		ListIterator<DownloadItem> liQueue = queue.listIterator();

		while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();
			//items ready to start are re-enqueued so they are returned as resumable
			if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START){

				// Each converted item triggers its own saveQueue(false), so three ready items
				// cause three file writes in one call.
				itemtmp.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
				saveQueue(false);

			}

			if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR ||
					itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED||	
					itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED)				
				list.add(itemtmp);

		}

		return list;
	}

	@SuppressWarnings("unchecked")
	public synchronized ArrayList<DownloadItem> getAllDownloadItems(){

		// ArrayList.clone is shallow: the caller gets a separate list, so adding or removing in it
		// leaves the queue alone, but the item objects are shared.
		if(queue != null)
			return (ArrayList<DownloadItem>) queue.clone();

		return null;

	}	

	public synchronized String[] getIdentifierListForAllDownloads(){
		if(queue != null){
			String[] ret;
			// An empty queue gives null rather than an empty array; slots whose item or identifier
			// is null stay null in the array.
			if(queue.size() <= 0 )
				return null;
			else{
				ret = new String[queue.size()];
				for(int i = 0; i <  ret.length; i++)
					if(queue.get(i) != null && queue.get(i).getIdentifier() != null)
						ret[i] = queue.get(i).getIdentifier();

				return ret;
			}			
		}
		return null;
	}	

	public synchronized DOWNLOAD_MANAGER_ERRORS replace(String identifier, DownloadItem item) {
		try {
			if(queue != null) {				
				if(identifier == null || item == null)
					return DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR ;
				// When the identifier is not found, getPositionByIdentifier returns null and
				// unboxing it throws NullPointerException, which the catch turns into
				// UNKNOWN_ERROR. A found item is replaced in place, keeping its position.
				queue.set(getPositionByIdentifier(identifier), item);				
			}
		} catch (Exception e) {
			return DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR;
		}
		return DOWNLOAD_MANAGER_ERRORS.NO_ERROR;
		
	}
	
	public synchronized void swapItem(String identifier, int swapItem) {
		DownloadItem item = getDownloadItemByIdentifier(identifier);
		if(queue == null || queue.size() <=0 || item == null)
			return ;
		
		// Moves the item to the head by swapping it with its left neighbour until its index is 0,
		// so the items ahead of it each shift back one place and keep their order; for example [A,
		// B, C] with C becomes [C, A, B].
		while(queue.indexOf(item) != 0) {
			
			int position = queue.indexOf(item);							
			Collections.swap(queue, position, position - 1);
		}
		
	}
	
	public synchronized int getStartedDownloadsCount() {
		
		int count = 0;
		
		if(queue == null || queue.size() <=0 )
			return count;
		
		
			ListIterator<DownloadItem> liQueue = queue.listIterator();
		
			while(liQueue.hasNext()){

			DownloadItem itemtmp = liQueue.next();

			// Counts only items currently in the started state; paused or enqueued ones are
			// excluded.
			if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED)
				count++;							

			}
		
		return count;
	}
	
	public synchronized int getReadyToStartedDownloadCount() {
		
		int count = 0;
		
		if(queue == null || queue.size() <=0 )
			return count;
		
		
			ListIterator<DownloadItem> liQueue = queue.listIterator();
		
			while(liQueue.hasNext()){

				DownloadItem itemtmp = liQueue.next();

				if(itemtmp.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START)
					count++;							

			}
		
		return count;
	}
	
	
	public synchronized boolean checkAvailableSpaceToAddDownloadInQueue(long contentSize){
		
		long available = 0;
		
		if(queue == null || queue.size() <=0 )
			available = 0;
		else {
			
			// Adds the total size of every queued item, whatever its state, to the requested size
			// and then compares with free space; for example 1000 free, items of 300 and 200 and a
			// request of 400 leave 100, so true, while a request of 500 leaves exactly 0 and gives
			// false because the test is strictly greater than zero.
			ListIterator<DownloadItem> liQueue = queue.listIterator();
			
			while(liQueue.hasNext()){
				DownloadItem itemtmp = liQueue.next();			
				contentSize += itemtmp.getTotalSize();
				
			}
		}
		
		
		available = FileUtils.getInstance().getAvailableSpace();
		
		
		long ret = available - contentSize;
		if(ret > 0)
			return true;
		
		return false;

	}
	
	public synchronized boolean checkAvailableSpaceToForSingleDownload(long contentSize){
		
		
		// Unlike the queue check, only the new content size is compared with free space, and an
		// exact fit still returns false.
		long available = FileUtils.getInstance().getAvailableSpace();
		
		
		long ret = available - contentSize;
		if(ret > 0)
			return true;
		
		return false;

	}
}
