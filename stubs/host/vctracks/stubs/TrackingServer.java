// Stand-in for the tracking server (not to be had): a small HTTP server that answers every call of
// rentatec.vctracks.UserService from a JSON data file (stubs/sample-data.json), computing each answer:
// credentials checked, vehicles per user, counts per status, rows filtered by asset and time window.
// Times in the data are "D HH:mm:ss", D being days relative to today, so there is data on any day.
package vctracks.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackingServer {
    public static final Path SAMPLE_DATA = Paths.get("stubs", "sample-data.json");
    private static final Pattern WINDOW = Pattern.compile("(\\d+)-(\\d+)-(\\d+) (\\d+):(\\d+)(?::(\\d+))?");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final HttpServer server;
    private final JsonObject data;

    private TrackingServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the port (0: a free one) with the data file. */
    public static TrackingServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        TrackingServer tracking = new TrackingServer(HttpServer.create(new InetSocketAddress("localhost", port), 0), data);
        tracking.server.createContext("/", tracking::handle);
        tracking.server.start();
        return tracking;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                StringBuilder form = new StringBuilder();
                char[] buffer = new char[1024];
                for (int n; (n = body.read(buffer)) > 0; ) {
                    form.append(buffer, 0, n);
                }
                q.putAll(params(form.toString()));
            }
        }
        Object answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/login":
                answer = login(q.get("username"), q.get("password"));
                break;
            case "/users":
                answer = respond(vehicles(q.get("user_id")), "ok");
                break;
            case "/dashboard":
                answer = dashboard(q.get("user_id"));
                break;
            case "/running":
                answer = respond(running(q), "OK");
                break;
            case "/stops":
                answer = respond(rows("stops", q, "start"), "OK", "NO DATA FOUND");
                break;
            case "/travel":
                answer = respond(rows("trips", q, "start"), "OK");
                break;
            case "/alerts":
                answer = respond(rows("alerts", q, "at"), "OK");
                break;
            case "/playback":
                answer = respond(rows("positions", q, "at"), "OK");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private Map<String, String> login(String username, String password) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("response", "Invalid user name or password");
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("username").getAsString().equals(username) && u.get("password").getAsString().equals(password)) {
                answer.put("id", u.get("id").getAsString());
                answer.put("response", "ok");
            }
        }
        return answer;
    }

    private List<Map<String, String>> vehicles(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement vehicle : data.getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                list.add(row(vehicle.getAsJsonObject()));
            }
        }
        return list;
    }

    private Map<String, String> dashboard(String userId) {
        List<Map<String, String>> vehicles = vehicles(userId);
        Map<String, String> answer = new LinkedHashMap<>();
        if (vehicles.isEmpty()) {
            answer.put("response", "NO RECORD");
            return answer;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (Map<String, String> vehicle : vehicles) {
            counts.merge(vehicle.get("vehicle_status"), 1, Integer::sum);
        }
        answer.put("response", "OK");
        answer.put("total", String.valueOf(vehicles.size()));
        answer.put("Running", String.valueOf(counts.getOrDefault("running", 0)));
        answer.put("idle", String.valueOf(counts.getOrDefault("idle", 0)));
        answer.put("stopped", String.valueOf(counts.getOrDefault("stop", 0)));
        answer.put("inactive", String.valueOf(counts.getOrDefault("inactive", 0)));
        answer.put("nodata", String.valueOf(counts.getOrDefault("nodata", 0)));
        return answer;
    }

    /** The asset's running periods in the window: its trips, as time1 and time2. */
    private List<Map<String, String>> running(Map<String, String> q) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> trip : rows("trips", q, "start")) {
            Map<String, String> period = new LinkedHashMap<>();
            period.put("assetid", trip.get("assetid"));
            period.put("time1", trip.get("start_time"));
            period.put("time2", trip.get("end_time"));
            list.add(period);
        }
        return list;
    }

    /** The rows of a kind for asset_id (or, where no asset is asked for, for the user id), whose time lies in the window. */
    private List<Map<String, String>> rows(String kind, Map<String, String> q, String timeKey) {
        String asset = q.containsKey("asset_id") ? q.get("asset_id") : q.get("id");
        List<String> assets = new ArrayList<>(Collections.singletonList(asset));
        for (Map<String, String> vehicle : vehicles(asset)) {
            assets.add(vehicle.get("assetid"));
        }
        LocalDateTime from = window(q.get("from")), to = window(q.get("to"));
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject source = element.getAsJsonObject();
            LocalDateTime at = time(source.get(timeKey).getAsString());
            if (assets.contains(source.get("assetid").getAsString()) && !at.isBefore(from) && !at.isAfter(to)) {
                list.add(row(source));
            }
        }
        return list;
    }

    /** A data row as the app reads it: each relative time written out as dates and times. */
    private static Map<String, String> row(JsonObject source) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            String key = entry.getKey(), value = entry.getValue().getAsString();
            switch (key) {
                case "start":
                case "end":
                    row.put(key + "_date", time(value).format(DATE));
                    row.put(key + "_time", time(value).format(TIME));
                    break;
                case "at":
                    row.put("rdate", time(value).format(DATE) + " " + time(value).format(TIME));
                    row.put("sms_sent_time", row.get("rdate"));
                    row.put("asset_id", source.get("assetid").getAsString());
                    break;
                case "DateTime":
                    row.put(key, time(value).format(DATE) + " " + time(value).format(TIME));
                    break;
                default:
                    row.put(key, value);
            }
        }
        return row;
    }

    private static LocalDateTime time(String relative) {
        String[] parts = relative.split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(parts[0])).atTime(java.time.LocalTime.parse(parts[1]));
    }

    /** A window end as the app sends it, "yyyy-M-d H:m" with or without seconds and padding. */
    private static LocalDateTime window(String text) {
        Matcher m = WINDOW.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return LocalDateTime.MIN;
        }
        return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    private static List<Map<String, String>> respond(List<Map<String, String>> rows, String ok) {
        return respond(rows, ok, "NO RECORD");
    }

    /** Each row marked ok; no rows: one row marked none, as the app reads the first row's response. */
    private static List<Map<String, String>> respond(List<Map<String, String>> rows, String ok, String none) {
        for (Map<String, String> row : rows) {
            row.put("response", ok);
        }
        if (rows.isEmpty()) {
            rows.add(new LinkedHashMap<>(Collections.singletonMap("response", none)));
        }
        return rows;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
