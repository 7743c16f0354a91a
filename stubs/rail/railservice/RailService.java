/*
 * Stand-in for the railway's PNR and schedule service, which can't be had here: a small HTTP
 * server on localhost answering each GET with the page that its data file gives for the path
 * (/schedule/TRAINNO, /pnr/PNRNO), and 404 for any other path.
 *
 * Run from the project: java stubs/rail/railservice/RailService.java [PORT [DATA_FILE]]
 * Without a port it takes the one that the app's remote-config defaults point at.
 */
package railservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RailService {

    public static final Path DATA = Paths.get("stubs/rail/railservice/rail-data.txt");
    private static final Path DEFAULTS = Paths.get("src/main/res/xml/remote_config_defaults.xml");

    /** Serves the data file's pages on the port: each line is a path, a tab and its page. */
    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, String> pages = new HashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (tab > 0 && !line.startsWith("#")) {
                pages.put(line.substring(0, tab), line.substring(tab + 1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String page = exchange.getRequestMethod().equals("GET") ? pages.get(exchange.getRequestURI().getPath()) : null;
            byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            Matcher url = Pattern.compile("TrainScheduleURL</key><value>http://localhost:(\\d+)/")
                    .matcher(new String(Files.readAllBytes(DEFAULTS), StandardCharsets.UTF_8));
            if (!url.find()) {
                throw new IllegalStateException("No localhost TrainScheduleURL in " + DEFAULTS);
            }
            port = Integer.parseInt(url.group(1));
        }
        start(port, args.length > 1 ? Paths.get(args[1]) : DATA);
        System.out.println("Rail service stand-in on http://localhost:" + port + "/");
    }
}
