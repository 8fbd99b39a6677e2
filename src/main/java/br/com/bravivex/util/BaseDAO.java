/*
 * Base for table access over a shared SQLiteDatabase. Subclasses supply the table name and the
 * mapping between rows and objects. The base class builds lists from raw queries, looks up one row
 * by id and inserts.
 */
package br.com.bravivex.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T> {

    protected SQLiteDatabase db;

    public BaseDAO(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public abstract T fromCursor(Cursor c);

    public abstract ContentValues toContentValues(T m);

    public abstract String getTable();

    public void close() {
        db.close();
    }

    public T getFirstResult(List<T> resultado) {
        return resultado.isEmpty() ? null : resultado.get(0);
    }

    public List<T> select(String query, String[] parametros) {

        List<T> result = new ArrayList<>();
        // Walks every row from first to after-last, so a query with no rows yields an empty list.
        Cursor c = db.rawQuery(query, parametros);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            result.add(fromCursor(c));
            c.moveToNext();
        }
        c.close();

        return result;
    }

    public T selectById(Long id) {
        // The table name is quoted into the SQL and the id is bound as a parameter; when no row
        // matches, the result is null.
        String sql = String.format("select * from \"%s\" where id = ? limit 1", getTable());
        String[] param = new String[]{id.toString()};

        return getFirstResult(select(sql, param));
    }

    public Long insert(T obj) {

        ContentValues parametros = toContentValues(obj);
        return db.insert(getTable(), null, parametros);
    }

}
