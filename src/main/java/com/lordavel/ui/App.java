/*
 * Publishes the Application as the process-wide context in AppHolder when the application is
 * created.
 */
package com.lordavel.ui;

import android.app.Application;

import base.core.common.AppHolder;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.context = this;
    }
}
