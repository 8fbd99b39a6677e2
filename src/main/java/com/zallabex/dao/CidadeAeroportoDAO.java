/*
 * Maps rows of the CIDADESAEROPORTO table to CidadeAeroportoModel objects and back. The inherited
 * BaseDAO operations get the table name, the row reader and the value writer from the three
 * overrides below.
 */
package com.zallabex.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravivex.util.BaseDAO;

public class CidadeAeroportoDAO extends BaseDAO<CidadeAeroportoModel> {
	public static final String table = "CIDADESAEROPORTO";
	
	public CidadeAeroportoDAO( SQLiteDatabase db) {
		super(db);
	}

	@Override
	public String getTable() {
		return table;
	}
	
	@Override
	public CidadeAeroportoModel fromCursor(Cursor cursor) {
		CidadeAeroportoModel cidadeAeroportoModel = new CidadeAeroportoModel();
		// Reads by position: column 0 goes to comAcento and column 1 to semAcento, so a query that
		// selects them in another order swaps the two values.
		cidadeAeroportoModel.setComAcento(cursor.getString(0));
		cidadeAeroportoModel.setSemAcento(cursor.getString(1));
		return cidadeAeroportoModel;
	}

	@Override
	public ContentValues toContentValues(CidadeAeroportoModel instance) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("comAcento", instance.getComAcento());
		contentValues.put("semAcento", instance.getSemAcento());
		return contentValues;
	}

}
