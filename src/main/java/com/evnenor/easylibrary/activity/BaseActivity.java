package com.evnenor.easylibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evnenor.easylibrary.R;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.Indicator;
import com.evnenor.utils.ShowMessage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateStatus;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Base of every screen: registers itself as the application's current activity, keeps its
 * running tasks and cancels them when it is destroyed.
 */
public class BaseActivity extends Activity {
	/** The progress dialog that the screen's tasks share. */
	protected Indicator mIndicator;
	private final ArrayList<AsyncTask<?, ?, ?>> mTasks = new ArrayList<AsyncTask<?, ?, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ELApplication.getInstance().setCurrentActivity(this);
		ELGlobals.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ELApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		cleanAllTask();
		super.onDestroy();
	}

	public void toActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Keeps the task so that cleanAllTask cancels it; finished tasks are dropped.
	 */
	public void autoCancel(AsyncTask<?, ?, ?> task) {
		for (int i = mTasks.size() - 1; i >= 0; i--) {
			if (mTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
				mTasks.remove(i);
			}
		}
		mTasks.add(task);
	}

	public void cleanAllTask() {
		for (AsyncTask<?, ?, ?> task : mTasks) {
			if (task instanceof AutoCancelServiceFramework) {
				((AutoCancelServiceFramework<?, ?, ?>) task).cancel();
			} else {
				task.cancel(true);
			}
		}
		mTasks.clear();
	}

	public BaseActivity getActivity() {
		return this;
	}

	public Executor getSerialExecutor() {
		return ELApplication.getInstance().getSerialExecutor();
	}

	public Executor getParallelExecutor() {
		return ELApplication.getInstance().getParallelExecutor();
	}

	/**
	 * Asks the update service; tells the user when there is no newer version.
	 */
	public void checkUpdate() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus) {
				if (updateStatus == UpdateStatus.No) {
					ShowMessage.showMessage(BaseActivity.this, R.string.not_need_update, true);
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
}
