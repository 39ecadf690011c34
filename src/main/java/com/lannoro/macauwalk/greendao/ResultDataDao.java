/*
 * Maps ResultData entities to the RESULT_DATA table for greenDAO. createTable and dropTable manage
 * the table, and bindValues writes an entity's fields into an insert or update statement.
 * readEntity and readKey build entities back from cursor rows, and updateKeyAfterInsert copies the
 * new row id into the entity. Column positions are shared by Properties, the CREATE statement and
 * the bind and read methods, so all of them must change together.
 */
package com.lannoro.macauwalk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannoro.macauwalk.greendao.model.ResultData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RESULT_DATA" ({@link ResultData}).
 */
public class ResultDataDao extends AbstractDao<ResultData, Long> {

    public static final String TABLENAME = "RESULT_DATA";

    /**
     * Properties of entity ResultData; read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions; _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * Dates are stored as INTEGER epoch milliseconds.
         */
        public final static Property UpdateTime = new Property(4, Date.class, "updateTime", false, "UPDATE_TIME");
    }

    public ResultDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a null id on insert lets SQLite assign a
        // new rowid that is never reused.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"RESULT_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SERVER_ID\" INTEGER," +
                "\"TYPE\" TEXT," +
                "\"TEXT\" TEXT," +
                "\"UPDATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESULT_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResultData entity) {
        // Clearing first makes each skipped null field bind as SQL NULL, instead of a value left
        // over from the previous entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: 1 is _id and 5 is UPDATE_TIME.
            stmt.bindLong(1, id);
        }
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // getTime gives milliseconds since the epoch, the same value the read methods pass to
            // new Date.
            stmt.bindLong(5, updateTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResultData entity) {
        // Wraps the raw SQLite statement so both bind paths share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column index of _id within the cursor row; a NULL key reads as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ResultData readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+4, turning each SQL NULL into null and UPDATE_TIME back
        // into a Date.
        return new ResultData(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    @Override
    public void readEntity(Cursor cursor, ResultData entity, int offset) {
        // Fills an existing entity in place, in column order _id, SERVER_ID, TYPE, TEXT,
        // UPDATE_TIME.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ResultData entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity has a key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResultData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ResultData entity) {
        // False for an entity whose id is still null, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
