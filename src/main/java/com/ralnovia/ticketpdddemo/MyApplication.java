package com.ralnovia.ticketpdddemo;

import android.app.Application;

import com.ralnovia.ticketpdddemo.model.CheckNewUser;

/**
 * The application object named in the manifest. It keeps itself in a static field for code that has
 * no Context of its own, and runs the daily user count off the main thread on start.
 */
public class MyApplication extends Application {

    private static Application application;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // Analytics may touch the network, so the check runs on its own thread.
        Thread thread = new Thread(new CheckNewUser(this));
        thread.start();
    }
}
