/*
 * Stands in for the app's API server and its OSS bucket, which cannot be reached here: a small
 * working HTTP server (JDK com.sun.net.httpserver) over Store. The API is under ROOT/v1/ (the
 * app's DataInterface.IP_HOST), the app info under ROOT/relfile/json/constants.json; it also serves
 * the images, captcha pictures, uploaded files, OSS objects (path-style PUT ROOT/oss/KEY), media
 * placeholders and the web detail pages its answers point at. Set -Dstubserver.log to log requests.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubApiServer {

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Function<Store.Req, JsonObject>> routes = new HashMap<>();
    /** API paths whose next request gets a page that is no JSON with this HTTP status, or waits for release(), as a bad or slow network would. */
    private final Map<String, Integer> broken = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> holding = new ConcurrentHashMap<>();
    private volatile CountDownLatch gate = new CountDownLatch(1);
    private final AtomicInteger waiting = new AtomicInteger();

    private StubApiServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IOException("resource /stubserver/data.json not found");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        store = new Store(seed, Integer.getInteger("stubserver.maxPageSize", 5));
        route(store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh state on port (0 = a free port). */
    public static StubApiServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            return new StubApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. http://127.0.0.1:41234; the app's API base is root() + "/v1/". */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS or e-mail code "sent" to a phone number or e-mail address, or null. */
    public String lastCode(String target) {
        synchronized (store) {
            return store.lastCode(target);
        }
    }

    /** The answer of the image captcha the app loaded with this uuid (getcaptcha?uuid=...), or null. */
    public String captchaOf(String uuid) {
        synchronized (store) {
            return store.captchaOf(uuid);
        }
    }

    /** Lets every image, SMS and e-mail code now outstanding expire (they last 5 minutes). */
    public void expireCodes() {
        synchronized (store) {
            store.expireCodes();
        }
    }

    /** Turns the app info's grey mode (constants.json grayIndexBg) on or off, as the service's operators do. */
    public void grayMode(boolean on) {
        synchronized (store) {
            store.seedObject("appInfo").getAsJsonObject("data").addProperty("grayIndexBg", on);
        }
    }

    /** The next request to the API path (e.g. "project/getList") fails with HTTP 500. */
    public void failNext(String path) {
        broken.put(path, 500);
    }

    /** The next request to the API path is answered HTTP 200 with a body that is no JSON (a gateway's page). */
    public void garbleNext(String path) {
        broken.put(path, 200);
    }

    /** The next request to the API path is answered only after release() (at most 20 s later). */
    public void holdNext(String path) {
        holding.put(path, gate);
    }

    /** Whether a request that holdNext keeps is waiting now (it has reached the server). */
    public boolean holding() {
        return waiting.get() > 0;
    }

    /** Answers the requests that holdNext kept waiting. */
    public void release() {
        CountDownLatch open = gate;
        gate = new CountDownLatch(1);
        open.countDown();
    }

    public static void main(String[] args) throws InterruptedException {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.root());
        Thread.currentThread().join();
    }

    private void route(Store st) {
        routes.put("getcaptcha", st::captcha);
        routes.put("sendsms", st::sendSms);
        routes.put("sendemail", st::sendEmail);
        routes.put("register", st::register);
        routes.put("login", st::login);
        routes.put("thirdlogin", st::thirdLogin);
        routes.put("improve", st::improve);
        routes.put("forgetPwd", st::forgetPwd);
        routes.put("cancel", st::cancel);
        routes.put("personal/getUserInfo", st::userInfo);
        routes.put("personal/updateUserInfo", st::updateUserInfo);
        routes.put("personal/updateUserPwd", st::updatePwd);
        routes.put("personal/editMobile", st::editMobile);
        routes.put("personal/editemail", st::editEmail);
        routes.put("personal/agreement", r -> st.seedObject("agreements"));
        routes.put("index", st::index);
        routes.put("getHomepageFyxcList", st::changePhotos);
        routes.put("indexYwfy/getIndexYwfyDataList", st::play);
        routes.put("project/getSelectCondition", r -> st.seedList("projectTypes", "typeList"));
        routes.put("project/getList", r -> st.kindList(r, "project", "projectJpList"));
        routes.put("inheritorsClassic/getSelectCondition", r -> st.seedList("inheritorTypes", "typeList"));
        routes.put("inheritorsClassic/getList", r -> st.kindList(r, "inheritor", "inheritorsList"));
        routes.put("inheritorsClassic/getMusicList", st::musicList);
        routes.put("extractInformation/getSelectCondition", r -> st.seedList("newsTypes", "typeList"));
        routes.put("extractInformation/getList", r -> st.kindList(r, "news", "HDBB".equals(r.get("type")) ? "activityReportList" : "newsDynamicsList"));
        routes.put("extractInformation/getDetail", r -> st.detailAs(r, "detailData"));
        routes.put("activity/getList", r -> st.kindList(r, "activity", "activityList"));
        routes.put("activity/getDetail", r -> st.detailAs(r, "activityDetail"));
        routes.put("visitHeritage/getSelectCondition", r -> st.seedList("areas", "list"));
        routes.put("visitHeritage/getList", r -> st.kindList(r, "museum", "visitHeritageList"));
        routes.put("visitHeritage/getDetail", r -> st.detailAs(r, "visitHeritageDetail"));
        routes.put("trainingSchool/getList", r -> st.kindList(r, "school", "trainingSchoolList"));
        routes.put("tongueTip/getList", r -> st.kindList(r, "food", "tongueTipList"));
        routes.put("tongueTip/getDetail", st::foodDetail);
        routes.put("restaurant/getDetail", r -> st.detailAs(r, "restaurantDetail"));
        routes.put("exhibitionHall/getList", r -> st.kindList(r, "exhibition", "1".equals(r.get("type")) ? "videoList" : "pictureList"));
        routes.put("exhibitionHall/getDetail", st::exhibitionDetail);
        routes.put("intoIntangible/getList", r -> st.seedList("join", "homepageZjfyList"));
        routes.put("flickerExplore/getList", st::feed);
        routes.put("flickerExplore/getDetail", st::flickerDetail);
        routes.put("flickerExplore/pubSdfy", st::pubPost);
        routes.put("personalFlicker/getFlicker", st::myPosts);
        routes.put("personalFlicker/deleteFlicker", st::deletePost);
        routes.put("favour/collection", st::collect);
        routes.put("favour/praise", st::praise);
        routes.put("favour/ispraandcoll", st::praiseAndCollect);
        routes.put("personalCollect/getSelectCollection", st::collectionTypes);
        routes.put("personalCollect/getMyCollection", st::myCollections);
        routes.put("personalCollect/deleteCollection", st::deleteCollection);
        routes.put("personalMsg/pubMessage", st::pubMessage);
        routes.put("personalMsg/getMyMessage", st::myMessages);
        routes.put("personalMsg/getMessageInfo", st::messageInfo);
        routes.put("personalMsg/deleteMsg", st::deleteMessage);
        routes.put("upload", r -> st.upload(r, false));
        routes.put("upload/media", r -> st.upload(r, true));
        routes.put("sts/token", st::stsToken);
        routes.put("mts/transcode", st::transcode);
        routes.put("special/index.shtml", st::specialIndex);
        routes.put("special/getClassList.shtml", st::specialSubClasses);
        routes.put("special/detail.shtml", st::specialDetail);
        routes.put("special/con_list.shtml", st::specialContentList);
        routes.put("special/attrList.shtml", st::specialMedia);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        int status = 500;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Function<Store.Req, JsonObject> api = path.startsWith("/v1/") ? routes.get(path.substring(4)) : null;
            CountDownLatch held = api == null ? null : holding.remove(path.substring(4));
            Integer breaks = api == null ? null : broken.remove(path.substring(4));
            if (held != null) {
                waiting.incrementAndGet();
                held.await(20, TimeUnit.SECONDS);
                waiting.decrementAndGet();
            }
            if (breaks != null) {
                status = send(ex, breaks, "text/html", text("<html><body>502 Bad Gateway</body></html>"));
            } else if (api != null) {
                Store.Req req = parse(ex, body);
                JsonObject reply;
                synchronized (store) {
                    try {
                        reply = api.apply(req);
                    } catch (Store.ApiError e) {
                        reply = Store.obj("code", e.code, "msg", e.getMessage(), "message", e.getMessage(), "data", null);
                    }
                }
                status = send(ex, 200, "application/json;charset=UTF-8", text(reply.toString()));
            } else if (path.equals("/relfile/json/constants.json")) {
                status = send(ex, 200, "application/json;charset=UTF-8", text(store.seedObject("appInfo").toString()));
            } else if ("PUT".equals(method) && path.startsWith("/" + Store.BUCKET + "/")) {
                status = putObject(ex, path, body);
            } else {
                status = serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String msg = String.valueOf(e);
                status = send(ex, 500, "application/json;charset=UTF-8", text(Store.obj("code", 500, "msg", msg, "message", msg).toString()));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            if (System.getProperty("stubserver.log") != null) {
                System.out.println("[stubserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            }
            ex.close();
        }
    }

    private byte[] text(String s) {
        return s.replace("{ROOT}", root()).getBytes(StandardCharsets.UTF_8);
    }

    private static int send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data == null ? -1 : data.length);
        if (data != null) ex.getResponseBody().write(data);
        return status;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request parsing

    /**
     * Query string, url-encoded or multipart body; the token is the Cookie header, which the app
     * sets to the bare accessToken (a "name=token" cookie is taken too).
     */
    private Store.Req parse(HttpExchange ex, byte[] body) {
        Store.Req r = new Store.Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String piece : header.split(";")) {
                    String v = piece.contains("=") ? piece.substring(piece.indexOf('=') + 1).trim() : piece.trim();
                    if (!v.isEmpty() && (r.token == null || piece.trim().equals(v))) r.token = v;
                }
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Store.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name"), file = attr(head, "filename");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (file != null) {
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Store.Upload(file, data));
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files and pages

    /** OSS PutObject, path-style: the SDK sends it here when the endpoint host is an IP address. */
    private int putObject(HttpExchange ex, String path, byte[] body) throws Exception {
        boolean ok;
        synchronized (store) {
            ok = store.putObject(path, ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("x-oss-security-token"), body);
        }
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        if (!ok) {
            return send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The security token you provided is invalid.</Message></Error>").getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        return send(ex, 200, null, null);
    }

    private int serveFile(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/") && name.matches("[A-Za-z0-9_-]+\\.png")) {
            try (InputStream in = StubApiServer.class.getResourceAsStream("/stubserver/img/" + name)) {
                if (in != null) return send(ex, 200, "image/png", readAll(in));
            }
        } else if (path.startsWith("/captcha/") && name.endsWith(".png")) {
            String code = captchaOf(name.substring(0, name.length() - 4));
            if (code != null) return send(ex, 200, "image/png", captchaPng(code));
        } else if (path.startsWith("/files/") || path.startsWith("/" + Store.BUCKET + "/")) {
            byte[] data;
            synchronized (store) {
                data = store.file(path);
            }
            if (data != null) return send(ex, 200, contentType(name), data);
        } else if (path.startsWith("/media/") && name.endsWith(".wav")) {
            return send(ex, 200, "audio/wav", silentWav());
        } else if (path.startsWith("/media/") && name.endsWith(".mp4")) {
            // An MP4 file-type box only: the app's players here are stand-ins that do not decode.
            return send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
        } else if (path.startsWith("/relfile/apk/") && name.endsWith(".apk")) {
            // An empty ZIP archive: only the 22-byte end-of-central-directory record, with its
            // signature and every count and offset left at zero. A real APK is a ZIP that holds at
            // least a manifest, compiled code and signing entries. An Android package installer
            // therefore refuses this file, so it is good for finishing a download but not for
            // installing an update.
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            return send(ex, 200, "application/vnd.android.package-archive", emptyZip);
        } else if (path.equals("/h5/detail")) {
            String html;
            synchronized (store) {
                html = store.h5(q.get("id"));
            }
            if (html != null) return send(ex, 200, "text/html;charset=UTF-8", text(html));
        } else if (path.equals("/map")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>latitude " + q.get("latitude")
                    + ", longitude " + q.get("longitude") + "</p></body></html>";
            return send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /** One second of 8 kHz 8-bit mono silence. */
    private static byte[] silentWav() {
        int n = 8000;
        byte[] w = new byte[44 + n];
        Arrays.fill(w, 44, w.length, (byte) 0x80);
        int[][] fields = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4}, {28, 8000, 4}, {32, 1, 2}, {34, 8, 2}, {40, n, 4}};
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, w, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, w, 8, 8);
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, w, 36, 4);
        for (int[] f : fields) for (int i = 0; i < f[2]; i++) w[f[0] + i] = (byte) (f[1] >> (8 * i));
        return w;
    }

    /** The captcha picture, drawn per request: the digits as seven-segment strokes over noise lines. */
    private static byte[] captchaPng(String code) throws IOException {
        String[] segments = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random rnd = new Random();
        g.setColor(new Color(245, 240, 230));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(150 + rnd.nextInt(90), 150 + rnd.nextInt(90), 150 + rnd.nextInt(90)));
            g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
        }
        g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(80), rnd.nextInt(120)));
            int x = 12 + i * 22 + rnd.nextInt(4), y = 7 + rnd.nextInt(4), w = 12, h = 24, m = y + h / 2;
            for (char s : segments[code.charAt(i) - '0'].toCharArray()) {
                int[] l = s == 'a' ? new int[]{x, y, x + w, y} : s == 'b' ? new int[]{x + w, y, x + w, m}
                        : s == 'c' ? new int[]{x + w, m, x + w, y + h} : s == 'd' ? new int[]{x, y + h, x + w, y + h}
                        : s == 'e' ? new int[]{x, m, x, y + h} : s == 'f' ? new int[]{x, y, x, m} : new int[]{x, m, x + w, m};
                g.drawLine(l[0], l[1], l[2], l[3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
