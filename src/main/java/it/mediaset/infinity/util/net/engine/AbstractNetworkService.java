package it.mediaset.infinity.util.net.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the parent class for all communication services that are used in the app
 */
public abstract class AbstractNetworkService {

    protected ExecutorService executor; // To executor the tasks as queue
    protected AbstractServiceNotificationsHandler notificationHandler; // To notify the task success/failure to subscriber

    /**
     * Constructor
     */
    public AbstractNetworkService() {
        createExecutor();
    }

    /**
     * Creation of executor to queue the tasks initiated.
     *
     * Override this method to create an alternate executor to the current stated.
     */
    protected void createExecutor() {
        // One worker thread, so tasks submitted to this executor run one at a time in submission
        // order.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * trigger to get the notificationObject (Events are notified to subscriber via Handler notificationObject)
     *
     * @param notificationObject Event handler from subscriber
     */
    protected  void setNotificationHandler(final AbstractServiceNotificationsHandler notificationObject) {
        this.notificationHandler = notificationObject;
    }

    /**
     * trigger to execute the task on the service executor
     *
     * @param httpTask AbstractHttpTask to execute
     */
    protected void enqueueTask(final AbstractHttpTask httpTask) {
        // Runs on the executor made by createExecutor, so the default runs tasks in enqueue order.
        httpTask.executeOnExecutor(executor);
    }

    /**
     * Notifies the notification handler that the task succeeded
     * @param response Task response
     */
    public void taskExecuted(Response response) {
        // With no handler set, the notification is dropped.
        if (notificationHandler != null)
            notificationHandler.notifyTaskExecuted(response);
    }

    /**
     * Notifies the notification handler that the task failed
     * @param response Task response
     */
    public void taskFailed(Response response) {
        // With no handler set, the failure is dropped.
        if (notificationHandler != null)
            notificationHandler.notifyTaskFailed(response);
    }

    /**
     * Extend AbstractServiceNotificationsHandler and override the appropriate notification methods to implement listeners for the required service.
     * <p>
     *  <b>protected abstract void taskExecuted(Response response);</b> - Called when the request finished successfully.
     *	<b>protected abstract void taskFailed(Response response, Throwable e);</b> - Called when the request finished with failure.
     *	<b>protected void handleCustomMessage(Message msg);</b> - Called when a custom message instance gets dispatched to this handler.
     * </p>
     */
    @SuppressLint("HandlerLeak")
    public abstract class AbstractServiceNotificationsHandler {

        protected Handler handler;

        protected final int MESSAGE_TASK_EXECUTED = 0;
        protected final int MESSAGE_TASK_FAILED = 1;

        public AbstractServiceNotificationsHandler() {
            super();
            // The no-argument Handler binds to the Looper of the constructing thread. Build this
            // object on the thread that should receive the callbacks; a thread without a Looper
            // throws.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MESSAGE_TASK_EXECUTED : {
                            Response response = (Response) msg.obj;
                            taskExecuted(response);
                            break;
                        }
                        case MESSAGE_TASK_FAILED: {
                            Response response = (Response) msg.obj;
                            // The throwable passed on is the one stored in the response.
                            taskFailed(response, response.getError());
                            break;
                        }
                        default: {
                            // Values 0 and 1 are reserved; any other what value goes to
                            // handleCustomMessage.
                            handleCustomMessage(msg);
                            break;
                        }
                    }
                }
            };

        }

        /**
         * Call to destroy the notification handler instance
         */
        public void destroy() {
            // Only pending messages are removed. A message already being handled still runs, and
            // custom messages stay queued.
            handler.removeMessages(MESSAGE_TASK_EXECUTED);
            handler.removeMessages(MESSAGE_TASK_FAILED);
        }

        /**
         * Handle the Notification messages from services as Handler messages
         *
         * @param response Response instance that needs to be set
         */
        protected void notifyTaskExecuted(Response response) {
            // Safe to call from a worker thread: delivery happens on the handler's Looper thread.
            Message msg = new Message();
            msg.what = MESSAGE_TASK_EXECUTED;
            msg.obj = response;
            handler.sendMessage(msg);
        }

        /**
         * Handle the Notification messages from services as Handler messages
         *
         * @param response Response instance that needs to be failed
         */
        protected void notifyTaskFailed(Response response) {
            Message msg = new Message();
            msg.what = MESSAGE_TASK_FAILED;
            msg.obj = response;
            handler.sendMessage(msg);
        }

        /**
         * Called when a custom message instance gets dispatched to this handler
         *
         * @param msg Message that needs to be dispatched to handler
         */
        protected void handleCustomMessage(Message msg) {
        }

        /**
         * Abstract method call when the task is completed successfully.
         *
         * @param responseObject Response instance
         */
        protected  abstract void taskExecuted(Response responseObject);

        /**
         * Abstract method call when the task failed by any reason.
         *
         * @param response Response instance
         * @param e Error of the response
         */
        protected  abstract void taskFailed(Response response, Throwable e);
    }


}
