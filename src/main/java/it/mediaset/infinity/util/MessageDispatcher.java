/*
 * Fans each message out to a set of registered Handlers by calling their handleMessage directly
 * rather than posting to them. dispatchRouteMessage queues the message on this handler's own
 * looper, so routing happens later in handleMessage; dispatchRouteMessageNow routes on the
 * caller's thread. Changes to the listener list and routing take both the instance lock and
 * monitor.
 */
package it.mediaset.infinity.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class MessageDispatcher extends Handler{
	
	private Object monitor = new Object();
	
	private ArrayList<Handler> baseMessageListeners = new ArrayList<Handler>();
	
	public void destroy(){
		// routeMessage checks for null, so messages routed after destroy reach no listener.
		baseMessageListeners.clear();
		baseMessageListeners = null;
	}
	@Override
    public void handleMessage(Message msg) {
        routeMessage(msg);
    }
    
    public void dispatchRouteMessage(Message msg) {
        sendMessage(msg);
    }
    
    public void dispatchRouteMessageNow(Message msg) {
        routeMessage(msg);
    }
    
    protected synchronized void routeMessage(Message msg) {
    	if (baseMessageListeners!=null) {
		try {
			synchronized(monitor){
				// Iterating a copy lets a listener add or remove handlers while handling a
				// message; such changes apply from the next routed message.
				for (Handler bpl : new ArrayList<Handler>(baseMessageListeners)) {
					try {
						bpl.hashCode();
						if(bpl==null)
							continue;
						bpl.handleMessage(msg);
					} catch (Exception e) {
						// stop dispatching if the listener list was modified meanwhile
						e.printStackTrace();
						if (e instanceof ConcurrentModificationException) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
    }
    
	public synchronized void addBaseMessageListener(Handler listener){
		if (listener!=null) {
			synchronized(monitor){
				// Duplicates, compared with equals, are skipped, so each handler receives a
				// message once.
				if (!this.baseMessageListeners.contains(listener)) this.baseMessageListeners.add(listener);
			}
		}
	}
    
	public synchronized void removeBaseMessageListener(Handler listener){
		if (listener!=null) {
			synchronized(monitor){
				this.baseMessageListeners.remove(listener);
			}
		}
	}
    

}
