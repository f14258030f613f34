/*
 * Runs DRM rights operations one at a time on a worker pool and reports their outcome to a
 * caller-supplied Handler. A caller fills an ActionParams and passes it to
 * DRMActionPooler.submitDrmTask, which builds a PlayReady or Widevine task. Building the task
 * points the pool's single shared VOPlayer at the content URL and takes that player's DRM agent.
 * When the task runs, it configures the agent from the params and performs the requested action.
 * PlayReady tasks post each start, completion or failure as a NotificationParams in a Message with
 * what 0, and some actions resubmit copies of their params with a narrower action type.
 */
package it.mediaset.infinity.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.viaccessorca.drm.VOCommonDrmAgent;
import com.viaccessorca.drm.VOPlayreadyAgent;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.exceptions.VOStatusCode;
import com.viaccessorca.voplayer.VOPlayer;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 
 * DrmManager provides a thread pool to manage drm requests
 */
public class DrmManager {

	private static final String TAG = "DrmManager";

	/**
	 * PlayReady tasks send the matching _START value before calling the agent and the matching
	 * _DONE value after it returns. A failed call is sent as DISPLAY_ERROR, with the status in
	 * text. Widevine tasks send no notifications.
	 */
	public enum NotificationType {
		DISPLAY_UNKNOWN,
		DISPLAY_ERROR,
		ACQUIRE_RIGHTS_START,
		ACQUIRE_RIGHTS_DONE,
		DELETE_RIGHTS_START,
		DELETE_RIGHTS_DONE,
		PERSO_START,
		PERSO_DONE,
		DELETE_PERSO_START,
		DELETE_PERSO_DONE,
		GET_RIGHTS_INFO_START,
		GET_RIGHTS_INFO_DONE
	}

	/**
	 * A PlayReady task sends a separate instance in its start message and in its done or error
	 * message.
	 */
	public static class NotificationParams {
		public NotificationType notificationType = NotificationType.DISPLAY_UNKNOWN;
		public String text = null;
	}


	/**
	 * PlayReady tasks act on ACQUIRE_RIGHTS_IF_NOT_ALREADY_DONE, RENEW_RIGHTS, ACQUIRE_RIGHTS,
	 * DELETE_RIGHTS, PERSO, DELETE_PERSO and GET_RIGHTS_INFO. Widevine tasks act only on
	 * ACQUIRE_RIGHTS and PERSO_AND_ACQUIRE_RIGHT_IF_NOT_ALREADY_DONE. Any other value configures
	 * the agent and then does nothing.
	 */
	public enum ActionType {
		NONE, // means 'no action'
		ACQUIRE_RIGHTS,
		DELETE_RIGHTS,
		PERSO,
		DELETE_PERSO,
		PERSO_AND_ACQUIRE_RIGHT_IF_NOT_ALREADY_DONE,
		PERSO_IF_NOT_ALREADY_DONE,
		ACQUIRE_RIGHTS_IF_NOT_ALREADY_DONE,
		RENEW_RIGHTS, // like ACQUIRE_RIGHTS_IF_NOT_ALREADY_DONE
		// but the rights are always acquired
		GET_RIGHTS_INFO
	}

	/**
	 * drmAgentType must be set before submitting: "DrmAgentTypePlayready" selects the PlayReady
	 * task and any other non-null value selects Widevine. Only persoUrl and persoAppVersion have
	 * non-null defaults.
	 */
	public static class ActionParams{
		public ActionType actionType = ActionType.NONE;
		public String contentUrl = null;
		public String drmAgentType = null;
		public String persoUrl = "debug://localpersonalization";
		public String persoAppVersion = "1.0";
		public String persoCustomData = null;
		public String licenseAcquisitionCustomData = null;
		public String licenseAcquisitionUrl = null;
		public String licenseAcquisitionUrlParameters = null;
		public String licenseAcquisitionCookie = null;

		public ActionParams() {
		}

		/**
		 * Copy constructor
		 * 
		 * @param other
		 *            Object to copy.
		 */
		public ActionParams(ActionParams other) {
			// A field-by-field copy, so a derived request can change its actionType without
			// touching the params of the task that is still running.
			actionType = other.actionType;  
			contentUrl = other.contentUrl;  
			drmAgentType = other.drmAgentType;  
			persoUrl = other.persoUrl;  
			persoAppVersion = other.persoAppVersion;  
			persoCustomData = other.persoCustomData;  
			licenseAcquisitionCustomData = other.licenseAcquisitionCustomData;  
			licenseAcquisitionUrl = other.licenseAcquisitionUrl;  
			licenseAcquisitionUrlParameters = other.licenseAcquisitionUrlParameters;  
			licenseAcquisitionCookie = other.licenseAcquisitionCookie;

		}
	}

