// Stand-in for afinal's FinalDb: one SQLite table per class, a TEXT column per field, values as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		for (Field f : fields(clazz)) {
			sql.append(f.getName()).append(" TEXT,");
		}
		sql.setLength(sql.length() - 1);
		db.execSQL(sql.append(')').toString());
		return name;
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				values.put(f.getName(), v == null ? null : v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(table(entity.getClass()), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				T item = clazz.newInstance();
				for (Field f : fields(clazz)) {
					// Every column is read back as a String, so an entity with any field that is
					// not a String fails here with a RuntimeException; afinal's FinalDb converts
					// columns back to the field types.
					f.set(item, c.getString(c.getColumnIndex(f.getName())));
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}
}
