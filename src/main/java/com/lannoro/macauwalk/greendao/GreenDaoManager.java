/*
 * Lazily opens the app's database on first use and keeps one DaoSession for the process; the
 * volatile field and the double-checked lock make concurrent first calls build only one instance.
 */
package com.lannoro.macauwalk.greendao;

import com.lannoro.macauwalk.application.CustomApplication;

/**
 * Holds the one greenDAO session of the app's database, opened with the application context.
 */
public final class GreenDaoManager {

    private static final String DB_NAME = "app-data.db";

    private static volatile GreenDaoManager mInstance;

    private final DaoSession mDaoSession;

    /**
     * Opens the writable database on the calling thread, creating or upgrading the tables through
     * DaoMaster.OpenHelper.
     */
    private GreenDaoManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(
                CustomApplication.getInstance().getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
