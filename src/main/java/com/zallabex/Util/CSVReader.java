package com.zallabex.Util;

import java.io.Reader;

/**
 * The opencsv reader under the name the app uses: comma separated, double quotes.
 */
public class CSVReader extends com.opencsv.CSVReader {

	public CSVReader(Reader reader) {
		super(reader);
	}
}
