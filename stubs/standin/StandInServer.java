/*
 * Stand-in for the support server, which can't be had here; not part of the SDK. It serves the
 * HTTPS JSON API of the help center, tickets and uploads and the socket.io chat that the SDK
 * calls, keeping what clients send in memory, seeded from stubs/data.json
 * (read, like stubs/stub.p12, relative to the working directory: the project root).
 */
package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class StandInServer {
    /** The seeded user who owns the closed ticket of data.json. */
    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String APP_ID = "standin-app";
    private static final String CLOSED = "已关闭";
    private static final ObjectMapper JSON = new ObjectMapper();

    private record Part(String name, String filename, byte[] bytes) {}

    private record Ticket(Map<String, Object> request, String email, List<Object> comments, String customFields) {}

    private final Map<String, Object> seed;
    private final List<Ticket> tickets = new ArrayList<>();
    /** token -> {id, token, name, type, size, created, content_url}, and token -> bytes. */
    private final Map<String, Map<String, Object>> uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> history = new ArrayList<>();
    private final Set<UUID> offline = new HashSet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int ticketId, messageId;
    private HttpsServer https;
    private SocketIOServer chat;
    private int chatPort;

    private StandInServer() throws IOException {
        seed = JSON.readValue(new File("stubs/data.json"), Map.class);
        for (Map<String, Object> t : (List<Map<String, Object>>) seed.remove("tickets")) {
            tickets.add(new Ticket(t, (String) t.remove("email"), (List<Object>) t.remove("comments"), null));
            ticketId = Math.max(ticketId, ((Number) t.get("id")).intValue());
        }
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.https.createContext("/", server::handle);
        server.https.setExecutor(server.executor);
        server.https.start();

        try (ServerSocket free = new ServerSocket(0)) {
            server.chatPort = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(server.chatPort);
        server.chat = new SocketIOServer(config);
        server.chat.addConnectListener(client -> client.sendEvent("message",
                map("value", map("has_online_agent", server.onlineAgent() != null))));
        server.chat.addEventListener("message", Map.class, server::onMessage);
        server.chat.start();
        return server;
    }

    public String helpAddress() {
        return "localhost:" + https.getAddress().getPort();
    }

    public String chatUrl() {
        return "http://localhost:" + chatPort;
    }

    public void stopChat() {
        chat.stop();
    }

    public void stop() {
        stopChat();
        https.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("help address: " + server.helpAddress());
        System.out.println("chat url: " + server.chatUrl());
        System.out.println("appid: " + APP_ID + ", demo user: " + DEMO_EMAIL);
    }

    /* ---------------- HTTPS ---------------- */

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    String[] at = path.split("/", 4);
                    Map<String, Object> upload = at.length == 4 ? uploads.get(at[2]) : null;
                    file = upload != null && upload.get("name").equals(at[3]) ? files.get(at[2]) : null;
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, file == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        file == null ? new byte[0] : file);
                return;
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            List<Part> parts = contentType.startsWith("multipart/form-data") ? multipart(body, contentType)
                    : List.of();
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod()) && parts.isEmpty()) {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            List<Part> uploaded = new ArrayList<>();
            for (Part part : parts) {
                if (part.filename() == null) {
                    params.put(part.name(), new String(part.bytes(), StandardCharsets.UTF_8));
                } else {
                    uploaded.add(part);
                }
            }
            Object answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod() + " " + path, params, uploaded, body);
            }
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    JSON.writeValueAsBytes(answer == null ? error("没有这个接口") : answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.writeValueAsBytes(error(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private Object route(String request, Map<String, String> p, List<Part> parts, byte[] body) throws IOException {
        if (request.equals("POST /stub/push")) {
            return push(JSON.readValue(body, Map.class));
        }
        String email = p.get("email");
        if (!APP_ID.equals(p.get("appid")) || email == null || email.isEmpty()) {
            return error("appid 或 email 无效");
        }
        switch (request) {
            case "GET /sdkmobile/help/categories":
                return map("categories", seed.get("categories"));
            case "GET /sdkmobile/help/forums":
                return map("forums", where("forums", "category_id", p.get("category_id")));
            case "GET /sdkmobile/help/posts":
                return map("posts", where("posts", "forum_id", p.get("forum_id")));
            case "GET /sdkmobile/help/search": {
                String query = String.valueOf(p.get("query")).trim().toLowerCase(Locale.ROOT);
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> post : where("posts", null, null)) {
                    String text = post.get("title") + " "
                            + String.valueOf(post.get("content")).replaceAll("<[^>]*>", "");
                    if (!query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(post);
                    }
                }
                return map("posts", found);
            }
            case "GET /sdkmobile/help/post": {
                List<Map<String, Object>> post = where("posts", "id", p.get("id"));
                return post.isEmpty() ? error("文档不存在") : map("post", post.get(0));
            }
            case "GET /sdkmobile/tickets": {
                int page = p.get("page") == null ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
                List<Object> mine = new ArrayList<>();
                for (Ticket t : tickets) {
                    if (t.email().equals(email)) {
                        mine.add(t.request());
                    }
                }
                Collections.reverse(mine);
                int from = Math.min(mine.size(), (page - 1) * 10), to = Math.min(mine.size(), page * 10);
                return map("requests", mine.subList(from, to), "next_page", to < mine.size() ? page + 1 : null);
            }
            case "POST /sdkmobile/tickets": {
                Object comment = comment(p);
                if (comment instanceof Map<?, ?> e && e.containsKey("error")) {
                    return comment;
                }
                String title = p.get("title") == null || p.get("title").isEmpty() ? "工单" : p.get("title");
                Map<String, Object> created = map("id", ++ticketId, "title", title, "status", "待处理",
                        "created_at", now());
                tickets.add(new Ticket(created, email, new ArrayList<>(List.of(comment)), p.get("custom_fields")));
                return map("request", created);
            }
            case "GET /sdkmobile/ticket/comments": {
                Ticket t = ticket(p.get("ticket_id"), email);
                return t == null ? error("工单不存在") : map("request", t.request(), "comments", t.comments(),
                        "next_page", null, "count", t.comments().size(), "previous_page", null);
            }
            case "POST /sdkmobile/ticket/reply": {
                Ticket t = ticket(p.get("ticket_id"), email);
                if (t == null || CLOSED.equals(t.request().get("status"))) {
                    return error(t == null ? "工单不存在" : "工单已关闭，不能回复");
                }
                Object comment = comment(p);
                if (!(comment instanceof Map<?, ?> e && e.containsKey("error"))) {
                    t.comments().add(comment);
                    comment = map("comment", comment);
                }
                return comment;
            }
            case "GET /sdkmobile/ticket/fields": {
                Ticket t = ticket(p.get("ticket_id"), email);
                if (t == null) {
                    return error("工单不存在");
                }
                List<Object> fields = new ArrayList<>();
                for (Map<String, Object> field : where("ticket_fields", null, null)) {
                    Object value = t.request().get(field.get("key"));
                    if (value instanceof Number n && String.valueOf(field.get("key")).endsWith("_at")) {
                        value = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(n.longValue() * 1000);
                    }
                    fields.add(map("name", field.get("name"), "value", String.valueOf(value)));
                }
                if (t.customFields() != null && t.customFields().startsWith("[")) {
                    List<Map<String, Object>> custom = JSON.readValue(t.customFields(), List.class);
                    for (Map<String, Object> field : custom) {
                        fields.add(map("name", field.get("name"), "value", String.valueOf(field.get("value"))));
                    }
                }
                return map("ticket_field", fields);
            }
            case "POST /sdkmobile/upload": {
                if (parts.isEmpty()) {
                    return error("没有上传文件");
                }
                List<Object> datas = new ArrayList<>();
                for (Part part : parts) {
                    String name = new File(part.filename()).getName();
                    String type = name.indexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
                    String token = UUID.randomUUID().toString().replace("-", "");
                    String url = "https://" + helpAddress() + "/files/" + token + "/"
                            + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
                    uploads.put(token, map("id", uploads.size() + 1, "token", token, "name", name,
                            "type", type.toLowerCase(Locale.ROOT),
                            "size", part.bytes().length, "created", now(), "content_url", url));
                    files.put(token, part.bytes());
                    datas.add(map("token", token, "name", name, "content_url", url));
                }
                return map("error", 0, "datas", datas);
            }
            default:
                return null;
        }
    }

    /** A ticket's new comment from the form's content and uploads, or an error. */
    private Object comment(Map<String, String> p) throws IOException {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error("内容不能为空");
        }
        List<Object> attachments = new ArrayList<>();
        if (p.get("uploads") != null && !p.get("uploads").isEmpty()) {
            for (Object token : JSON.readValue(p.get("uploads"), List.class)) {
                Map<String, Object> upload = uploads.get(String.valueOf(token));
                if (upload == null) {
                    return error("附件不存在");
                }
                attachments.add(map("token", token, "name", upload.get("name"),
                        "content_url", upload.get("content_url")));
            }
        }
        return map("content", content, "created_at", now(), "attachments", attachments);
    }

    private Ticket ticket(String id, String email) {
        for (Ticket t : tickets) {
            if (String.valueOf(t.request().get("id")).equals(id) && t.email().equals(email)) {
                return t;
            }
        }
        return null;
    }

    /** The seed's list under key, only the items whose field equals value when value is given. */
    private List<Map<String, Object>> where(String key, String field, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) seed.get(key)) {
            if (value == null || String.valueOf(item.get(field)).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /* ---------------- chat ---------------- */

    private void onMessage(SocketIOClient client, Map<String, Object> request, AckRequest ack) {
        Map<String, Object> answer;
        synchronized (this) {
            answer = chatAction(client, String.valueOf(request.get("action")),
                    request.get("params") instanceof Map ? (Map<String, Object>) request.get("params") : Map.of());
        }
        if (answer.containsKey("error")) {
            ack.sendAckData(answer);
        } else {
            ack.sendAckData(null, answer);
        }
    }

    private Map<String, Object> chatAction(SocketIOClient client, String action, Map<String, Object> params) {
        switch (action) {
            case "send_message": {
                Map<String, Object> message = new LinkedHashMap<>(params);
                message.put("role", "visitor");
                return store(message) ? map("message", message) : error("上传文件不存在");
            }
            case "assign_agent": {
                Map<String, Object> agent = onlineAgent();
                if (agent == null) {
                    return map("agent", map());
                }
                Map<String, Object> assigned = new LinkedHashMap<>(agent);
                assigned.put("welcome_msg", seed.get("welcome_msg"));
                return map("agent", assigned);
            }
            case "history_msg": {
                boolean desc = "desc".equals(params.get("order"));
                int fromId = params.get("from_id") instanceof Number n ? n.intValue() : Integer.MAX_VALUE;
                int num = params.get("num") instanceof Number n ? n.intValue() : Integer.MAX_VALUE;
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> message : history) {
                    if ((Integer) message.get("id") < fromId) {
                        found.add(message);
                    }
                }
                if (desc) {
                    Collections.reverse(found);
                }
                return map("history", found.subList(0, Math.min(num, found.size())));
            }
            case "listen_offline_msg":
                offline.add(client.getSessionId());
                return map();
            default:
                return error("未知的请求");
        }
    }

    /** Gives a chat message its id, chat_id, created and upload, and keeps it; false for an unknown upload. */
    private boolean store(Map<String, Object> message) {
        if ("chat.upload".equals(message.get("type"))) {
            Map<String, Object> upload = uploads.get(String.valueOf(message.remove("upload_token")));
            if (upload == null) {
                return false;
            }
            message.put("upload_id", upload.get("id"));
            message.put("Upload", map("id", upload.get("id"), "name", upload.get("name"), "type", upload.get("type"),
                    "url", upload.get("content_url"), "size", upload.get("size"), "created", upload.get("created")));
        }
        message.put("id", ++messageId);
        message.put("chat_id", 1);
        message.put("created", now());
        history.add(message);
        return true;
    }

    /** The agents' side: pushes {"value": …} to the visitors, storing its messages as the agent's. */
    private Object push(Map<String, Object> body) {
        if (!(body.get("value") instanceof Map)) {
            return error("缺少 value");
        }
        Map<String, Object> value = (Map<String, Object>) body.get("value");
        if (value.get("messages") instanceof List) {
            for (Map<String, Object> message : (List<Map<String, Object>>) value.get("messages")) {
                message.put("role", "agent");
                if (!store(message)) {
                    return error("上传文件不存在");
                }
            }
        }
        if (value.get("agents") instanceof List) {
            // the agents' new statuses count for later assignments
            for (Map<String, Object> agent : (List<Map<String, Object>>) value.get("agents")) {
                for (Map<String, Object> known : where("agents", "id", String.valueOf(agent.get("id")))) {
                    known.putAll(agent);
                }
            }
        }
        int sent = 0;
        for (SocketIOClient client : chat.getAllClients()) {
            if (!offline.contains(client.getSessionId())) {
                client.sendEvent("message", map("value", value));
                sent++;
            }
        }
        return map("value", value, "visitors", sent);
    }

    private Map<String, Object> onlineAgent() {
        for (Map<String, Object> agent : where("agents", "status", "online")) {
            return agent;
        }
        return null;
    }

    /* ---------------- helpers ---------------- */

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> error(String message) {
        return map("error", 1, "message", message);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        List<Part> parts = new ArrayList<>();
        if (!b.find()) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int start = at + delimiter.length - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"),
                    Arrays.copyOfRange(body, headEnd + 4, next)));
            at = next + 2;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
