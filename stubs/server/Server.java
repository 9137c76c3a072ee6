/*
 * Stand-in for the app's servers, which can't be had here (hosts under .example in the code).
 * The app reaches it through the system property jufeng.server (ServerUrl): a request to
 * scheme://host/path arrives here as /host/path. Content comes from data.json beside this file;
 * what the app sends is kept in memory (the received list and the areas' own stores).
 *
 * Encrypted routes (JavaScriptObject.encryptionPost): the app POSTs to SECRET?c=<controller>&a=<action>
 * a form field data = AES(params + &userid=&mystr=&token= [+ &trader_token=]), AES as in the app's
 * AESUtils (AES/CBC/PKCS5Padding, Base64); the answer is the AES of the handler's JSON. An area
 * registers one with server.onSecret("User", "getUserInfo", r -> ...): the handler sees the decoded
 * params (and c, a) through r.param(..), the same request in received(SECRET, "a", action) carries them
 * too, and what it returns (JsonElement or String) goes back encrypted. Unknown routes answer 404.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Server {
    /** The app's API hosts and paths, as the code names them. */
    public static final String INFO = "api.gamebox.example/appclient/app_getinfo.php";
    public static final String SDK = "sdk.gamebox.example/api.php";
    public static final String API = "sdk.example/api.php";
    /** The encrypted controller/action API (AllPublicData.RequestSecretUrl). */
    public static final String SECRET = "api.gamebox.example/appclient/entrance.php";
    static final File HOME = new File("stubs/server");
    /** The hosts of the pictures that the content and the code name: every path under them is a picture. */
    static final List<String> PICTURE_HOSTS = Arrays.asList("img.gamebox.example", "uc.gamebox.example", "uc.gameportal.example",
            "avatar-host.example", "uc.example", "img.gamehost.example", "img.gamecdn.example", "images.example", "img.app.example");

    /** One answer: the body is a String, byte[] or JsonElement; null is a 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String hostPath;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final Map<String, List<String>> headers;

        Request(String method, String hostPath, String query, byte[] body, Map<String, List<String>> headers, String contentType) {
            this.method = method;
            this.hostPath = hostPath;
            this.body = body;
            this.headers = headers;
            parse(query);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    params.put(key, value);
                } catch (IllegalArgumentException | IOException e) {
                    params.put(pair, "");
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return JsonParser.parseString(text()).getAsJsonObject();
        }

        @Override
        public String toString() {
            return method + " " + hostPath + " " + params;
        }
    }

    private static Server shared;

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Handler> secretRoutes = new ConcurrentHashMap<>();
    /** Every request the app made, oldest first. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    public final JsonObject data;
    public final Accounts accounts;
    /** The pictures the app uploaded, by the host/path that serves them (a user's avatar by avatar/userid). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // the pictures that the content names lie under this stand-in's base
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8)
                .replaceAll("http://(?=(img|uc)\\.gamebox\\.example/)", base() + "/")).getAsJsonObject();
        accounts = new Accounts(data);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        on(SECRET, this::secret);
        Foundation.register(this);
        Start.register(this);
        Modules.register(this);
        Play.register(this);
        News.register(this);
        User.register(this);
        Versus.register(this);
        Trader.register(this);
        http.start();
    }

    /** Starts the stand-in on a free port (its port + 1 free for the socket side). */
    public static Server start() throws IOException {
        for (int tries = 0; ; tries++) {
            int port;
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
            try (ServerSocket next = new ServerSocket(port + 1)) {
                next.close();
                return new Server(port);
            } catch (IOException e) {
                if (tries > 20) {
                    throw e;
                }
            }
        }
    }

    /** One stand-in per JVM, with the app's setting pointed at it. */
    public static synchronized Server shared() throws IOException {
        if (shared == null) {
            shared = start();
            System.setProperty("jufeng.server", shared.base());
        }
        return shared;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers host/path; with param != null only when that parameter has the value. */
    public void on(String hostPath, String param, String value, Handler handler) {
        routes.add(new Object[]{hostPath, param, value, handler});
    }

    /** Like on, for the requests that carry the parameter with (such as a thread id); checked before the others. */
    public void on(String hostPath, String param, String value, String with, Handler handler) {
        routes.add(0, new Object[]{hostPath, param, value, handler, with});
    }

    public void on(String hostPath, Handler handler) {
        on(hostPath, null, null, handler);
    }

    /** Answers the encrypted route controller/action (see the top of this file). */
    public void onSecret(String controller, String action, Handler handler) {
        secretRoutes.put(controller + "/" + action, handler);
    }

    private Object secret(Request request) throws Exception {
        // a server reads the action name trimmed (some callers send "bindingAccount  ")
        Handler handler = secretRoutes.get(request.param("c") + "/" + request.param("a").trim());
        if (handler == null) {
            return null;
        }
        request.parse(aes(Cipher.DECRYPT_MODE, request.param("data")));
        Object answer = handler.handle(request);
        return answer == null ? null : aes(Cipher.ENCRYPT_MODE, answer.toString());
    }

    private static String aes(int mode, String text) throws Exception {
        if (text.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("jufeng.gamebox.k".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("jufeng.gamebox.v".getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The requests made to host/path whose parameter has the value, oldest first. */
    public List<Request> received(String hostPath, String param, String value) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.hostPath.equals(hostPath) && (param == null || value.equals(r.param(param)))) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private Handler find(Request request) {
        Handler plain = null;
        for (Object[] route : routes) {
            if (!route[0].equals(request.hostPath)) {
                continue;
            }
            if (route[1] == null) {
                plain = plain == null ? (Handler) route[3] : plain;
            } else if (route[2].equals(request.param((String) route[1])) && (route.length < 5 || !request.param((String) route[4]).isEmpty())) {
                return (Handler) route[3];
            }
        }
        return plain;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Request request;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getRawPath().substring(1);
            request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body.toByteArray(),
                    exchange.getRequestHeaders(), exchange.getRequestHeaders().getFirst("Content-Type"));
        }
        received.add(request);
        Object answer;
        try {
            Handler handler = find(request);
            answer = handler != null ? handler.handle(request) : picture(request);
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : answer instanceof JsonElement || answer instanceof String ? answer.toString().getBytes(StandardCharsets.UTF_8) : null;
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        }
    }

    /**
     * What no route answers: a picture that the app uploaded (a user's avatar under any host's avatar.php?uid=), else
     * files/host/path as it is, else under the picture hosts a placeholder: a small PNG of one colour taken from the path.
     */
    private byte[] picture(Request request) throws IOException {
        String path = request.hostPath.endsWith("/avatar.php") ? "avatar/" + request.param("uid") : request.hostPath;
        byte[] bytes = uploads.containsKey(path) ? uploads.get(path) : file(request.hostPath);
        if (bytes != null || !PICTURE_HOSTS.contains(request.hostPath.split("/")[0])) {
            return bytes;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Files the stand-in serves as they are (images, packages): files/host/path. */
    static byte[] file(String hostPath) throws IOException {
        File file = new File(new File(HOME, "files"), hostPath);
        return file.isFile() && !hostPath.contains("..") ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Starts the stand-in alone: java ... server.Server [port] */
    public static void main(String[] args) throws IOException {
        Server server = args.length > 0 ? new Server(Integer.parseInt(args[0])) : start();
        System.out.println(server.base());
    }
}
