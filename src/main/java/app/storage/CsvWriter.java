/*
 * Writes each String array as one delimited record through a PrintWriter. Every non-null field is
 * wrapped in the quote char, and any quote or escape char inside it is preceded by the escape
 * char. lineEnd is then appended. The defaults are a comma, a double quote that also serves as its
 * own escape, and "\n".
 */
package app.storage;

import java.io.PrintWriter;
import java.io.Writer;

public class CsvWriter {

	private PrintWriter writer;

	private char separator;

	private char quote;

	private char escape;

	private String lineEnd;

	public CsvWriter(Writer writer) {
		this(writer, ',', '"', '"', "\n");
	}

	public CsvWriter(Writer writer, char separator, char quote,
			char escape, String lineEnd) {
		this.writer = new PrintWriter(writer);
		this.separator = separator;
		this.quote = quote;
		this.escape = escape;
		this.lineEnd = lineEnd;
	}

	public void writeNext(String[] nextLine) {

		if (nextLine == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nextLine.length; i++) {

			if (i != 0) {
				// The separator goes in before the null check, so a null field still keeps its
				// column, as in a,,c.
				sb.append(separator);
			}

			String nextElement = nextLine[i];
			if (nextElement == null) {
				continue;
			}
			// a '\0' quote character disables quoting
			if (quote != '\0') {
				sb.append(quote);
			}
			
			for (int j = 0; j < nextElement.length(); j++) {

				char nextChar = nextElement.charAt(j);

				// With the defaults, the value say "x" is written as "say ""x""".
				if (escape != '\0'
						&& nextChar == quote) {
					sb.append(escape).append(nextChar);
				} else if (escape != '\0'
						&& nextChar == escape) {
					sb.append(escape).append(nextChar);
				} else {
					sb.append(nextChar);
				}
			}
			if (quote != '\0') {
				sb.append(quote);

			}
		}

		sb.append(lineEnd);
		writer.write(sb.toString());

	}

	public void close() {
		// Flushing first pushes out buffered text; closing the PrintWriter also closes the Writer
		// it wraps.
		writer.flush();
		writer.close();
	}

}
