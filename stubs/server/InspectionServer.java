/*
 * Stand-in for the campus inspection server, which can't be had here (JDK only, nothing kept on
 * disk). Risk types and the preset descriptions of each norm come from a data file with lines
 * "risktype<TAB>id<TAB>name" and "questiontype<TAB>normid<TAB>id<TAB>name"; uploaded pictures
 * and saved problems are kept in memory. Start: java stubs/server/InspectionServer.java PORT DATAFILE
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionServer {

    private final List<String[]> data = new ArrayList<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> problems = new ConcurrentHashMap<>();
    private int lastId;
    private final HttpServer server;

    public InspectionServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                data.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/inspection/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("/inspection/risktype")) {
            send(exchange, 200, list(1, "risktype", null));
        } else if (path.equals("/inspection/questiontype")) {
            send(exchange, 200, list(2, "questiontype", query.get("normid")));
        } else if (path.equals("/inspection/picture") && post) {
            String name = "p" + nextId() + ".jpg";
            pictures.put(name, body);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "{\"url\":" + quote(base + "/inspection/picture/" + name) + "}");
        } else if (path.startsWith("/inspection/picture/") && pictures.containsKey(path.substring(20))) {
            byte[] picture = pictures.get(path.substring(20));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        } else if (path.equals("/inspection/question") && post) {
            Map<String, String> problem = parse(new String(body, StandardCharsets.UTF_8));
            if (problem.getOrDefault("id", "").isEmpty()) {
                problem.put("id", String.valueOf(nextId()));
            }
            problems.put(problem.get("id"), problem);
            send(exchange, 200, "{\"id\":" + quote(problem.get("id")) + "}");
        } else if (path.equals("/inspection/question") && problems.containsKey(query.get("id"))) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, String> field : problems.get(query.get("id")).entrySet()) {
                if (!field.getKey().equals("srcPicture")) {
                    json.append(quote(field.getKey())).append(':').append(quote(field.getValue())).append(',');
                }
            }
            json.append("\"srcPicture\":[");
            for (String url : problems.get(query.get("id")).getOrDefault("srcPicture", "").split(";")) {
                if (!url.isEmpty()) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(quote(url));
                }
            }
            send(exchange, 200, json.append("]}").toString());
        } else {
            send(exchange, 404, "{\"message\":\"问题不存在\"}");
        }
    }

    private synchronized int nextId() {
        return ++lastId;
    }

    /** The entries of one kind, with the given key in column 1 when key is not null. */
    private String list(int idColumn, String kind, String key) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : data) {
            if (row[0].equals(kind) && (key == null || row[1].equals(key))) {
                json.append(json.length() == 1 ? "" : ",").append("{\"id\":").append(quote(row[idColumn]))
                        .append(",\"name\":").append(quote(row[idColumn + 1])).append('}');
            }
        }
        return json.append(']').toString();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        InspectionServer server = new InspectionServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("inspection server stand-in on http://localhost:" + server.getPort());
    }
}
