package com.yf.employer.base;

import android.os.AsyncTask;

import com.yf.employer.YFApplication;

import java.util.UUID;
import java.util.Vector;

public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Holds tasks from exec until onPostExecute, so a second exec with the same tag is skipped even
	 * before the first task runs. It is a Vector because threads share it.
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
			runTasks.add(this);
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
