// Stand-in for LitePal's org.litepal.crud.DataSupport: a small reflection ORM on android.database.sqlite.
// A model's table is named after its class; its int, long, boolean, float, double and String fields
// are columns, added on first use, and the field "id" is the row id that save() fills in. A field
// whose type is a model stores the linked row's id. A List<Model> field is a one-to-many link, kept
// in the child's table as the column "Owner_field" (e.g. Course_timeItems). Static and transient
// fields and fields of other types are not stored.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    /** Set on rows read by findAll(cls, false): their unloaded, empty links are not written back. */
    private transient boolean lazy;

    /**
     * Inserts the row, or updates it when the id is set. Linked models and list children are saved
     * first; afterwards each list's children are linked to this row, and rows no longer in the list
     * are unlinked.
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = Connector.getDatabase();
            String table = createTable(getClass());
            ContentValues values = new ContentValues();
            List<Field> lists = new ArrayList<Field>();
            for (Field f : fields(getClass())) {
                String name = f.getName();
                Object value = get(f, this);
                if (List.class.isAssignableFrom(f.getType())) {
                    lists.add(f);
                    if (value != null) {
                        for (Object child : (List<?>) value) {
                            ((DataSupport) child).save();
                        }
                    }
                } else if (DataSupport.class.isAssignableFrom(f.getType())) {
                    if (value != null) {
                        ((DataSupport) value).save();
                        values.put(name, rowId(value));
                    } else if (!lazy) {
                        values.putNull(name);
                    }
                } else if (name.equals("id")) {
                    continue;
                } else if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
            long id = rowId(this);
            if (id <= 0 || db.update(table, values, "id = " + id, null) == 0) {
                // A row deleted meanwhile comes back under its old id.
                if (id > 0) {
                    values.put("id", id);
                }
                id = db.insert(table, null, values);
                Field idField = idField(getClass());
                set(idField, this, idField.getType() == long.class ? (Object) id : (Object) (int) id);
            }
            for (Field f : lists) {
                List<?> children = (List<?>) get(f, this);
                if (lazy && (children == null || children.isEmpty())) {
                    continue;
                }
                String childTable = linkTable(getClass(), f);
                String link = getClass().getSimpleName() + "_" + f.getName();
                ContentValues linkValues = new ContentValues();
                if (!lazy) {
                    linkValues.putNull(link);
                    db.update(childTable, linkValues, link + " = " + id, null);
                }
                linkValues.put(link, id);
                if (children != null) {
                    for (Object child : children) {
                        db.update(childTable, linkValues, "id = " + rowId(child), null);
                    }
                }
            }
            return id > 0;
        }
    }

    /** Deletes this row; the object keeps its id. */
    public int delete() {
        synchronized (DataSupport.class) {
            return Connector.getDatabase().delete(createTable(getClass()), "id = " + rowId(this), null);
        }
    }

    /** All rows in id order; isEager also fills the linked models and lists, recursively. */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        synchronized (DataSupport.class) {
            return find(modelClass, null, isEager);
        }
    }

    /** conditions: a where clause with ? marks, then its values, e.g. "courseId = ?", "3". */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            String where = conditions.length > 0 ? conditions[0] : null;
            String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            return Connector.getDatabase().delete(createTable(modelClass), where, args);
        }
    }

    private static <T> List<T> find(Class<T> cls, String where, boolean eager) {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = Connector.getDatabase().query(createTable(cls), null, where, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                rows.add(read(cls, cursor, eager));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static <T> T read(Class<T> cls, Cursor cursor, boolean eager) throws Exception {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T row = constructor.newInstance();
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        for (Field f : fields(cls)) {
            Class<?> t = f.getType();
            int i = cursor.getColumnIndex(f.getName());
            if (List.class.isAssignableFrom(t)) {
                if (eager) {
                    linkTable(cls, f);
                    f.set(row, find(elementType(f), cls.getSimpleName() + "_" + f.getName() + " = " + id, true));
                }
            } else if (i < 0 || cursor.isNull(i)) {
                continue;
            } else if (DataSupport.class.isAssignableFrom(t)) {
                if (eager) {
                    List<?> linked = find(t, "id = " + cursor.getLong(i), true);
                    f.set(row, linked.isEmpty() ? null : linked.get(0));
                }
            } else if (t == String.class) {
                f.set(row, cursor.getString(i));
            } else if (t == int.class) {
                f.setInt(row, cursor.getInt(i));
            } else if (t == long.class) {
                f.setLong(row, cursor.getLong(i));
            } else if (t == boolean.class) {
                f.setBoolean(row, cursor.getInt(i) != 0);
            } else if (t == float.class) {
                f.setFloat(row, cursor.getFloat(i));
            } else {
                f.setDouble(row, cursor.getDouble(i));
            }
        }
        ((DataSupport) row).lazy = !eager;
        return row;
    }

    /** Creates the model's table and any missing columns; returns the table name. */
    private static String createTable(Class<?> cls) {
        String table = cls.getSimpleName();
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> columns = columns(table);
        for (Field f : fields(cls)) {
            Class<?> t = f.getType();
            if (!List.class.isAssignableFrom(t) && !columns.contains(f.getName())) {
                String type = t == String.class ? "TEXT" : t == float.class || t == double.class ? "REAL" : "INTEGER";
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + type);
            }
        }
        return table;
    }

    /** The child table of a list field, with its link column. */
    private static String linkTable(Class<?> owner, Field f) {
        String table = createTable(elementType(f));
        String link = owner.getSimpleName() + "_" + f.getName();
        if (!columns(table).contains(link)) {
            Connector.getDatabase().execSQL("ALTER TABLE " + table + " ADD COLUMN " + link + " INTEGER");
        }
        return table;
    }

    private static Set<String> columns(String table) {
        Set<String> columns = new HashSet<String>();
        Cursor cursor = Connector.getDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** The stored fields of a model class and its model superclasses. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                if (t == int.class || t == long.class || t == boolean.class || t == float.class
                        || t == double.class || t == String.class || DataSupport.class.isAssignableFrom(t)
                        || elementType(f) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The model class of a List<Model> field, else null. */
    private static Class<?> elementType(Field f) {
        if (List.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType) {
            Type t = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (t instanceof Class && DataSupport.class.isAssignableFrom((Class<?>) t)) {
                return (Class<?>) t;
            }
        }
        return null;
    }

    private static Field idField(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        throw new IllegalStateException(cls.getName() + " has no id field");
    }

    private static long rowId(Object model) {
        return ((Number) get(idField(model.getClass()), model)).longValue();
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
