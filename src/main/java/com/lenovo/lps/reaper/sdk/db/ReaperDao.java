package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

import app.analytics.ParamMap;

/**
 * The greenDAO mapping the SDK's DAOs share: each DAO's Properties name the entity's fields in
 * column order, the first being the Long row id; a ParamMap field is stored as its JSON text.
 */
abstract class ReaperDao<T> extends AbstractDao<T, Long> {
    private final Class<T> type;
    private final Field[] fields;

    ReaperDao(DaoConfig config, DaoSession session, Class<T> type) {
        super(config, session);
        this.type = type;
        fields = new Field[config.properties.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                fields[i] = type.getDeclaredField(config.properties[i].name);
                fields[i].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(config.tablename).append("\" (");
        for (Property p : config.properties) {
            sql.append(p.ordinal == 0 ? "\"" : ",\"").append(p.columnName).append("\" ").append(p.primaryKey
                    ? "INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == String.class ? "TEXT" : p.type == double.class ? "REAL" : "INTEGER");
        }
        db.execSQL(sql.append(')').toString());
    }

    private Object get(int i, T entity) {
        try {
            return fields[i].get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(int i, T entity, Object value) {
        try {
            fields[i].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        for (int i = 0; i < fields.length; i++) {
            int col = offset + i;
            Class<?> t = fields[i].getType();
            if (cursor.isNull(col)) {
                if (!t.isPrimitive()) set(i, entity, null);
            } else if (t == String.class) {
                set(i, entity, cursor.getString(col));
            } else if (t == ParamMap.class) {
                set(i, entity, ParamMap.parse(cursor.getString(col)));
            } else if (t == double.class) {
                set(i, entity, cursor.getDouble(col));
            } else if (t == int.class) {
                set(i, entity, cursor.getInt(col));
            } else {
                set(i, entity, cursor.getLong(col));
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object v = get(i, entity);
            if (v instanceof String || v instanceof ParamMap) {
                stmt.bindString(i + 1, v.toString());
            } else if (v instanceof Double) {
                stmt.bindDouble(i + 1, (Double) v);
            } else if (v != null) {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        set(0, entity, rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : (Long) get(0, entity);
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
