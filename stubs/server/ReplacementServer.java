// A small replacement, for runs and tests here, of the servers the app reads online (it can't reach them from
// this machine): the vendor's update server (lastversion.txt, sailviewervalues.csv, timeplaces.json) and the
// time-zone web API. Point the app at it with the system properties updates.url and timezone.url.
// Start:  mvn -q compile exec:java -Dexec.mainClass=server.ReplacementServer -Dexec.arguments=<port>[,version[,values.csv]]
package server;

import app.device.TimeZoneFinder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;
import sail.filter.GeoPoint;

public final class ReplacementServer {
    private final HttpServer server;

    // Serves version as lastversion.txt and valuesCsv as sailviewervalues.csv; the time/place unlock list is
    // always empty (a licence server: it unlocks nothing).
    public ReplacementServer(int port, String version, String valuesCsv) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/lastversion.txt", exchange -> send(exchange, "text/plain", version));
        server.createContext("/sailviewervalues.csv", exchange -> send(exchange, "text/csv", valuesCsv));
        server.createContext("/timeplaces.json", exchange -> send(exchange, "application/json", "[]"));
        server.createContext("/timezone/json", this::timeZone);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // location=<lat>,<lng>&timestamp=<seconds>: the zone at that position, with its offsets at that time.
    private void timeZone(HttpExchange exchange) throws IOException {
        String location = "";
        long seconds = 0;
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            String value = URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
            if (kv[0].equals("location")) location = value;
            if (kv[0].equals("timestamp")) seconds = Long.parseLong(value);
        }
        String[] latLng = location.split(",");
        TimeZone zone = TimeZoneFinder.INSTANCE.timeZoneAt(new GeoPoint(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        ZoneId id = zone.toZoneId();
        Instant at = Instant.ofEpochSecond(seconds);
        int raw = id.getRules().getStandardOffset(at).getTotalSeconds();
        int dst = (int) id.getRules().getDaylightSavings(at).getSeconds();
        String name = id.getDisplayName(TextStyle.FULL, Locale.ROOT);
        send(exchange, "application/json", "{\"dstOffset\":" + dst + ",\"rawOffset\":" + raw + ",\"status\":\"OK\",\"timeZoneId\":\""
                + id.getId() + "\",\"timeZoneName\":\"" + name + "\"}");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String version = args.length > 1 ? args[1] : "0";
        String values = new String(Files.readAllBytes(Paths.get(args.length > 2 ? args[2] : "src/main/assets/ValueInfo.csv")), StandardCharsets.UTF_8);
        new ReplacementServer(port, version, values);
        System.out.println("Replacement server on http://127.0.0.1:" + port + "/");
    }
}
