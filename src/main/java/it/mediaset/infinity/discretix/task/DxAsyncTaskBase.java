package it.mediaset.infinity.discretix.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Base of the secure player's background tasks: shows the task's progress message while it
 * runs and hands its result, a message and whether it passed, to onPostExecute.
 */
public abstract class DxAsyncTaskBase extends AsyncTask<Void, Void, DxAsyncTaskBase.DxResult> {

	public static class DxResult {
		private final String msg;
		private final Boolean pass;

		public DxResult(String msg, Boolean pass) {
			this.msg = msg;
			this.pass = pass;
		}

		public boolean isPass() {
			return pass != null && pass;
		}

		public String getMsg() {
			return msg;
		}
	}

	protected final Activity mActivity;
	private final String mProgressMessage;
	private ProgressDialog mProgressDialog;

	public DxAsyncTaskBase(Activity activity, String progressMessage) {
		mActivity = activity;
		mProgressMessage = progressMessage;
	}

	@Override
	protected void onPreExecute() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mProgressDialog = ProgressDialog.show(mActivity, null, mProgressMessage, true, false);
		}
	}

	@Override
	protected void onPostExecute(DxResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
