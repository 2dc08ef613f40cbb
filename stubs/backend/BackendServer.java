// Stand-in for the app's backend (the hidden UtilGlob.SERVER_BASE) and for the public IP services
// that MainActivity asks (checkip.amazonaws.com, ip-api.com; https to api.ipify.org is refused):
// one JDK HttpServer on 127.0.0.1 that keeps each device's state by its cuid, and TCP listeners on
// 127.0.0.1 for the shadowsocks servers it lists.
package backend;

import com.drasato.proxy.vpn.fast.freevpn.utils.EnyUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Answers every SSController endpoint that the app calls with BaseAppResponse JSON
 * {errCode, errMsg, data}, errCode "0" on success. Requests that come through the JVM's http proxy
 * setting are told apart by their Host header. An https CONNECT through the proxy never reaches
 * handle: the JDK's server closes it unanswered at once, so the app's https lookup fails fast and
 * its http fallback runs.
 */
public class BackendServer implements HttpHandler {

    /** server_id, country id (see CountryIcoUtil), address_name; the last one does not listen. */
    private static final String[][] SERVERS = {
            {"1", "2", "America"}, {"2", "4", "Japan"}, {"3", "6", "Germany"}, {"4", "3", "Singapore"}};
    /** Hours the check-in grants on day 1..7, as CheckPopup labels them. */
    private static final int[] CHECK_IN_HOURS = {10, 20, 30, 40, 50, 70, 500};
    private static final String SS_USER_INFO = Base64.getUrlEncoder()
            .encodeToString("aes-256-cfb:localpass".getBytes(StandardCharsets.UTF_8));

    private final Map<String, Device> devices = new HashMap<>();
    private final List<Closeable> sockets = new ArrayList<>();
    private final int[] ports = new int[SERVERS.length];
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer server;

    /** One device's state, kept by its cuid. */
    private static class Device {
        int leftTime = 3600;
        int checkInNumber;
        long lastCheckInDay = -1;
        boolean seen;
        int inviteTime;
        int connectCount;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        for (int i = 0; i < SERVERS.length; i++) {
            if (i == SERVERS.length - 1) {
                // Bound but not listening: a connect is refused, which the app shows as a timeout.
                Socket socket = new Socket();
                socket.bind(new InetSocketAddress("127.0.0.1", 0));
                sockets.add(socket);
                ports[i] = socket.getLocalPort();
            } else {
                final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                sockets.add(listener);
                ports[i] = listener.getLocalPort();
                Thread acceptor = new Thread(() -> {
                    try {
                        while (true) {
                            // Each connection is closed right after accept and nothing is relayed.
                            // A real shadowsocks server decrypts the stream and forwards it.
                            listener.accept().close();
                        }
                    } catch (IOException e) {
                        // closed by stop()
                    }
                });
                acceptor.setDaemon(true);
                acceptor.start();
            }
        }
    }

