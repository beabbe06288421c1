package com.baidu.tieba.server;

import com.baidu.tbadk.TbConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement for the forum app's content server, for the example and the tests only: an HTTP
 * server on 127.0.0.1 with a free port that builds each answer from its data (by default
 * stubs/server/content.json). Every answer is JSON with error_code (0 = success) and error_msg.
 * start() points TbConfig.SERVER_ADDRESS at it.
 */
public class ContentServer {
    /** A route answers one path from the server's data and the posted form fields. */
    interface Route {
        JSONObject answer(ContentServer server, Map<String, String> form) throws Exception;
    }

    public final JSONObject data;
    /** Forum ids liked per account, written by likes and read by the feed. */
    final Map<String, Set<Long>> likes = new HashMap<>();
    /** Milliseconds that a path's answers are held back, before they are worked out and before they are sent. */
    public final Map<String, long[]> holds = new ConcurrentHashMap<>();
    private final HttpServer httpServer;

    private ContentServer(JSONObject data) throws Exception {
        this.data = data;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // requests are answered side by side, so a held answer holds back only itself
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        TbConfig.SERVER_ADDRESS = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /** Starts a server on the shipped data file. */
    public static ContentServer start() throws Exception {
        return start(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/content.json")), StandardCharsets.UTF_8)));
    }

    public static ContentServer start(JSONObject data) throws Exception {
        ContentServer server = new ContentServer(data);
        // one route per screen; each feature adds its own line here
        server.route("forumfeed", new ForumFeedRoute());
        server.route("forummenu", new ForumMenuRoute());
        server.route("forumlist", new ForumListRoute());
        server.route("like", new LikeRoute());
        server.route("square", new SquareRoute());
        return server;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public synchronized Set<Long> likesOf(String account) {
        Set<Long> set = likes.get(account);
        if (set == null) {
            set = Collections.synchronizedSet(new HashSet<Long>());
            likes.put(account, set);
        }
        return set;
    }

    static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    void route(String path, final Route route) {
        httpServer.createContext("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    JSONObject answer;
                    long[] hold = holds.getOrDefault(path, new long[2]);
                    Thread.sleep(hold[0]);
                    try {
                        answer = route.answer(ContentServer.this, readForm(exchange));
                        if (!answer.has("error_code")) {
                            answer.put("error_code", 0).put("error_msg", "");
                        }
                    } catch (Exception e) {
                        answer = error(1, "server error: " + e.getMessage());
                    }
                    Thread.sleep(hold[1]);
                    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
