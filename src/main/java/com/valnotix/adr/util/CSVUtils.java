/*
 * Writes one line of delimited text per call: the values are joined by a separator, double quotes
 * inside each value are doubled, each value is wrapped in a quote character if one is given, and a
 * newline ends the line. The shorter overloads pass a comma and a space, and a space means no
 * quoting.
 */
package com.valnotix.adr.util;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class CSVUtils {

    private static final char DEFAULT_SEPARATOR = ',';

    public static void writeLine(Writer w, List<String> values) throws IOException {
        writeLine(w, values, DEFAULT_SEPARATOR, ' ');
    }

    public static void writeLine(Writer w, List<String> values, char separators) throws IOException {
        writeLine(w, values, separators, ' ');
    }

    // Escapes double quotes by doubling them
    private static String followCVSformat(String value) {

        String result = value;
        if (result != null && result.contains("\"")) {
            result = result.replace("\"", "\"\"");
        }
        return result;

    }

    /**
     * Example: the values a and say "hi", with ',' and '"', give "a","say ""hi""" followed by a
     * newline.
     */
    public static void writeLine(Writer w, List<String> values, char separators, char customQuote) throws IOException {

        boolean first = true;

        //a space as customQuote means no quoting

        if (separators == ' ') {
            separators = DEFAULT_SEPARATOR;
        }

        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!first) {
                sb.append(separators);
            }
            if (customQuote == ' ') {
                // A null value is appended as the text null.
                sb.append(followCVSformat(value));
            } else {
                sb.append(customQuote).append(followCVSformat(value)).append(customQuote);
            }

            first = false;
        }
        sb.append("\n");

        w.append(sb.toString());
    }

}
