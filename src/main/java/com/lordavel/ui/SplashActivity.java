/*
 * Shows the splash layout, then opens the activity for IntentActions.LIVE after a three-second
 * timeout or when the ad manager consumes a key press; if AppChecker reports invalid, it finishes
 * without navigating. Both paths post message 9 to a handler built in the constructor, whose
 * callback sets hasNavigated and calls navigateToMain.
 */
package com.lordavel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.base.AppChecker;
import androidx.base.IntentActions;
import androidx.base.LogUtil;
import androidx.base.OnPermissionCallback;
import androidx.base.StartupLoader;

import com.lordavel.lib.R;
import com.hjq.permissions.b0;
import com.vallemex.advertsdk.KkAdManager;

import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Per splash instance: the timeout and key path together reach navigateToMain at most once, and
     * a splash launched again later in the same process navigates again.
     */
    private boolean hasNavigated;
    private Handler handler ;

    public SplashActivity(){
        // Returning false lets the message continue to Handler.handleMessage, which does nothing
        // in a plain Handler; messages other than 9 are ignored here.
        handler = new Handler(msg -> {
            if (msg.what == 9) {
                if (!hasNavigated) {
                    hasNavigated = true;
                    navigateToMain();
                }
            }
            return false;
        });
    }

    private void navigateToMain(){
        // Drops the pending three-second message so a key-triggered navigation leaves no timeout
        // queued.
        handler.removeMessages(9);
        Intent intent = new Intent();
        intent.setAction(IntentActions.LIVE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so leaving the main screen does not
        // return here.
        finish();
    }


    @Override
    public void onBackPressed() {
        // Not calling super swallows Back, so the splash stays until navigation or finish.
        LogUtil.debug("Splash onBackPressed!!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        MyBroadcastReceiver.skipBootStart = true;
        if(AppChecker.get(this).isValid()) {
            // Leave the splash screen after 3 seconds if nothing else triggers it first
            handler.sendEmptyMessageDelayed(9, 3000);
            // StartupLoader receives this same handler; only what == 9 reaching the callback
            // causes navigation.
            StartupLoader.getInstance().load(this, handler);
            b0.e(this).c(Manifest.permission.MANAGE_EXTERNAL_STORAGE).d(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    OnPermissionCallback.super.onGranted(permissions, all);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    for (String permission : permissions) {
                        LogUtil.debug(permission + "," + never);
                    }
                }
            });
        } else {
            // No timeout is posted on this path, so the splash closes without opening the main
            // screen.
            finish();
        }
        LogUtil.debug("Splash onCreate!!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result posts message 9 at once and consumes the key; otherwise default key
        // handling runs.
        if (KkAdManager.getInstance().onKeyUp(keyCode, event)) {
            handler.sendEmptyMessage(9);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
