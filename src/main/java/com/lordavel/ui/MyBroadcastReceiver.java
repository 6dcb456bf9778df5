/*
 * Receives broadcasts and logs each action. For package added or removed events it also logs the
 * data string minus its first eight characters. Unless skipBootStart is set, it then launches this
 * app's own launch intent as a new task. That happens only when the setting_BootStart preference
 * is true and more than 108000 seconds (30 hours) have passed since the boot_time stored at the
 * last launch.
 */
package com.lordavel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.base.LogUtil;
import androidx.base.Prefs;

public class MyBroadcastReceiver extends BroadcastReceiver {

	public static Handler handler;
    // 为 true 时不执行开机自启检查
    public static boolean skipBootStart;

	 public MyBroadcastReceiver() {
	 }

	 private void checkBootStart(Context context) {
		 // Times are whole seconds since the epoch, cast to int. With no stored boot_time the
		 // default 0 makes the gap huge, so the first eligible broadcast launches the app.
		 int now = (int) (System.currentTimeMillis() / 1000);

		 int bootTime = Prefs.getInstance().get("boot_time", 0);
		 if (Prefs.getInstance().get("setting_BootStart", false) && now-bootTime>108000) {
			 Prefs.getInstance().put("boot_time", now);
			 launchApp(context);
		 }
	 }
	 
	 private void launchApp(Context context) {
		 PackageManager packageManager = context.getPackageManager();
		 Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intent);
	 }
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 try {
			LogUtil.debug(context.getPackageName()+":"+intent.getAction());
			if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				if( intent.getDataString() != null ) {
					String sPackageName = intent.getDataString().substring(8);
					LogUtil.debug("=====intent.getAction():" + intent.getAction() + "," + sPackageName);
				}
			}else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				if( intent.getDataString() != null ) {
					String sPackageName = intent.getDataString().substring(8);
					LogUtil.debug("=====intent.getAction():" + intent.getAction() + "," + sPackageName);
				}
			}
			
	        if(!skipBootStart) {
		        checkBootStart(context);
	        }
		 
		 }catch(Exception e) {
			 e.printStackTrace();
			 LogUtil.error(e.getMessage());
		 }
	 }
}
