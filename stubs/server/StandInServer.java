/*
 * Stand-in for the servers the app and its ad SDK reach over HTTP. It is one small HTTP server
 * (the JDK's com.sun.net.httpserver) on a loopback port of this machine. Each stood-in service
 * mounts its handler under its own path and names the settings (Java system properties) that
 * must point at it; applySettings() then points them here. startAll() mounts every service:
 * AdServer, the ad network behind jp.valdelix.sdk, and WebApiServer, the app's web API. Run on
 * its own: main [port] (0 or none = any free port); it prints the port and the -D settings to
 * start the app with.
 */
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** setting (system property) -> path on this server */
    private final Map<String, String> settings = new LinkedHashMap<>();

    /** @param port the loopback port to bind, 0 for any free one */
    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
    }

    /** Serves every request whose path starts with {@code path} with {@code handler}. */
    public void mount(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Takes back a mount; its requests go to the mount of the next shorter path again. */
    public void unmount(String path) {
        http.removeContext(path);
    }

    /** Names a setting whose value is to be this server's URL for {@code path}. */
    public void setting(String property, String path) {
        settings.put(property, path);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + path;
    }

    /** The named settings with their values for this server. */
    public Map<String, String> settings() {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            values.put(e.getKey(), url(e.getValue()));
        }
        return values;
    }

    /** Sets each named setting's system property to this server's URL for it. */
    public void applySettings() {
        for (Map.Entry<String, String> e : settings().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A started server with every stood-in service mounted. */
    public static StandInServer startAll(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        new AdServer().mountOn(server);
        new WebApiServer().mountOn(server);
        return server.start();
    }

    private static StandInServer shared;

    /**
     * One started server with every service for the whole JVM, its settings applied on each call.
     * The app's API client is built once per JVM with the base URL of that moment, so the start
     * and the tests that reach the app's server use this one.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = startAll(0);
        }
        shared.applySettings();
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server listening on " + server.url("/") + " (port " + server.port() + ")");
        for (Map.Entry<String, String> e : server.settings().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
    }
}
