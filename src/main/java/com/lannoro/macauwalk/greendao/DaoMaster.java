/*
 * Schema entry point for greenDAO: the constructor registers both DAO classes, each newSession
 * builds a session from their configs, and OpenHelper creates both tables on first open.
 */
package com.lannoro.macauwalk.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates the tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ResultDataDao.createTable(db, ifNotExists);
        TripDataDao.createTable(db, ifNotExists);
    }

    /**
     * ifExists true keeps a missing table from raising an error.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ResultDataDao.dropTable(db, ifExists);
        TripDataDao.dropTable(db, ifExists);
    }

    /**
     * The registered DAO configs are kept in daoConfigMap, which every new session receives.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ResultDataDao.class);
        registerDaoClass(TripDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-scoped identity cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; an older schema is dropped and created again.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only for a brand-new database.
            createAllTables(db, false);
        }

        /**
         * A version change drops every table with all its rows and recreates them empty, so stored
         * data does not survive an upgrade.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
