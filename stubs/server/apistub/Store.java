/*
 * The API stand-in's state: named tables of rows (string-keyed maps), loaded from seed.json beside
 * this file and changed by the endpoints as the real backend would change its database.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> nextIds = new LinkedHashMap<>();
    private final List<String> seeds = new ArrayList<>();

    Store() {
        seeds.add("seed.json");
    }

    /** Adds a part's own seed file (beside this class), loaded after seed.json. */
    void addSeed(String file) {
        seeds.add(file);
    }

    /**
     * Loads the seed files in order. A row whose first column matches a row already loaded (same
     * key, same value) adds its columns to that row; other rows are appended.
     */
    synchronized void load() {
        tables.clear();
        nextIds.clear();
        for (String file : seeds) {
            try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
                Map<String, List<LinkedHashMap<String, Object>>> seed = new Gson().fromJson(in,
                        new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                        }.getType());
                for (Map.Entry<String, List<LinkedHashMap<String, Object>>> t : seed.entrySet()) {
                    for (Map<String, Object> row : t.getValue()) {
                        merge(table(t.getKey()), row);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(file, e);
            }
        }
    }

    private static void merge(List<Map<String, Object>> rows, Map<String, Object> row) {
        if (!row.isEmpty()) {
            Map.Entry<String, Object> key = row.entrySet().iterator().next();
            for (Map<String, Object> r : rows) {
                if (key.getValue().equals(r.get(key.getKey()))) {
                    r.putAll(row);
                    return;
                }
            }
        }
        rows.add(row);
    }

    /** The live rows of a table (created empty when the seed has none). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows whose column equals the value (compared as strings). */
    public List<Map<String, Object>> where(String table, String column, String value) {
        return where(table, r -> value.equals(str(r, column)));
    }

    public Map<String, Object> find(String table, String column, String value) {
        List<Map<String, Object>> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the next id in idColumn; returns the row. */
    public synchronized Map<String, Object> insert(String table, String idColumn, Map<String, Object> row) {
        int next = nextIds.getOrDefault(table, 0);
        for (Map<String, Object> r : table(table)) {
            try {
                next = Math.max(next, Integer.parseInt(str(r, idColumn)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers don't take part in numbering
            }
        }
        nextIds.put(table, next + 1);
        row.put(idColumn, String.valueOf(next + 1));
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, String column, String value) {
        return table(table).removeIf(r -> value.equals(str(r, column)));
    }

    public static String str(Map<String, Object> row, String column) {
        Object v = row == null ? null : row.get(column);
        return v == null ? "" : String.valueOf(v);
    }

    /** A copy of a row with only the given columns (missing ones as ""). */
    public static Map<String, Object> pick(Map<String, Object> row, String... columns) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String c : columns) {
            Object v = row.get(c);
            out.put(c, v == null ? "" : v);
        }
        return out;
    }
}