	/**
	* Custom thread pool executor with limited number of available threads
	*/
	public static class DRMActionPooler extends ThreadPoolExecutor {
		/**
		 * With a single worker, queued tasks run strictly one after another in submission order,
		 * because the queue is fair. Tasks resubmitted from inside a run therefore start only
		 * after the current task returns.
		 */
		private static final int MAX_THREADS = 1;				//max number of active concurrent threads
		/**
		 * Once ten tasks are waiting, CallerRunsPolicy runs the next submitted task on the
		 * submitting thread instead of rejecting it. That task then works on the shared player
		 * alongside the worker. A resubmission made from a task's run method executes inline on
		 * the worker itself.
		 */
		private static final int MAX_TASKS_QUEUED = 10;			//size of the blocking queue

		/**
		 * Every task constructor calls setDataSource on this one player, so the player always
		 * holds the URL of the most recently constructed task, not of the task now running.
		 */
		private VOPlayer player = null;							// Used to get the agent (acquireRights and other methods are then supported from the Agent)
		private Context appContext = null;
		private Handler handler = null;

		public DRMActionPooler(Context context, Handler handler) {
			// Core and maximum sizes are equal, so the one-minute keep-alive never shrinks the
			// pool, since core threads do not time out by default.
			super(MAX_THREADS, // core thread pool size
                  MAX_THREADS, // maximum thread pool size
                  1, // time to wait before resizing pool
                  TimeUnit.MINUTES,
                  new ArrayBlockingQueue<Runnable>(MAX_TASKS_QUEUED, true),
                  new ThreadPoolExecutor.CallerRunsPolicy());
			appContext = context; // the ApplicationContext is needed by the player
			this.handler = handler;
			try{
				// A failure here is logged and thrown as an IllegalStateException.
				player = new VOPlayer(appContext);
			}catch(Exception e){
				e.printStackTrace();
				Log.v(TAG, "actionThread constructor fails");
				throw new IllegalStateException("VOPlayer creation failed", e);
			}
		}

		/**
		 * submitDrmTask
		 * Submits a new PlayReady or Widevine task to the thread pool
		 *
		 */
		public void submitDrmTask(ActionParams params){

			// The task is constructed here, on the caller's thread, so the data source is set and
			// the agent is fetched at submit time rather than when the task runs.
			Runnable newTask;
			if (params.drmAgentType.equals("DrmAgentTypePlayready")) {
				newTask = new PlayReadyTask(params);
			} else {
				newTask = new WidevineTask(params);
			}
			// submit wraps the task in a Future that is discarded, so an exception thrown inside
			// run is stored in that Future and never reaches the thread or the caller.
			this.submit(newTask);
		}

		private class WidevineTask implements Runnable {
			private ActionParams params = null;
			private VOWidevineAgent widevineAgent = null;

