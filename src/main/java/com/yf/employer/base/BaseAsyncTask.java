package com.yf.employer.base;

import android.os.AsyncTask;

import com.yf.employer.YFApplication;

import java.util.UUID;
import java.util.Vector;

public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Holds tasks from doInBackground until onPostExecute. It is a Vector because it is added to
	 * on the worker thread and cleared on the main thread.
	 */
	public static Vector<BaseAsyncTask> runTasks=new Vector<>();
	/**
	 * Replaced by the constructor argument in every instance.
	 */
	protected String identifyTag=UUID.randomUUID().toString();
	public BaseAsyncTask(String identifyTag){
		this.identifyTag=identifyTag;
	}

	protected abstract Result doInBack(Params... params);

	protected abstract void onPost(Result result);

	@Override
	protected Result doInBackground(Params... params) {
		runTasks.add(this);
		YFApplication.YFLog.i("xjj", "add : "+runTasks);
		return doInBack(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		runTasks.remove(this);
		YFApplication.YFLog.i("xjj", "removed : "+runTasks);
		onPost(result);
	}
	

	public BaseAsyncTask<Params, Progress, Result> exec(Params... params) {
		// equals compares identifyTag, so this skips any task whose tag matches a running one, not
		// only this same instance.
		if (!runTasks.contains(this)) {
			this.execute(params);
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEquals=false;
		if (o!=null&o instanceof BaseAsyncTask) {
			BaseAsyncTask<Params, Progress, Result> baseAsyncTask=(BaseAsyncTask<Params, Progress, Result>) o;
			isEquals=this.identifyTag.equals(baseAsyncTask.identifyTag);
		}
		return isEquals;
	}

}
