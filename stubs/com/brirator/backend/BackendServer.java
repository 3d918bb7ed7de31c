// Stand-in for the platform's backend server, which can't be had here.
package com.brirator.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform's backend on 127.0.0.1, in memory: every /sdk/... call is a POST of a signed,
 * GZIP-compressed, Base64-encoded JSON to base + path + "/g/" + gameId, answered the same way.
 * Run: java -cp target/classes:gson.jar com.brirator.backend.BackendServer port [signKey [gameId]]
 * For tests: backdateFirstJoin(platformUId, days) and adIdUpdates().
 */
public class BackendServer {
    private static final String PAGE_PATH = "/h5/index.html";
    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<title>Local game</title></head>\n<body><h1>Local game</h1>"
            + "<p>Served by the stand-in backend.</p></body></html>\n";

    private final HttpServer server;
    private final Wire wire;
    private final int gameId;
    private final Accounts accounts = new Accounts();
    private final Payments payments;

    private BackendServer(int port, String signKey, int gameId) throws IOException {
        this.wire = new Wire(signKey);
        this.gameId = gameId;
        this.payments = new Payments(gameId);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * args: port [signKey [gameId]]. Serves until the process is killed.
     */
    public static void main(String[] args) {
        int port = Integer.parseInt(args[0]);
        String signKey = args.length > 1 ? args[1] : "briraTorKey-local";
        int gameId = args.length > 2 ? Integer.parseInt(args[2]) : 1001;
        BackendServer backend = start(port, signKey, gameId);
        System.out.println("Backend stand-in for game " + gameId + " on http://127.0.0.1:" + backend.server.getAddress().getPort());
    }

    public static BackendServer start(int port, String signKey, int gameId) {
        try {
            BackendServer backend = new BackendServer(port, signKey, gameId);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For tests: the account first joined that many days earlier, as a player coming back later.
     */
    public synchronized void backdateFirstJoin(String platformUId, int days) {
        accounts.backdateFirstJoin(platformUId, days);
    }

    /**
     * For tests: the Adjust ad ids updateAdId was sent, oldest first.
     */
    public synchronized List<String> adIdUpdates() {
        return new ArrayList<>(accounts.adIdUpdates);
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (PAGE_PATH.equals(path)) {
            if (!"GET".equals(method)) {
                send(exchange, 405, "text/plain; charset=utf-8", "");
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", PAGE);
            return;
        }
        if ("/sa".equals(path)) {
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain; charset=utf-8", "");
                return;
            }
            readBody(exchange);
            send(exchange, 200, "text/plain; charset=utf-8", "");
            return;
        }
        int mark = path.lastIndexOf("/g/");
        String endpoint = mark < 0 ? path : path.substring(0, mark);
        if (mark < 0 || !isEndpoint(endpoint)) {
            send(exchange, 404, "text/plain; charset=utf-8", "");
            return;
        }
        if (!"POST".equals(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", "");
            return;
        }
        JsonObject reply = answer(endpoint, path.substring(mark + 3), readBody(exchange));
        send(exchange, 200, "text/plain; charset=utf-8", wire.encodeReply(reply));
    }

    private static boolean isEndpoint(String endpoint) {
        switch (endpoint) {
            case "/sdk/Operate/init":
            case "/sdk/Operate/getPackageInfo":
            case "/sdk/UserLogin/login":
            case "/sdk/UserInfo/bindThirdUser":
            case "/sdk/UserInfo/updateAdId":
            case "/sdk/Goods/getGoodsList":
            case "/sdk/Pay/order":
            case "/sdk/Pay/orderVerify":
            case "/sdk/Pay/historyOrder":
            case "/sdk/Pay/checkSubcript":
                return true;
            default:
                return false;
        }
    }

    private JsonObject answer(String endpoint, String urlGameId, String body) {
        JsonObject request;
        try {
            request = Wire.decodeRequest(body);
        } catch (IOException | RuntimeException e) {
            return Wire.refuse("unreadable request");
        }
        if (!wire.checkSign(request)) {
            return Wire.reply(Wire.BAD_SIGN, "bad sign");
        }
        JsonObject basicInfo = Wire.object(request, "basicInfo");
        if (!String.valueOf(gameId).equals(urlGameId) || Wire.integer(basicInfo, "gameId", gameId) != gameId) {
            return Wire.refuse("unknown game");
        }
        switch (endpoint) {
            case "/sdk/Operate/init":
                return Wire.ok();
            case "/sdk/Operate/getPackageInfo":
                return packageInfo();
            case "/sdk/UserLogin/login":
                return accounts.login(request);
            case "/sdk/UserInfo/bindThirdUser":
                return accounts.bind(request);
            case "/sdk/UserInfo/updateAdId":
                return accounts.updateAdId(request);
            case "/sdk/Goods/getGoodsList":
                return payments.goodsList();
            case "/sdk/Pay/order":
                return payments.order(request);
            case "/sdk/Pay/orderVerify":
                return payments.verify(request);
            case "/sdk/Pay/historyOrder":
                return payments.history(request);
            case "/sdk/Pay/checkSubcript":
                return payments.checkSubscriptions(request);
            default:
                return Wire.refuse("unknown call");
        }
    }

    private JsonObject packageInfo() {
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + PAGE_PATH;
        JsonObject reply = Wire.ok();
        reply.addProperty("game_address", page);
        reply.addProperty("game_test_address", page + "?test=1");
        return reply;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