			WidevineTask(ActionParams params)
			{
				Log.v(TAG, "PlayReadyTask contentUrl=" + params.contentUrl);

				this.params = params;

				// An IOException is only printed, and widevineAgent then keeps its null value.
				try {
					player.setDataSource(params.contentUrl);
					widevineAgent = player.getAgentWidevine();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void run()
			{
				// The agent is configured on every run before the action switch. A single cookie
				// is passed as a one-element array, and null cookies are passed through as null.
				widevineAgent.setLicenseAcquisitionURL(params.licenseAcquisitionUrl);
				widevineAgent.setLicenseAcquisitionURLParameters(params.licenseAcquisitionUrlParameters);
				if (params.licenseAcquisitionCookie != null)
				{
					String cookies[] = { params.licenseAcquisitionCookie };
					widevineAgent.setLicenseAcquisitionCookies(cookies);
				}
				else
				{
					widevineAgent.setLicenseAcquisitionCookies(null);
				}
				Log.v(TAG,  "" + params.actionType + " started");
				// Failures from acquireRights are printed only, and no Handler message is sent for
				// either success or failure.
				switch (params.actionType)
				{
				case ACQUIRE_RIGHTS:
				case PERSO_AND_ACQUIRE_RIGHT_IF_NOT_ALREADY_DONE:
					try {
						widevineAgent.acquireRights();
					}
					catch (VOException e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}

		private class PlayReadyTask implements Runnable {
			private ActionParams params;
			private VOPlayreadyAgent playreadyAgent = null;
			
			PlayReadyTask(ActionParams params)
			{
				this.params = params;

				try {
					player.setDataSource(params.contentUrl);
					playreadyAgent = player.getAgentPlayready();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void run() 
			{
				// Each outcome below is posted as Message.obtain(null, 0, notification), so
				// receivers must tell results apart by notificationType, not by the message's
				// what.
				NotificationParams notification = new NotificationParams();
				// A null agent means the constructor's setDataSource failed, so the task reports
				// it and performs no action.
				if (playreadyAgent == null)
				{
					notification.notificationType = NotificationType.DISPLAY_ERROR;
					notification.text = "setDataSource error";
					handler.sendMessage(Message.obtain(null, 0, notification));
					return;
				}
				// A failure while setting any parameter stops the task before its action runs, and
				// sends a single DISPLAY_ERROR.
				try
				{
					playreadyAgent.setPersonalizationURL(params.persoUrl);
					playreadyAgent.setPersonalizationAppVersion(params.persoAppVersion);
					playreadyAgent.setPersonalizationCustomData(params.persoCustomData);
					playreadyAgent.setLicenseAcquisitionURL(params.licenseAcquisitionUrl);
					playreadyAgent.setLicenseAcquisitionCustomData(params.licenseAcquisitionCustomData);
					if (params.licenseAcquisitionCookie != null)
					{
						String cookies[] = { params.licenseAcquisitionCookie };
						playreadyAgent.setLicenseAcquisitionCookies(cookies);
					}
					else
					{
						playreadyAgent.setLicenseAcquisitionCookies(null);
					}
				}
				catch (VOException e)
				{
					notification.notificationType = NotificationType.DISPLAY_ERROR;
					notification.text = "set parameter error:\n" + e.getStatus().toString();
					Message msg = Message.obtain(null, 0, notification);
					handler.sendMessage(msg);
					return;
				}
						
				Log.v(TAG,  "" + params.actionType + " started");
				switch (params.actionType)
				{
				
				// This case performs no DRM call itself; it queues follow-up tasks. For example,
				// with neither personalization nor rights present, a PERSO copy is submitted and
				// then an ACQUIRE_RIGHTS copy, and the single worker runs them in that order after
				// this task ends.
				case ACQUIRE_RIGHTS_IF_NOT_ALREADY_DONE:
					try {
						if (playreadyAgent.verifyPersonalization() == false)
						{
					    	ActionParams params2 = new ActionParams(params);
					    	params2.actionType = ActionType.PERSO;
					    	submitDrmTask(params2);
						}
						if (playreadyAgent.verifyRights() == false)
						{
					    	ActionParams params2 = new ActionParams(params);
					    	params2.actionType = ActionType.ACQUIRE_RIGHTS;
					    	submitDrmTask(params2);
						}
					}
					catch (VOException e)
					{
						// an unrecognized content is not reported as an error
						if (e.getStatus() != VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED)
						{
							notification.notificationType = NotificationType.DISPLAY_ERROR;
							notification.text = "acquire rights if not done error:\n" + e.getStatus().toString();
							Message msg1 = Message.obtain(null, 0, notification);
							handler.sendMessage(msg1);
						}
					}
					break;
				// Unlike the case above, ACQUIRE_RIGHTS is always queued, preceded by PERSO only
				// when personalization is missing.
				case RENEW_RIGHTS:
					try {
	                	// do the PERSO if not already done
						if (playreadyAgent.verifyPersonalization() == false)
						{
					    	ActionParams params2 = new ActionParams(params);
					    	params2.actionType = ActionType.PERSO;
					    	submitDrmTask(params2);
						}
						// then acquire the rights
				    	ActionParams params2 = new ActionParams(params);
				    	params2.actionType = ActionType.ACQUIRE_RIGHTS;
				    	submitDrmTask(params2);
					}
					catch (VOException e)
					{
						notification.notificationType = NotificationType.DISPLAY_ERROR;
						notification.text = "renew rights rights error:\n" + e.getStatus().toString();
						Message msg1 = Message.obtain(null, 0, notification);
						handler.sendMessage(msg1);
					}
					break;
				// The start message carries one NotificationParams and the result uses a new one.
				// The Handler receives a reference, so changing the first object after sending
				// would alter the message it has not yet read.
				case ACQUIRE_RIGHTS:
					{
						notification.notificationType = NotificationType.ACQUIRE_RIGHTS_START;
						Message msg1 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg1);
						notification = new NotificationParams();
				    	try{
							playreadyAgent.acquireRights();
							notification.notificationType = NotificationType.ACQUIRE_RIGHTS_DONE;
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
				    	}
				    	catch(VOException e)
				    	{
							notification.notificationType = NotificationType.DISPLAY_ERROR;
							notification.text = "acquireRights error:\n" + e.getStatus().toString();
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
				    	}
					}
					break;
			
				case DELETE_RIGHTS:
					{
						notification.notificationType = NotificationType.DELETE_RIGHTS_START;
						Message msg1 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg1);
						notification = new NotificationParams();
						try {
							playreadyAgent.deleteRights();
							notification.notificationType = NotificationType.DELETE_RIGHTS_DONE;
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}
						catch(VOException e)
						{
							notification.notificationType = NotificationType.DISPLAY_ERROR;
							notification.text = "deleteRights error:\n" + e.getStatus().toString();
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}  
					}
					break;
					
				case PERSO: 
					{
						notification.notificationType = NotificationType.PERSO_START;
						Message msg1 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg1);
						notification = new NotificationParams();
						try {
							playreadyAgent.performPersonalization();
							notification.notificationType = NotificationType.PERSO_DONE;
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}
						catch(VOException e)
						{
							notification.notificationType = NotificationType.DISPLAY_ERROR;
							notification.text = "performPersonalization error:\n" + e.getStatus().toString();
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}
					}
					break;
					
				case DELETE_PERSO: 
					{
						notification.notificationType = NotificationType.DELETE_PERSO_START;
						Message msg1 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg1);
						notification = new NotificationParams();
						try {
							playreadyAgent.deletePersonalization();
							notification.notificationType = NotificationType.DELETE_PERSO_DONE;
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}
						catch(VOException e)
						{
							notification.notificationType = NotificationType.DISPLAY_ERROR;
							notification.text = "deletePersonalization error:\n" + e.getStatus().toString();
							Message msg2 = Message.obtain(null,	0, notification);
							handler.sendMessage(msg2);
						}
					}
					break;
					
				// The summary always contains verifyPerso. When personalization is done, it adds
				// verifyRights and one block per rights entry, separated by "------". For example,
				// two entries, the first with a time limit and the second with a count limit, give
				// start/end times, then "------", then initial and remaining counts.
				case GET_RIGHTS_INFO: 
					try {
						notification.notificationType = NotificationType.GET_RIGHTS_INFO_START;
						Message msg1 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg1);
						notification = new NotificationParams();
						boolean isPersoDone = playreadyAgent.verifyPersonalization();
						String infoString = "Rights info:\nverifyPerso=" + isPersoDone;
						
						if (isPersoDone)
						{
							infoString += "\nverifyRights=" + playreadyAgent.verifyRights();
						}
						// getRightsInfo is queried only after personalization is confirmed. A null
						// array leaves just the two verify lines in the text.
						if (isPersoDone)
						{
							VOCommonDrmAgent.VODrmRightsInfo rights[] = playreadyAgent.getRightsInfo();
							if (null != rights)
							{
								for (int i=0; i<rights.length ; i++)
								{
									Log.d(TAG, "rights[" + i+ "]:\n" + 
											"hasTimeConstraint=" +rights[i].hasTimeConstraint() + "\n" +
											"hasCountConstraint=" +rights[i].hasCountConstraint() + "\n" +
											"hasIntervalConstraint=" +rights[i].hasIntervalConstraint());
									if (i > 0)
									{
										infoString += "\n------";
									}
									if (rights[i].hasTimeConstraint())
									{
										infoString += "\nstartTime=" + rights[i].getStartTime() + ", endtime=" + rights[i].getEndTime();
									}
									if (rights[i].hasCountConstraint())
									{
										infoString += "\ninitialCount=" + rights[i].getInitialCount() + ", countLeft=" + rights[i].getCountLeft();
									}
									if (rights[i].hasIntervalConstraint())
									{
										infoString += "\nIntervalPeriodInSeconds=" + rights[i].getIntervalPeriodInSeconds();
									}
								}
							}
						}
						notification.notificationType = NotificationType.GET_RIGHTS_INFO_DONE;
						notification.text = new String(infoString);
						Message msg2 = Message.obtain(null,	0, notification);
						handler.sendMessage(msg2);
					}
					catch(VOException e)
					{
						notification.notificationType = NotificationType.DISPLAY_ERROR;
						notification.text = "getRightsInfo error:\n" + e.getStatus().toString();
						Message msg = Message.obtain(null,	0, notification);
						handler.sendMessage(msg);
					}
					break;
				// NONE, PERSO_IF_NOT_ALREADY_DONE and PERSO_AND_ACQUIRE_RIGHT_IF_NOT_ALREADY_DONE
				// land here, so no notification is sent for them.
				default:
					break;
				}
					
				// Reached after every action case, including handled failures, but not after the
				// early returns for a missing agent or a configuration error.
				Log.v(TAG,  "" + params.actionType + " finished!");
			}
		
		}
					
	} 
           
}
