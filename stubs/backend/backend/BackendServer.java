// Stands in for the app's PHP backend (/pledger/*.php): data in memory, uploads in a temp folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final String FOLLOW_MSG = "started following you";
    static final String CLAP_MSG = "clapped on your photo";
    static final String COMMENT_MSG = "commented on your photo";
    static final String LIVE_MSG = "Your pledge is about to go live. Did you achieve it?";
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static class Rec {
        String id;

        int n() {
            return Integer.parseInt(id);
        }
    }

    static class User extends Rec {
        String first_name = "", last_name = "", username = "", email = "", password = "", phone_number = "",
                user_pic = "", user_info = "", facebook_id = "", twitter_id = "", push_notification = "1",
                device_type = "", device_token = "";
    }

    static class Feed extends Rec {
        String user_id, title = "", image = "", image1 = "", thumb = "", thumb1 = "", orientation = "0",
                status = "pending", time = "", timezone = "", reminder = "", feed_time;
    }

    static class Comment extends Rec {
        String feed_id, user_id, text, time;
    }

    static class Reply extends Rec {
        String comment_id, feed_id, user_id, text, time;
    }

    static class Noti extends Rec {
        String to, from, feed_id = "", message, status = "unread";
    }

    static class Chat extends Rec {
        String from, to, message, time;
    }

    static class Upload {
        String filename;
        byte[] data;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final File uploads;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Reply> replies = new ArrayList<>();
    private final List<Noti> notis = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Set<String> likes = new HashSet<>(), commentLikes = new HashSet<>(),
            follows = new HashSet<>(), blocks = new HashSet<>();
    private final List<String> calls = new ArrayList<>();
    private final Set<String> down = new HashSet<>();
    private final int[] seq = new int[8];

    private BackendServer(int port) throws IOException {
        uploads = Files.createTempDirectory("pledger-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/pledger/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://127.0.0.1:" + s.port() + "/pledger/");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public File uploadsDir() {
        return uploads;
    }

    // ---- seeding helpers for tests ----

    public synchronized String addUser(String firstName, String lastName, String username, String email, String password) {
        User u = newUser();
        u.first_name = firstName;
        u.last_name = lastName;
        u.username = username;
        u.email = email;
        u.password = password;
        return u.id;
    }

    public synchronized String addFeed(String userId, String title, String time) {
        Feed f = new Feed();
        f.id = next(1);
        f.user_id = userId;
        f.title = title;
        f.time = time;
        f.feed_time = now(false);
        f.image = "PLED_DB_IMAGE_" + next(7) + ".png";
        write(f.image, PNG);
        feeds.put(f.id, f);
        return f.id;
    }

    public synchronized void setFeedStatus(String feedId, String status) {
        feeds.get(feedId).status = status;
    }

    public synchronized void follow(String followerId, String followedId) {
        if (follows.add(followerId + "|" + followedId)) {
            notify(followedId, followerId, "", FOLLOW_MSG);
        }
    }

    public synchronized String deviceToken(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.device_token;
    }

    /** The named endpoints answer 500, as a failing PHP script does; no names puts all of them back up. */
    public synchronized void setDown(String... names) {
        down.clear();
        down.addAll(Arrays.asList(names));
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    // ---- http plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            if (path.startsWith("/pledger/uploads/")) {
                serveFile(ex, name);
                return;
            }
            if (name.equals("timthumb.php")) {
                String src = p.get("src") == null ? "" : p.get("src");
                serveFile(ex, src.substring(src.lastIndexOf('/') + 1));
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            }
            Object out;
            synchronized (this) {
                calls.add(name);
                if (down.contains(name)) throw new IllegalStateException(name + " is down");
                out = route(name, p, files);
            }
            if (out == null) {
                send(ex, 404, "application/json", gson.toJson(fail("Unknown endpoint " + name)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", gson.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploads, name);
        if (name.isEmpty() || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            bos.write(buf, 0, r);
        }
        return bos.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> p) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head);
            if (n.find()) {
                if (fn.find()) {
                    Upload u = new Upload();
                    u.filename = fn.group(1);
                    u.data = data;
                    files.put(n.group(1), u);
                } else {
                    p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- endpoints ----

    private Object route(String name, Map<String, String> q, Map<String, Upload> files) {
        P p = new P(q);
        switch (name) {
            case "login.php": return login(p);
            case "check_username.php":
                return usernameTaken(p.s("username"), null) ? fail("Username already exists") : ok("Username available");
            case "sign_up_new.php": return signUp(p, files);
            case "forgot_password.php":
                return byEmail(p.s("email_id")) == null ? fail("Email is not registered")
                        : ok("A new password has been sent to your email");
            case "edit_profile_new.php": return editProfile(p, files);
            case "insert_device_token.php": {
                User u = users.get(p.s("user_id"));
                if (u == null) return fail("User not found");
                u.device_type = p.s("device_type");
                u.device_token = p.s("device_token");
                return ok("Device token saved");
            }
            case "delete_account.php":
                return deleteUser(p.s("user_id")) ? ok("Account deleted successfully") : fail("User not found");
            case "post_feeds.php": return postFeed(p, files);
            case "get_feeds.php": {
                List<Feed> list = new ArrayList<>();
                for (Feed f : feeds.values()) {
                    if (f.user_id.equals(p.s("user_id")) || follows.contains(p.s("user_id") + "|" + f.user_id)) list.add(f);
                }
                return ok("").put("data", feedsJson(page(list, p), p.s("user_id")));
            }
            case "get_particular_feeds.php": {
                Feed f = feeds.get(p.s("feed_id"));
                return f == null ? fail("Feed not found").put("data", null) : ok("").put("data", feedJson(f, p.s("user_id")));
            }
            case "like_feeds.php": return likeFeed(p);
            case "get_likes.php": {
                List<Object> data = new ArrayList<>();
                for (User u : users.values()) {
                    if (likes.contains(u.id + "|" + p.s("feed_id"))) data.add(0, person(new Res(), u.id));
                }
                return ok("").put("data", data);
            }
            case "get_comments.php": {
                List<Object> data = new ArrayList<>();
                for (Comment c : comments) {
                    if (c.feed_id.equals(p.s("feed_id"))) data.add(0, commentJson(c));
                }
                return ok("").put("data", data);
            }
            case "comment_feeds.php": return commentFeed(p);
            case "like_reply.php": {
                String key = p.s("user_id") + "|" + p.s("comment_id");
                if (find(comments, p.s("comment_id")) == null) return fail("Comment not found");
                if (commentLikes.remove(key)) return ok("comment unlike successfully");
                commentLikes.add(key);
                return ok("comment like successfully");
            }
            case "get_reply.php": {
                List<Reply> list = new ArrayList<>();
                for (Reply r : replies) {
                    if (r.comment_id.equals(p.s("comment_id"))) list.add(r);
                }
                List<Object> data = new ArrayList<>();
                for (Reply r : page(list, p)) data.add(replyJson(r));
                return ok("").put("data", data);
            }
            case "comment_reply.php": {
                Comment c = find(comments, p.s("comment_id"));
                if (c == null || !users.containsKey(p.s("user_id"))) return fail("Comment not found");
                Reply r = new Reply();
                r.id = next(3);
                r.comment_id = c.id;
                r.feed_id = c.feed_id;
                r.user_id = p.s("user_id");
                r.text = p.s("reply");
                r.time = now(true);
                replies.add(r);
                return ok("Reply added").put("data", replyJson(r));
            }
            case "report.php":
                if (!feeds.containsKey(p.s("feed_id"))) return fail("Feed not found");
                reports.add(new String[]{p.s("user_id"), p.s("feed_id"), p.s("report_reason")});
                return ok("Reported successfully");
            case "get_myprofile.php":
            case "get_pending.php": {
                User u = users.get(p.s("friend_id"));
                if (u == null) return fail("User not found");
                List<Feed> list = new ArrayList<>();
                for (Feed f : feeds.values()) {
                    if (f.user_id.equals(u.id) && (name.equals("get_myprofile.php") || f.status.equals("pending"))) list.add(f);
                }
                return ok("").put("user", userJson(u, p.s("user_id"))).put("feeds", feedsJson(page(list, p), p.s("user_id")));
            }
            case "follow_users.php": {
                String a = p.s("follower_id"), b = p.s("followed_id");
                if (a.equals(b) || !users.containsKey(a) || !users.containsKey(b)) return fail("User not found");
                if (follows.remove(a + "|" + b)) return ok("Unfollow user");
                follow(a, b);
                return ok("successfully follow the user");
            }
            case "get_followers.php":
            case "get_following.php": {
                List<Object> data = new ArrayList<>();
                String me = p.s("user_id");
                for (User u : users.values()) {
                    boolean in = name.equals("get_followers.php") ? follows.contains(u.id + "|" + me) : follows.contains(me + "|" + u.id);
                    if (in && data.size() < p.i("limit", Integer.MAX_VALUE)) data.add(userJson(u, me));
                }
                Res r = ok("");
                r.put("success", data.isEmpty() ? "0" : "1");
                return r.put("data", data);
            }
            case "search_user.php": {
                List<Object> data = new ArrayList<>();
                String t = p.s("name").toLowerCase();
                for (User u : users.values()) {
                    String all = (u.first_name + " " + u.last_name + " " + u.username).toLowerCase();
                    // a user without a picture has none in the answer
                    if (!t.isEmpty() && all.contains(t)) data.add(userJson(u, p.s("user_id")).put("user_pic", u.user_pic.isEmpty() ? null : u.user_pic));
                }
                return ok("").put("data", data);
            }
            case "block_user.php": {
                String key = p.s("user_id") + "|" + p.s("friend_id");
                if (blocks.remove(key)) return fail("User unblocked");
                blocks.add(key);
                return ok("User blocked");
            }
            case "check_contact.php": {
                Set<String> nums = new HashSet<>();
                for (String s : p.s("phone_number").split(",")) nums.add(digits(s));
                List<Object> data = new ArrayList<>();
                for (User u : users.values()) {
                    if (!u.id.equals(p.s("user_id")) && !digits(u.phone_number).isEmpty() && nums.contains(digits(u.phone_number))) {
                        data.add(userJson(u, p.s("user_id")));
                    }
                }
                return ok("").put("data", data);
            }
            case "get_new_chat.php":
            case "get_chat.php": return chat(name, p);
            case "send_message.php": {
                if (!users.containsKey(p.s("user_id")) || !users.containsKey(p.s("friend_id"))) return fail("User not found");
                Chat c = new Chat();
                c.id = next(5);
                c.from = p.s("user_id");
                c.to = p.s("friend_id");
                c.message = p.s("message");
                c.time = now(true);
                chats.add(c);
                return ok("Message sent").put("data", chatJson(c));
            }
            case "get_notification.php": return notifications(p);
            case "check_achieve_feed.php":
            case "add_new_failed.php":
            case "change_status.php": {
                Feed f = feeds.get(p.s("feed_id"));
                if (f == null) return fail("Feed not found");
                if (name.equals("add_new_failed.php") && !f.user_id.equals(p.s("user_id"))) return fail("Not your pledge");
                boolean achieved = name.equals("change_status.php") ? !f.status.equals("achieved") : p.s("status").equals("1");
                answered(f, achieved ? "achieved" : name.equals("change_status.php") ? "pending" : "failed");
                return ok(achieved ? "feed achieved successfully" : "feed status changed successfully");
            }
            case "add_new_achieved.php": {
                Feed f = feeds.get(p.s("feed_id"));
                Upload proof = files.get("feed_image1");
                if (f == null) return fail("Feed not found");
                if (proof == null) return fail("Please add Image/Video");
                Upload thumb = files.get("thumbnail_image1");
                f.image1 = store(proof, thumb != null || isVideo(proof.filename));
                f.thumb1 = thumb == null ? "" : store(thumb, false);
                answered(f, "achieved");
                return ok("feed achieved successfully");
            }
            default: return null;
        }
    }

    private Object login(P p) {
        String email = p.s("email").isEmpty() ? p.s("email_id") : p.s("email");
        String fb = p.s("facebook_id"), tw = p.s("twitter_id");
        if (fb.isEmpty() && tw.isEmpty()) {
            User u = byEmail(email);
            if (u == null || !u.password.equals(p.s("password"))) return fail("Invalid email or password");
            return ok("Login successfully").put("data", userJson(u, u.id));
        }
        User u = null;
        for (User x : users.values()) {
            if (!fb.isEmpty() ? fb.equals(x.facebook_id) : tw.equals(x.twitter_id)) u = x;
        }
        if (u == null && !email.isEmpty()) u = byEmail(email);
        if (u == null) {
            u = newUser();
            u.email = email;
            u.first_name = p.s("first_name");
            u.last_name = p.s("last_name");
            // a new social account picks its username in the app
        }
        if (u.user_pic.isEmpty()) u.user_pic = p.s("user_pic");
        if (!fb.isEmpty()) u.facebook_id = fb;
        if (!tw.isEmpty()) u.twitter_id = tw;
        return ok("Login successfully").put("data", userJson(u, u.id));
    }

    private Object signUp(P p, Map<String, Upload> files) {
        if (p.s("email").isEmpty() || p.s("password").isEmpty()) return fail("Email and password are required");
        if (byEmail(p.s("email")) != null) return fail("Email already exists");
        if (usernameTaken(p.s("username"), null)) return fail("Username already exists");
        User u = newUser();
        u.first_name = p.s("first_name");
        u.last_name = p.s("last_name");
        u.username = p.s("username");
        u.phone_number = p.s("phone_number");
        u.email = p.s("email");
        u.password = p.s("password");
        if (files.get("user_pic") != null) u.user_pic = store(files.get("user_pic"), false);
        return ok("Signup successfully").put("data", userJson(u, u.id));
    }

    private Object editProfile(P p, Map<String, Upload> files) {
        User u = users.get(p.s("user_id"));
        if (u == null) return fail("User not found");
        if (p.has("new_password")) {
            if (!u.password.equals(p.s("old_password"))) return fail("Old password is incorrect");
            u.password = p.s("new_password");
        }
        if (p.has("username") && usernameTaken(p.s("username"), u)) return fail("Username already exists");
        if (p.has("username")) u.username = p.s("username");
        if (p.has("first_name")) u.first_name = p.s("first_name");
        if (p.has("last_name")) u.last_name = p.s("last_name");
        if (p.has("phone_number")) u.phone_number = p.s("phone_number");
        if (p.has("user_info")) u.user_info = p.s("user_info");
        if (p.has("push_notification")) u.push_notification = p.s("push_notification");
        if (files.get("user_pic") != null) {
            u.user_pic = store(files.get("user_pic"), false);
        } else if (p.has("user_pic")) {
            u.user_pic = p.s("user_pic");
        }
        return ok("Profile updated successfully").put("data", userJson(u, u.id));
    }

    private Object postFeed(P p, Map<String, Upload> files) {
        Upload media = files.get("feed_image"), thumb = files.get("thumbnail_image");
        if (!users.containsKey(p.s("user_id"))) return fail("User not found");
        if (media == null) return fail("Please add image to your post");
        Feed f = new Feed();
        f.id = next(1);
        f.user_id = p.s("user_id");
        f.title = p.s("feed_title");
        f.time = p.s("time");
        f.orientation = p.has("feed_orientation") ? p.s("feed_orientation") : "0";
        f.timezone = p.s("timezone");
        f.reminder = p.s("reminder");
        f.feed_time = now(false);
        f.image = store(media, thumb != null || isVideo(media.filename));
        f.thumb = thumb == null ? "" : store(thumb, false);
        feeds.put(f.id, f);
        return ok("Feed posted successfully").put("data", feedJson(f, f.user_id));
    }

    private Object likeFeed(P p) {
        Feed f = feeds.get(p.s("feed_id"));
        if (f == null || !users.containsKey(p.s("user_id"))) return fail("Feed not found");
        String key = p.s("user_id") + "|" + f.id;
        if (likes.remove(key)) return ok("Feed unlike successfully");
        likes.add(key);
        notify(f.user_id, p.s("user_id"), f.id, CLAP_MSG);
        return ok("Feed like successfully");
    }

    private Object commentFeed(P p) {
        Feed f = feeds.get(p.s("feed_id"));
        if (f == null || !users.containsKey(p.s("user_id"))) return fail("Feed not found");
        Comment c = new Comment();
        c.id = next(2);
        c.feed_id = f.id;
        c.user_id = p.s("user_id");
        c.text = p.s("comment");
        c.time = now(true);
        comments.add(c);
        notify(f.user_id, c.user_id, f.id, COMMENT_MSG);
        return ok("Comment added").put("data", commentJson(c));
    }

    private Object chat(String name, P p) {
        String a = p.s("user_id"), b = p.s("friend_id");
        int last = p.i("last_id", 0), limit = p.i("limit", 20);
        List<Chat> conv = new ArrayList<>();
        for (Chat c : chats) {
            if ((c.from.equals(a) && c.to.equals(b)) || (c.from.equals(b) && c.to.equals(a))) conv.add(c);
        }
        List<Object> data = new ArrayList<>();
        if (name.equals("get_new_chat.php") && last > 0) {
            for (Chat c : conv) {
                if (c.n() > last && data.size() < limit) data.add(chatJson(c));
            }
            return ok("").put("data", data);
        }
        Collections.reverse(conv);
        for (Chat c : conv) {
            if ((last <= 0 || c.n() < last) && data.size() < limit) data.add(chatJson(c));
        }
        return ok("").put("data", data);
    }

    private Object notifications(P p) {
        String me = p.s("user_id");
        for (Feed f : feeds.values()) {
            if (f.user_id.equals(me) && f.status.equals("pending") && due(f) && liveNoti(f) == null) {
                notify(me, me, f.id, LIVE_MSG);
            }
        }
        if (p.has("noti_id")) {
            Noti n = find(notis, p.s("noti_id"));
            if (n == null || !n.to.equals(me)) return fail("Notification not found").put("data", null);
            n.status = "read";
            return ok("Notification read").put("data", Collections.singletonList(notiJson(n)));
        }
        List<Noti> mine = new ArrayList<>();
        for (Noti n : notis) {
            if (n.to.equals(me)) mine.add(n);
        }
        List<Object> data = new ArrayList<>();
        for (Noti n : page(mine, p)) data.add(notiJson(n));
        return ok("").put("data", data);
    }

    // ---- model helpers ----

    private User newUser() {
        User u = new User();
        u.id = next(0);
        users.put(u.id, u);
        return u;
    }

    private String next(int table) {
        return String.valueOf(++seq[table]);
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private boolean usernameTaken(String username, User except) {
        for (User u : users.values()) {
            if (u != except && !username.isEmpty() && u.username.equalsIgnoreCase(username)) return true;
        }
        return false;
    }

    private static <T extends Rec> T find(List<T> list, String id) {
        for (T t : list) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    private void notify(String to, String from, String feedId, String message) {
        if (to.equals(from) && !message.equals(LIVE_MSG)) return;
        Noti n = new Noti();
        n.id = next(4);
        n.to = to;
        n.from = from;
        n.feed_id = feedId;
        n.message = message;
        notis.add(n);
    }

    private Noti liveNoti(Feed f) {
        for (Noti n : notis) {
            if (n.feed_id.equals(f.id) && n.message.equals(LIVE_MSG)) return n;
        }
        return null;
    }

    private void answered(Feed f, String status) {
        f.status = status;
        Noti n = liveNoti(f);
        if (n != null) n.status = "read";
    }

    private boolean due(Feed f) {
        for (String pattern : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                if (!f.timezone.isEmpty()) df.setTimeZone(TimeZone.getTimeZone(f.timezone));
                return df.parse(f.time).before(new Date());
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private boolean deleteUser(String id) {
        if (users.remove(id) == null) return false;
        for (Iterator<Feed> it = feeds.values().iterator(); it.hasNext(); ) {
            if (it.next().user_id.equals(id)) it.remove();
        }
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            Comment c = it.next();
            if (c.user_id.equals(id) || !feeds.containsKey(c.feed_id)) it.remove();
        }
        for (Iterator<Reply> it = replies.iterator(); it.hasNext(); ) {
            Reply r = it.next();
            if (r.user_id.equals(id) || find(comments, r.comment_id) == null) it.remove();
        }
        for (Iterator<Noti> it = notis.iterator(); it.hasNext(); ) {
            Noti n = it.next();
            if (n.to.equals(id) || n.from.equals(id) || (!n.feed_id.isEmpty() && !feeds.containsKey(n.feed_id))) it.remove();
        }
        for (Iterator<Chat> it = chats.iterator(); it.hasNext(); ) {
            Chat c = it.next();
            if (c.from.equals(id) || c.to.equals(id)) it.remove();
        }
        for (Iterator<String[]> it = reports.iterator(); it.hasNext(); ) {
            String[] r = it.next();
            if (r[0].equals(id) || !feeds.containsKey(r[1])) it.remove();
        }
        for (Set<String> set : Arrays.asList(likes, commentLikes, follows, blocks)) {
            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                String[] k = it.next().split("\\|");
                boolean gone = k[0].equals(id) || (set != likes && set != commentLikes && k[1].equals(id))
                        || (set == likes && !feeds.containsKey(k[1])) || (set == commentLikes && find(comments, k[1]) == null);
                if (gone) it.remove();
            }
        }
        return true;
    }

    private <T extends Rec> List<T> page(List<T> list, P p) {
        int last = p.i("last_id", 0), limit = p.i("limit", Integer.MAX_VALUE);
        List<T> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < limit; i--) {
            if (last <= 0 || list.get(i).n() < last) out.add(list.get(i));
        }
        return out;
    }

    private String store(Upload u, boolean video) {
        String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')) : (video ? ".mp4" : ".jpg");
        String name = (video ? "PLED_DB_VIDEO_" : "PLED_DB_IMAGE_") + next(7) + ext.replaceAll("[^.A-Za-z0-9]", "");
        write(name, u.data);
        return name;
    }

    private void write(String name, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(uploads, name))) {
            out.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isVideo(String filename) {
        return filename.toLowerCase().matches(".*\\.(mp4|3gp|mov|mkv|webm|avi|m4v)$");
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9+]", "");
    }

    private static String now(boolean gmt) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (gmt) df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(new Date());
    }

    // ---- JSON shapes (keys as the app's pojos read them) ----

    private Res userJson(User u, String viewer) {
        int followers = 0, following = 0, pledges = 0;
        for (String f : follows) {
            if (f.endsWith("|" + u.id)) followers++;
            if (f.startsWith(u.id + "|")) following++;
        }
        for (Feed f : feeds.values()) {
            if (f.user_id.equals(u.id)) pledges++;
        }
        return new Res().put("user_id", u.id).put("first_name", u.first_name).put("last_name", u.last_name)
                .put("username", u.username).put("email", u.email).put("phone_number", u.phone_number)
                .put("user_pic", u.user_pic).put("user_info", u.user_info).put("facebook_id", u.facebook_id)
                .put("twitter_id", u.twitter_id).put("push_notification", u.push_notification)
                .put("followed_count", String.valueOf(followers)).put("following_count", String.valueOf(following))
                .put("pledgr_count", String.valueOf(pledges)).put("follow", flag(follows, viewer, u.id))
                .put("block", flag(blocks, viewer, u.id));
    }

    private List<Object> feedsJson(List<Feed> list, String viewer) {
        List<Object> out = new ArrayList<>();
        for (Feed f : list) out.add(feedJson(f, viewer));
        return out;
    }

    private Res feedJson(Feed f, String viewer) {
        int likeCount = 0, commentCount = 0;
        for (String l : likes) {
            if (l.endsWith("|" + f.id)) likeCount++;
        }
        for (Comment c : comments) {
            if (c.feed_id.equals(f.id)) commentCount++;
        }
        User u = users.get(f.user_id);
        return new Res().put("feed_id", f.id).put("user_id", u.id).put("username", u.username)
                .put("first_name", u.first_name).put("last_name", u.last_name).put("user_pic", u.user_pic)
                .put("follow", flag(follows, viewer, u.id)).put("block", flag(blocks, viewer, u.id))
                .put("feed_title", f.title).put("feed_image", f.image).put("feed_image1", f.image1)
                .put("thumbnail_image", f.thumb).put("thumbnail_image1", f.thumb1).put("feed_orientation", f.orientation)
                .put("status", f.status).put("likes", String.valueOf(likeCount)).put("comments", String.valueOf(commentCount))
                .put("is_liked", flag(likes, viewer, f.id)).put("time", f.time).put("feed_time", f.feed_time)
                .put("timezone", f.timezone).put("reminder", f.reminder);
    }

    private Res commentJson(Comment c) {
        int claps = 0;
        for (String l : commentLikes) {
            if (l.endsWith("|" + c.id)) claps++;
        }
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies) {
            if (r.comment_id.equals(c.id)) list.add(r);
        }
        List<Object> rs = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) rs.add(replyJson(list.get(i)));
        return person(new Res().put("comment_id", c.id).put("feed_id", c.feed_id), c.user_id)
                .put("comment", c.text).put("comment_time", c.time).put("like_comment", String.valueOf(claps)).put("reply", rs);
    }

    private Res replyJson(Reply r) {
        return person(new Res().put("reply_id", r.id).put("comment_id", r.comment_id).put("feed_id", r.feed_id), r.user_id)
                .put("reply", r.text).put("reply_time", r.time);
    }

    private Res chatJson(Chat c) {
        return new Res().put("chat_id", c.id).put("user_id", c.from).put("friend_id", c.to)
                .put("message", c.message).put("time", c.time);
    }

    private Res notiJson(Noti n) {
        Res r = person(new Res().put("noti_id", n.id).put("noti_message", n.message).put("noti_status", n.status), n.from)
                .put("follow", flag(follows, n.to, n.from)).put("block", flag(blocks, n.to, n.from));
        Feed f = feeds.get(n.feed_id);
        boolean video = f != null && f.image.contains("PLED_DB_VIDEO") && !f.thumb.isEmpty();
        return r.put("feed_id", n.feed_id).put("feed_title", f == null ? "" : f.title)
                .put("feed_image", f == null ? "" : video ? f.thumb : f.image)
                .put("feed_time", f == null ? "" : n.message.equals(LIVE_MSG) ? f.time : f.feed_time);
    }

    private Res person(Res r, String userId) {
        User u = users.get(userId);
        return r.put("user_id", userId).put("username", u == null ? "" : u.username)
                .put("first_name", u == null ? "" : u.first_name).put("last_name", u == null ? "" : u.last_name)
                .put("user_pic", u == null ? "" : u.user_pic);
    }

    private static String flag(Set<String> set, String a, String b) {
        return set.contains(a + "|" + b) ? "1" : "0";
    }

    private static Res ok(String msg) {
        return new Res().put("success", 1).put("msg", msg).put("message", msg);
    }

    private static Res fail(String msg) {
        return new Res().put("success", 0).put("msg", msg).put("message", msg);
    }

    static class Res extends LinkedHashMap<String, Object> {
        @Override
        public Res put(String k, Object v) {
            super.put(k, v);
            return this;
        }
    }

    static class P {
        final Map<String, String> m;

        P(Map<String, String> m) {
            this.m = m;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        String s(String k) {
            return m.get(k) == null ? "" : m.get(k).trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
