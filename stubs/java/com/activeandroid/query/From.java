// Stand-in for ActiveAndroid's From clause (the ORM is not served): runs a Select or Delete on the
// table of one Model class; the where clause and order are SQL as the callers write them.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query();
    }

    private <T extends Model> List<T> query() {
        List<T> rows = new ArrayList<T>();
        synchronized (ActiveAndroid.class) {
            String table = ActiveAndroid.getTableName(mType);
            SQLiteDatabase db = ActiveAndroid.getDatabase();
            if (mDelete) {
                db.delete(table, mWhere, mArgs);
                return rows;
            }
            Cursor cursor = db.query(table, null, mWhere, mArgs, null, null, mOrderBy);
            try {
                while (cursor.moveToNext()) {
                    rows.add(ActiveAndroid.<T>load(mType, cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }
}
