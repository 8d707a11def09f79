/*
 * Stand-in for the app's station backend (station-portal.example, radio-sync.example:3000 and
 * stream-service.example:3000), which can't be had here: see README, "stubs/". It reads the
 * stations from stations.csv beside it and serves, built from them with Gson:
 *   GET /portal/get<City>Radios.php     one city:   {"city": .., "radios": [station, ..]}
 *   GET /radios?..source=ANDROID         all cities: [{"city": .., "radios": [station, ..]}, ..]
 *   GET /radios?uuid=..&source=ANDROID   all cities: {"radioDataList": [{"city": .., "radioData": [..]}]}
 *   GET /images/<file>                  the logo files in images/
 * A line with a city alone names a city with no stations. Anything else is 404. The app reaches it through the JVM's proxy settings (see useAsProxy).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StationBackend implements HttpHandler {
    private static final String IMAGE_BASE = "http://stream-service.example:3000/images/";
    private static final Pattern CITY_PATH = Pattern.compile("/portal/get(\\w+)Radios\\.php");

    private final HttpServer server;
    private File dir;
    /** Each city's stations, in the file's order. */
    private Map<String, List<Map<String, String>>> cities;

    public StationBackend(File dir) throws IOException {
        serve(dir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** From now on answers from the stations.csv and images/ in dir. */
    public synchronized void serve(File dir) throws IOException {
        Map<String, List<Map<String, String>>> read = new LinkedHashMap<>();
        for (String line : Files.readAllLines(new File(dir, "stations.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            if (!read.containsKey(f[0])) {
                read.put(f[0], new ArrayList<Map<String, String>>());
            }
            if (f.length < 6) {
                continue;
            }
            Map<String, String> station = new LinkedHashMap<>();
            station.put("radio_name", f[2]);
            station.put("city_name", f[0]);
            station.put("logo_url", IMAGE_BASE + f[5]);
            station.put("freq", f[3]);
            station.put("radio_uri", f[4]);
            station.put("radio_id", f[1]);
            station.put("city_id", String.valueOf(new ArrayList<>(read.keySet()).indexOf(f[0]) + 1));
            read.get(f[0]).add(station);
        }
        this.dir = dir;
        this.cities = read;
    }

    /** Sends every plain HTTP request of this JVM to this server. */
    public StationBackend useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher city = CITY_PATH.matcher(path);
        if (city.matches() && cities.containsKey(city.group(1))) {
            send(exchange, 200, "application/json", json(cityOf(city.group(1), "radios")));
        } else if (path.equals("/radios") && query != null && query.contains("source=ANDROID")) {
            boolean identified = ("&" + query).contains("&uuid=");
            List<Map<String, Object>> all = new ArrayList<>();
            for (String name : cities.keySet()) {
                all.add(cityOf(name, identified ? "radioData" : "radios"));
            }
            Map<String, Object> wrapped = new LinkedHashMap<>();
            wrapped.put("radioDataList", all);
            send(exchange, 200, "application/json", json(identified ? wrapped : all));
        } else if (path.startsWith("/images/") && new File(dir, path).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, path).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> cityOf(String name, String stationsKey) {
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("city", name);
        city.put(stationsKey, cities.get(name));
        return city;
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
