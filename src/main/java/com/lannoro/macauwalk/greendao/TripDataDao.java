/*
 * Maps TripData entities to the TRIP_DATA table for greenDAO. createTable and dropTable manage the
 * table, bindValues writes an entity into a statement, readEntity builds or refills entities from
 * cursor rows, and updateKeyAfterInsert stores the assigned row id. Property ordinals, the CREATE
 * column order, bind indexes and cursor offsets all follow the same seven-column order and must
 * change together.
 */
package com.lannoro.macauwalk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannoro.macauwalk.greendao.model.TripData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRIP_DATA" ({@link TripData}).
 */
public class TripDataDao extends AbstractDao<TripData, Long> {

    public static final String TABLENAME = "TRIP_DATA";

    /**
     * Properties of entity TripData; read by DaoConfig through reflection.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class is a primitive, hence NOT NULL in the table and always bound.
         */
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property UpdateTime = new Property(5, Date.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The boolean is kept as INTEGER 0 or 1.
         */
        public final static Property IsDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public TripDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // SERVER_ID and IS_DELETED are NOT NULL because their entity fields are primitives that
        // always hold a value.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TRIP_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SERVER_ID\" INTEGER NOT NULL ," +
                "\"UID\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"TEXT\" TEXT," +
                "\"UPDATE_TIME\" INTEGER," +
                "\"IS_DELETED\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRIP_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TripData entity) {
        // Clearing makes each skipped null field bind as NULL, rather than keep a value from an
        // earlier entity on the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound; an unset server id is 0, never NULL.
        stmt.bindLong(2, entity.getServerId());
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as milliseconds since the epoch; readEntity turns it back with new Date.
            stmt.bindLong(6, updateTime.getTime());
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(7, entity.getIsDeleted() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TripData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's _id column sits in the cursor row; NULL reads as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TripData readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the in-place reader, so the two read paths
        // cannot disagree on columns.
        TripData entity = new TripData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TripData entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Read without a null check because the column is NOT NULL.
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
        entity.setIsDeleted(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TripData entity, long rowId) {
        // Copies the row id assigned by SQLite into the entity, so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TripData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TripData entity) {
        // False while id is null, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
