// Part of the stand-in for the school's server (the real one cannot be had), used by the tests
// and the start command: one request as the modules see it (method, path, query and form
// parameters, uploaded files). Forms may be url-encoded or multipart.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** One file part of a multipart form. */
    public record Part(String name, String filename, String contentType, byte[] bytes) {
    }

    private static final Pattern DISPOSITION = Pattern.compile(";\\s*(name|filename)=\"([^\"]*)\"");

    public final String method;
    /** The path of the request URI only, so direct and proxied requests look the same. */
    public final String path;
    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        body = exchange.getRequestBody().readAllBytes();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String type = header("Content-Type");
        if (type == null) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.startsWith("multipart/form-data")) {
            int at = lower.indexOf("boundary=");
            if (at >= 0) {
                parseMultipart(type.substring(at + "boundary=".length()).replace("\"", "").trim());
            }
        }
    }

    /** The first value of a form field, else of a query parameter; null if neither is there. */
    public String param(String name) {
        List<String> all = params(name);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every value of the name: form fields first, then query parameters. */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>(form.getOrDefault(name, List.of()));
        all.addAll(query.getOrDefault(name, List.of()));
        return all;
    }

    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    public String form(String name) {
        List<String> values = form.get(name);
        return values == null ? null : values.get(0);
    }

    /** The uploaded files of a multipart field, in the order sent. */
    public List<Part> files(String name) {
        return files.stream().filter(p -> p.name().equals(name)).toList();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** True when the request came over TLS (through the https proxy). */
    public boolean secure() {
        return exchange instanceof HttpsExchange;
    }

    public byte[] body() {
        return body;
    }

    private static void parseUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.computeIfAbsent(decode(name), k -> new ArrayList<>()).add(decode(value));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary) {
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headStart = text.indexOf("\r\n", at) + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headStart);
            if (headStart < 2 || headEnd < 0 || next < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            addPart(head, content);
            at = next + 2;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null;
        String filename = null;
        String contentType = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                Matcher m = DISPOSITION.matcher(line);
                while (m.find()) {
                    if (m.group(1).equals("name")) {
                        name = m.group(2);
                    } else {
                        filename = m.group(2);
                    }
                }
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.add(new Part(name, filename, contentType, content));
        } else {
            form.computeIfAbsent(name, k -> new ArrayList<>())
                    .add(new String(content, StandardCharsets.UTF_8));
        }
    }
}
