// Part of the replacement of the app's server (see AppServer): the data it holds, in memory, seeded from
// stubs/resources/appserver/seed.json and the files beside it.
package appserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public final String base;
    /** Tables of rows by name ("accounts", ...), as the seed file holds them. */
    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, byte[]> files = new HashMap<>();
    /** Logged-in tokens and device bindings: token or mac to account userid. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> macs = new HashMap<>();

    Store(String base) throws IOException {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/appserver/seed.json")) {
            tables = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                    }.getType());
        }
        for (Map<String, Object> f : table("files")) {
            String name = (String) f.get("name");
            try (InputStream in = Store.class.getResourceAsStream("/appserver/files/" + name)) {
                files.put(name, readAll(in));
            }
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** The next free numeric id of a table's key column, as a string. */
    public String nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            max = Math.max(max, Long.parseLong(String.valueOf(row.get(key))));
        }
        return String.valueOf(max + 1);
    }

    /** The account that a request's token was issued to, or null. */
    public Map<String, Object> account(AppServer.Request req) {
        return find("accounts", "userid", tokens.get(req.get("token")));
    }

    public String issueToken(Map<String, Object> account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, (String) account.get("userid"));
        return token;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String keepFile(byte[] data, String name) {
        String stored = UUID.randomUUID() + "-" + name;
        files.put(stored, data);
        return url(stored);
    }

    public String url(String fileName) {
        return base + "/files/" + fileName;
    }

    byte[] file(String name) {
        return files.get(name);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
