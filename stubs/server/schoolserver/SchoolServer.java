// A stand-in for the school's server, which cannot be had: a small real HTTP server on
// 127.0.0.1 that answers the app's requests from the data under stubs/data (override the
// directory with -Dschool.data=DIR). Used by the tests (in-process, on a free port) and by the
// start command (main). Requests are answered by modules, listed in MODULES.
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
    /**
     * The modules, each built once per server; a module's constructor registers its routes with
     * {@link #route} and reads its data with {@link #data}. A new module adds one line here.
     */
    private static final List<Function<SchoolServer, Object>> MODULES = List.of(
            StudentApi::new,
            CoursewareApi::new,
            ExamApi::new);

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A reply: status, content type and body. Made by the static factories below. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final String JSON_TYPE = "application/json;charset=utf-8";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final Path dataDir;
    private final List<JSONObject> schools;
    private final List<Student> students;
    private final Map<String, Student> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> modules = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private ServerSocket secureProxy;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-server");
        t.setDaemon(true);
        return t;
    });
    private int port;

    private SchoolServer(Path dataDir) {
        this.dataDir = dataDir;
        JSONObject school = data("school.json");
        schools = school.getJSONArray("schools").toJavaList(JSONObject.class);
        students = school.getJSONArray("students").toJavaList(Student.class);
    }

    /**
     * Loads the data and serves on 127.0.0.1:port (0 = a free port). When the system property
     * http.proxyPort names another port that is free, serves there too, so requests okhttp sends
     * through that proxy for fixed hosts (absolute URIs) reach the same routes. Likewise for
     * https.proxyPort: there it answers CONNECT and serves the same routes over TLS with the key of
     * the keystore named by school.keystore (made by the build, see src/build/prepare-android.sh).
     */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer server = new SchoolServer(Path.of(System.getProperty("school.data", "stubs/data")));
        server.port = server.bind(port).getAddress().getPort();
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyPort != null && Integer.parseInt(proxyPort) != server.port) {
            try {
                server.bind(Integer.parseInt(proxyPort));
            } catch (BindException e) {
                // Another server of this JVM already answers there.
            }
        }
        String secureProxyPort = System.getProperty("https.proxyPort");
        if (secureProxyPort != null && System.getProperty("school.keystore") != null) {
            try {
                server.secureProxy(Integer.parseInt(secureProxyPort), Path.of(System.getProperty("school.keystore")));
            } catch (BindException e) {
                // Another server of this JVM already answers there.
            }
        }
        for (Function<SchoolServer, Object> module : MODULES) {
            Object instance = module.apply(server);
            server.modules.put(instance.getClass(), instance);
        }
        server.servers.forEach(HttpServer::start);
        return server;
    }

    private HttpServer bind(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        servers.add(http);
        return http;
    }

    /** An HTTPS server on a free port, and a proxy on proxyPort that tunnels CONNECT to it. */
    private void secureProxy(int proxyPort, Path keystore) throws IOException {
        ServerSocket proxy = new ServerSocket(proxyPort, 50, InetAddress.getByName("127.0.0.1"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::serve);
        https.setExecutor(executor);
        servers.add(https);
        secureProxy = proxy;
        int target = https.getAddress().getPort();
        executor.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    executor.execute(() -> tunnel(client, target));
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        });
    }

    /** Reads the CONNECT request's head, answers 200, then copies bytes both ways to the port. */
    private void tunnel(Socket client, int port) {
        try (client; Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
            InputStream in = client.getInputStream();
            for (int c, matched = 0; matched < 4 && (c = in.read()) >= 0; ) {
                matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> copy(upstream, client));
            copy(client, upstream);
        } catch (IOException e) {
            // Either side went away.
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // Either side went away.
        }
    }

    public void stop() {
        try {
            if (secureProxy != null) secureProxy.close();
        } catch (IOException e) {
            // Already closed.
        }
        servers.forEach(http -> http.stop(0));
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The text of the school's QR code: "edu://" + Base64 of its JSON, whose url is this server. */
    public String qrText(String schoolId) {
        JSONObject school = school(schoolId);
        if (school == null) {
            throw new IllegalArgumentException("no school " + schoolId);
        }
        JSONObject info = new JSONObject(true);
        for (String key : List.of("school_id", "school_name", "province_id", "type")) {
            info.put(key, school.getString(key));
        }
        info.put("url", url());
        return "edu://" + Base64.getEncoder()
                .encodeToString(info.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Requests whose path starts with pathPrefix go to h; the longest matching prefix wins. */
    public void route(String pathPrefix, Handler h) {
        routes.put(pathPrefix, h);
    }

    /** The running instance of a module listed in MODULES (for tests that look at its state). */
    public <T> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** Parses a JSON file of the data directory (name relative to it). */
    public JSONObject data(String name) {
        try {
            return JSON.parseObject(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path dataDir() {
        return dataDir;
    }

    /** The school's entry of school.json, or null. */
    public JSONObject school(String schoolId) {
        return schools.stream().filter(s -> s.getString("school_id").equals(schoolId))
                .findFirst().orElse(null);
    }

    public List<Student> students() {
        return students;
    }

    /** The student logged in with a token of the request (query or form), or null. */
    public Student student(Request request) {
        for (String token : request.params("token")) {
            Student student = tokens.get(token);
            if (student != null) {
                return student;
            }
        }
        return null;
    }

    /** A fresh random token that stands for the student from now on. */
    String newToken(Student student) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, student);
        return token;
    }

    /** {"success":true,"message":"","data":data} */
    public static Reply ok(Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("success", true);
        envelope.put("message", "");
        envelope.put("data", data);
        return json(envelope);
    }

    /** {"success":false,"message":message} */
    public static Reply fail(String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("success", false);
        envelope.put("message", message);
        return json(envelope);
    }

    /** The reply to a request that needs a student but has no valid token; the app then logs out. */
    public static Reply needLogin() {
        return fail("401");
    }

    /** Raw JSON: a String is sent as it is, anything else is serialized. */
    public static Reply json(Object value) {
        String text = value instanceof String s ? s : JSON.toJSONString(value);
        return new Reply(200, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(200, contentType, body);
    }

    public static Reply file(Path file, String contentType) throws IOException {
        return Files.isRegularFile(file) ? bytes(Files.readAllBytes(file), contentType) : notFound();
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) {
        try {
            Reply reply;
            try {
                Request request = new Request(exchange);
                Handler handler = handler(request.path);
                reply = handler == null ? notFound() : handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain;charset=utf-8",
                        String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } catch (IOException e) {
            // The client went away.
        } finally {
            exchange.close();
        }
    }

    private Handler handler(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** Starts on the port given (or a free one), prints the url and each school's QR text. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("school server: " + server.url());
        if (server.servers.size() > 1) {
            System.out.println("proxy port: " + server.servers.get(1).getAddress().getPort());
        }
        for (JSONObject school : server.schools) {
            String id = school.getString("school_id");
            System.out.println(id + " " + school.getString("school_name") + ": " + server.qrText(id));
        }
        Thread.currentThread().join();
    }
}
