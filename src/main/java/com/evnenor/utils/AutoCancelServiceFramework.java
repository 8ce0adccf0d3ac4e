package com.evnenor.utils;

import android.os.AsyncTask;

import com.evnenor.easylibrary.activity.BaseActivity;
import com.evnenor.net.api.CokeServiceFactory;
import com.evnenor.net.api.IDownloadServices;
import com.evnenor.net.api.IPlatCokeService;

/**
 * A network task of an activity. cancel() aborts the services it created and cancels the task,
 * so a request in flight ends at once.
 */
public abstract class AutoCancelServiceFramework<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private final BaseActivity mActivity;
	protected volatile IPlatCokeService mIPlatCokeService;
	protected volatile IDownloadServices mIDownloadServices;

	public AutoCancelServiceFramework(BaseActivity activity) {
		mActivity = activity;
	}

	protected void createIPlatCokeService() {
		mIPlatCokeService = CokeServiceFactory.get().createPlatCokeService();
	}

	protected void createIDownloadServices() {
		mIDownloadServices = CokeServiceFactory.get().createDownloadServices();
	}

	public void cancel() {
		if (mIPlatCokeService != null) {
			mIPlatCokeService.abortService();
		}
		if (mIDownloadServices != null) {
			mIDownloadServices.abortService();
		}
		cancel(true);
	}

	public BaseActivity getActivity() {
		return mActivity;
	}
}
