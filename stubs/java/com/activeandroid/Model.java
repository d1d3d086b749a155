// Stand-in for ActiveAndroid's Model (the ORM is not served): a row of its class's table, saved and
// deleted by its id (column "Id").
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

public abstract class Model {
    private int mId;

    /**
     * Gives an int id that is 0 before the first save, where the library's getId gives a Long that
     * is null until the row is saved.
     */
    public int getId() {
        return mId;
    }

    void setId(int id) {
        mId = id;
    }

    /** Inserts the row, or replaces it when it already has an id. */
    public void save() {
        synchronized (ActiveAndroid.class) {
            String table = ActiveAndroid.getTableName(getClass());
            ContentValues values = new ContentValues();
            if (mId != 0) {
                values.put("Id", mId);
            }
            try {
                for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                    Object value = ActiveAndroid.toColumnValue(field.get(this));
                    if (value == null) {
                        values.putNull(field.getName());
                    } else if (value instanceof Integer) {
                        values.put(field.getName(), (Integer) value);
                    } else if (value instanceof Long) {
                        values.put(field.getName(), (Long) value);
                    } else if (value instanceof Double) {
                        values.put(field.getName(), (Double) value);
                    } else if (value instanceof Float) {
                        values.put(field.getName(), (Float) value);
                    } else {
                        values.put(field.getName(), value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            mId = (int) ActiveAndroid.getDatabase().insertWithOnConflict(table, null, values,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void delete() {
        synchronized (ActiveAndroid.class) {
            ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(getClass()), "Id=?",
                    new String[] {String.valueOf(mId)});
        }
    }
}
