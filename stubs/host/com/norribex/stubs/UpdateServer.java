package com.norribex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stands in for the maker's update server, which the app asks for its newest release
 * (R.string.app_updata_url, read by AppUdata_Dialog; UpdateManager downloads the APK).
 * <p>
 * The release is the one the folder describes, read on every request: release.properties with
 * versionName, versionCode, notes and apk (the APK's file name in the same folder).
 * <ul>
 * <li>GET /update?name=&amp;ver=&amp;vercode=&amp;lan= answers the XML AppUdata_Dialog parses:
 * url (this server's /update/), name (the APK's file name), ver, versioncode, info.</li>
 * <li>GET /update/&lt;apk&gt; sends that APK file (the app fetches url + name).</li>
 * </ul>
 * Run: java stubs/host/com/norribex/stubs/UpdateServer.java [port, 8765] &lt;folder&gt;
 */
public class UpdateServer {

    public static final int DEFAULT_PORT = 8765;
    private static final String PATH = "/update";

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PATH, exchange -> {
            try {
                answer(exchange, folder);
            } catch (IOException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        Properties release = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "release.properties")),
                StandardCharsets.UTF_8)) {
            release.load(in);
        }
        String apk = release.getProperty("apk");
        String path = exchange.getRequestURI().getPath();
        if (path.equals(PATH) || path.equals(PATH + "/")) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "/";
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>"
                    + tag("url", url) + tag("name", apk)
                    + tag("ver", release.getProperty("versionName"))
                    + tag("versioncode", release.getProperty("versionCode"))
                    + tag("info", release.getProperty("notes", "")) + "</update>\n";
            send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        } else if (path.equals(PATH + "/" + apk)) {
            send(exchange, 200, Files.readAllBytes(new File(folder, apk).toPath()),
                    "application/vnd.android.package-archive");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    private static String tag(String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args[args.length - 1]);
        start(port, folder);
        System.out.println("Update server on port " + port + ", release from " + folder.getAbsolutePath());
    }
}
