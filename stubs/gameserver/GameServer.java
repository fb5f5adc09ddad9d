/*
 * Stand-in for the game's server, which is not rebuilt here. It answers the client's HTTP calls
 * with the JSON files beside it, one per endpoint (stubs/gameserver/<endpoint>.json, or
 * <endpoint>.post.json for a POST where the two differ), and plays no game rules. The world prefix
 * that the client puts first in the path ("www.", "s1.") is dropped, and the longest path prefix
 * that has a file answers, so panel/index/7 finds panel/index. Every request is printed with its
 * method, path, parameters and world, and kept in REQUESTS. A session cookie is handed out once.
 *
 * Start alone: java stubs/gameserver/GameServer.java [port] [folder]   (8089, stubs/gameserver)
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {

    /** Every request served, as "METHOD endpoint params", oldest first. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private static final AtomicInteger SESSIONS = new AtomicInteger();

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String[] segments = path.split("/", 2);
        String world = "";
        if (segments[0].endsWith(".")) {
            world = " @" + segments[0];
            path = segments.length > 1 ? segments[1] : "";
        }
        path = URLDecoder.decode(path, "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String params = decode(query) + decode(body);
        String line = method + " " + path + " {" + params.replaceAll(", $", "") + "}" + world;
        REQUESTS.add(line);
        System.out.println(line);

        File file = find(folder, path, method);
        byte[] reply = file == null ? "{}".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("session=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=s" + SESSIONS.incrementAndGet() + "; Path=/");
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(file == null ? 404 : 200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The file of the longest prefix of path, a POST's own file first. */
    private static File find(File folder, String path, String method) {
        for (String prefix = path; !prefix.isEmpty(); prefix = prefix.contains("/")
                ? prefix.substring(0, prefix.lastIndexOf('/')) : "") {
            File own = new File(folder, prefix + "." + method.toLowerCase() + ".json");
            if (own.isFile()) {
                return own;
            }
            File any = new File(folder, prefix + ".json");
            if (any.isFile()) {
                return any;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static String decode(String form) throws IOException {
        StringBuilder res = new StringBuilder();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                res.append(URLDecoder.decode(pair, "UTF-8")).append(", ");
            }
        }
        return res.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/gameserver");
        start(port, folder);
        System.out.println("Game server stand-in on http://localhost:" + port + "/ answering from " + folder);
    }
}
