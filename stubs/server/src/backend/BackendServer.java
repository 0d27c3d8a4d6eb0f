// Replacement for the events app's backend, which can't be reached from here: a small HTTP server
// (the JDK's HttpServer and Gson) that answers every call of the app from state it keeps in memory
// for one run, seeded from the JSON files in stubs/server/data. It routes on what follows
// "index.php/api_v2/" or "public/api/" whatever host the app names, serves the images it hands
// out under "uploads/", and answers the weather look-up from its small table of cities.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

public class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final double NEARBY_MILES = 50;
    private static final double GEO_FENCE_MILES = 5;

    private final File dataDir;
    private final File uploadDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private int minVersion;
    private int nextId = 1000;

    private final JsonArray categories;
    private final JsonArray levels;
    private final JsonArray actionPoints;
    private final JsonArray cities;
    private final JsonObject weather;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> photos = new LinkedHashMap<>();
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final List<JsonObject> rsvps = new ArrayList<>();
    private final List<String[]> points = new ArrayList<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Set<String> joins = new LinkedHashSet<>();
    private final Set<String> checkins = new LinkedHashSet<>();
    private final Set<String> likes = new LinkedHashSet<>();
    private final Set<String> awarded = new LinkedHashSet<>();

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        categories = readJson("categories.json").getAsJsonArray();
        levels = readJson("levels.json").getAsJsonArray();
        actionPoints = readJson("action_points.json").getAsJsonArray();
        cities = readJson("cities.json").getAsJsonArray();
        weather = readJson("weather.json").getAsJsonObject();
        reset();
    }

    /** Forgets everything this run wrote and starts again from the seed data. */
    public synchronized void reset() throws IOException {
        for (Map<String, JsonObject> map : java.util.Arrays.asList(users, events, photos, comments)) {
            map.clear();
        }
        for (java.util.Collection<?> set : java.util.Arrays.asList(rsvps, points, follows, joins, checkins, likes, awarded)) {
            set.clear();
        }
        nextId = 1000;
        minVersion = 0;
        seed(readJson("seed.json").getAsJsonObject());
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Answers from now on carry version_info asking for this version code at least. */
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    // ---- seed ----

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "id"), u);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            long start = now + (long) (ev.remove("start_in_hours").getAsDouble() * 3600_000L);
            long end = start + (long) (ev.remove("hours").getAsDouble() * 3600_000L);
            ev.addProperty("event_start", utc(start));
            ev.addProperty("event_end", utc(end));
            ev.addProperty("created_at", utc(Math.min(now, start) - 3600_000L));
            JsonArray images = ev.remove("images").getAsJsonArray();
            events.put(str(ev, "id"), ev);
            for (JsonElement image : images) {
                addPhoto(str(ev, "id"), str(ev, "user_id"), image.getAsString(), utc(now - 1800_000L));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follows.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("checkins")) {
            checkins.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("points")) {
            JsonArray p = e.getAsJsonArray();
            points.add(new String[]{p.get(0).getAsString(), p.get(1).getAsString(), p.get(2).getAsString()});
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.contains("/uploads/")) {
                serveFile(exchange, path.substring(path.indexOf("/uploads/") + 1));
                return;
            }
            Request request = Request.read(exchange);
            JsonObject answer;
            synchronized (this) {
                if (path.endsWith("/v1/public/yql")) {
                    answer = weather(exchange.getRequestURI().getRawQuery());
                } else {
                    answer = route(apiPath(path), request);
                    if (minVersion > 0) {
                        JsonObject version = new JsonObject();
                        version.addProperty("min_version", minVersion);
                        version.addProperty("message", "A new version of the app is available. Please update to continue.");
                        answer.add("version_info", version);
                    }
                }
            }
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", gson.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String apiPath(String path) {
        for (String root : new String[]{"index.php/api_v2/", "public/api/"}) {
            int i = path.indexOf(root);
            if (i >= 0) {
                return path.substring(i + root.length());
            }
        }
        return path.replaceFirst("^/", "");
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(uploadDir, relative);
        if (!file.isFile()) {
            file = new File(dataDir, relative);
        }
        if (!file.isFile() || relative.contains("..")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, relative.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No connection is kept alive: Ion could hand a kept socket to a new request while a
        // cancelled one still reads from it, and the new request's answer would be lost.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String path, Request r) throws IOException {
        switch (path) {
            case "auth/accountAuthSocial": return login(r);
            case "users/createaccount": return createAccount(r);
            case "users/getprofile": return getProfile(r);
            case "users/updatetoken": return updateToken(r);
            case "users/updateprofile": return updateProfile(r);
            case "users/searchLocation": return searchLocation(r);
            case "users/getmyfollowers": return followList(r, true);
            case "users/getmyfollowings": return followList(r, false);
            case "followUser": return follow(r);
            case "users/getActionPoints": return ok("response", actionPointList());
            case "users/getAllLevels": return ok("response", levels.deepCopy());
            case "users/getCategoryLeaderBoardUsers": return leaderboard(r);
            case "users/getUserPointByCategories": return userPoints(r);
            case "users/getRSVPUserDetail": return rsvpUserDetail(r);
            case "users/sendfeedback": return sendFeedback(r);
            case "events/getcategories": return ok("results", categories.deepCopy());
            case "events/filtereventsoptions": return filterEvents(r);
            case "getEventByLocation": return eventsByLocation(r);
            case "geoevents": return geoEvents(r);
            case "events/getfeaturedevents": return featuredEvents(r);
            case "events/searchevents": return searchEvents(r);
            case "events/getmyevents": return myEvents(r);
            case "events/geteventdetail": return eventDetail(r);
            case "events/feed": return feed(r);
            case "events/checkeventrate": return eventRate(r);
            case "events/joinevent": return toggleJoin(r);
            case "events/eventcheckinout": return toggleCheckIn(r);
            case "events/deleteevent": return deleteEvent(r);
            case "createEvent": return saveEvent(r);
            case "events/addeventphoto": return addEventPhoto(r);
            case "events/removeeventphoto": return removePhoto(r);
            case "events/updateeventimage": return updatePoster(r);
            case "events/geteventphotos": return eventPhotos(r);
            case "events/photo_detail": return photoDetail(r);
            case "events/getlikeusers": return likeUsers(r);
            case "eventPhotoLiked": return toggleLike(r, "photo:" + r.get("photo_id"), "photo");
            case "eventCommentLiked": return toggleLike(r, "comment:" + r.get("comment_id"), "comment");
            case "events/geteventcomments": return eventComments(r);
            case "auth/eventComment": return addComment(r);
            case "events/geteventchecks": return eventCheckIns(r);
            case "events/getEventRsvpChecks": return rsvpCheckIns(r);
            case "events/eventRSVPCheck": return rsvpCheck(r);
            case "events/getrsvplist": return rsvpCheckIns(r);
            case "events/rsvpaction": return rsvpAction(r);
            default: return fail("Unknown call: " + path);
        }
    }

    // ---- answers ----

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok("Success");
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Adds key if absent, else removes it; true when it was added. */
    private static boolean toggle(Set<String> set, String key) {
        return set.add(key) || !set.remove(key);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static long parseUtc(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- users ----

    private JsonObject location(String id) {
        for (JsonElement c : cities) {
            if (str(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private int totalPoints(String userId, String categoryId) {
        int total = 0;
        for (String[] p : points) {
            if (p[0].equals(userId) && (categoryId == null || p[1].equals(categoryId))) {
                total += Integer.parseInt(p[2]);
            }
        }
        return total;
    }

    private JsonObject levelFor(int total) {
        JsonObject level = null;
        for (JsonElement l : levels) {
            if (Integer.parseInt(str(l.getAsJsonObject(), "points")) <= total) {
                level = l.getAsJsonObject().deepCopy();
            }
        }
        return total > 0 ? level : null;
    }

    private void award(String userId, String categoryId, String action) {
        for (JsonElement a : actionPoints) {
            if (str(a.getAsJsonObject(), "action").equals(action) && users.containsKey(userId)) {
                points.add(new String[]{userId, categoryId == null ? "21" : categoryId, str(a.getAsJsonObject(), "points")});
            }
        }
    }

    private JsonArray actionPointList() {
        JsonArray list = new JsonArray();
        for (JsonElement a : actionPoints) {
            JsonObject p = new JsonObject();
            p.addProperty("name", str(a.getAsJsonObject(), "name"));
            p.addProperty("points", a.getAsJsonObject().get("points").getAsInt());
            list.add(p);
        }
        return list;
    }

    private List<String> rankedUsers(String categoryId) {
        return users.keySet().stream().filter(id -> totalPoints(id, categoryId) > 0)
                .sorted(Comparator.comparingInt((String id) -> -totalPoints(id, categoryId)))
                .collect(Collectors.toList());
    }

    private JsonArray ratings(String eventId) {
        JsonArray ratings = events.get(eventId).getAsJsonArray("ratings");
        return ratings == null ? new JsonArray() : ratings;
    }

    /** The event's average rating to one decimal, "0.0" when nobody rated it. */
    private String rate(String eventId) {
        double sum = 0;
        for (JsonElement r : ratings(eventId)) {
            sum += r.getAsDouble();
        }
        int voters = ratings(eventId).size();
        return String.format(Locale.US, "%.1f", voters == 0 ? 0 : sum / voters);
    }

    /** The public view of a user, as every call that lists users sends it. */
    private JsonObject userJson(String id) {
        JsonObject u = users.get(id);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "username", "email", "account_type", "is_admin", "active", "profile_url", "bio", "website"}) {
            o.addProperty(key, str(u, key) == null ? "" : str(u, key));
        }
        o.add("location", str(u, "location_id") == null ? JsonNull.INSTANCE : location(str(u, "location_id")));
        int total = totalPoints(id, null);
        List<String> ranked = rankedUsers(null);
        if (ranked.contains(id)) {
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", String.valueOf(ranked.indexOf(id) + 1));
            o.add("rank_info", rank);
        }
        o.add("level_info", levelFor(total));
        o.addProperty("points", String.valueOf(total));
        o.addProperty("follower_count", String.valueOf(follows.stream().filter(f -> f.endsWith(">" + id)).count()));
        o.addProperty("following_count", String.valueOf(follows.stream().filter(f -> f.startsWith(id + ">")).count()));
        o.addProperty("myevent_count", String.valueOf(events.values().stream().filter(e -> id.equals(str(e, "user_id"))).count()));
        double sum = 0;
        int rated = 0;
        for (JsonObject e : events.values()) {
            if (id.equals(str(e, "user_id")) && ratings(str(e, "id")).size() > 0) {
                sum += Double.parseDouble(rate(str(e, "id")));
                rated++;
            }
        }
        o.addProperty("count_rate", String.format(Locale.US, "%.1f", rated == 0 ? 0 : sum / rated));
        return o;
    }

    private String findUserBy(String key, String value) {
        for (JsonObject u : users.values()) {
            if (value != null && value.equalsIgnoreCase(str(u, key))) {
                return str(u, "id");
            }
        }
        return null;
    }

    private JsonObject login(Request r) {
        String type = r.get("type");
        String id;
        if ("SignUp".equals(type)) {
            if (blank(r.get("email")) || blank(r.get("password"))) {
                return fail("Email address and password are required.");
            }
            id = findUserBy("email", r.get("email"));
            if (id == null || !r.get("password").equals(str(users.get(id), "password"))) {
                return fail("Invalid email address or password.");
            }
        } else if ("Facebook".equals(type) || "GooglePlus".equals(type) || "Twitter".equals(type)) {
            if (blank(r.get("social_id")) || blank(r.get("email"))) {
                return fail("The " + type + " account gave no e-mail address.");
            }
            id = findUserBy("social_id", r.get("social_id"));
            if (id == null) {
                id = findUserBy("email", r.get("email"));
            }
            if (id == null) {
                id = newId();
                JsonObject u = new JsonObject();
                u.addProperty("id", id);
                u.addProperty("username", blank(r.get("username")) ? r.get("email") : r.get("username"));
                u.addProperty("email", r.get("email"));
                u.addProperty("account_type", "0");
                u.addProperty("is_admin", "0");
                u.addProperty("active", "1");
                u.addProperty("profile_url", "uploads/images/users/default.png");
                users.put(id, u);
            }
            users.get(id).addProperty("social_id", r.get("social_id"));
        } else {
            return fail("Unknown login type.");
        }
        users.get(id).addProperty("device_token", r.get("token"));
        JsonObject answer = ok("Welcome back.");
        answer.addProperty("token", UUID.randomUUID().toString());
        answer.add("response", userJson(id));
        return answer;
    }

    private JsonObject createAccount(Request r) throws IOException {
        for (String key : new String[]{"email", "username", "password", "location_id"}) {
            if (blank(r.get(key))) {
                return fail("The " + key.replace('_', ' ') + " is required.");
            }
        }
        if (findUserBy("email", r.get("email")) != null) {
            return fail("An account with this email address already exists.");
        }
        if (location(r.get("location_id")) == null) {
            return fail("Unknown location.");
        }
        String id = newId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", r.get("username"));
        u.addProperty("email", r.get("email"));
        u.addProperty("password", r.get("password"));
        u.addProperty("account_type", "1".equals(r.get("type")) ? "1" : "0");
        u.addProperty("is_admin", "0");
        u.addProperty("active", "1");
        u.addProperty("location_id", r.get("location_id"));
        u.addProperty("profile_url", r.files.containsKey("image") ? saveUpload(r, "image", "users") : "uploads/images/users/default.png");
        users.put(id, u);
        return ok("response", userJson(id));
    }

    private JsonObject getProfile(Request r) {
        String id = r.get("id");
        if (!users.containsKey(id)) {
            return fail("User not found.");
        }
        JsonObject user = userJson(id);
        user.addProperty("is_following", follows.contains(r.get("user_id") + ">" + id));
        return ok("response", user);
    }

    private JsonObject updateToken(Request r) {
        if (!users.containsKey(r.get("user_id"))) {
            return fail("User not found.");
        }
        users.get(r.get("user_id")).addProperty("device_token", r.get("token"));
        return ok("Token updated.");
    }

    private JsonObject updateProfile(Request r) throws IOException {
        JsonObject u = users.get(r.get("user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (!blank(r.get("location_id")) && location(r.get("location_id")) == null) {
            return fail("Unknown location.");
        }
        u.addProperty("bio", r.get("bio") == null ? "" : r.get("bio"));
        u.addProperty("website", r.get("website") == null ? "" : r.get("website"));
        if (!blank(r.get("location_id"))) {
            u.addProperty("location_id", r.get("location_id"));
        }
        if (r.files.containsKey("image")) {
            u.addProperty("profile_url", saveUpload(r, "image", "users"));
        }
        JsonObject answer = ok("response", userJson(r.get("user_id")));
        answer.addProperty("message", "Profile updated.");
        return answer;
    }

    private JsonObject searchLocation(Request r) {
        String search = r.get("search") == null ? "" : r.get("search").toLowerCase(Locale.US);
        JsonArray list = new JsonArray();
        for (JsonElement c : cities) {
            if (str(c.getAsJsonObject(), "city").toLowerCase(Locale.US).startsWith(search)) {
                list.add(c.deepCopy());
            }
        }
        return ok("response", list);
    }

    private JsonObject followList(Request r, boolean followers) {
        String id = r.get("user_id");
        if (!users.containsKey(id)) {
            return fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (String f : follows) {
            String[] ab = f.split(">");
            if (followers && ab[1].equals(id)) list.add(userJson(ab[0]));
            if (!followers && ab[0].equals(id)) list.add(userJson(ab[1]));
        }
        return ok("response", list);
    }

    private JsonObject follow(Request r) {
        String from = r.get("user_id");
        String to = r.get("to_user_id");
        if (!users.containsKey(from) || !users.containsKey(to)) {
            return fail("User not found.");
        }
        if (from.equals(to)) {
            return fail("You can't follow yourself.");
        }
        boolean following = toggle(follows, from + ">" + to);
        JsonObject answer = ok(following ? "You are now following " + str(users.get(to), "username") + "." : "You unfollowed " + str(users.get(to), "username") + ".");
        answer.addProperty("following", following);
        return answer;
    }

    private JsonObject leaderboard(Request r) {
        String category = "top_users".equals(r.get("category_id")) ? null : r.get("category_id");
        JsonArray list = new JsonArray();
        for (String id : rankedUsers(category)) {
            JsonObject u = userJson(id);
            int total = totalPoints(id, category);
            u.addProperty("points", String.valueOf(total));
            u.add("level_info", levelFor(total));
            list.add(u);
        }
        return ok("response", list);
    }

    private JsonObject userPoints(Request r) {
        String id = r.get("user_id");
        if (!users.containsKey(id)) {
            return fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : categories) {
            String category = str(c.getAsJsonObject(), "id");
            int total = totalPoints(id, category);
            if (total > 0) {
                JsonObject p = new JsonObject();
                p.addProperty("image", str(c.getAsJsonObject(), "image"));
                p.addProperty("name", str(c.getAsJsonObject(), "name"));
                p.addProperty("points", total + " Points");
                p.addProperty("rank", String.valueOf(rankedUsers(category).indexOf(id) + 1));
                p.add("level_info", levelFor(total));
                list.add(p);
            }
        }
        JsonObject answer = ok("response", list);
        List<String> ranked = rankedUsers(null);
        if (ranked.contains(id)) {
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", String.valueOf(ranked.indexOf(id) + 1));
            rank.addProperty("total_points", totalPoints(id, null));
            answer.add("rank", rank);
        } else {
            answer.add("rank", JsonNull.INSTANCE);
        }
        return answer;
    }

    private JsonObject sendFeedback(Request r) {
        if (!users.containsKey(r.get("user_id"))) {
            return fail("User not found.");
        }
        if (blank(r.get("message"))) {
            return fail("The message is required.");
        }
        System.out.println("Feedback from " + r.get("user_id") + ": " + r.get("message"));
        return ok("Thank you for your feedback.");
    }

    // ---- events ----

    private JsonObject eventJson(JsonObject e, String viewer) {
        String id = str(e, "id");
        JsonObject o = e.deepCopy();
        o.remove("ratings");
        o.remove("created_at");
        o.addProperty("event_id", id);
        o.addProperty("is_owner", id != null && viewer != null && viewer.equals(str(e, "user_id")) ? 1 : 0);
        o.addProperty("has_joined", joins.contains(viewer + ">" + id));
        o.addProperty("has_checkin", checkins.contains(viewer + ">" + id));
        o.addProperty("checkin_count", "2".equals(str(e, "event_type"))
                ? rsvps.stream().filter(x -> id.equals(str(x, "event_id"))).mapToInt(x -> x.get("checkin_count").getAsInt()).sum()
                : (int) checkins.stream().filter(c -> c.endsWith(">" + id)).count());
        o.add("user_info", userJson(str(e, "user_id")));
        JsonArray images = new JsonArray();
        for (JsonObject p : photos.values()) {
            if (id.equals(str(p, "event_id"))) {
                JsonObject image = new JsonObject();
                image.addProperty("id", str(p, "id"));
                image.addProperty("image", str(p, "image"));
                image.addProperty("created_at", str(p, "created_at"));
                images.add(image);
            }
        }
        o.add("event_images", images);
        return o;
    }

    private boolean ended(JsonObject e) {
        return parseUtc(str(e, "event_end")) < System.currentTimeMillis();
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double milesFrom(JsonObject e, double lat, double lng) {
        return miles(lat, lng, Double.parseDouble(str(e, "latitude")), Double.parseDouble(str(e, "longitude")));
    }

    private JsonObject eventList(String key, List<JsonObject> list, String viewer, String emptyMessage) {
        JsonArray array = new JsonArray();
        list.sort(Comparator.comparing(e -> str(e, "event_start")));
        for (JsonObject e : list) {
            array.add(eventJson(e, viewer));
        }
        JsonObject answer = ok(key, array);
        if (list.isEmpty()) {
            answer.addProperty("message", emptyMessage);
        }
        return answer;
    }

    private JsonObject filterEvents(Request r) {
        String viewer = r.get("user_id");
        double lat = r.getDouble("lat");
        double lng = r.getDouble("long");
        double radius = r.getDouble("radius");
        String date = r.get("date");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : events.values()) {
            String id = str(e, "id");
            if (!blank(r.get("category_id")) && !r.get("category_id").equals(str(e, "category_id"))) continue;
            if ("1".equals(r.get("myevents")) && !viewer.equals(str(e, "user_id")) && !joins.contains(viewer + ">" + id)) continue;
            if ("1".equals(r.get("featured")) && !"1".equals(str(e, "featured"))) continue;
            if (!matches(r.get("city"), str(e, "city")) || !matches(r.get("state"), str(e, "state")) || !matches(r.get("country"), str(e, "country"))) continue;
            if ((lat != 0 || lng != 0) && radius > 0 && milesFrom(e, lat, lng) > radius) continue;
            if (!blank(date) && (date.compareTo(str(e, "event_start").substring(0, 10)) < 0 || date.compareTo(str(e, "event_end").substring(0, 10)) > 0)) continue;
            if (blank(date) && ended(e)) continue;
            list.add(e);
        }
        return eventList("results", list, viewer, "No events match the filter.");
    }

    private static boolean matches(String wanted, String value) {
        return blank(wanted) || (value != null && value.equalsIgnoreCase(wanted.trim()));
    }

    private JsonObject eventsByLocation(Request r) {
        double lat = r.getDouble("latitude");
        double lng = r.getDouble("longitude");
        List<JsonObject> list = events.values().stream()
                .filter(e -> !ended(e) && milesFrom(e, lat, lng) <= NEARBY_MILES).collect(Collectors.toList());
        return eventList("results", list, r.get("user_id"), "No events in this city yet.");
    }

    private JsonObject geoEvents(Request r) {
        double lat = r.getDouble("latitude");
        double lng = r.getDouble("longitude");
        List<JsonObject> list = events.values().stream()
                .filter(e -> !ended(e) && milesFrom(e, lat, lng) <= GEO_FENCE_MILES).collect(Collectors.toList());
        return eventList("events", list, r.get("user_id"), "No events nearby.");
    }

    private JsonObject featuredEvents(Request r) {
        List<JsonObject> list = events.values().stream()
                .filter(e -> !ended(e) && "1".equals(str(e, "featured"))).collect(Collectors.toList());
        return eventList("results", list, r.get("user_id"), "No featured events.");
    }

    private JsonObject searchEvents(Request r) {
        String search = r.get("search") == null ? "" : r.get("search").toLowerCase(Locale.US);
        List<JsonObject> list = events.values().stream().filter(e -> !blank(search)
                && (str(e, "title") + " " + str(e, "description") + " " + str(e, "location")).toLowerCase(Locale.US).contains(search))
                .collect(Collectors.toList());
        return eventList("results", list, r.get("user_id"), "No events found.");
    }

    private JsonObject myEvents(Request r) {
        String user = r.get("user_id");
        String past = r.get("past_event");
        List<JsonObject> list = events.values().stream()
                .filter(e -> user.equals(str(e, "user_id")) || joins.contains(user + ">" + str(e, "id")))
                .filter(e -> blank(past) || ended(e) == "1".equals(past))
                .collect(Collectors.toList());
        return eventList("results", list, r.get("status_user_id"), "No events yet.");
    }

    private JsonObject eventDetail(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        return e == null ? fail("Event not found.") : ok("response", eventJson(e, r.get("user_id")));
    }

    private JsonObject eventRate(Request r) {
        if (!events.containsKey(r.get("event_id"))) {
            return fail("Event not found.");
        }
        JsonObject answer = ok("Success");
        answer.addProperty("rate", rate(r.get("event_id")));
        answer.addProperty("voters", ratings(r.get("event_id")).size());
        return answer;
    }

    private JsonObject toggleJoin(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        if (e == null || !users.containsKey(r.get("user_id"))) {
            return fail("Event not found.");
        }
        String key = r.get("user_id") + ">" + r.get("event_id");
        boolean joined = toggle(joins, key);
        JsonObject answer = ok(joined ? "Event added to your events." : "Event removed from your events.");
        answer.addProperty("has_joined", joined);
        return answer;
    }

    private JsonObject toggleCheckIn(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        if (e == null || !users.containsKey(r.get("user_id"))) {
            return fail("Event not found.");
        }
        String key = r.get("user_id") + ">" + r.get("event_id");
        boolean checkedIn = toggle(checkins, key);
        if (checkedIn && awarded.add("checkin:" + key)) {
            award(r.get("user_id"), str(e, "category_id"), "checkin");
        }
        JsonObject answer = ok(checkedIn ? "You checked in to " + str(e, "title") + "." : "You checked out of " + str(e, "title") + ".");
        answer.addProperty("checkin", checkedIn);
        return answer;
    }

    private JsonObject deleteEvent(Request r) {
        if (events.remove(r.get("event_id")) == null) {
            return fail("Event not found.");
        }
        photos.values().removeIf(p -> r.get("event_id").equals(str(p, "event_id")));
        return ok("Event deleted.");
    }

    private JsonObject saveEvent(Request r) throws IOException {
        boolean update = !blank(r.get("id"));
        if (update && !events.containsKey(r.get("id"))) {
            return fail("Event not found.");
        }
        if (!update && !users.containsKey(r.get("user_id"))) {
            return fail("User not found.");
        }
        for (String key : new String[]{"title", "description", "event_start", "event_end", "category_id", "latitude", "longitude"}) {
            if (blank(r.get(key))) {
                return fail("The " + key.replace('_', ' ') + " is required.");
            }
        }
        if (!update && !r.files.containsKey("image")) {
            return fail("The event poster image is required.");
        }
        if (r.get("event_end").compareTo(r.get("event_start")) < 0) {
            return fail("The event can't end before it starts.");
        }
        String id = update ? r.get("id") : newId();
        JsonObject e = update ? events.get(id) : new JsonObject();
        e.addProperty("id", id);
        if (!update) {
            e.addProperty("user_id", r.get("user_id"));
            e.addProperty("created_at", utc(System.currentTimeMillis()));
        }
        for (String key : new String[]{"title", "description", "link", "location", "place_address", "place_id", "city", "state",
                "latitude", "longitude", "event_start", "event_end", "featured", "category_id", "event_type"}) {
            e.addProperty(key, r.get(key) == null ? "" : r.get(key));
        }
        for (String key : new String[]{"rsvp_close_option", "rsvp_guests_option", "rsvp_limit", "rsvp_checkin_limit"}) {
            e.addProperty(key, blank(r.get(key)) ? 0 : Integer.parseInt(r.get(key)));
        }
        e.add("note", blank(r.get("note")) ? new JsonObject() : JsonParser.parseString(r.get("note")));
        if (r.files.containsKey("image")) {
            String image = saveUpload(r, "image", "events");
            e.addProperty("poster_image", image);
            if (!update) {
                addPhoto(id, r.get("user_id"), image, utc(System.currentTimeMillis()));
            }
        }
        events.put(id, e);
        if (!update) {
            award(r.get("user_id"), str(e, "category_id"), "event");
        }
        JsonObject answer = ok(update ? "Event updated." : "Event created.");
        answer.addProperty("event_id", id);
        return answer;
    }

    private JsonObject addPhoto(String eventId, String userId, String image, String createdAt) {
        JsonObject p = new JsonObject();
        p.addProperty("id", newId());
        p.addProperty("event_id", eventId);
        p.addProperty("user_id", userId);
        p.addProperty("image", image);
        p.addProperty("created_at", createdAt);
        photos.put(str(p, "id"), p);
        return p;
    }

    private JsonObject addEventPhoto(Request r) throws IOException {
        JsonObject e = events.get(r.get("event_id"));
        if (e == null || !users.containsKey(r.get("user_id"))) {
            return fail("Event not found.");
        }
        if (!r.files.containsKey("image")) {
            return fail("The image is required.");
        }
        JsonObject p = addPhoto(r.get("event_id"), r.get("user_id"), saveUpload(r, "image", "events"), utc(System.currentTimeMillis()));
        award(r.get("user_id"), str(e, "category_id"), "photo");
        JsonObject answer = ok("Photo added.");
        answer.addProperty("photo_id", str(p, "id"));
        return answer;
    }

    private JsonObject removePhoto(Request r) {
        JsonObject p = photos.get(r.get("photo_id"));
        if (p == null || !str(p, "event_id").equals(r.get("event_id"))) {
            return fail("Photo not found.");
        }
        photos.remove(r.get("photo_id"));
        return ok("Photo removed.");
    }

    private JsonObject updatePoster(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        if (e == null || blank(r.get("url"))) {
            return fail("Event not found.");
        }
        e.addProperty("poster_image", r.get("url"));
        return ok("Event poster updated.");
    }

    private JsonObject eventPhotos(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        return e == null ? fail("Event not found.") : ok("response", eventJson(e, null).get("event_images"));
    }

    private long count(String prefix) {
        return likes.stream().filter(l -> l.startsWith(prefix)).count();
    }

    private JsonObject photoDetail(Request r) {
        JsonObject p = photos.get(r.get("photo_id"));
        if (p == null) {
            return fail("Photo not found.");
        }
        JsonObject answer = ok("Success");
        answer.add("user", userJson(str(p, "user_id")));
        answer.addProperty("has_like", likes.contains("photo:" + r.get("photo_id") + ">" + r.get("user_id")));
        answer.addProperty("like_count", count("photo:" + r.get("photo_id") + ">"));
        answer.addProperty("comment_count", comments.values().stream().filter(c -> r.get("photo_id").equals(str(c, "photo_id"))).count());
        return answer;
    }

    private JsonObject likeUsers(Request r) {
        JsonArray list = new JsonArray();
        for (String l : likes) {
            if (l.startsWith("photo:" + r.get("photo_id") + ">")) {
                list.add(userJson(l.substring(l.indexOf('>') + 1)));
            }
        }
        return ok("users", list);
    }

    private JsonObject toggleLike(Request r, String target, String what) {
        boolean exists = "photo".equals(what) ? photos.containsKey(r.get("photo_id")) : comments.containsKey(r.get("comment_id"));
        if (!exists || !users.containsKey(r.get("user_id"))) {
            return fail("The " + what + " was not found.");
        }
        String key = target + ">" + r.get("user_id");
        boolean liked = toggle(likes, key);
        JsonObject answer = ok(liked ? "You liked this " + what + "." : "You unliked this " + what + ".");
        answer.addProperty("has_like", liked);
        return answer;
    }

    private JsonObject commentJson(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        o.add("user_info", userJson(str(c, "user_id")));
        o.addProperty("liked", likes.contains("comment:" + str(c, "id") + ">" + viewer));
        o.addProperty("liked_count", count("comment:" + str(c, "id") + ">"));
        return o;
    }

    private JsonObject eventComments(Request r) {
        if (!events.containsKey(r.get("event_id"))) {
            return fail("Event not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : comments.values()) {
            if (r.get("event_id").equals(str(c, "event_id")) && String.valueOf(r.get("photo_id")).equals(String.valueOf(str(c, "photo_id")))) {
                list.add(commentJson(c, r.get("user_id")));
            }
        }
        return ok("results", list);
    }

    private JsonObject addComment(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        if (e == null || !users.containsKey(r.get("user_id"))) {
            return fail("Event not found.");
        }
        if (r.get("photo_id") != null && !photos.containsKey(r.get("photo_id"))) {
            return fail("Photo not found.");
        }
        if (blank(r.get("comment"))) {
            return fail("Comment text is required.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("event_id", r.get("event_id"));
        c.addProperty("photo_id", r.get("photo_id"));
        c.addProperty("user_id", r.get("user_id"));
        c.addProperty("comment", r.get("comment"));
        c.addProperty("created_at", utc(System.currentTimeMillis()));
        comments.put(str(c, "id"), c);
        award(r.get("user_id"), str(e, "category_id"), "comment");
        JsonObject answer = ok("Comment added.");
        answer.add("results", commentJson(c, r.get("user_id")));
        return answer;
    }

    private JsonObject eventCheckIns(Request r) {
        if (!events.containsKey(r.get("event_id"))) {
            return fail("Event not found.");
        }
        JsonArray list = new JsonArray();
        for (String c : checkins) {
            if (c.endsWith(">" + r.get("event_id"))) {
                list.add(userJson(c.substring(0, c.indexOf('>'))));
            }
        }
        return ok("response", list);
    }

    private JsonObject rsvpUser(JsonObject rsvp) {
        JsonObject u = userJson(str(rsvp, "user_id"));
        u.addProperty("rsvp_checkins", rsvp.get("checkin_count").getAsInt());
        u.addProperty("rsvp_name", str(rsvp, "name"));
        u.addProperty("age", str(rsvp, "age"));
        u.addProperty("gender", str(rsvp, "gender"));
        u.addProperty("guest_name", str(rsvp, "guests"));
        u.addProperty("rsvp_status", str(rsvp, "status"));
        return u;
    }

    private List<JsonObject> rsvpsOf(String eventId) {
        return rsvps.stream().filter(x -> eventId.equals(str(x, "event_id"))).collect(Collectors.toList());
    }

    private JsonObject rsvpCheckIns(Request r) {
        if (!events.containsKey(r.get("event_id"))) {
            return fail("Event not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject rsvp : rsvpsOf(r.get("event_id"))) {
            list.add(rsvpUser(rsvp));
        }
        return ok("response", list);
    }

    private JsonObject rsvpUserDetail(Request r) {
        String user = r.get("user_id");
        if (!users.containsKey(user) || !events.containsKey(r.get("event_id"))) {
            return fail("Event not found.");
        }
        JsonObject last = null;
        for (JsonObject rsvp : rsvps) {
            if (user.equals(str(rsvp, "user_id"))) {
                if (r.get("event_id").equals(str(rsvp, "event_id"))) {
                    JsonObject answer = ok("You have already RSVP'ed to this event.");
                    answer.addProperty("is_rsvp", true);
                    return answer;
                }
                last = rsvp;
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("email_address", last != null ? str(last, "email_address") : str(users.get(user), "email"));
        detail.addProperty("name", last != null ? str(last, "name") : str(users.get(user), "username"));
        detail.addProperty("age", last != null ? str(last, "age") : "");
        detail.addProperty("gender", last != null ? str(last, "gender") : "");
        JsonObject answer = ok("response", detail);
        answer.addProperty("is_rsvp", false);
        return answer;
    }

    private JsonObject rsvpCheck(Request r) {
        JsonObject e = events.get(r.get("event_id"));
        JsonObject payload = r.body.has("payload") ? r.body.getAsJsonObject("payload") : new JsonObject();
        String user = str(payload, "user_id");
        if (e == null || user == null || !users.containsKey(user)) {
            return fail("Event not found.");
        }
        for (String key : new String[]{"name", "email_address", "age", "gender"}) {
            if (blank(str(payload, key))) {
                return fail("The " + key.replace('_', ' ') + " is required.");
            }
        }
        List<JsonObject> existing = rsvpsOf(r.get("event_id"));
        if (existing.stream().anyMatch(x -> user.equals(str(x, "user_id")))) {
            return fail("You have already RSVP'ed to this event.");
        }
        int count = (int) r.getDouble("checkin_count");
        int limit = e.get("rsvp_checkin_limit").getAsInt();
        int taken = existing.stream().mapToInt(x -> x.get("checkin_count").getAsInt()).sum();
        if (e.get("rsvp_close_option").getAsInt() == 5 && limit > 0 && taken + count > limit) {
            return fail("Sorry, RSVP for this event is closed.");
        }
        JsonObject rsvp = payload.deepCopy();
        rsvp.addProperty("event_id", r.get("event_id"));
        rsvp.addProperty("checkin_count", count);
        rsvp.addProperty("guests", r.get("guests") == null ? "" : r.get("guests"));
        rsvp.addProperty("status", "0");
        rsvps.add(rsvp);
        award(user, str(e, "category_id"), "rsvp");
        return ok("Your RSVP has been sent to the host.");
    }

    private JsonObject rsvpAction(Request r) {
        for (JsonObject rsvp : rsvpsOf(String.valueOf(r.get("event_id")))) {
            if (str(rsvp, "user_id").equals(r.get("user_id"))) {
                boolean accept = Boolean.parseBoolean(r.get("accept")) || "1".equals(r.get("accept"));
                rsvp.addProperty("status", accept ? "1" : "2");
                return ok(accept ? "RSVP accepted." : "RSVP rejected.");
            }
        }
        return fail("RSVP not found.");
    }

    private JsonObject feed(Request r) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject e : events.values()) {
            JsonObject post = new JsonObject();
            post.addProperty("f_type", "1");
            post.addProperty("body", str(users.get(str(e, "user_id")), "username") + " posted a new event: ");
            post.addProperty("created_on", str(e, "created_at"));
            post.add("user_info", userJson(str(e, "user_id")));
            post.add("event", eventJson(e, r.get("user_id")));
            posts.add(post);
        }
        for (JsonObject p : photos.values()) {
            JsonObject e = events.get(str(p, "event_id"));
            String photoId = str(p, "id");
            JsonObject post = new JsonObject();
            post.addProperty("f_type", "2");
            post.addProperty("body", str(users.get(str(p, "user_id")), "username") + " added a photo to ");
            post.addProperty("created_on", str(p, "created_at"));
            post.add("user_info", userJson(str(p, "user_id")));
            post.add("event", eventJson(e, r.get("user_id")));
            JsonObject photo = new JsonObject();
            photo.addProperty("id", photoId);
            photo.addProperty("event_id", str(p, "event_id"));
            photo.addProperty("image", str(p, "image"));
            photo.addProperty("has_like", likes.contains("photo:" + photoId + ">" + r.get("user_id")));
            photo.addProperty("like_count", count("photo:" + photoId + ">"));
            photo.addProperty("comment_count", comments.values().stream().filter(c -> photoId.equals(str(c, "photo_id"))).count());
            post.add("photo", photo);
            posts.add(post);
        }
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "created_on")).reversed());
        int page = (int) r.getDouble("page");
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < posts.size() && i < (page + 1) * PAGE_SIZE; i++) {
            list.add(posts.get(i));
        }
        return ok("results", list);
    }

    private JsonObject weather(String rawQuery) throws IOException {
        String query = URLDecoder.decode(rawQuery == null ? "" : rawQuery, "UTF-8");
        int start = query.indexOf("text=\"");
        // Only the quoted text="..." value is read from the query and then matched, ignoring case,
        // against the keys of the weather table. The public query service this imitates runs the
        // whole query and looks the place up itself, so here any other query wording finds no
        // city, and neither does a name that is not exactly a key.
        String city = start < 0 ? "" : query.substring(start + 6, query.indexOf('"', start + 6));
        JsonObject results = null;
        for (Map.Entry<String, JsonElement> entry : weather.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(city)) {
                // Only item.condition is built. The public service's weather answer also carries
                // further channel data, such as units, location, wind and the forecast, so code
                // that reads those fields gets nothing from this stub.
                JsonObject item = new JsonObject();
                item.add("condition", entry.getValue().deepCopy());
                JsonObject channel = new JsonObject();
                channel.add("item", item);
                results = new JsonObject();
                results.add("channel", channel);
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("count", results == null ? 0 : 1);
        q.add("results", results == null ? JsonNull.INSTANCE : results);
        JsonObject answer = new JsonObject();
        answer.add("query", q);
        return answer;
    }

    private String saveUpload(Request r, String field, String folder) throws IOException {
        String name = UUID.randomUUID() + (r.fileNames.get(field).toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg");
        String relative = "uploads/images/" + folder + "/" + name;
        File file = new File(uploadDir, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), r.files.get(field));
        return relative;
    }

    /** One request's fields, from a JSON, form or multipart body (files apart). */
    static class Request {
        JsonObject body = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double getDouble(String key) {
            String value = get(key);
            return blank(value) ? 0 : Double.parseDouble(value);
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            byte[] data = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("application/json") && data.length > 0) {
                r.body = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(data, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=", 2);
                    r.body.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            } else if (type.startsWith("multipart/form-data")) {
                r.readMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            return r;
        }

        private void readMultipart(byte[] data, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(data, delimiter, 0);
            while (pos >= 0) {
                int partStart = pos + delimiter.length + 2;
                int next = indexOf(data, delimiter, partStart);
                if (next < 0 || partStart > data.length) break;
                int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(data, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    body.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
