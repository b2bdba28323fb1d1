// Stand-in for afinal's FinalDb: a small reflection ORM over SQLite, written from the app's calls.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;

public class FinalDb {
	private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	/**
	 * Writes the new row id back into the entity's id field; afinal's own save leaves the id
	 * unset, and its saveBindId is the call that binds it.
	 */
	public void save(Object entity) {
		Field id = idField(entity.getClass());
		long rowId = db.insertOrThrow(table(entity.getClass()), null, values(entity, id));
		try {
			if (id.getType() == long.class || id.getType() == Long.class)
				id.set(entity, rowId);
			else
				id.set(entity, (int) rowId);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(Object entity) {
		Field id = idField(entity.getClass());
		try {
			db.update(table(entity.getClass()), values(entity, id), column(id) + "=?",
					new String[] { String.valueOf(id.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), empty(where) ? null : where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findData(clazz, "", "", 0);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findData(clazz, where, "", 0);
	}

	public Object findByMyWhere(String where, Class<?> clazz) {
		List<?> list = findData(clazz, where, "", 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findData(Class<T> clazz, String where, String orderBy, int limit) {
		return query(clazz, empty(where) ? null : where, null, empty(orderBy) ? null : orderBy,
				limit > 0 ? String.valueOf(limit) : null);
	}

	public <T> List<T> findAllBySubids(Class<T> clazz, String subids) {
		List<String> ids = new ArrayList<String>();
		StringBuilder in = new StringBuilder();
		for (String s : subids.split(",")) {
			if (s.trim().length() == 0)
				continue;
			ids.add(s.trim());
			in.append(in.length() == 0 ? "?" : ",?");
		}
		List<T> result = new ArrayList<T>();
		if (ids.isEmpty())
			return result;
		List<T> rows = query(clazz, "subid in (" + in + ")", ids.toArray(new String[ids.size()]), null, null);
		try {
			Field subid = field(clazz, "subid");
			for (String id : ids)
				for (T row : rows)
					if (id.equals(String.valueOf(subid.get(row))))
						result.add(row);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, args, null, null, orderBy, limit);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = fields(clazz);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(column(f));
					if (i < 0 || cursor.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == String.class)
						f.set(entity, cursor.getString(i));
					else if (t == int.class || t == Integer.class)
						f.set(entity, cursor.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(entity, cursor.getLong(i));
					else if (t == boolean.class || t == Boolean.class)
						f.set(entity, cursor.getInt(i) != 0);
					else if (t == double.class || t == Double.class)
						f.set(entity, cursor.getDouble(i));
					else
						f.set(entity, cursor.getFloat(i));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private ContentValues values(Object entity, Field id) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				if (f.equals(id))
					continue;
				Object v = f.get(entity);
				String col = column(f);
				if (v == null)
					values.putNull(col);
				else if (v instanceof Boolean)
					values.put(col, ((Boolean) v) ? 1 : 0);
				else if (v instanceof String)
					values.put(col, (String) v);
				else if (v instanceof Integer)
					values.put(col, (Integer) v);
				else if (v instanceof Long)
					values.put(col, (Long) v);
				else if (v instanceof Double)
					values.put(col, (Double) v);
				else
					values.put(col, (Float) v);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private synchronized String table(Class<?> clazz) {
		// Tables are named by the simple class name here, whereas afinal, when a class has no
		// @Table annotation, uses the full class name with dots replaced by underscores.
		String name = clazz.getSimpleName();
		if (tables.add(clazz)) {
			Field id = idField(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + column(id)
					+ " INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz)) {
				if (f.equals(id))
					continue;
				Class<?> t = f.getType();
				sql.append(", ").append(column(f)).append(t == String.class ? " TEXT"
						: t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL"
								: " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic())
					continue;
				// Only strings, numbers and booleans become columns here, so other field types are
				// silently left out; afinal's FinalDb also stores java.util.Date fields.
				if (t == String.class || t.isPrimitive() && t != char.class && t != byte.class && t != short.class
						|| t == Integer.class || t == Long.class || t == Boolean.class || t == Double.class
						|| t == Float.class) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		Field byName = null;
		for (Field f : fields(clazz)) {
			if (f.getAnnotation(Id.class) != null)
				return f;
			if (f.getName().equals("id"))
				byName = f;
		}
		if (byName == null)
			throw new IllegalArgumentException("no id field in " + clazz.getName());
		return byName;
	}

	private static Field field(Class<?> clazz, String name) {
		for (Field f : fields(clazz))
			if (f.getName().equals(name))
				return f;
		throw new IllegalArgumentException("no field " + name + " in " + clazz.getName());
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
