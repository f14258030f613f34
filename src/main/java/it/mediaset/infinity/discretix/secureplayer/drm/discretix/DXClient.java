/*
 * DRM client that runs each operation off the main thread through a new AsyncTask per call. Every
 * public method tags a fresh DXAsyncTask with a DX_OPERATION value and starts it on the shared
 * thread pool. doInBackground dispatches on that tag to a perform method, and onPostExecute hands
 * the resulting Bundle to the listener on the main thread. Calls share no state, since each task
 * holds its own context, listener, operation and arguments.
 */
package it.mediaset.infinity.discretix.secureplayer.drm.discretix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import it.mediaset.infinity.discretix.secureplayer.drm.DRMClient;

public class DXClient extends DRMClient {

    /**
     * One value per public operation; doInBackground switches on it to choose the work to run.
     */
    private enum DX_OPERATION {
        PERFORM_PERSONALIZATION, VERIFY_RIGHTS, ACQUIRE_RIGHTS, GET_RIGHTS_INFO, DEAUTHORIZE_APP, GET_UNIQUE_ID, IS_ROOTED
    }

    @Override
    public void doPersonalization(Context context, OnDRMOperationListener listener, Bundle extras) {
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queueing on
        // AsyncTask's default serial executor.
        new DXAsyncTask(context, listener, DX_OPERATION.PERFORM_PERSONALIZATION, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void doVerifyRights(Context context, OnDRMOperationListener listener, Bundle extras) {
        new DXAsyncTask(context, listener, DX_OPERATION.VERIFY_RIGHTS, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void doAquireRights(Context context, OnDRMOperationListener listener, Bundle extras) {
        new DXAsyncTask(context, listener, DX_OPERATION.ACQUIRE_RIGHTS, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void getRightsInfo(Context context, OnDRMOperationListener listener, Bundle extras) {
        new DXAsyncTask(context, listener, DX_OPERATION.GET_RIGHTS_INFO, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void doAppDeauthorization(Context context, OnDRMOperationListener listener) {
        new DXAsyncTask(context, listener, DX_OPERATION.DEAUTHORIZE_APP).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void getUniqueId(Context context, OnDRMOperationListener listener) {
        new DXAsyncTask(context, listener, DX_OPERATION.GET_UNIQUE_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void isRooted(Context context, OnDRMOperationListener listener) {
        new DXAsyncTask(context, listener, DX_OPERATION.IS_ROOTED).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Takes no parameters and publishes no progress. The Bundle it produces in doInBackground is
     * what onPostExecute delivers.
     */
    private class DXAsyncTask extends AsyncTask<Void, Void, Bundle> {

        private Context mContext;
        private OnDRMOperationListener mListener;
        private DX_OPERATION mDXOperation;
        private Bundle mArgs;

        /**
         * Used for operations whose perform method takes no extras, so mArgs stays null.
         */
        public DXAsyncTask(Context context, OnDRMOperationListener listener, DX_OPERATION operation) {
            mContext = context;
            mListener = listener;
            mDXOperation = operation;
        }

        public DXAsyncTask(Context context, OnDRMOperationListener listener, DX_OPERATION operation, Bundle args) {
            mContext = context;
            mListener = listener;
            mDXOperation = operation;
            mArgs = args;
        }

        @Override
        protected Bundle doInBackground(Void... voids) {
            switch (mDXOperation) {
                case PERFORM_PERSONALIZATION:
                    return performPersonalization(mContext, mArgs);
                case VERIFY_RIGHTS:
                    return performVerifyRights(mContext, mArgs);
                case ACQUIRE_RIGHTS:
                    return performAcquireRights(mContext, mArgs);
                case GET_RIGHTS_INFO:
                    return performGetRightsInfo(mContext, mArgs);
                case DEAUTHORIZE_APP:
                    return performAppDeauthorization(mContext);
                case GET_UNIQUE_ID:
                    return performGetUniqueId(mContext);
                case IS_ROOTED:
                    return performIsRooted(mContext);
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            // A null listener is allowed; the result is then dropped.
            if (mListener != null) {
                mListener.onDRMOperationCompleted(true, result);
            }
        }

        /**
         * Builds a fresh Bundle with SUCCESS set to false and does not read the context or extras.
         * The four methods below follow the same pattern.
         */
        private Bundle performPersonalization(Context context, Bundle extras) {
            Bundle result = new Bundle();
            result.putBoolean("SUCCESS", false);
            return result;
        }

        private Bundle performVerifyRights(Context context, Bundle extras) {
            Bundle result = new Bundle();
            result.putBoolean("SUCCESS", false);
            return result;
        }

        private Bundle performAcquireRights(Context context, Bundle extras) {
            Bundle result = new Bundle();
            result.putBoolean("SUCCESS", false);
            return result;
        }

        private Bundle performGetRightsInfo(Context context, Bundle extras) {
            Bundle result = new Bundle();
            result.putBoolean("SUCCESS", false);
            return result;
        }

        private Bundle performAppDeauthorization(Context context) {
            Bundle result = new Bundle();
            result.putBoolean("SUCCESS", false);
            return result;
        }

        /**
         * Returns null, which reaches the listener as a null Bundle; performIsRooted does the
         * same.
         */
        private Bundle performGetUniqueId(Context context) {
            return null;
        }

        private Bundle performIsRooted(Context context) {
            return null;
        }
    }
}
