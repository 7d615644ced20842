/*
 * Stand-in for the VPN API server (server list, registration, ad data) and the address-location
 * server, which cannot be reached here. A small HTTP server on this machine's loopback address that
 * answers from the data files in stubs/data (servers.json, ad.json, addresses.tsv, auth.properties)
 * and keeps registrations in memory.
 */
package com.vpn.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Dispatches each loopback request by path and method in handle, which always closes the exchange
 * and turns a runtime exception into a 500 reply. POST /register checks the Basic credentials
 * built from auth.properties, then validates the form and answers an error code (-1 on success),
 * storing the device's password. GET /servers then grants level 1 only when the query's device and
 * password match that registration, dropping any server whose level exceeds it. GET /json looks up
 * the caller's address, without its zone suffix, in addresses.tsv.
 */
public class StubApiServer {

    public static final int DEFAULT_PORT = 8089;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*\\.[A-Za-z]{2,}");

    private final int requestedPort;
    private final JsonArray servers;
    private final String adJson;
    private final Map<String, String[]> addresses = new HashMap<>();
    private final String expectedAuthorization;
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private HttpServer server;
    private ExecutorService executor;

    public StubApiServer(int port, Path dataDir) throws IOException {
        this.requestedPort = port;
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("servers.json"), StandardCharsets.UTF_8)) {
            servers = JsonParser.parseReader(reader).getAsJsonArray();
        }
        adJson = new String(Files.readAllBytes(dataDir.resolve("ad.json")), StandardCharsets.UTF_8).trim();
        for (String line : Files.readAllLines(dataDir.resolve("addresses.tsv"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts.length >= 3 && !line.startsWith("#")) {
                addresses.put(parts[0].trim(), new String[]{parts[1].trim(), parts[2].trim()});
            }
        }
        Properties auth = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("auth.properties"), StandardCharsets.UTF_8)) {
            auth.load(reader);
        }
        String credentials = auth.getProperty("user", "") + ":" + auth.getProperty("password", "");
        expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // A trailing slash names the same resource (Retrofit posts to "<registrationUrl>/").
            String path = exchange.getRequestURI().getPath().replaceAll("(.)/$", "$1");
            String method = exchange.getRequestMethod();
            if ("/servers".equals(path) && "GET".equals(method)) {
                send(exchange, 200, serverList(exchange));
            } else if ("/register".equals(path) && "POST".equals(method)) {
                register(exchange);
            } else if ("/json".equals(path) && "GET".equals(method)) {
                send(exchange, 200, location(exchange));
            } else if ("/ad".equals(path) && "GET".equals(method)) {
                send(exchange, 200, adJson);
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            exchange.close();
        }
    }

    private String serverList(HttpExchange exchange) {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "localhost:" + getPort();
        }
        String device = query.get("device");
        // A registered device gets its level only with the password that it registered.
        int level = device != null && registrations.containsKey(device)
                && registrations.get(device).equals(query.get("password")) ? 1 : 0;

        JsonObject response = new JsonObject();
        response.addProperty("host", host);
        response.addProperty("path", "/servers");
        response.addProperty("redirect", "http://" + host + "/");
        response.addProperty("urlTask", "http://" + host + "/task");
        response.addProperty("pathCheckingLogin", "/check");
        response.addProperty("registrationUrl", "http://" + host + "/register");
        response.addProperty("level", level);
        JsonArray data = new JsonArray();
        for (JsonElement element : servers) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("level") && entry.get("level").getAsInt() > level) {
                continue;
            }
            JsonObject item = entry.deepCopy();
            item.remove("level");
            data.add(item);
        }
        response.add("data", data);
        return gson.toJson(response);
    }

    private void register(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!expectedAuthorization.equals(authorization)) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String email = form.get("email");
        String password = form.get("password");
        int error;
        if (email == null || email.isEmpty()) {
            error = 2;
        } else if (!EMAIL.matcher(email).matches()) {
            error = 1;
        } else if (password == null) {
            error = 4;
        } else if (password.length() < 6) {
            error = 3;
        } else if (isEmpty(form.get("os"))) {
            error = 5;
        } else if (isEmpty(form.get("device"))) {
            error = 6;
        } else {
            registrations.put(form.get("device"), password);
            error = -1;
        }
        JsonObject response = new JsonObject();
        response.addProperty("error", error);
        send(exchange, 200, gson.toJson(response));
    }

    private String location(HttpExchange exchange) {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        int zone = address.indexOf('%');
        if (zone >= 0) {
            address = address.substring(0, zone);
        }
        String[] place = addresses.get(address);
        JsonObject response = new JsonObject();
        if (place != null) {
            response.addProperty("status", "success");
            response.addProperty("country", place[0]);
            response.addProperty("city", place[1]);
        } else {
            response.addProperty("status", "fail");
        }
        response.addProperty("query", address);
        return gson.toJson(response);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        StubApiServer stub = new StubApiServer(port, dataDir);
        stub.start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("StubApiServer listening on " + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + stub.getPort() + " with data from " + dataDir.toAbsolutePath());
    }
}
