package it.mediaset.infinity.net.engine;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class AbstractNetworkService {
	
	protected ExecutorService executor;
	protected AbstractServiceNotificationsHandler notificationHandler;

	public AbstractNetworkService() {
		super();
		createExecutor();
	}

	protected void createExecutor() {
		executor=Executors.newSingleThreadExecutor();
	}
	
	protected void setNotificationHandler(AbstractServiceNotificationsHandler h) { notificationHandler = h; }
	
	/**
	 * Handler class to perform notification changes when a (any) task is completed
	 * subclasses must implement the notification behavior for both cases success and failed
	 *
	 */
	public abstract class AbstractServiceNotificationsHandler {
		protected Handler handler;
		protected final int MESSAGE_TASK_EXECUTED=0;
		protected final int MESSAGE_TASK_FAILED=1;
		protected abstract void taskExecuted(Response response);
		protected abstract void taskFailed(Response response, Throwable t);
		public AbstractServiceNotificationsHandler() {
			super();
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch(msg.what) {
						case MESSAGE_TASK_EXECUTED:
							taskExecuted((Response)msg.obj);
							break;
						case MESSAGE_TASK_FAILED:
							Response response=((Response)msg.obj);
							taskFailed(response,response.getError());
							break;
						default:
							handleCustomMessage(msg);
							break;
					}
				}
			};
		}
		protected void handleCustomMessage(Message msg) { }
		public void destroy() {
			handler.removeMessages(MESSAGE_TASK_EXECUTED);
			handler.removeMessages(MESSAGE_TASK_FAILED);
		}
		protected void notifyTaskExecuted(Response r) {
			Message m=new Message();
			m.what=MESSAGE_TASK_EXECUTED;
			m.obj=r;
			handler.sendMessage(m);
		}
		protected void notifyTaskFailed(Response r) {
			Message m=new Message();
			m.what=MESSAGE_TASK_FAILED;
			m.obj=r;
			handler.sendMessage(m);
		}
	}
	
	/**
	 * Destroy the service and the notification handler
	 */
	public void destroy() {
		if (executor!=null) {
			executor.shutdownNow();
			executor=null;
		}
		if (notificationHandler!=null) {
			notificationHandler.destroy();
			notificationHandler=null;
		}
	}
	
	/**
	 * This method prepare the task service for execution
	 * mainly used to recreate a new "inner" executor with
	 * no pendent operations (clearing the current one)
	 */
	public void reset() {
		executor.shutdownNow();
		createExecutor();
	}
	
	/**
	 * This method prepare the task service for execution
	 * mainly used to recreate a new "inner" executor with
	 * no pendent operations (clearing the current one),
	 * waiting up to the given seconds for the old one to terminate
	 */
	public void resetAndWaitTermination(long seconds) {
		executor.shutdownNow();
		try {
			executor.awaitTermination(seconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		createExecutor();
	}
	
	protected void enqueueTask(AbstractHttpTask task) {
		executor.execute(task);
	}
	
	/**
	 * Called when tasks are completed with success
	 * Override these methods if you want to add extra behavior
	 * to a service. (eg. performing xml deserialization and notify
	 * a deserialized result)
	 *
	 */
	public void taskExecuted(Response r) {
		if (notificationHandler!=null)
			notificationHandler.notifyTaskExecuted(r);
	}
	
	/**
	 * Called when tasks are completed with errors
	 * Override these methods if you want to add extra behavior
	 * to a service.
	 *
	 */
	public void taskFailed(Response r) {
		if (notificationHandler!=null)
			notificationHandler.notifyTaskFailed(r);
	}
	
}
