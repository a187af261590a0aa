/*
 * Stand-in for the vendor's servers, which command real thermostats and so are not rebuilt:
 * - the Wellevel cloud (V1 form calls under /zdk/services/zamapi/, V2 calls under /acc/applications/,
 *   and the ecosystem calls federatedtokens and largestrings under any base),
 * - the thermostat portal (/public/reset.php, legal_version.php, privacy_notice.php, terms_and_conditions.php),
 * - the firmware host (/ota_iphone/trigger.php).
 * A plain local server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. State lives in memory;
 * the thermostats that exist, the system account and the build tags come from a data file (devices.json
 * beside this file). Every answer is computed from the request and that state.
 * Run alone: java standin.cloud.CloudStandIn PORT DATAFILE. From tests: new CloudStandIn(path).start(0).
 */
package standin.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStandIn {

    private static final String V1 = "/zdk/services/zamapi/";
    private static final String V2 = "/acc/applications/";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A refused request: answered as a requestFault (XML) or an errorCode object (JSON). */
    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class User {
        int id;
        String name;
        String password;
        String email;
        boolean active;
        String activationCode;
        String recoveryCode;
        final Map<String, String> attrs = new LinkedHashMap<>();
    }

    private static class Session {
        final User user;      // null for a system session
        final int appId;
        final Set<Integer> authorizedDevices = new HashSet<>();

        Session(User user, int appId) {
            this.user = user;
            this.appId = appId;
        }
    }

    private static class Device {
        int id;
        String code;
        String password;
        String type;
        Integer owner;
        final Map<String, String> values = new TreeMap<>();
        final Map<String, Long> updTimes = new HashMap<>();
        final Map<String, TreeMap<Long, String>> history = new HashMap<>();

        void set(String name, String value, long now) {
            values.put(name, value);
            updTimes.put(name, now);
            history.computeIfAbsent(name, k -> new TreeMap<>()).put(now, value);
        }
    }

    private final JsonNode data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<String, Integer> attrIds = new HashMap<>();
    private final Map<Integer, Map<String, String>> phones = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> triggers = new LinkedHashMap<>();
    private final Map<String, Integer> federations = new HashMap<>();
    private final Map<String, Map<String, String>> appSettings = new HashMap<>();
    private int nextUserId = 1;
    private int nextDeviceId = 1001;
    private int nextPhoneId = 1;
    private int nextTriggerId = 1;
    private int requestCount;
    private HttpServer server;

    public CloudStandIn(Path dataFile) throws IOException {
        data = JSON.readTree(Files.readAllBytes(dataFile));
        long now = System.currentTimeMillis();
        for (JsonNode d : data.get("devices")) {
            Device device = new Device();
            device.id = nextDeviceId++;
            device.code = d.get("code").asText();
            device.password = d.get("password").asText();
            device.type = d.get("type").asText();
            for (Iterator<Map.Entry<String, JsonNode>> it = d.get("attributes").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> a = it.next();
                device.set(a.getKey(), a.getValue().asText(), now);
            }
            devices.put(device.id, device);
        }
    }

    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = new CloudStandIn(Paths.get(args[1]));
        int port = standIn.start(Integer.parseInt(args[0]));
        System.out.println("cloud stand-in on http://127.0.0.1:" + port + V1
                + " (portal /public/, firmware /ota_iphone/trigger.php)");
    }

    /** Starts on the given port (0 picks a free one) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The activation code registration gave this user, or null once activated. */
    public synchronized String activationCode(String userName) {
        User user = users.get(userName.toLowerCase());
        return user == null ? null : user.activationCode;
    }

    /** How many requests have come in since the start. */
    public synchronized int requestCount() {
        return requestCount;
    }

    /** The value the user's attribute holds, or null. */
    public synchronized String userAttribute(String userName, String name) {
        User user = users.get(userName.toLowerCase());
        return user == null ? null : user.attrs.get(name);
    }

    /** The password recovery code last requested for this user. */
    public synchronized String recoveryCode(String userName) {
        User user = users.get(userName.toLowerCase());
        return user == null ? null : user.recoveryCode;
    }

    /** The value a device (by its code) holds for an attribute, as written or reported last. */
    public synchronized String deviceValue(String code, String name) {
        for (Device device : devices.values()) {
            if (device.code.equals(code)) {
                return device.values.get(name);
            }
        }
        return null;
    }

    /** What the device itself reports: sets an attribute of a device (by its code). */
    public synchronized void reportDeviceValue(String code, String name, String value) {
        for (Device device : devices.values()) {
            if (device.code.equals(code)) {
                device.set(name, value, System.currentTimeMillis());
            }
        }
    }

    /** The value the cloud holds for a device attribute, or null. */
    public synchronized String deviceValue(int deviceId, String name) {
        Device device = devices.get(deviceId);
        return device == null ? null : device.values.get(name);
    }

    /** Ends every session of this user, as an expired security token ends one. */
    public synchronized void expireSessions(String userName) {
        User user = users.get(userName.toLowerCase());
        sessions.values().removeIf(s -> s.user != null && s.user == user);
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.startsWith("application/json")) {
                parseForm(body, params);
            }
            synchronized (this) {
                requestCount++;
                reply = route(exchange, path, params, body);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=UTF-8", "stand-in error: " + e);
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange, String path, Map<String, List<String>> p, String body) throws IOException {
        String method = exchange.getRequestMethod();
        boolean eco = path.endsWith("/federatedtokens") || path.endsWith("/largestrings");
        if (path.startsWith(V1) && !eco) {
            String endpoint = path.substring(V1.length());
            try {
                return xml(endpoint + "Response", v1(endpoint, p, exchange));
            } catch (Fault f) {
                return new Reply(500, "text/xml; charset=UTF-8",
                        "<ns2:requestFault xmlns:ns2=\"http://standin.local/zamapi\"><errorCode>" + f.code
                                + "</errorCode><errorMsg>" + esc(f.getMessage()) + "</errorMsg></ns2:requestFault>");
            }
        }
        if (path.startsWith("/public/") || path.equals("/ota_iphone/trigger.php")) {
            return site(path, p);
        }
        try {
            if (path.startsWith(V2)) {
                return v2(method, path.substring(V2.length()).split("/"), p, body,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (eco) {
                return eco(method, path.substring(path.lastIndexOf('/') + 1), p);
            }
        } catch (Fault f) {
            return new Reply(f.code == 101 || f.code == 106 ? 401 : 400, "application/json; charset=UTF-8",
                    "{\"errorCode\":" + f.code + ",\"errorMessage\":" + JSON.writeValueAsString(f.getMessage()) + "}");
        }
        return new Reply(404, "text/plain; charset=UTF-8", "no such path: " + path);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, List<String>> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String get(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        return values == null ? null : values.get(0);
    }

    private static String need(Map<String, List<String>> p, String name) {
        String value = get(p, name);
        if (value == null || value.isEmpty()) {
            throw new Fault(2, "missing parameter " + name);
        }
        return value;
    }

    private static int number(Map<String, List<String>> p, String name) {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            throw new Fault(2, "bad number " + name);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Builds an XML body: pairs of element name and value; a StringBuilder value is inserted as markup. */
    private static StringBuilder el(Object... nameValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object value = nameValues[i + 1];
            if (value == null) {
                continue;
            }
            String text = value instanceof StringBuilder ? value.toString() : esc(String.valueOf(value));
            sb.append('<').append(nameValues[i]).append('>').append(text).append("</").append(nameValues[i]).append('>');
        }
        return sb;
    }

    private static Reply xml(String root, StringBuilder content) {
        return new Reply(200, "text/xml; charset=UTF-8", "<" + root + ">" + content + "</" + root + ">");
    }

    private static StringBuilder ok() {
        return el("retCode", 0);
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    // ---------------------------------------------------------------- sessions and lookups

    private Session session(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new Fault(106, "invalid security token");
        }
        return session;
    }

    private User customer(Map<String, List<String>> p) {
        Session session = session(get(p, "secToken"));
        if (session.user == null) {
            throw new Fault(106, "a customer session is needed");
        }
        return session.user;
    }

    private Session system(String token) {
        Session session = session(token);
        if (session.user != null) {
            throw new Fault(106, "a system session is needed");
        }
        return session;
    }

    /** The session of whichever token the call carries: customer, system or build-tag style. */
    private Session anySession(Map<String, List<String>> p) {
        String token = get(p, "secToken");
        if (token == null) {
            token = get(p, "sysSecToken");
        }
        if (token == null) {
            token = get(p, "securityToken");
        }
        return session(token);
    }

    private Device ownDevice(User user, String devId) {
        Device device;
        try {
            device = devices.get(Integer.valueOf(devId));
        } catch (NumberFormatException e) {
            device = null;
        }
        if (device == null || device.owner == null || device.owner != user.id) {
            throw new Fault(5, "unknown device " + devId);
        }
        return device;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email) || user.name.equalsIgnoreCase(email)) {
                return user;
            }
        }
        throw new Fault(177, "unknown user " + email);
    }

    private String code(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        return sb.toString();
    }

    private User newUser(String name, String password, String email) {
        if (users.containsKey(name.toLowerCase())) {
            throw new Fault(206, "user " + name + " exists");
        }
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.password = password;
        user.email = email;
        user.attrs.put("customerName", email);
        users.put(name.toLowerCase(), user);
        return user;
    }

    private int attrId(String name) {
        return attrIds.computeIfAbsent(name, k -> attrIds.size() + 1);
    }

    private JsonNode deviceType(String byName, Integer byId) {
        for (JsonNode type : data.get("deviceTypes")) {
            if (type.get("name").asText().equals(byName) || (byId != null && type.get("id").asInt() == byId)) {
                return type;
            }
        }
        return null;
    }

    private void removeUser(User user) {
        users.values().remove(user);
        sessions.values().removeIf(s -> s.user == user);
        for (Device device : devices.values()) {
            if (device.owner != null && device.owner == user.id) {
                device.owner = null;
            }
        }
    }

    // ---------------------------------------------------------------- V1 calls

    private StringBuilder v1(String endpoint, Map<String, List<String>> p, HttpExchange exchange) {
        long now = System.currentTimeMillis();
        switch (endpoint) {
            case "systemLogin": {
                for (JsonNode s : data.get("systemUsers")) {
                    if (s.get("name").asText().equals(get(p, "name")) && s.get("password").asText().equals(get(p, "password"))) {
                        String token = newToken();
                        sessions.put(token, new Session(null, s.get("appId").asInt()));
                        return el("appId", s.get("appId").asInt(), "securityToken", token);
                    }
                }
                throw new Fault(101, "bad system credentials");
            }
            case "userLogin": {
                User user = login(get(p, "name"), get(p, "password"));
                String token = newToken();
                sessions.put(token, new Session(user, get(p, "appId") == null ? -1 : number(p, "appId")));
                return el("userId", user.id, "securityToken", token);
            }
            case "createNewUser": {
                system(get(p, "sysSecToken"));
                User user = newUser(need(p, "name"), need(p, "password"), need(p, "name"));
                user.active = true;
                return el("userId", user.id);
            }
            case "registerUser": {
                User user = newUser(need(p, "username"), need(p, "password"), need(p, "email"));
                if (get(p, "fullname") != null) {
                    user.attrs.put("full_name", get(p, "fullname"));
                }
                String language = exchange.getRequestHeaders().getFirst("Accept-Language");
                if (language != null) {
                    user.attrs.put("lang", language);
                }
                user.activationCode = code(8);
                System.out.println("cloud stand-in: activation code for " + user.name + ": " + user.activationCode);
                return ok();
            }
            case "activateUser": {
                String code = need(p, "activationCode");
                for (User user : users.values()) {
                    if (code.equals(user.activationCode)) {
                        user.active = true;
                        user.activationCode = null;
                        return ok();
                    }
                }
                throw new Fault(101, "unknown activation code");
            }
            case "requestPasswordRecoveryCode": {
                User user = userByEmail(need(p, "email"));
                user.recoveryCode = code(8);
                System.out.println("cloud stand-in: recovery code for " + user.name + ": " + user.recoveryCode);
                return ok();
            }
            case "updateUserPassword": {
                User user = users.get(need(p, "username").toLowerCase());
                if (user == null || !need(p, "recoveryCode").equals(user.recoveryCode)) {
                    throw new Fault(101, "unknown user or recovery code");
                }
                user.password = need(p, "password");
                user.recoveryCode = null;
                return ok();
            }
            case "updatePassword": {
                User user = customer(p);
                if (!user.name.equalsIgnoreCase(get(p, "username")) || !user.password.equals(get(p, "oldPassword"))) {
                    throw new Fault(101, "bad credentials");
                }
                user.password = need(p, "newPassword");
                return ok();
            }
            case "logout":
                session(get(p, "secToken"));
                sessions.remove(get(p, "secToken"));
                return ok();
            case "deleteUser": {
                Session session = session(get(p, "sysSecToken"));
                int userId = number(p, "userId");
                User target = null;
                for (User user : users.values()) {
                    if (user.id == userId) {
                        target = user;
                    }
                }
                if (target == null || (session.user != null && session.user != target)) {
                    throw new Fault(177, "unknown user " + userId);
                }
                removeUser(target);
                return ok();
            }
            case "setUserAttribute":
                customer(p).attrs.put(need(p, "name"), get(p, "value"));
                return ok();
            case "getUserValueList": {
                User user = customer(p);
                StringBuilder sb = el("userId", user.id);
                for (Map.Entry<String, String> a : user.attrs.entrySet()) {
                    sb.append(el("valist", el("name", a.getKey(), "value", a.getValue())));
                }
                return sb;
            }
            case "getUserAttrList": {
                anySession(p);
                StringBuilder sb = new StringBuilder();
                for (Iterator<Map.Entry<String, JsonNode>> it = data.get("userAttributes").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> a = it.next();
                    sb.append(el("attrList", el("name", a.getKey(), "displayName", a.getValue().asText())));
                }
                return sb;
            }
            case "addEmailTemplate": {
                Session session = system(get(p, "secToken"));
                appSettings.computeIfAbsent("template:" + session.appId + ":" + need(p, "notificationStage") + ":"
                        + need(p, "locale"), k -> new HashMap<>()).put("content", need(p, "content"));
                return ok();
            }
            case "getServiceBuildTags": {
                anySession(p);
                JsonNode tags = data.get("serviceBuildTags");
                return el("implementationVersion", tags.get("implementationVersion").asText(),
                        "buildTimestamp", tags.get("buildTimestamp").asText(),
                        "scmCommittedDate", tags.get("scmCommittedDate").asText(),
                        "scmRevision", tags.get("scmRevision").asText());
            }
            case "getDeviceTypeList": {
                anySession(p);
                StringBuilder sb = new StringBuilder();
                for (JsonNode type : data.get("deviceTypes")) {
                    sb.append(el("typeNameList", el("id", type.get("id").asInt(), "name", type.get("name").asText(),
                            "displayName", type.get("displayName").asText())));
                }
                return sb;
            }
            case "getDeviceAttrList": {
                system(get(p, "sysSecToken"));
                String typeName = need(p, "typeName");
                if (deviceType(typeName, null) == null) {
                    throw new Fault(5, "unknown device type " + typeName);
                }
                Set<String> names = new java.util.TreeSet<>();
                for (Device device : devices.values()) {
                    if (device.type.equals(typeName)) {
                        names.addAll(device.values.keySet());
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (String name : names) {
                    sb.append(el("attrList", el("id", attrId(name), "name", name, "displayName", name, "device", true,
                            "presistent", true, "ts", true, "global", false)));
                }
                return sb;
            }
            case "getDeviceList": {
                User user = customer(p);
                StringBuilder sb = new StringBuilder();
                for (Device device : devices.values()) {
                    JsonNode type = deviceType(device.type, null);
                    if (device.owner != null && device.owner == user.id && type != null) {
                        sb.append(el("devList", el("devId", device.id, "typeId", type.get("id").asInt(), "devName", device.code)));
                    }
                }
                return sb;
            }
            case "getDevicePresenceInfo":
                return el("state", presence(ownDevice(customer(p), get(p, "devId"))));
            case "getDeviceAttributesWithValues":
            case "getDeviceAttributesWithValuesUpdatesSince": {
                Device device = ownDevice(customer(p), get(p, "devId"));
                JsonNode type = deviceType(device.type, null);
                long since = get(p, "timestamp") == null ? -1 : Long.parseLong(get(p, "timestamp"));
                // A signal request (rfrssi=1) has been answered by the device with its reading from the data file.
                for (JsonNode d : data.get("devices")) {
                    if (d.get("code").asText().equals(device.code) && "1".equals(device.values.get("rfrssi"))) {
                        device.set("rfrssi", d.get("attributes").path("rfrssi").asText(), now);
                    }
                }
                StringBuilder sb = el("typeId", type.get("id").asInt(), "typeName", device.type);
                for (Map.Entry<String, String> a : device.values.entrySet()) {
                    long updTime = device.updTimes.get(a.getKey());
                    if (updTime > since) {
                        sb.append(el("attrList", el("id", attrId(a.getKey()), "name", a.getKey(), "value", a.getValue(),
                                "updTime", updTime)));
                    }
                }
                return sb.append(el("presenceInfo", presence(device)));
            }
            case "getDeviceAttribute": {
                Device device = ownDevice(customer(p), get(p, "devId"));
                String name = need(p, "name");
                if (!device.values.containsKey(name)) {
                    throw new Fault(104, "unknown attribute " + name);
                }
                return el("value", device.values.get(name), "updTime", device.updTimes.get(name));
            }
            case "setMultiDeviceAttributes2": {
                Device device = ownDevice(customer(p), get(p, "devId"));
                for (int i = 1; get(p, "name" + i) != null; i++) {
                    device.set(get(p, "name" + i), get(p, "value" + i) == null ? "" : get(p, "value" + i), now);
                }
                return ok();
            }
            case "setMultiAttributeBy": {
                Device device = ownDevice(customer(p), get(p, "devId"));
                Pattern pair = Pattern.compile("^\"(.*)\":\"(.*)\"$");
                for (String attribute : p.getOrDefault("attribute", new ArrayList<>())) {
                    Matcher m = pair.matcher(attribute);
                    if (!m.matches()) {
                        throw new Fault(2, "bad attribute " + attribute);
                    }
                    device.set(m.group(1), m.group(2), now);
                }
                return ok();
            }
            case "getDeviceTS2":
            case "getDeviceDecimatedTS2": {
                Device device = ownDevice(customer(p), get(p, "devId"));
                String propName = need(p, "propName");
                TreeMap<Long, String> history = device.history.getOrDefault(propName, new TreeMap<>());
                List<Map.Entry<Long, String>> range = new ArrayList<>(history.subMap(
                        Long.parseLong(need(p, "start")), true, Long.parseLong(need(p, "end")), true).entrySet());
                int points = get(p, "pts") == null ? 0 : number(p, "pts");
                StringBuilder sb = el("devId", device.id, "propName", propName);
                int count = points > 0 && range.size() > points ? points : range.size();
                for (int k = 0; k < count; k++) {
                    Map.Entry<Long, String> e = range.get((int) ((long) k * range.size() / count));
                    sb.append(el("tsData", el("time", e.getKey(), "strValue", e.getValue())));
                }
                return sb;
            }
            case "deviceAuth": {
                Session session = session(get(p, "secToken"));
                for (Device device : devices.values()) {
                    if (device.code.equalsIgnoreCase(need(p, "name"))) {
                        if (!device.password.equals(get(p, "password"))) {
                            throw new Fault(3, "wrong device password");
                        }
                        session.authorizedDevices.add(device.id);
                        return el("devId", device.id);
                    }
                }
                throw new Fault(5, "unknown device " + get(p, "name"));
            }
            case "addDeviceToUser": {
                Session session = session(get(p, "secToken"));
                Device device = devices.get(number(p, "deviceId"));
                if (session.user == null || device == null || !session.authorizedDevices.contains(device.id)) {
                    throw new Fault(3, "device not authorised");
                }
                if (device.owner != null) {
                    throw device.owner == session.user.id ? new Fault(346, "device already linked to this user")
                            : new Fault(110, "device linked to another user");
                }
                device.owner = session.user.id;
                return ok();
            }
            case "removeDeviceFromUser":
                ownDevice(customer(p), get(p, "deviceId")).owner = null;
                return ok();
            case "registerMobilePhone": {
                User user = customer(p);
                Map<String, String> phone = new LinkedHashMap<>();
                phone.put("userID", String.valueOf(user.id));
                for (String key : new String[] {"nativeId", "nativeSecurityToken", "operatingSystem", "friendlyName", "mobileAppName"}) {
                    phone.put(key, get(p, key));
                }
                phones.put(nextPhoneId, phone);
                return el("retCode", 0, "phoneId", nextPhoneId++);
            }
            case "getMobilePhonesByUserId": {
                User user = customer(p);
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<Integer, Map<String, String>> e : phones.entrySet()) {
                    Map<String, String> ph = e.getValue();
                    if (ph.get("userID").equals(String.valueOf(user.id))) {
                        sb.append(el("phoneList", el("ID", e.getKey(), "userID", user.id, "nativeID", ph.get("nativeId"),
                                "nativeSecurityToken", ph.get("nativeSecurityToken"),
                                "operatingSystem", ph.get("operatingSystem"), "friendlyName", ph.get("friendlyName"))));
                    }
                }
                return sb;
            }
            case "unregisterMobilePhone":
                phones.remove(phoneId(customer(p), p));
                return ok();
            case "updateMobilePhone":
                phones.get(phoneId(customer(p), p)).put("nativeSecurityToken", get(p, "nativeSecurityToken"));
                return ok();
            case "isMobilePhoneRegistered": {
                User user = customer(p);
                boolean registered = false;
                for (Map<String, String> ph : phones.values()) {
                    registered |= ph.get("userID").equals(String.valueOf(user.id)) && ph.get("nativeId") != null
                            && ph.get("nativeId").equals(get(p, "nativeId"));
                }
                return el("retCode", 0, "isDeviceRegistered", registered);
            }
            case "updateApplicationConfiguration": {
                Session session = system(get(p, "sysSecToken"));
                if (number(p, "appId") != session.appId) {
                    throw new Fault(106, "not this application's session");
                }
                Map<String, String> settings = appSettings.computeIfAbsent("push:" + session.appId + ":"
                        + need(p, "operatingSystem"), k -> new HashMap<>());
                settings.put("password", get(p, "password"));
                settings.put("mobileAppName", get(p, "mobileAppName"));
                return ok();
            }
            case "addTrigger":
            case "updTrigger": {
                User user = customer(p);
                ownDevice(user, get(p, "devId"));
                int triggerId = endpoint.equals("addTrigger") ? nextTriggerId++ : number(p, "triggerId");
                if (endpoint.equals("updTrigger")) {
                    trigger(user, triggerId);
                }
                Map<String, String> trigger = new LinkedHashMap<>();
                trigger.put("userId", String.valueOf(user.id));
                trigger.put("disarmed", "false");
                for (String key : new String[] {"devId", "action", "attrName", "operation", "threshold", "stringThreshold",
                        "address", "msg", "autoDisarm", "autoDelete", "autoDisable", "enable", "targetDeviceAttributes"}) {
                    trigger.put(key, get(p, key));
                }
                triggers.put(triggerId, trigger);
                return endpoint.equals("addTrigger") ? el("triggerId", triggerId) : ok();
            }
            case "getTriggerDetailListByUser":
            case "getTriggerDetailListByDevice":
            case "removeTriggersByUser":
            case "removeTriggersByDevice":
            case "updateTriggersEnableStateByUser":
            case "updateTriggersEnableStateByDevice": {
                User user = customer(p);
                String devId = endpoint.endsWith("ByDevice") ? String.valueOf(ownDevice(user, get(p, "devId")).id) : null;
                StringBuilder sb = new StringBuilder();
                for (Iterator<Map<String, String>> it = triggers.values().iterator(); it.hasNext(); ) {
                    Map<String, String> t = it.next();
                    if (t.get("userId").equals(String.valueOf(user.id)) && (devId == null || devId.equals(t.get("devId")))) {
                        if (endpoint.startsWith("remove")) {
                            it.remove();
                        } else if (endpoint.startsWith("update")) {
                            t.put("enable", need(p, "enable"));
                        } else {
                            sb.append(el("trigList", triggerXml(t)));
                        }
                    }
                }
                return endpoint.startsWith("get") ? sb : ok();
            }
            case "removeTrigger": {
                int triggerId = number(p, "triggerId");
                trigger(customer(p), triggerId);
                triggers.remove(triggerId);
                return ok();
            }
            case "updateTriggerEnableState":
                trigger(customer(p), number(p, "triggerId")).put("enable", need(p, "enable"));
                return ok();
            default:
                throw new Fault(1, "unknown call " + endpoint);
        }
    }

    private User login(String name, String password) {
        User user = name == null ? null : users.get(name.toLowerCase());
        if (user == null || !user.password.equals(password)) {
            throw new Fault(101, "bad credentials");
        }
        if (!user.active) {
            throw new Fault(181, "activation pending");
        }
        return user;
    }

    private static int presence(Device device) {
        return "1".equals(device.values.get("online")) ? 1 : 0;
    }

    private int phoneId(User user, Map<String, List<String>> p) {
        int phoneId = number(p, "phoneId");
        Map<String, String> phone = phones.get(phoneId);
        if (phone == null || !phone.get("userID").equals(String.valueOf(user.id))) {
            throw new Fault(104, "unknown phone " + phoneId);
        }
        return phoneId;
    }

    private Map<String, String> trigger(User user, int triggerId) {
        Map<String, String> trigger = triggers.get(triggerId);
        if (trigger == null || !trigger.get("userId").equals(String.valueOf(user.id))) {
            throw new Fault(113, "unknown trigger " + triggerId);
        }
        return trigger;
    }

    private StringBuilder triggerXml(Map<String, String> t) {
        int id = 0;
        for (Map.Entry<Integer, Map<String, String>> e : triggers.entrySet()) {
            if (e.getValue() == t) {
                id = e.getKey();
            }
        }
        StringBuilder sb = el("triggerId", id, "attrName", t.get("attrName"), "devId", t.get("devId"), "action", t.get("action"),
                "operation", t.get("operation"), "threshold", t.get("threshold"), "stringThreshold", t.get("stringThreshold"),
                "address", t.get("address"), "msg", t.get("msg"), "disarmed", t.get("disarmed"), "autoDisarm", t.get("autoDisarm"),
                "autoDelete", t.get("autoDelete"), "autoDisable", t.get("autoDisable"), "enable", t.get("enable"));
        String target = t.get("targetDeviceAttributes");
        Matcher m = target == null ? null : Pattern.compile("^(\\d+),([^:]*):(.*)$").matcher(target);
        if (m != null && m.matches()) {
            sb.append(el("targetAttributesList", el("devId", m.group(1), "attrName", m.group(2), "attrValue", m.group(3))));
        }
        return sb;
    }

    // ---------------------------------------------------------------- V2 and ecosystem calls (JSON)

    private Reply v2(String method, String[] segs, Map<String, List<String>> p, String body, String authorization) throws IOException {
        if (segs.length == 2 && segs[1].equals("sessions") && method.equals("POST")) {
            JsonNode login = JSON.readTree(body);
            User user = login(login.path("username").asText(null), login.path("password").asText(null));
            String token = newToken();
            sessions.put(token, new Session(user, -1));
            ObjectNode reply = JSON.createObjectNode().put("userId", user.id).put("securityToken", token);
            return json(200, reply);
        }
        Session session = session(authorization);
        if (session.user == null) {
            throw new Fault(106, "a customer session is needed");
        }
        long now = System.currentTimeMillis();
        if (segs.length == 7 && segs[1].equals("users") && segs[2].equals("me") && segs[3].equals("devices") && segs[5].equals("dom")) {
            Device device = ownDevice(session.user, segs[4]);
            ObjectNode done = JSON.createObjectNode().put("devId", device.id).put("operation", segs[6]);
            for (Iterator<Map.Entry<String, JsonNode>> it = JSON.readTree(body).fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> a = it.next();
                device.set(a.getKey(), a.getValue().asText(), now);
                done.put(a.getKey(), a.getValue().asText());
            }
            return json(200, done);
        }
        if (segs.length == 4 && segs[1].equals("datamart") && segs[2].equals("dimensions") && segs[3].equals("device_events")) {
            Matcher q = Pattern.compile("device_name:\\*(.*)\\* AND event_ts:\\[(\\d+) TO (\\d+)]").matcher(need(p, "q"));
            if (!q.matches()) {
                throw new Fault(2, "bad query");
            }
            long start = Long.parseLong(q.group(2));
            long end = Long.parseLong(q.group(3));
            int limit = get(p, "rpp") == null ? Integer.MAX_VALUE : number(p, "rpp");
            List<ObjectNode> events = new ArrayList<>();
            for (Device device : devices.values()) {
                if (device.owner == null || device.owner != session.user.id || !device.code.contains(q.group(1))) {
                    continue;
                }
                // values written at the same time form one event
                TreeMap<Long, ObjectNode> byTime = new TreeMap<>();
                for (Map.Entry<String, TreeMap<Long, String>> h : device.history.entrySet()) {
                    for (Map.Entry<Long, String> e : h.getValue().subMap(start, true, end, true).entrySet()) {
                        ObjectNode event = byTime.computeIfAbsent(e.getKey(), t -> JSON.createObjectNode()
                                .put("event_ts", t).put("device_name", device.code));
                        event.with("payload").put(h.getKey(), e.getValue());
                    }
                }
                events.addAll(byTime.values());
            }
            events.sort((a, b) -> Long.compare(a.get("event_ts").asLong(), b.get("event_ts").asLong()));
            return new Reply(200, "application/json; charset=UTF-8",
                    JSON.writeValueAsString(events.subList(0, Math.min(limit, events.size()))));
        }
        return new Reply(404, "application/json; charset=UTF-8", "{\"errorCode\":404,\"errorMessage\":\"no such path\"}");
    }

    private Reply eco(String method, String endpoint, Map<String, List<String>> p) {
        Session session = sessions.get(get(p, "secToken"));
        if (session == null || session.user == null) {
            throw new Fault(101, "invalid security token");
        }
        User user = session.user;
        if (endpoint.equals("largestrings")) {
            Device device = ownDevice(user, get(p, "id"));
            String label = device.values.getOrDefault("desc", device.code);
            ObjectNode maps = JSON.createObjectNode();
            maps.putObject("labels").put(label, String.valueOf(device.id));
            maps.putObject("identifiers").put(String.valueOf(device.id), label);
            return json(200, maps);
        }
        String key = user.id + ":" + need(p, "anEcosystemName");
        Integer deviceId = federations.get(key);
        if (method.equals("DELETE")) {
            if (deviceId == null) {
                throw new Fault(104, "not federated with " + get(p, "anEcosystemName"));
            }
            federations.remove(key);
            devices.remove(deviceId);
            return json(200, JSON.createObjectNode().put("DeviceId", deviceId));
        }
        if (method.equals("POST") && deviceId != null) {
            throw new Fault(118, "already federated with " + get(p, "anEcosystemName"));
        }
        if (deviceId == null) {
            Device device = new Device();
            device.id = nextDeviceId++;
            device.type = get(p, "anEcosystemName");
            device.code = device.type + "-" + user.id;
            device.password = "";
            device.owner = user.id;
            devices.put(device.id, device);
            federations.put(key, deviceId = device.id);
        }
        devices.get(deviceId).set("accessToken", need(p, "anAccessToken"), System.currentTimeMillis());
        return json(200, JSON.createObjectNode().put("DeviceId", deviceId).put("ecosystem", get(p, "anEcosystemName")));
    }

    private static Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=UTF-8", JSON.writeValueAsString(node));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- portal and firmware host

    private Reply site(String path, Map<String, List<String>> p) {
        JsonNode legal = data.get("legal");
        switch (path) {
            case "/public/reset.php":
                try {
                    User user = userByEmail(need(p, "remoteApp"));
                    String language = need(p, "lang");
                    user.recoveryCode = code(8);
                    System.out.println("cloud stand-in: recovery code for " + user.name + ": " + user.recoveryCode);
                    // the app reads the reply as an XML text element
                    return xml("reset", new StringBuilder(esc("reset mail sent to " + user.email + " (" + language + ")")));
                } catch (Fault f) {
                    return new Reply(404, "text/plain; charset=UTF-8", f.getMessage());
                }
            case "/public/legal_version.php": {
                ObjectNode versions = JSON.createObjectNode();
                ObjectNode terms = versions.putObject("terms_and_conditions_updated_at");
                ObjectNode privacy = versions.putObject("privacy_notice_updated_at");
                for (JsonNode language : legal.get("languages")) {
                    terms.put(language.asText(), legal.get("termsUpdatedAt").asText());
                    privacy.put(language.asText(), legal.get("privacyUpdatedAt").asText());
                }
                return json(200, versions.put("app", get(p, "app")));
            }
            case "/public/privacy_notice.php":
            case "/public/terms_and_conditions.php": {
                boolean privacy = path.contains("privacy");
                String title = privacy ? "Privacy notice" : "Terms and conditions";
                String date = legal.get(privacy ? "privacyUpdatedAt" : "termsUpdatedAt").asText();
                return new Reply(200, "text/html; charset=UTF-8", "<html lang=\"" + esc(get(p, "lang")) + "\"><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>Updated " + date + ".</p></body></html>");
            }
            case "/ota_iphone/trigger.php": {
                Session session = sessions.get(get(p, "secToken"));
                Device device;
                try {
                    device = session == null || session.user == null ? null : ownDevice(session.user, get(p, "devId"));
                } catch (Fault f) {
                    device = null;
                }
                if (device == null || !device.values.containsKey("updVersion1")) {
                    return new Reply(200, "text/plain; charset=UTF-8", "error");
                }
                long now = System.currentTimeMillis();
                device.set("version", device.values.get("updVersion1"), now);
                device.set("S13", device.values.getOrDefault("updVersion2", device.values.get("S13")), now);
                device.set("S02", "0", now);
                return new Reply(200, "text/plain; charset=UTF-8", "updated " + device.id + " to " + device.values.get("version"));
            }
            default:
                return new Reply(404, "text/plain; charset=UTF-8", "no such page: " + path);
        }
    }
}
