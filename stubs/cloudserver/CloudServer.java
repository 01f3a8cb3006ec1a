// Stand-in for the app's cloud server (http://api.backend.example/), which can't be reached here.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the app's cloud calls on loopback from a data folder, read anew on every request:
 * keys.txt (the accepted api keys, one a line), catalog.json (the files, with the names of their
 * audio and thumbnail in files/ and the date each last changed), collections.json (rows by
 * collection id) and files/.
 */
public class CloudServer {
    static final long SESSION_MILLIS = 60 * 60 * 1000;

    private final HttpServer server;
    private final Path data;
    /** Session key to the time it runs out. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    interface Call {
        JsonObject answer(HttpExchange exchange, JsonObject request) throws IOException;
    }

    /** Port 0 takes a free one. */
    public CloudServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/Core/Initialize", exchange -> reply(exchange, this::initialize, false));
        server.createContext("/api/Core/GetFiles", exchange -> reply(exchange, this::files, true));
        server.createContext("/api/Core/GetCollectionData", exchange -> reply(exchange, this::collection, true));
        server.createContext("/files/", this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Cloud server stand-in at " + server.url());
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(int code, String text, String errors) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", code);
        reply.addProperty("StatusText", text);
        reply.addProperty("ErrorList", errors);
        return reply;
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.resolve(name), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        }
    }

    private static JsonObject unknownKey() {
        return status(401, "Unauthorized", "The ApiKey is not known");
    }

    private boolean knows(String apiKey) throws IOException {
        return Files.readAllLines(data.resolve("keys.txt")).contains(apiKey);
    }

    /**
     * Answers with the reply's StatusCode as the HTTP status: 401 for an api key that is not
     * listed, 406 for a session key that the server did not hand out or whose time is up.
     */
    private void reply(HttpExchange exchange, Call call, boolean needsSession) throws IOException {
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        Long end = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("SessionKey")));
        JsonObject reply = !needsSession ? call.answer(exchange, request)
                : !knows(exchange.getRequestHeaders().getFirst("ApiKey")) ? unknownKey()
                : end == null || end < System.currentTimeMillis() ? status(406, "Not Acceptable", "Session is not valid, authenticate again")
                : call.answer(exchange, request);
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.get("StatusCode").getAsInt(), body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject initialize(HttpExchange exchange, JsonObject request) throws IOException {
        if (!knows(text(request, "ApiKey"))) {
            return unknownKey();
        }
        String sessionKey = UUID.randomUUID().toString();
        long end = System.currentTimeMillis() + SESSION_MILLIS;
        sessions.put(sessionKey, end);
        JsonObject reply = status(200, "OK", "");
        reply.addProperty("SessionKey", sessionKey);
        reply.addProperty("ExpireDate", date(end));
        reply.addProperty("PackageName", text(request, "PackageName"));
        return reply;
    }

    /**
     * Without a LastDate the files that are not deleted, with one every file changed after it;
     * PageCount 0 puts them all in one page.
     */
    private JsonObject files(HttpExchange exchange, JsonObject request) throws IOException {
        String lastDate = text(request, "LastDate");
        String links = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        JsonArray chosen = new JsonArray();
        for (JsonElement element : read("catalog.json").getAsJsonArray()) {
            JsonObject file = element.getAsJsonObject().deepCopy();
            if (lastDate.isEmpty() ? file.get("Status").getAsInt() != 0 : text(file, "Date").compareTo(lastDate) > 0) {
                file.addProperty("DownloadLink", links + text(file, "DownloadLink"));
                file.addProperty("Thumbnail", links + text(file, "Thumbnail"));
                chosen.add(file);
            }
        }
        int count = request.get("PageCount").getAsInt();
        int size = count > 0 ? count : Math.max(chosen.size(), 1);
        int first = request.get("PageIndex").getAsInt() * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < Math.min(chosen.size(), first + size); i++) {
            page.add(chosen.get(i));
        }
        JsonObject reply = status(200, "OK", "");
        reply.add("Files", page);
        reply.addProperty("MaxPages", (chosen.size() + size - 1) / size);
        reply.addProperty("SystemDate", date(System.currentTimeMillis()));
        return reply;
    }

    /** The rows after LastIndex (1-based), with the index of the last row returned. */
    private JsonObject collection(HttpExchange exchange, JsonObject request) throws IOException {
        JsonElement rows = read("collections.json").getAsJsonObject().get(text(request, "CollectionId"));
        if (rows == null) {
            return status(404, "Not Found", "The collection " + text(request, "CollectionId") + " does not exist");
        }
        String lastIndex = text(request, "LastIndex");
        int after = lastIndex.isEmpty() ? 0 : Integer.parseInt(lastIndex);
        JsonArray newer = new JsonArray();
        for (int i = after; i < rows.getAsJsonArray().size(); i++) {
            newer.add(rows.getAsJsonArray().get(i));
        }
        JsonObject reply = status(200, "OK", "");
        reply.add("Rows", newer);
        reply.addProperty("LastIndex", String.valueOf(after + newer.size()));
        return reply;
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = data.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
