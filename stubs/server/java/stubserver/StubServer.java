/*
 * Stands in for the app's server, which cannot be had here: a small HTTP server on a loopback port
 * serving the login path (core/connect/token), the JSON API (api/...) and the site pages together,
 * from stubs/server/data.json and from what the app sends. Run alone:
 *   java -cp <classes>:gson-2.8.6.jar:pdfbox-2.0.30.jar:fontbox-2.0.30.jar:commons-logging-1.2.jar stubserver.StubServer [port] [data.json]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.Company.arr;
import static stubserver.Company.num;
import static stubserver.Company.s;

public class StubServer {
    static final long TOKEN_SECONDS = 604800;

    /** An answer other than 200, sent with the error body that the app's dialogs read. */
    static class ApiError extends RuntimeException {
        final int status;
        final String error;
        final String title;

        ApiError(int status, String error, String message) {
            this(status, error, message, "Error");
        }

        ApiError(int status, String error, String message, String title) {
            super(message);
            this.status = status;
            this.error = error;
            this.title = title;
        }
    }

    private static class Session {
        Company company;
        JsonObject user;
        String empId;
        long expiresAt;
    }

    private final HttpServer server;
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private StubServer(JsonObject data, int port) throws IOException {
        JsonObject all = data.getAsJsonObject("companies");
        for (String accessId : all.keySet()) {
            companies.put(accessId.toLowerCase(Locale.ROOT), new Company(accessId, all.getAsJsonObject(accessId)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port (0 = a free one) of 127.0.0.1, with the data file of the system property
     * stubserver.data, else stubs/server/data.json or data.json under the working directory. */
    public static StubServer start(int port) {
        try {
            Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
            if (!Files.exists(data) && Files.exists(Paths.get("data.json"))) {
                data = Paths.get("data.json");
            }
            String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
            StubServer stub = new StubServer(JsonParser.parseString(text).getAsJsonObject(), port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 1) {
            System.setProperty("stubserver.data", args[1]);
        }
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + stub.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw request target: a path starting with "//" would otherwise be read as a host name.
            String target = ex.getRequestURI().isAbsolute() ? ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery()
                    : ex.getRequestURI().toString();
            int mark = target.indexOf('?');
            String path = decode((mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/").replaceFirst("^/", ""));
            Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
            byte[] body = readAll(ex.getRequestBody());
            String lower = path.toLowerCase(Locale.ROOT);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port()) + "/";
            if (lower.equals("core/connect/token")) {
                send(ex, 200, "application/json", token(body).toString().getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("api/")) {
                JsonElement out = api(ex, ex.getRequestMethod().toUpperCase(Locale.ROOT), lower, q, body, base);
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                site(ex, path, q, base);
            }
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", e.error);
            o.addProperty("error_description", e.getMessage());
            o.addProperty("message", e.getMessage());
            o.addProperty("title", e.title);
            send(ex, e.status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("error", "server_error");
            o.addProperty("message", "The stand-in server failed: " + e);
            o.addProperty("title", "Error");
            send(ex, 500, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text/") || type.endsWith("json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                String value = pair.substring(eq + 1).replace("+", " ");
                q.put(pair.substring(0, eq), decode(value));
            }
        }
        return q;
    }

    private static JsonObject json(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalid_request", "The request body is not a JSON object.");
        }
    }

    /** POST core/connect/token: OAuth2 password grant against the users of the access id in acr_values. */
    private JsonObject token(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (!"password".equals(form.get("grant_type"))) {
            throw new ApiError(400, "unsupported_grant_type", "Only the password grant is supported.", "Login failed");
        }
        // The app pastes the values unencoded; an encoding client is understood as well.
        String acr = decode(form.getOrDefault("acr_values", ""));
        String[] tenants = acr.startsWith("tenant:") ? acr.substring(7).split(",") : new String[0];
        Company c = tenants.length > 0 ? companies.get(tenants[0].toLowerCase(Locale.ROOT)) : null;
        String userName = form.getOrDefault("username", "");
        JsonObject user = c == null ? null : c.user(userName) != null ? c.user(userName) : c.user(decode(userName.replace("+", " ")));
        String password = form.getOrDefault("password", "");
        if (user == null || !(s(user, "password").equals(password) || s(user, "password").equals(decode(password)))) {
            throw new ApiError(400, "invalid_grant", "The user name, password or company code is incorrect.", "Login failed");
        }
        if (tenants.length == 3) {
            if (!"true".equals(s(user, "admin"))) {
                throw new ApiError(400, "invalid_grant", "This user may not log in as another user.", "Login failed");
            }
            c = companies.get(tenants[1].toLowerCase(Locale.ROOT));
            user = c == null ? null : c.user(tenants[2]);
            if (user == null) {
                throw new ApiError(400, "invalid_grant", "The user to log in as was not found.", "Login failed");
            }
        }
        Session session = new Session();
        session.company = c;
        session.user = user;
        session.empId = s(user, "empId");
        session.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("scope", form.get("scope"));
        return o;
    }

    /** The session of the "<token_type> <access_token>" Authorization header, or a 401. */
    private Session session(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        int space = header == null ? -1 : header.trim().indexOf(' ');
        if (space > 0) {
            Session session = sessions.get(header.trim().substring(space + 1).trim());
            if (session != null && header.trim().substring(0, space).equalsIgnoreCase("Bearer")
                    && session.expiresAt > System.currentTimeMillis()) {
                return session;
            }
        }
        throw new ApiError(401, "invalid_token", "Your session has expired. Please log-in again");
    }

    private JsonElement api(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body, String base) {
        String key = method + " " + path.replaceAll("/\\d+(?=/|$)", "/{id}");
        int id = num(path.replaceAll("^\\D*(\\d*).*$", "$1"), 0);
        if (key.equals("POST api/account/forgotpassword")) {
            return forgotPassword(json(body));
        }
        if (key.equals("POST api/account/logout")) {
            String header = ex.getRequestHeaders().getFirst("Authorization");
            Session session = header == null || !header.trim().contains(" ") ? null
                    : sessions.remove(header.trim().substring(header.trim().indexOf(' ') + 1).trim());
            JsonObject device = session == null ? null : session.company.devices.get(session.empId);
            if (device != null && s(device, "deviceID").equals(s(json(body), "deviceID"))) {
                session.company.devices.remove(session.empId);
            }
            return new JsonObject();
        }
        Session session = session(ex);
        Company c = session.company;
        c.base = base;
        String me = session.empId;
        JsonObject o = new JsonObject();
        switch (key) {
            case "GET api/employee/info": {
                JsonObject emp = c.employee(me);
                JsonObject device = c.devices.containsKey(me) ? c.devices.get(me) : new JsonObject();
                o.addProperty("empID", num(me, 0));
                o.addProperty("userName", s(session.user, "userName"));
                o.addProperty("accessID", c.accessId);
                o.addProperty("firstName", s(emp, "firstName"));
                o.addProperty("lastName", s(emp, "lastName"));
                o.addProperty("deviceName", s(device, "deviceName") == null ? "" : s(device, "deviceName"));
                o.addProperty("deviceID", s(device, "deviceID") == null ? "" : s(device, "deviceID"));
                o.addProperty("deviceToken", s(device, "token") == null ? "" : s(device, "token"));
                return o;
            }
            case "POST api/device/register": {
                JsonObject device = json(body);
                device.addProperty("registeredAt", Company.nowUtc());
                c.devices.put(me, device);
                o.addProperty("status", true);
                return o;
            }
            case "POST api/support/email":
                c.mails.add(json(body));
                return o;
            case "GET api/audit/sync":
                o.add("syncData", c.syncRows(num(q.get("lastRowNum"), 0)));
                return o;
            case "GET api/audit/apppermissions": {
                JsonObject granted = session.user.getAsJsonObject("appPermissions");
                for (String name : Arrays.asList("myAuditPermission", "adHocPermission", "teamAuditPermission",
                        "validationAuditPermission", "actionPlanPermission", "reportsPermission", "manageUserPermission",
                        "geoFencePermission", "ioTPermission")) {
                    o.addProperty(name, granted != null && "true".equals(s(granted, name)));
                }
                return o;
            }
            case "GET api/audit/advanceauditemployees":
                return arr(c.data, "advanceAuditEmployees");
            case "GET api/audit/schedulecount":
                return c.audits.counts(me, q.get("startDate"));
            case "GET api/communication/notificationcounts": {
                int unread = 0;
                int critical = 0;
                for (JsonElement e : arr(c.data, "news")) {
                    if (!read(e.getAsJsonObject(), me)) {
                        unread++;
                        if ("true".equals(s(e.getAsJsonObject(), "critical"))) {
                            if (critical == 0) {
                                o.addProperty("criticalNewsId", num(s(e.getAsJsonObject(), "id"), 0));
                            }
                            critical++;
                        }
                    }
                }
                o.addProperty("totalUnRead", unread);
                o.addProperty("totalCritical", critical);
                return o;
            }
            case "DELETE api/communication/readnotifications": {
                JsonObject news = news(c, q.get("communicationid"));
                if (news == null) {
                    throw new ApiError(404, "not_found", "News item " + q.get("communicationid") + " was not found.");
                }
                markRead(news, me);
                return o;
            }
            case "POST api/employee/images": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(json(body), "empIds")) {
                    String url = c.imageUrl(e.getAsString());
                    if (url != null) {
                        JsonObject image = new JsonObject();
                        image.addProperty("empId", e.getAsString());
                        image.addProperty("imageUrl", url);
                        out.add(image);
                    }
                }
                return out;
            }
            case "GET api/auditschedule/myaudits":
            case "GET api/auditschedule/teamaudits":
            case "GET api/auditschedule/validationaudits":
                return c.audits.scheduleList(path.substring(path.lastIndexOf('/') + 1), num(q.get("flag"), 0), me, q.get("startDate"));
            case "POST api/auditschedule/{id}/startaudit":
                return c.audits.startAudit(String.valueOf(id), me);
            case "GET api/auditschedule/advancepermissionemp":
                return c.audits.assignees(q.get("locationId"));
            case "POST api/auditschedule/updateauditstatus":
                return c.audits.updateStatus(json(body), me);
            case "POST api/audit/audit":
            case "POST api/audit/auditform":
                return c.audits.submit(json(body), me);
            case "POST api/images":
                return upload(c, ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "GET api/audit/details/{id}":
                return c.audits.details(id);
            case "GET api/audit/auditlist":
                return c.audits.reportList(q, me);
            case "GET api/audit/report":
                return c.audits.report(num(q.get("auditId"), 0), "true".equals(q.get("validationReport")));
            case "GET api/plan/search":
                return c.plans.search(q, me);
            case "GET api/plan/{id}/details":
                return c.plans.planJson(c.plans.plan(id), me);
            case "POST api/audit/auditplan":
                o.addProperty("id", c.plans.save(json(body), me, null).id);
                return o;
            case "DELETE api/plan/{id}":
                c.plans.delete(id, me);
                return o;
            case "POST api/plan/closeplan":
                c.plans.close(json(body), me);
                return o;
            case "GET api/plan/{id}/comments":
                return c.plans.comments(c.plans.plan(id).comments);
            case "POST api/plan/comment":
                c.plans.addComment(json(body), me);
                return o;
            case "GET api/actionstep/search":
                return c.plans.stepSearch(q, me);
            case "GET api/actionstep/{id}/stepdetails":
                return c.plans.stepJson(c.plans.step(id));
            case "GET api/actionstep/{id}/details":
                return c.plans.assignDetails(id, me);
            case "GET api/actionstep/{id}/comments":
                return c.plans.comments(c.plans.assign(id).comments);
            case "POST api/actionstep/comment":
                c.plans.addAssignComment(json(body), me);
                return o;
            case "POST api/actionstep/close":
                c.plans.closeAssign(json(body), me);
                return o;
        }
        throw new ApiError(404, "not_found", "There is no API " + method + " " + path + ".");
    }

    /** POST api/account/forgotpassword: any company's user with that e-mail gets a (recorded) reset mail. */
    private JsonObject forgotPassword(JsonObject req) {
        for (Company c : companies.values()) {
            for (JsonElement e : arr(c.data, "users")) {
                if (s(e.getAsJsonObject(), "email") != null && s(e.getAsJsonObject(), "email").equalsIgnoreCase(s(req, "email"))) {
                    req.addProperty("type", "password reset");
                    c.mails.add(req);
                    JsonObject o = new JsonObject();
                    o.addProperty("message", "A link to reset the password has been mailed to " + s(req, "email") + ".");
                    return o;
                }
            }
        }
        throw new ApiError(404, "not_found", "No account uses the e-mail address " + s(req, "email") + ".");
    }

    /** POST api/images (multipart): keeps every part and answers its new id under the part's name. */
    private static JsonArray upload(Company c, String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError(400, "invalid_request", "A multipart body is expected.");
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray out = new JsonArray();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < body.length && body[pos + delimiter.length] != '-') {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, pos + delimiter.length, headerEnd - pos - delimiter.length, StandardCharsets.UTF_8);
            Company.Upload upload = new Company.Upload();
            upload.name = header(headers, "name=\"");
            upload.fileName = header(headers, "filename=\"");
            upload.contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    upload.contentType = line.substring(13).trim();
                }
            }
            upload.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            JsonObject o = new JsonObject();
            o.addProperty("name", upload.name);
            o.addProperty("imageId", c.store(upload));
            out.add(o);
            pos = next;
        }
        if (out.size() == 0) {
            throw new ApiError(400, "invalid_request", "The upload holds no file.");
        }
        return out;
    }

    private static String header(String headers, String key) {
        int at = headers.indexOf("; " + key);
        at = at < 0 ? headers.indexOf(key) : at + 2;
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean read(JsonObject news, String empId) {
        for (JsonElement e : arr(news, "readBy")) {
            if (e.getAsString().equals(empId)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JsonObject news, String empId) {
        if (!read(news, empId)) {
            if (!news.has("readBy")) {
                news.add("readBy", new JsonArray());
            }
            news.getAsJsonArray("readBy").add(empId);
        }
    }

    private static JsonObject news(Company c, String id) {
        for (JsonElement e : arr(c.data, "news")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Files (uploads, report PDFs, pictures) and the small site pages that the app's WebViews open. */
    private void site(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        String[] seg = path.split("/");
        Company c = seg.length > 1 ? companies.get(seg[1].toLowerCase(Locale.ROOT)) : null;
        if (seg.length == 3 && c != null && seg[0].equals("media") && c.uploads.containsKey(num(seg[2], 0))) {
            Company.Upload upload = c.uploads.get(num(seg[2], 0));
            send(ex, 200, upload.contentType, upload.bytes);
            return;
        }
        if (seg.length == 3 && c != null && seg[0].equals("files") && c.audits.reports.containsKey(seg[2])) {
            send(ex, 200, "application/pdf", c.audits.reports.get(seg[2]));
            return;
        }
        if (seg.length == 3 && c != null && seg[0].equals("img") && c.imageUrl(seg[2].replace(".png", "")) != null) {
            send(ex, 200, "image/png", picture(s(c.data.getAsJsonObject("pictures"), seg[2].replace(".png", ""))));
            return;
        }
        String empId = q.get("empid") != null ? q.get("empid") : "";
        c = companies.values().iterator().next();
        for (Company each : companies.values()) {
            c = each.employee(empId) != null ? each : c;
        }
        c.base = base;
        JsonObject texts = c.data.getAsJsonObject("site");
        String lower = path.toLowerCase(Locale.ROOT);
        StringBuilder html = new StringBuilder();
        String title;
        if (lower.equals("news")) {
            title = "News";
            for (JsonElement e : arr(c.data, "news")) {
                JsonObject news = e.getAsJsonObject();
                html.append("<h3>").append(esc(s(news, "title"))).append(read(news, empId) ? "" : " (new)").append("</h3><p>")
                        .append(esc(s(news, "text"))).append("</p>");
                if (!"true".equals(s(news, "critical")) && !empId.isEmpty()) {
                    markRead(news, empId);
                }
            }
        } else if (lower.matches("news/content/\\d+") || lower.equals("mastercommunication/communicationview")) {
            String id = lower.startsWith("news") ? seg[2] : String.valueOf(q.get("historyId")).split("\\?")[0];
            JsonObject news = news(c, id);
            if (news == null) {
                send(ex, 404, "text/html", page("Not found", "<p>There is no news item " + esc(id) + ".</p>"));
                return;
            }
            title = s(news, "title");
            html.append("<p>").append(esc(s(news, "text"))).append("</p>");
            String reader = String.valueOf(q.get("historyId")).contains("?empid=") ? q.get("historyId").split("\\?empid=")[1] : "";
            if (!lower.startsWith("news") && !reader.isEmpty()) {
                markRead(news, reader);
            }
        } else if (lower.equals("content/html/apps/audit/faq.html")) {
            title = "Help";
            html.append(s(texts, "faq"));
        } else if (lower.equals("content/html/apps/audit/android/releases.html")) {
            title = "What's new";
            html.append(s(texts, "releases"));
        } else if (lower.matches("knowledge/helplink/\\d+") && texts.getAsJsonObject("helplink").has(seg[2])) {
            title = "Help";
            html.append(s(texts.getAsJsonObject("helplink"), seg[2]));
        } else if (lower.equals("employee/notification")) {
            title = "Notification settings of " + esc(c.empName(empId));
            html.append("<ul>");
            for (JsonObject type : c.rows("MstNotificationType")) {
                boolean on = false;
                for (JsonObject row : c.rowsWhere("MstEmpNotification", "empId", empId)) {
                    on |= s(row, "notificationId").equals(s(type, "notificationId"));
                }
                html.append("<li>").append(esc(s(type, "notificationName"))).append(on ? ": on" : ": off").append("</li>");
            }
            html.append("</ul>");
        } else if (lower.equals("admin/users")) {
            title = "Users of " + esc(s(c.rows("MstOrganization").get(0), "orgName"));
            html.append("<ul>");
            for (JsonElement e : arr(c.data, "users")) {
                String emp = s(e.getAsJsonObject(), "empId");
                html.append("<li>").append(esc(s(e.getAsJsonObject(), "userName"))).append(": ").append(esc(c.empName(emp)))
                        .append(", ").append(esc(c.empTitle(emp))).append("</li>");
            }
            html.append("</ul>");
        } else {
            send(ex, 404, "text/html", page("Not found", "<p>There is no page " + esc(path) + ".</p>"));
            return;
        }
        send(ex, 200, "text/html", page(title, html.toString()));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An employee picture: one solid circle in the employee's colour. */
    private static byte[] picture(String color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(color));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