    public void stop() throws IOException {
        server.stop(0);
        for (Closeable socket : sockets) {
            socket.close();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized int leftTime(String cuid) {
        return device(cuid).leftTime;
    }

    public synchronized int connectCount(String cuid) {
        return device(cuid).connectCount;
    }

    public synchronized int inviteTime(String cuid) {
        return device(cuid).inviteTime;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (host.startsWith("checkip.amazonaws.com")) {
            send(exchange, 200, "text/plain", caller + "\n");
        } else if (host.startsWith("ip-api.com") && "/json/".equals(exchange.getRequestURI().getPath())) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("status", "success");
            info.put("query", caller);
            info.put("country", Locale.getDefault().getDisplayCountry(Locale.ENGLISH));
            info.put("regionName", "Local");
            info.put("city", "Local");
            info.put("timezone", TimeZone.getDefault().getID());
            info.put("isp", "Local");
            send(exchange, 200, "application/json", gson.toJson(info));
        } else {
            Map<String, Object> reply = answer(exchange.getRequestURI().getPath(), query(exchange));
            int code = reply == null ? 404 : 200;
            if (reply == null) {
                reply = reply("404", "Not found", null);
            }
            send(exchange, code, "application/json", gson.toJson(reply));
        }
        exchange.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String cuid = p.get("cuid");
        Device d = device(cuid);
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/fetchssrurl":
                if ("460".equals(p.get("sim_mmc")) || "460".equals(p.get("net_mmc"))) {
                    return reply("1001", "Not available in your region", null);
                }
                int i = serverIndex(p.get("server_id"));
                data.put("ssrUrl", EnyUtils.xorPass(cuid, ssUrl(i)));
                data.put("left_time", d.leftTime);
                data.put("server_id", SERVERS[i][0]);
                data.put("address_name", SERVERS[i][2]);
                data.put("country", SERVERS[i][1]);
                data.put("is_new_user", d.seen ? 0 : 1);
                data.put("check_in_number", d.checkInNumber);
                data.put("daily_checked", d.lastCheckInDay == today());
                d.seen = true;
                return reply("0", "", data);
            case "/ssr/getserveraddress":
                List<Map<String, Object>> list = new ArrayList<>();
                for (int j = 0; j < SERVERS.length; j++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("server_id", SERVERS[j][0]);
                    item.put("country", SERVERS[j][1]);
                    item.put("address_name", SERVERS[j][2]);
                    item.put("ssrurl", EnyUtils.xorPass(cuid, ssUrl(j)));
                    list.add(item);
                }
                data.put("serverList", list);
                return reply("0", "", data);
            case "/checkIn":
                if (d.lastCheckInDay == today()) {
                    return reply("1003", "Already checked in today", null);
                }
                d.lastCheckInDay = today();
                d.checkInNumber++;
                d.leftTime += CHECK_IN_HOURS[Math.min(d.checkInNumber, CHECK_IN_HOURS.length) - 1] * 3600;
                data.put("left_time", d.leftTime);
                return reply("0", "", data);
            case "/reduceTime":
                int time = Integer.parseInt(p.get("time"));
                if (!EnyUtils.getSecretStr(cuid, time).equals(p.get("secret"))) {
                    return wrongSecret();
                }
                d.leftTime = time;
                return reply("0", "", true);
            case "/GetRandomTime":
                int leftTime = Integer.parseInt(p.get("left_time"));
                if (!EnyUtils.getSecretStr(cuid, leftTime).equals(p.get("secret"))) {
                    return wrongSecret();
                }
                data.put("index", random.nextInt(8));
                if ("2".equals(p.get("step"))) {
                    // 60..600 s; more time gives more stars.
                    int granted = 60 + random.nextInt(541);
                    d.leftTime = leftTime + granted;
                    data.put("stars", 1 + (granted - 60) * 5 / 541);
                    data.put("random_time", granted);
                    data.put("total_time", d.leftTime);
                }
                return reply("0", "", data);
            case "/addNewConnectSuccessTimes":
                d.connectCount++;
                return reply("0", "", true);
            case "/setenjoytime":
                String referrer = p.get("enjoy_cuid");
                if (!EnyUtils.getSecretStr(cuid, referrer).equals(p.get("secret"))) {
                    return wrongSecret();
                }
                device(referrer).inviteTime += 3600;
                return reply("0", "", true);
            case "/setunreadtimestotime":
                int unread = d.inviteTime;
                d.inviteTime = 0;
                d.leftTime += unread;
                return reply("0", "", unread);
            default:
                return null;
        }
    }

    private Device device(String cuid) {
        return devices.computeIfAbsent(cuid, k -> new Device());
    }

    /** The listed server with this id, or the first one. */
    private static int serverIndex(String serverId) {
        for (int i = 0; i < SERVERS.length; i++) {
            if (SERVERS[i][0].equals(serverId)) {
                return i;
            }
        }
        return 0;
    }

    /** SIP002 form: ss://BASE64URL(method:password)@host:port#name */
    private String ssUrl(int i) {
        return "ss://" + SS_USER_INFO + "@127.0.0.1:" + ports[i] + "#" + SERVERS[i][2];
    }

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    private static Map<String, Object> wrongSecret() {
        return reply("1002", "Wrong secret", null);
    }

    private static Map<String, Object> reply(String errCode, String errMsg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errCode", errCode);
        reply.put("errMsg", errMsg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
