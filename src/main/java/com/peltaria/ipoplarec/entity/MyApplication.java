/*
 * Keeps a static reference to the running Application and a list of registered activities, so exit
 * can finish all of them at once, as the shared exit dialog does.
 */
package com.peltaria.ipoplarec.entity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用类：记录打开的界面，退出时一起关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after finishing, so a later exit does not finish the same activities again.
		activities.clear();
	}
}
