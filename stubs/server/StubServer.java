package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the company's server that the app talks to (which can't be had here): form-encoded
 * POSTs on /api/..., answered with {"Error":{"Code":"0","Message":""},"Data":...}. State is held in
 * memory, seeded from the seed*.txt files beside this file, and every answer is computed from it. An unknown or
 * logged-out token answers code "666".
 * Start: java -cp target/classes server.StubServer [port] [seed folder]
 */
public class StubServer
{
    public static final String SESSION_EXPIRED = "666";

    /** One table per kind of row: each row maps field names to values, as the API names them. */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** Session token to user id. */
    public final Map<String, String> tokens = new HashMap<>();
    private HttpServer http;
    private int nextId = 1000;

    public interface Endpoint
    {
        Object answer(StubServer server, Call call) throws ApiError;
    }

    public static class ApiError extends Exception
    {
        public final String code;

        public ApiError(String code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form parameters (a repeated name keeps every value) and its user once the token is checked. */
    public static class Call
    {
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public Map<String, Object> user;
        /** Fields put into Error beside Code and Message (a deletion's NbMessageSupprimer). */
        public final Map<String, Object> error = new LinkedHashMap<>();
        /** Fields put beside Error and Data at the top of the answer (the login's Token). */
        public final Map<String, Object> top = new LinkedHashMap<>();

        public String get(String name)
        {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        public List<String> all(String name)
        {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files served on GET under a path prefix (the images the app loads), by their name after it. */
    private final Map<String, java.util.function.BiFunction<String, Call, byte[]>> files = new HashMap<>();

    /** Loads every seed*.txt of the folder: lines "table|Field=value|Field=value". */
    public StubServer(File folder) throws IOException
    {
        File[] seeds = folder.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".txt"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds)
            load(new FileInputStream(seed));
        HomeEndpoints.register(this);
        NotificationEndpoints.register(this);
        DiscussionEndpoints.register(this);
        ZoneEndpoints.register(this);
    }

    private void load(InputStream seed) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(seed, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split("\\|", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++)
            {
                int eq = fields[i].indexOf('=');
                row.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            table(fields[0]).add(row);
        }
    }

    public void on(String path, Endpoint endpoint)
    {
        endpoints.put(path, endpoint);
    }

    public void onFiles(String prefix, java.util.function.BiFunction<String, Call, byte[]> source)
    {
        files.put(prefix, source);
    }

    public List<Map<String, Object>> table(String name)
    {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null)
        {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose field holds the value, or null. */
    public Map<String, Object> find(String table, String field, Object value)
    {
        for (Map<String, Object> row : table(table))
            if (String.valueOf(value).equals(String.valueOf(row.get(field))))
                return row;
        return null;
    }

    public List<Map<String, Object>> findAll(String table, String field, Object value)
    {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table))
            if (String.valueOf(value).equals(String.valueOf(row.get(field))))
                found.add(row);
        return found;
    }

    /** The users of a company (their Societes hold it). */
    public List<Map<String, Object>> users(String company)
    {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> user : table("user"))
            if (ids(user, "Societes").contains(company))
                users.add(user);
        return users;
    }

    public synchronized String newId()
    {
        return String.valueOf(nextId++);
    }

    public String newToken(Map<String, Object> user)
    {
        String token = UUID.randomUUID().toString();
        tokens.put(token, String.valueOf(user.get("Id")));
        return token;
    }

    /** The user of the call's Token; an unknown or logged-out token answers code 666. */
    public Map<String, Object> user(Call call) throws ApiError
    {
        String id = tokens.get(call.get("Token"));
        if (id == null)
            throw new ApiError(SESSION_EXPIRED, "Session expirée");
        call.user = find("user", "Id", id);
        return call.user;
    }

    /** Comma-separated ids held in one field, as a list. */
    public static List<String> ids(Map<String, Object> row, String field)
    {
        List<String> list = new ArrayList<>();
        for (String id : String.valueOf(row.get(field) == null ? "" : row.get(field)).split(","))
            if (!id.trim().isEmpty())
                list.add(id.trim());
        return list;
    }

    public StubServer start(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Each exchange on its own thread: a client that never ends its request holds up no other.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            try
            {
                handle(exchange);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                throw e;
            }
        });
        http.start();
        return this;
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        Call call = new Call();
        // The form's parameters, and those of the query (a link opened in the browser).
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (body.toString("UTF-8") + "&" + (query == null ? "" : query)).split("&"))
        {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            call.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        Map<String, Object> error = new LinkedHashMap<>();
        Object data = "";
        for (Map.Entry<String, java.util.function.BiFunction<String, Call, byte[]>> source : files.entrySet())
        {
            if (endpoint == null && path.startsWith(source.getKey()))
            {
                byte[] file;
                synchronized (this)
                {
                    file = source.getValue().apply(path.substring(source.getKey().length()), call);
                }
                if (file != null)
                {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, file.length);
                    try (OutputStream out = exchange.getResponseBody())
                    {
                        out.write(file);
                    }
                    return;
                }
            }
        }
        if (endpoint == null)
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try
        {
            synchronized (this)
            {
                data = endpoint.answer(this, call);
            }
            error.put("Code", "0");
            error.put("Message", "");
        }
        catch (ApiError e)
        {
            error.put("Code", e.code);
            error.put("Message", e.getMessage());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        error.putAll(call.error);
        answer.put("Error", error);
        answer.put("Data", data);
        answer.putAll(call.top);
        byte[] json = toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(json);
        }
    }

    public static String toJson(Object value)
    {
        StringBuilder sb = new StringBuilder();
        if (value == null)
            sb.append("null");
        else if (value instanceof Map)
        {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<?, ?> e = it.next();
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
                if (it.hasNext())
                    sb.append(',');
            }
            sb.append('}');
        }
        else if (value instanceof List)
        {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++)
                sb.append(i > 0 ? "," : "").append(toJson(list.get(i)));
            sb.append(']');
        }
        else if (value instanceof Number || value instanceof Boolean)
            sb.append(value);
        else
        {
            sb.append('"');
            for (char c : value.toString().toCharArray())
            {
                if (c == '"' || c == '\\')
                    sb.append('\\').append(c);
                else if (c < 0x20)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
            sb.append('"');
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seeds = args.length > 1 ? args[1] : "stubs/server";
        StubServer server = new StubServer(new File(seeds)).start(port);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.port());
    }
}
