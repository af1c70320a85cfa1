/*
 * Stand-in servers for the backends the app talks to (the app backend, the community door
 * backend, the door clouds and the log server), which cannot be had here. One program on
 * com.sun.net.httpserver listens on the ports the app's URLs name (80, 443, 8080, 8889) on this
 * machine; the hosts file beside it maps every host name to 127.0.0.1. Each backend registers its
 * paths by host; a request is routed by its Host header and path. Requests that came over TLS
 * (port 443) are recorded by host and path in SECURE.
 */
package com.ixvonex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static StandInServer running;
    /** Host and path ("h5.portal.example/webuser/login.do") of every request that came over TLS. */
    public static final Set<String> SECURE = ConcurrentHashMap.newKeySet();

    private final List<Object[]> routes = new ArrayList<Object[]>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    /** Starts every stand-in once per JVM and returns it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            StandInServer server = new StandInServer();
            AppBackend.register(server);
            LogServer.register(server);
            NewsBackend.register(server);
            StepBackend.register(server);
            WisdomBackend.register(server);
            TelvoZoCloud.register(server);
            LingLingCloud.register(server);
            // stored uploads and files on disk (MyBackend) before HomeBackend's generated pictures
            MyBackend.register(server);
            HomeBackend.register(server);
            try {
                server.listen(80, false);
                server.listen(443, true);
                server.listen(8080, false);
                server.listen(8889, false);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers could not start", e);
            }
            running = server;
        }
        return running;
    }

    /** Routes requests for host (without port; "*" for any) whose path starts with prefix. */
    public void route(String host, String prefix, Handler handler) {
        routes.add(new Object[]{host, prefix, handler});
    }

    /** The JSON object in a data file of the stand-in folder (standin.dir, default stubs/server). */
    static JsonObject data(String file) {
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("standin.dir", "stubs/server") + "/" + file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(file + " could not be read", e);
        }
    }

    private void listen(int port, boolean https) throws Exception {
        HttpServer server;
        if (https) {
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = secure;
        } else {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(System.getProperty("standin.dir", "stubs/server") + "/stand-in.jks");
        keyStore.load(in, "standin".toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (exchange instanceof HttpsExchange) {
                SECURE.add(request.host + request.path);
            }
            for (Object[] route : routes) {
                if (("*".equals(route[0]) || request.host.equals(route[0])) && request.path.startsWith((String) route[1])) {
                    Response response = ((Handler) route[2]).handle(request);
                    if (response != null) {
                        send(exchange, response);
                        return;
                    }
                }
            }
            send(exchange, new Response(404, "text/plain", "no stand-in for " + request.host + request.path));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, new Response(500, "text/plain", String.valueOf(e)));
        }
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    /** A backend's answer to one path; null passes the request on to the next route. */
    public interface Handler {
        Response handle(Request request);
    }

    /** One request: its path, its query and form fields, its multipart files. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Request(HttpExchange exchange) throws IOException {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] body = bytes.toByteArray();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                if (type.contains("boundary=")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(name, value);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** A status, a content type and a body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=UTF-8", json);
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"></head><body>"
                    + html + "</body></html>");
        }
    }
}
