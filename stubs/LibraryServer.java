// Stand-in for the publisher's library/archive/preview server and its sign-in service,
// which cannot be had here. Serves a folder: library.json, folios/<id>/ (zipped on request),
// previews/<file>, and checks sign-in against users.properties. Localhost only.
// Run: java stubs/LibraryServer.java [port] [folder]   (defaults 8765, stubs/data)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every request goes through handle, which picks a handler by method and exact path, answers 404
 * for anything else, turns any exception into a 500 and closes the exchange in all cases. The
 * library answer compares If-Modified-Since with the file's modification time cut to whole
 * seconds: it gives 304 when the header is at or after that time, and an unparsable header counts
 * as absent. A folio is zipped in memory in sorted path order. Each successful sign-in returns a
 * new random token that the server does not keep.
 */
public class LibraryServer {
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static Path _root;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        _root = Path.of(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LibraryServer::handle);
        server.start();
        System.out.println("LibraryServer listening on http://localhost:" + port + "/ serving " + _root);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.equals("/library")) {
                library(ex);
            } else if (method.equals("GET") && path.startsWith("/folios/") && path.endsWith(".zip")) {
                folio(ex, path.substring("/folios/".length(), path.length() - ".zip".length()));
            } else if (method.equals("GET") && path.startsWith("/previews/")) {
                preview(ex, safeName(path.substring("/previews/".length())));
            } else if (method.equals("POST") && path.equals("/signin")) {
                signIn(ex);
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    private static void library(HttpExchange ex) throws IOException {
        Path file = _root.resolve("library.json");
        long modified = Files.getLastModifiedTime(file).toMillis() / 1000;
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                long sinceSeconds = ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
                if (sinceSeconds >= modified) {
                    send(ex, 304, null, null);
                    return;
                }
            } catch (Exception ignored) { // an unreadable date counts as absent
            }
        }
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochSecond(modified)));
        send(ex, 200, "application/json", Files.readAllBytes(file));
    }

    private static void folio(HttpExchange ex, String id) throws IOException {
        Path dir = safeName(id) == null ? null : _root.resolve("folios").resolve(id);
        if (dir == null || !Files.isDirectory(dir)) {
            send(ex, 404, null, null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            for (Path f : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                Files.copy(f, zip);
                zip.closeEntry();
            }
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private static void preview(HttpExchange ex, String name) throws IOException {
        Path f = name == null ? null : _root.resolve("previews").resolve(name);
        if (f == null || !Files.isRegularFile(f)) {
            send(ex, 404, null, null);
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(f));
    }

    private static void signIn(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        Properties users = new Properties();
        try (InputStream in = Files.newInputStream(_root.resolve("users.properties"))) {
            users.load(in);
        }
        String user = form.get("user");
        String password = form.get("password");
        if (user != null && !user.isEmpty() && password != null && password.equals(users.getProperty(user))) {
            send(ex, 200, "application/json", ("{\"authToken\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 401, "application/json", "{\"error\":\"invalid credentials\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String safeName(String name) {
        return name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") ? null : name;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
