/*
 * Stand-in for the clinic API server, which cannot be had. It is written from the app's callers
 * (the screens' Volley requests and the JSON fields they send and read).
 * It keeps its state in memory, loaded from a seed file (stubs/seed.json), and computes every
 * answer from that state. Each hospital it holds has the same avatar, stubs/hospital.png (beside
 * the seed file), a placeholder. Only the JDK's HTTP server and org.json are used; it binds 127.0.0.1.
 */
package com.dorlafen.doctorapp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClinicStubServer {

    /** Day codes by index, 0 = Sunday ... 6 = Saturday, as the schedule screens use them. */
    private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    private static final Pattern AVATAR = Pattern.compile("GET /images/hospital-(\\d+)\\.png");

    private final HttpServer http;
    private final JSONObject state;
    private final File avatar;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private record Reply(int code, JSONObject body) {}

    private ClinicStubServer(HttpServer http, JSONObject state, File avatar) {
        this.http = http;
        this.state = state;
        this.avatar = avatar;
    }

    /** Loads the seed (appointment "day" offsets become "date" yyyy-MM-dd) and starts serving. */
    public static ClinicStubServer start(int port, File seed) throws IOException {
        JSONObject state;
        try {
            state = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            JSONArray appointments = state.getJSONArray("appointments");
            LocalDate today = LocalDate.now();
            for (int i = 0; i < appointments.length(); i++) {
                JSONObject a = appointments.getJSONObject(i);
                a.put("date", today.plusDays(a.getInt("day")).toString());
                a.remove("day");
            }
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seed, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ClinicStubServer server = new ClinicStubServer(http, state,
                new File(seed.getAbsoluteFile().getParentFile(), "hospital.png"));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public JSONObject state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("Clinic stub server on " + start(port, seed).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        byte[] png = null;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher image = AVATAR.matcher(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (image.matches() && first(rows("hospitals", "id", image.group(1))) != null) {
                png = Files.readAllBytes(avatar.toPath());
            }
            reply = png != null ? new Reply(200, null) : route(ex, raw);
        } catch (JSONException e) {
            reply = invalid("body", "The request body is not valid JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = message(500, "Server Error");
        }
        byte[] out = png != null ? png : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png != null ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply route(HttpExchange ex, String raw) throws JSONException {
        String path = ex.getRequestURI().getPath();
        String route = ex.getRequestMethod() + " " + path;
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher m;

        if (route.equals("GET /api/fetch/degrees")) return data(state.getJSONArray("degrees"));
        if (route.equals("GET /api/fetch/policies")) return data(state.getJSONObject("policies"));
        if (route.equals("GET /api/fetch/hospitals")) {
            JSONArray out = new JSONArray();
            for (JSONObject h : rows("hospitals", null, null)) out.put(hospital(h));
            return data(out);
        }
        if (route.equals("POST /api/auth/register")) return register(new JSONObject(raw));
        if (route.equals("POST /api/auth/login")) return login(new JSONObject(raw));
        if (route.equals("POST /api/auth/verify/otp")) {
            JSONObject b = new JSONObject(raw);
            JSONObject d = first(rows("doctors", "phone", str(b, "phone").trim()));
            if (d == null || !d.has("otp") || !d.getString("otp").equals(str(b, "otp").trim())) {
                return result(false, "Wrong code");
            }
            d.put("verified", true);
            return result(true, "Phone verified");
        }
        if (route.equals("POST /api/auth/resend/otp")) {
            JSONObject d = first(rows("doctors", "phone", str(new JSONObject(raw), "phone").trim()));
            if (d == null) return result(false, "No such number");
            sendOtp(d);
            return result(true, "Code sent");
        }
        // Everything else outside the tokenized group, the avatar of a hospital not held included, is
        // unknown here.
        if (!path.startsWith("/api/tokenized/")) return message(404, "Not found");

        JSONObject doctor = doctorOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (doctor == null) return message(401, "Unauthenticated.");
        int me = doctor.getInt("id");

        if (route.equals("GET /api/tokenized/user")) return data(profile(doctor));
        if (route.equals("POST /api/tokenized/user")) return updateProfile(doctor, new JSONObject(raw));
        if (route.equals("GET /api/tokenized/doctor/schedules")) return data(schedules(me, null));
        if (route.equals("POST /api/tokenized/doctor/schedules/update")) return updateSchedule(me, new JSONObject(raw));
        if ((m = match(route, "POST /api/tokenized/doctor/schedule/(\\d+)/toggle")) != null) {
            JSONObject s = mySchedule(me, m.group(1));
            if (s == null) return message(404, "Not found");
            s.put("status", !s.getBoolean("status"));
            return result(true, s.getBoolean("status") ? "Schedule turned on" : "Schedule turned off");
        }
        if ((m = match(route, "GET /api/tokenized/doctor/schedule/(\\d+)/appointments")) != null) {
            JSONObject s = mySchedule(me, m.group(1));
            if (s == null) return message(404, "Not found");
            String day = query.get("day");
            if (!"1".equals(day) && !"2".equals(day)) return invalid("day", "The day must be 1 or 2.");
            JSONArray list = appointments(s, LocalDate.now().plusDays(day.equals("1") ? 0 : 1).toString());
            int waiting = 0, running = 0;
            for (int i = 0; i < list.length(); i++) {
                int status = list.getJSONObject(i).getInt("status");
                if (status == 100) waiting++;
                if (status == 200) running++;
            }
            JSONObject counter = new JSONObject().put("waiting", String.valueOf(waiting))
                    .put("running", String.valueOf(running)).put("total", String.valueOf(list.length()));
            return new Reply(200, new JSONObject().put("counter", counter).put("appointments", list));
        }
        if ((m = match(route, "POST /api/tokenized/doctor/appointment/(\\d+)/(done|absent)")) != null) {
            JSONObject a = first(rows("appointments", "id", m.group(1)));
            if (a == null || mySchedule(me, a.get("schedule_id")) == null) return message(404, "Not found");
            boolean done = m.group(2).equals("done");
            a.put("status", done ? 200 : 110);
            return result(true, done ? "Appointment done" : "Patient absent");
        }
        if (route.equals("GET /api/tokenized/doctor/hospitals")) {
            JSONArray out = new JSONArray();
            for (JSONObject h : rows("hospitals", null, null)) {
                if (schedules(me, h.get("id")).length() > 0) out.put(hospital(h));
            }
            return data(out);
        }
        if ((m = match(route, "GET /api/tokenized/doctor/hospitals/(\\d+)/schedules")) != null) {
            return data(schedules(me, m.group(1)));
        }
        if ((m = match(route, "GET /api/tokenized/doctor/stats/(\\d+)/appointments")) != null) {
            JSONObject s = mySchedule(me, m.group(1));
            if (s == null) return message(404, "Not found");
            try {
                String date = LocalDate.parse(String.valueOf(query.get("start"))).toString();
                return new Reply(200, new JSONObject().put("appointments", appointments(s, date)));
            } catch (DateTimeParseException e) {
                return invalid("start", "The start must be a date yyyy-MM-dd.");
            }
        }
        if ((m = match(route, "GET /api/tokenized/doctor/patient/(\\d+)/appointments")) != null) {
            if (first(rows("patients", "id", m.group(1))) == null) return message(404, "Not found");
            List<JSONObject> list = rows("appointments", "patient_id", m.group(1));
            list.sort(Comparator.comparing((JSONObject a) -> a.optString("date"))
                    .thenComparingInt(a -> a.optInt("id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject a : list) {
                JSONObject s = first(rows("schedules", "id", a.get("schedule_id")));
                JSONObject d = first(rows("doctors", "id", s.get("doctor_id")));
                out.put(new JSONObject().put("id", a.getInt("id")).put("date", a.getString("date"))
                        .put("doctor", new JSONObject().put("name", d.getString("name"))));
            }
            return data(out);
        }
        if (route.equals("GET /api/tokenized/doctor/assistants")) {
            JSONArray out = new JSONArray();
            for (JSONObject a : rows("assistants", "doctor_id", me)) {
                out.put(new JSONObject().put("id", a.getInt("id")).put("name", a.getString("name"))
                        .put("email", a.getString("email")).put("phone", a.getString("phone")));
            }
            return data(out);
        }
        if (route.equals("POST /api/tokenized/doctor/assistants")) {
            JSONObject b = new JSONObject(raw);
            Reply missing = missing(b, "name", "phone", "password");
            if (missing != null) return missing;
            String phone = str(b, "phone").trim();
            if (phoneTaken(phone)) return invalid("phone", "The phone has already been taken.");
            JSONArray all = state.getJSONArray("assistants");
            all.put(new JSONObject().put("id", nextId(all)).put("doctor_id", me).put("name", str(b, "name").trim())
                    .put("email", str(b, "email").trim()).put("phone", phone).put("password", str(b, "password")));
            return result(true, "Assistant added");
        }
        if ((m = match(route, "POST /api/tokenized/doctor/assistant/(\\d+)/delete")) != null) {
            JSONArray all = state.getJSONArray("assistants");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (same(a.get("id"), m.group(1)) && a.getInt("doctor_id") == me) {
                    all.remove(i);
                    return result(true, "Assistant deleted");
                }
            }
            return message(404, "Not found");
        }
        return message(404, "Not found");
    }

    private Reply register(JSONObject b) throws JSONException {
        if (!"doctor".equals(str(b, "class"))) return message(400, "Invalid class");
        Reply missing = missing(b, "name", "phone", "password");
        if (missing != null) return missing;
        String phone = str(b, "phone").trim(), email = str(b, "email").trim();
        if (phoneTaken(phone)) return invalid("phone", "The phone has already been taken.");
        if (emailTaken(email, -1)) return invalid("email", "The email has already been taken.");
        JSONArray degrees = degreeIds(b);
        if (degrees == null) return invalid("degrees", "Choose at least one known degree.");
        JSONArray doctors = state.getJSONArray("doctors");
        int id = nextId(doctors);
        JSONObject d = new JSONObject().put("id", id).put("code", String.format("D-%03d", id))
                .put("name", str(b, "name").trim()).put("phone", phone).put("password", str(b, "password"))
                .put("email", email.isEmpty() ? JSONObject.NULL : email).put("gender", str(b, "gender"))
                .put("degrees", degrees).put("bank_branch", str(b, "bank_branch").trim())
                .put("bank_acc_no", str(b, "bank_acc_no").trim()).put("verified", false);
        doctors.put(d);
        sendOtp(d);
        return result(true, "Registration successful, a code was sent to " + phone);
    }

    private Reply login(JSONObject b) throws JSONException {
        JSONObject d = first(rows("doctors", "phone", str(b, "phone").trim()));
        if (d == null || !d.getString("password").equals(str(b, "password"))) {
            return result(false, "Phone or password is wrong");
        }
        if (!d.getBoolean("verified")) return result(false, "Verify your phone number first");
        String token = UUID.randomUUID().toString();
        tokens.put(token, d.getInt("id"));
        return new Reply(200, new JSONObject().put("success", true).put("message", "Logged in").put("token", token));
    }

    private Reply updateProfile(JSONObject d, JSONObject b) throws JSONException {
        if (!"doctor".equals(str(b, "class"))) return message(400, "Invalid class");
        Reply missing = missing(b, "name");
        if (missing != null) return missing;
        String email = str(b, "email").trim();
        if (emailTaken(email, d.getInt("id"))) return invalid("email", "The email has already been taken.");
        JSONArray degrees = degreeIds(b);
        if (degrees == null) return invalid("degrees", "Choose at least one known degree.");
        d.put("name", str(b, "name").trim()).put("email", email.isEmpty() ? JSONObject.NULL : email)
                .put("gender", str(b, "gender")).put("degrees", degrees)
                .put("bank_branch", str(b, "bank_branch").trim()).put("bank_acc_no", str(b, "bank_acc_no").trim());
        return result(true, "Profile updated");
    }

    private Reply updateSchedule(int me, JSONObject b) throws JSONException {
        JSONObject s = mySchedule(me, str(b, "id"));
        if (s == null) return message(404, "Not found");
        JSONObject h = first(rows("hospitals", "id", str(b, "hospital_id").trim()));
        if (h == null) return invalid("hospital_id", "The selected hospital is invalid.");
        int limit = number(str(b, "limit"));
        if (limit < 1) return invalid("limit", "The limit must be a positive number.");
        String start = time(str(b, "visit_start")), end = time(str(b, "visit_end"));
        if (start == null) return invalid("visit_start", "The visit start is not a time.");
        if (end == null) return invalid("visit_end", "The visit end is not a time.");
        JSONArray sent = b.optJSONArray("available_days");
        if (sent == null || sent.length() == 0) return invalid("available_days", "Choose at least one day.");
        Set<Integer> days = new LinkedHashSet<>();
        for (int i = 0; i < sent.length(); i++) {
            int day = number(String.valueOf(sent.get(i)));
            if (day < 0 || day > 6) return invalid("available_days", "A day must be 0 to 6.");
            days.add(day);
        }
        s.put("hospital_id", h.getInt("id")).put("limit", limit).put("visit_start", start)
                .put("visit_end", end).put("available_days", new JSONArray(days));
        return result(true, "Schedule updated");
    }

    private JSONObject profile(JSONObject d) throws JSONException {
        JSONArray degrees = new JSONArray();
        JSONArray ids = d.getJSONArray("degrees");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject g = first(rows("degrees", "id", ids.get(i)));
            degrees.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")));
        }
        return new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name"))
                .put("phone", d.getString("phone")).put("email", d.opt("email") == null ? JSONObject.NULL : d.opt("email"))
                .put("gender", d.getString("gender")).put("bank_branch", d.getString("bank_branch"))
                .put("bank_acc_no", d.getString("bank_acc_no")).put("degrees", degrees);
    }

    /** This doctor's schedules, all of them or those at one hospital, as SCHEDULE objects. */
    private JSONArray schedules(int me, Object hospitalId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject d = first(rows("doctors", "id", me));
        for (JSONObject s : rows("schedules", "doctor_id", me)) {
            if (hospitalId != null && !same(s.get("hospital_id"), hospitalId)) continue;
            JSONObject h = first(rows("hospitals", "id", s.get("hospital_id")));
            JSONArray stored = s.getJSONArray("available_days"), available = new JSONArray(), unavailable = new JSONArray();
            boolean[] on = new boolean[DAYS.length];
            for (int i = 0; i < stored.length(); i++) {
                on[stored.getInt(i)] = true;
                available.put(DAYS[stored.getInt(i)]);
            }
            for (int i = 0; i < DAYS.length; i++) if (!on[i]) unavailable.put(DAYS[i]);
            out.put(new JSONObject().put("id", s.getInt("id"))
                    .put("doctor", new JSONObject().put("id", me).put("code", d.getString("code")).put("name", d.getString("name")))
                    .put("hospital", hospital(h)).put("limit", s.getInt("limit"))
                    .put("visit_time", s.getString("visit_start") + " - " + s.getString("visit_end"))
                    .put("available", available).put("unavailable", unavailable).put("status", s.getBoolean("status")));
        }
        return out;
    }

    /** One schedule's appointments on a date, ordered by serial, as APPOINT objects. */
    private JSONArray appointments(JSONObject schedule, String date) throws JSONException {
        List<JSONObject> list = rows("appointments", "schedule_id", schedule.get("id"));
        list.sort(Comparator.comparingInt(a -> a.optInt("serial")));
        JSONArray out = new JSONArray();
        for (JSONObject a : list) {
            if (!a.getString("date").equals(date)) continue;
            JSONObject p = first(rows("patients", "id", a.get("patient_id")));
            out.put(new JSONObject().put("id", a.getInt("id")).put("serial", a.getInt("serial"))
                    .put("visiting", a.getString("visiting")).put("status", a.getInt("status"))
                    .put("patient", new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
                            .put("address", p.getString("address")).put("sex", p.getString("sex")).put("age", p.getString("age"))));
        }
        return out;
    }

    private JSONObject hospital(JSONObject h) throws JSONException {
        return new JSONObject().put("id", h.getInt("id")).put("name", h.getString("name"))
                .put("avatar", url() + "/images/hospital-" + h.getInt("id") + ".png");
    }

    private JSONObject doctorOf(String authorization) throws JSONException {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Integer id = tokens.get(authorization.substring("Bearer ".length()).trim());
        return id == null ? null : first(rows("doctors", "id", id));
    }

    private JSONObject mySchedule(int me, Object id) throws JSONException {
        JSONObject s = first(rows("schedules", "id", id));
        return s != null && s.getInt("doctor_id") == me ? s : null;
    }

    private void sendOtp(JSONObject d) throws JSONException {
        String code = String.format("%04d", random.nextInt(10000));
        d.put("otp", code);
        System.out.println("OTP for " + d.getString("phone") + ": " + code);
    }

    /** Phones are unique across doctors and assistants. */
    private boolean phoneTaken(String phone) throws JSONException {
        return !rows("doctors", "phone", phone).isEmpty() || !rows("assistants", "phone", phone).isEmpty();
    }

    /** A non-empty email held by any assistant or by a doctor other than exceptDoctor. */
    private boolean emailTaken(String email, int exceptDoctor) throws JSONException {
        if (email.isEmpty()) return false;
        for (JSONObject d : rows("doctors", "email", email)) if (d.getInt("id") != exceptDoctor) return true;
        return !rows("assistants", "email", email).isEmpty();
    }

    /** The body's "degrees" ids as ints, or null when empty or naming an unknown degree. */
    private JSONArray degreeIds(JSONObject b) throws JSONException {
        JSONArray sent = b.optJSONArray("degrees"), out = new JSONArray();
        if (sent == null || sent.length() == 0) return null;
        for (int i = 0; i < sent.length(); i++) {
            JSONObject g = first(rows("degrees", "id", String.valueOf(sent.get(i)).trim()));
            if (g == null) return null;
            out.put(g.getInt("id"));
        }
        return out;
    }

    /** Rows of a table whose key equals value (compared as text); all rows when key is null. */
    private List<JSONObject> rows(String table, String key, Object value) throws JSONException {
        JSONArray all = state.getJSONArray(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (key == null || same(row.opt(key), value)) out.add(row);
        }
        return out;
    }

    private static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean same(Object a, Object b) {
        return a != null && a != JSONObject.NULL && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static int nextId(JSONArray all) throws JSONException {
        int max = 0;
        for (int i = 0; i < all.length(); i++) max = Math.max(max, all.getJSONObject(i).getInt("id"));
        return max + 1;
    }

    /** A body field as text; "" when absent or null. */
    private static String str(JSONObject b, String key) {
        Object v = b.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    private static int number(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "H:M" or "H:M:S" as zero-padded "HH:mm", or null. */
    private static String time(String v) {
        String[] p = v.trim().split(":");
        if (p.length < 2 || p.length > 3) return null;
        int h = number(p[0]), m = number(p[1]);
        return h < 0 || h > 23 || m < 0 || m > 59 ? null : String.format("%02d:%02d", h, m);
    }

    private static Matcher match(String route, String regex) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static Reply missing(JSONObject b, String... fields) {
        for (String f : fields) {
            if (str(b, f).trim().isEmpty()) return invalid(f, "The " + f + " field is required.");
        }
        return null;
    }

    private static Reply data(Object data) throws JSONException {
        return new Reply(200, new JSONObject().put("data", data));
    }

    private static Reply result(boolean success, String text) throws JSONException {
        return new Reply(200, new JSONObject().put("success", success).put("message", text));
    }

    private static Reply message(int code, String text) {
        try {
            return new Reply(code, new JSONObject().put("message", text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply invalid(String field, String text) {
        try {
            return new Reply(422, new JSONObject().put("message", "The given data was invalid.")
                    .put("errors", new JSONObject().put(field, new JSONArray().put(text))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
