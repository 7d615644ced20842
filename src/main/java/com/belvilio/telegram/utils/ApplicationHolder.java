/*
 * Keeps one process-wide holder for the Application object, created lazily on the first
 * getInstance call; getApplication returns null until a caller has passed the app to
 * setApplication.
 */
package com.belvilio.telegram.utils;

import android.app.Application;

public class ApplicationHolder {
	private static ApplicationHolder mInstance = null;

	private Application mApplication = null;

	private ApplicationHolder() {
	}

	public static ApplicationHolder getInstance(){
		if(mInstance == null){
			mInstance = new ApplicationHolder();
		}
		return mInstance;
	}

	public void setApplication(Application app){
		mApplication = app;
	}

	public Application getApplication(){
		return mApplication;
	}


}
