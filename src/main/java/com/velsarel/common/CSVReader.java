package com.velsarel.common;

import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.Reader;

/** Reads CSV lines through opencsv. */
public class CSVReader {
	final com.opencsv.CSVReader reader;

	public CSVReader(Reader reader) {
		this.reader = new com.opencsv.CSVReader(reader);
	}

	/** The next line's fields, or null at the end. */
	public String[] readNext() throws IOException {
		try {
			return reader.readNext();
		} catch (CsvValidationException e) {
			throw new IOException(e);
		}
	}

	public void close() throws IOException {
		reader.close();
	}
}
