package schoolserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in school server: reads its tables, stubs/data/NAME.txt, whose first line
 * that is not a '#' comment names the '|'-separated columns, and writes its XML replies.
 */
public class Tables {

    /** The rows of a table whose columns equal the given column, value pairs. */
    public static List<Map<String, String>> where(String table, String... columnValues) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            String[] columns = null;
            for (String line : Files.readAllLines(new File("stubs/data", table + ".txt").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("#") || line.trim().isEmpty())
                    continue;
                String[] cells = line.split("\\|", -1);
                if (columns == null) {
                    columns = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < columns.length; i++)
                    row.put(columns[i], i < cells.length ? cells[i] : "");
                boolean match = true;
                for (int i = 0; i + 1 < columnValues.length; i += 2)
                    match &= columnValues[i + 1] != null && columnValues[i + 1].equalsIgnoreCase(row.get(columnValues[i]));
                if (match)
                    rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException("table " + table, e);
        }
        return rows;
    }

    /** The first matching row, or null. */
    public static Map<String, String> first(String table, String... columnValues) {
        List<Map<String, String>> rows = where(table, columnValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An XML reply whose root element is tag. */
    public static String xml(String tag, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + tag + " xmlns=\"http://tempuri.org/\">"
                + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }
}
