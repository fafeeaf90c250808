/*
 * Splits delimited text into one String array per record. readNext takes a physical line from
 * readLine, which skips skipLines lines once, on its first call only. parseLine then splits that
 * line on the separator outside quotes, and keeps pulling lines while a quote stays open. Once the
 * underlying reader returns null, hasMore stays false and every later readNext returns null.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {
	private BufferedReader reader;

	private char separator;

	private char quoteChar;

	private int skipLines;

	private boolean headerRead;

	public CsvReader(Reader reader) {
		this(reader, ',', '"', 0);
	}

	public CsvReader(Reader reader, char separator, char quoteChar,
			int skipLines) {
		this.reader = new BufferedReader(reader);
		this.separator = separator;
		this.quoteChar = quoteChar;
		this.skipLines = skipLines;
	}

	/**
	 * Never reset once false, so the reader cannot be read again after reaching the end.
	 */
	private boolean hasMore = true;

	private String readLine() throws IOException {

		if (!headerRead) {
			for (int i = 0; i < skipLines; i++) {
				reader.readLine();
			}
			headerRead = true;

		}

		String nextLine = reader.readLine();

		if (nextLine == null) {
			hasMore = false;
		}

		return hasMore ? nextLine : null;
	}

	public String[] readNext() throws IOException {

		String nextLine = readLine();
		return hasMore ? parseLine(nextLine) : null;
	}

	private String[] parseLine(String nextLine) throws IOException {

		if (nextLine == null) {
			return null;
		}

		List<String> tokensOnThisLine = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		boolean inQuotes = false;
		do {

			// a quoted value continues on the next line
			if (inQuotes) {

				// readLine strips line terminators, so the newline inside a quoted value is put
				// back by hand.
				sb.append("\n");
				nextLine = readLine();
				// If input ends with a quote still open, the loop stops and the partial value is
				// still added as the last field.
				if (nextLine == null)
					break;
			}
			for (int i = 0; i < nextLine.length(); i++) {

				char c = nextLine.charAt(i);
				if (c == quoteChar) {

					// Inside quotes, a doubled quote char stands for one literal quote, so "a""b"
					// parses to a"b.
					if (inQuotes && nextLine.length() > (i + 1)
							&& nextLine.charAt(i + 1) == quoteChar) {
						sb.append(nextLine.charAt(i + 1));
						i++;
					} else {
						inQuotes = !inQuotes;

						if (i > 2 && nextLine.charAt(i - 1) != this.separator
								&& nextLine.length() > (i + 1)
								&& nextLine.charAt(i + 1) != this.separator) {
							sb.append(c);
						}
					}
				} else if (c == this.separator && !inQuotes) {
					// A separator outside quotes closes the field, so a,b yields ["a", "b"].
					tokensOnThisLine.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(c);
				}
			}
		} while (inQuotes);
		// The last field is always added, so an empty line yields one empty string and "a," yields
		// ["a", ""].
		tokensOnThisLine.add(sb.toString());
		return tokensOnThisLine.toArray(new String[0]);

	}

	/**
	 * Closing also closes the wrapped Reader.
	 */
	public void close() throws IOException {
		reader.close();
	}
}
