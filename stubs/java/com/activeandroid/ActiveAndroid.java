// Stand-in for ActiveAndroid (the ORM is not served): one SQLite database per application,
// tables made from @Table/@Column classes on their first use. All database work locks this class.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables here are made one at a time by getTableName with CREATE TABLE IF NOT EXISTS, the first
 * time each model class is used; the library instead creates the tables of its model classes when
 * the database is first opened.
 */
public final class ActiveAndroid {
    private static final String DATABASE_NAME = "app.db";
    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    /** the tables created so far */
    private static final Set<String> sTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /** Uses the application's database; a new application (as under test) starts afresh. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            sContext = app;
            sDatabase = null;
            sTables.clear();
        }
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    /** The table of a model class, created if it does not exist yet. */
    public static synchronized String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        if (!sTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            getDatabase().execSQL(sql.append(')').toString());
            sTables.add(name);
        }
        return name;
    }

    /** The @Column fields of the class and its Model superclasses, superclass fields first. */
    static List<Field> getColumnFields(Class<?> type) {
        if (type == null || type == Model.class) {
            return new ArrayList<Field>();
        }
        List<Field> fields = getColumnFields(type.getSuperclass());
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return "INTEGER";
    }

    /** Field value as stored: booleans 1/0, Dates millis, enums by name. */
    static Object toColumnValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /** A new instance of the class filled from the cursor's current row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Model> T load(Class<?> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = (T) constructor.newInstance();
            model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : getColumnFields(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                Object value;
                if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (t.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                } else {
                    value = cursor.getString(index);
                }
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
