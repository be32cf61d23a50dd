/*
 * Stands in for the data side of the app's API server (not available here): accounts, tokens,
 * image/SMS/e-mail codes, content lists and details, collections, praises, messages, posts and
 * uploaded files. Everything lives in memory, seeded from data.json; every answer is computed from
 * that state. "{ROOT}" in any string is replaced by the server root when StubApiServer answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    /** kind (data.json list), favourType, collection tab title. */
    static final String[][] KINDS = {
            {"project", "MODEL_PROJECT_JP", "非遗精粹"}, {"inheritor", "MODEL_INHERITORS", "非遗传人"},
            {"exhibition", "MODEL_EXHIBITIONHALL", "非遗展厅"}, {"activity", "MODEL_ACTIVITY", "精彩活动"},
            {"flicker", "MODEL_INHERITORS_EXPLORE", "闪动非遗"}, {"food", "MODEL_TONGUE_TIP", "舌尖非遗"},
            {"school", "MODEL_TRAINING_SCHOOL", "探访传习所"}, {"museum", "MODEL_VISIT_HERITAGE", "探访非遗馆"},
            {"news", "MODEL_EXTRACT_INFORMATION", "非遗资讯"}, {"restaurant", "MODEL_RESTAURANT", "特色餐馆"}};
    static final String FILE_TAG_MESSAGE = "MODEL_MESSAGE";
    static final String FILE_TAG_FLICKER = "MODEL_INHERITORS_EXPLORE";
    static final String BUCKET = "oss";
    static final long CODE_TTL = 5 * 60 * 1000L;

    /** An answer with a non-success code; the message goes out as msg and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query, form and multipart text fields in p, file parts in files. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        String token;

        String get(String name) {
            String v = p.get(name);
            return v == null ? null : v.trim();
        }
    }

    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private static final class Code {
        final String value;
        long expires = System.currentTimeMillis() + CODE_TTL;

        Code(String value) {
            this.value = value;
        }
    }

    private final JsonObject seed;
    private final int maxPageSize;
    private final SecureRandom random = new SecureRandom();
    private int serial = 100;
    private int photoTurn;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> userId
    private final Map<String, String> binds = new HashMap<>();         // loginType:uid -> userId
    private final Map<String, Code> captchas = new HashMap<>();        // uuid -> image code
    private final Map<String, Code> codes = new HashMap<>();           // mobile or e-mail -> code
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, JsonObject> items = new HashMap<>();     // detailId -> item of any kind
    private final Map<String, List<JsonObject>> lists = new HashMap<>(); // kind -> items, list order
    private final Map<String, JsonObject> specials = new LinkedHashMap<>(); // con_id -> special content
    private final Map<String, Set<String>> praises = new HashMap<>();  // detailId -> userIds
    private final Map<String, List<String>> collections = new HashMap<>(); // userId -> detailIds
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();         // served path -> bytes
    private final Map<String, String> stsKeys = new HashMap<>();       // accessKeyId -> token

    Store(JsonObject seed, int maxPageSize) {
        this.seed = seed;
        this.maxPageSize = maxPageSize;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(s(u, "userId"), u);
            for (JsonElement b : list(u, "_binds")) binds.put(b.getAsString(), s(u, "userId"));
        }
        for (String[] k : KINDS) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : list(seed, k[0])) {
                JsonObject it = e.getAsJsonObject().deepCopy();
                it.addProperty("_kind", k[0]);
                it.addProperty("favourType", k[1]);
                items.put(s(it, "detailId"), it);
                l.add(it);
            }
            lists.put(k[0], l);
        }
        for (JsonElement e : list(seed, "specialContents")) specials.put(s(e.getAsJsonObject(), "con_id"), e.getAsJsonObject());
        for (JsonElement e : list(seed, "messages")) messages.add(e.getAsJsonObject().deepCopy());
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray list(JsonObject o, String k) {
        return o != null && o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** The fields the app sees: every field whose name does not start with "_". */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject ok(Object data) {
        return obj("code", 200, "msg", "success", "message", "success", "data", data);
    }

    static ApiError fail(String msg) {
        return new ApiError(500, msg);
    }

    static String need(Req r, String name, String label) {
        String v = r.get(name);
        if (empty(v)) throw new ApiError(400, label + "不能为空");
        return v;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private JsonObject optUser(Req r) {
        String id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : users.get(id);
    }

    private JsonObject user(Req r) {
        JsonObject u = optUser(r);
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    private JsonObject userBy(String field, String value) {
        if (empty(value)) return null;
        for (JsonObject u : users.values()) if (value.equals(s(u, field))) return u;
        return null;
    }

    private JsonObject item(String id) {
        JsonObject it = id == null ? null : items.get(id);
        if (it == null) throw new ApiError(404, "内容不存在");
        return it;
    }

    /** A page of rows: pageNo from 1, pageSize capped at maxPageSize, with totalCount/totalPage. */
    private JsonObject page(Req r, List<JsonObject> rows, String key) {
        int no = Math.max(1, num(r.get("pageNo"), 1));
        int size = Math.min(maxPageSize, Math.max(1, num(r.get("pageSize"), 20)));
        JsonArray a = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) a.add(rows.get(i));
        return obj("totalCount", rows.size(), "totalPage", (rows.size() + size - 1) / size, "pageNo", no, key, a);
    }

    private static int num(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private List<JsonObject> cards(Collection<JsonObject> its, JsonObject viewer, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : its) if (keep == null || keep.test(it)) out.add(card(it, viewer));
        return out;
    }

    private List<JsonObject> cardsOf(JsonArray ids, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) if (items.containsKey(id.getAsString())) out.add(card(items.get(id.getAsString()), viewer));
        return out;
    }

    private int praiseNum(JsonObject it) {
        Set<String> set = praises.get(s(it, "detailId"));
        return (it.has("_praise") ? it.get("_praise").getAsInt() : 0) + (set == null ? 0 : set.size());
    }

    private boolean praised(String id, JsonObject u) {
        return u != null && praises.getOrDefault(id, new HashSet<>()).contains(s(u, "userId"));
    }

    private boolean collected(String id, JsonObject u) {
        return u != null && collections.getOrDefault(s(u, "userId"), new ArrayList<>()).contains(id);
    }

    private static JsonArray pictures(JsonArray urls) {
        JsonArray a = new JsonArray();
        for (JsonElement u : urls) a.add(obj("imgUrl", u, "imgPath", u));
        return a;
    }

    /** The list form of an item, with the fields its kind's screens read, for this viewer. */
    private JsonObject card(JsonObject it, JsonObject viewer) {
        JsonObject c = pub(it);
        String id = s(it, "detailId"), kind = s(it, "_kind");
        if (!c.has("name")) c.addProperty("name", s(it, "title"));
        if (!c.has("title")) c.addProperty("title", s(it, "name"));
        if (!c.has("imgUrl")) c.addProperty("imgUrl", it.has("imgPath") ? s(it, "imgPath") : s(it, "imagePath"));
        if (!c.has("imgPath")) c.addProperty("imgPath", s(c, "imgUrl"));
        c.addProperty("detailUrl", "{ROOT}/h5/detail?id=" + id);
        c.addProperty("praiseNum", String.valueOf(praiseNum(it)));
        c.addProperty("isPraise", praised(id, viewer));
        if (it.has("_lat")) {
            c.addProperty("mapUrl", "{ROOT}/map?latitude=" + it.get("_lat") + "&longitude=" + it.get("_lng"));
        }
        if (it.has("_pics")) c.addProperty("imgNum", String.valueOf(list(it, "_pics").size()));
        if ("project".equals(kind)) c.addProperty("regionOrUnit", s(it, "_region"));
        if ("activity".equals(kind)) c.addProperty("status", activityStatus(it));
        if ("flicker".equals(kind)) {
            JsonObject u = users.get(s(it, "_userId"));
            boolean video = "1".equals(s(it, "type"));
            JsonArray imgs = list(it, "_images");
            String cover = video ? "{ROOT}/img/video.png" : imgs.size() > 0 ? imgs.get(0).getAsString() : "";
            c.addProperty("userName", u == null ? "" : empty(s(u, "nickName")) ? s(u, "loginName") : s(u, "nickName"));
            c.addProperty("headPhoto", u == null ? "" : s(u, "headPhoto"));
            c.addProperty("imgPath", cover);
            c.addProperty("imgUrl", cover);
            c.addProperty("videoImgUrl", video ? cover : null);
            c.addProperty("videoUrl", s(it, "_video"));
            c.add("imgList", pictures(imgs));
            String st = s(it, "statusCode");
            c.addProperty("statusName", "2".equals(st) ? "已发布" : "1".equals(st) ? "审核中" : "未通过");
            c.addProperty("contentUrl", s(c, "detailUrl"));
        }
        return c;
    }

    private static String activityStatus(JsonObject it) {
        String today = now("yyyy-MM-dd");
        String[] apply = s(it, "applyTime").split("至"), match = s(it, "matchTime").split("至");
        if (today.compareTo(match[match.length - 1].trim()) > 0) return "已结束";
        if (today.compareTo(apply[apply.length - 1].trim()) <= 0) return "报名中";
        return "进行中";
    }

    private JsonObject userOut(JsonObject u, String token) {
        JsonObject o = pub(u);
        if (token != null) {
            o.addProperty("accessToken", token);
            o.addProperty("tokenTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        return o;
    }

    private JsonObject loginReply(JsonObject u) {
        String token = hex(16);
        tokens.put(token, s(u, "userId"));
        return ok(userOut(u, token));
    }

    private void revokeTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    // ---------------------------------------------------------------- codes

    /** Answers getcaptcha: a 4-digit image code kept under the request's uuid. */
    JsonObject captcha(Req r) {
        String uuid = need(r, "uuid", "uuid");
        String code = digits(4);
        captchas.put(uuid, new Code(code));
        System.out.println("[stubserver] captcha " + uuid + ": " + code);
        return ok(obj("codePath", "{ROOT}/captcha/" + uuid + ".png?t=" + System.nanoTime(), "size", 4, "uuid", uuid));
    }

    String captchaOf(String uuid) {
        Code c = captchas.get(uuid);
        return c == null ? null : c.value;
    }

    String lastCode(String target) {
        return lastCodes.get(target);
    }

    void expireCodes() {
        for (Code c : captchas.values()) c.expires = 0;
        for (Code c : codes.values()) c.expires = 0;
    }

    private String send(String target, String via) {
        String code = digits(6);
        codes.put(target, new Code(code));
        lastCodes.put(target, code);
        System.out.println("[stubserver] " + via + " to " + target + ": code " + code);
        return code;
    }

    /** Checks and uses up the SMS or e-mail code last sent to target. */
    private void checkCode(String target, String code) {
        Code c = codes.get(target);
        if (c == null) throw fail("请先获取验证码");
        if (c.expires < System.currentTimeMillis()) throw fail("验证码已过期");
        if (!c.value.equals(code)) throw fail("验证码错误");
        codes.remove(target);
    }

    /** type 0: the number must be new (register, new phone); 2: it must be registered; 1: either. */
    JsonObject sendSms(Req r) {
        String mobile = need(r, "mobile", "手机号");
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String uuid = need(r, "uuid", "uuid"), code = need(r, "code", "图形验证码");
        Code c = captchas.get(uuid);
        if (c == null || c.expires < System.currentTimeMillis()) throw fail("图形验证码已过期，请刷新");
        if (!c.value.equalsIgnoreCase(code)) throw fail("图形验证码错误");
        String type = r.get("type");
        boolean known = userBy("mobile", mobile) != null;
        if ("0".equals(type) && known) throw fail("该手机号已注册");
        if ("2".equals(type) && !known) throw fail("该手机号未注册");
        captchas.remove(uuid);
        send(mobile, "SMS");
        return ok(null);
    }

    /** The code goes to the mailbox only; personal/editemail checks it. */
    JsonObject sendEmail(Req r) {
        String email = need(r, "email", "邮箱");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        send(email, "E-mail");
        return ok(null);
    }

    // ---------------------------------------------------------------- accounts

    JsonObject register(Req r) {
        String name = need(r, "loginName", "用户名"), pwd = need(r, "password", "密码");
        String mobile = need(r, "mobile", "手机号"), code = need(r, "captcha", "验证码");
        if (userBy("loginName", name) != null) throw fail("用户名已存在");
        if (userBy("mobile", mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, code);
        newUser(name, pwd, mobile).addProperty("idCard", r.get("idCard") == null ? "" : r.get("idCard"));
        return ok("注册成功");
    }

    private JsonObject newUser(String loginName, String pwd, String mobile) {
        String id = "u" + (++serial);
        JsonObject u = obj("userId", id, "loginName", loginName, "_password", pwd, "mobile", mobile, "email", "",
                "nickName", loginName, "userName", "", "sex", "", "birthDay", "", "idCard", "", "isInheritor", "1",
                "headPhoto", "", "qq", "", "wx", "");
        users.put(id, u);
        return u;
    }

    /** The account may be the login name, the phone number or the e-mail. */
    JsonObject login(Req r) {
        String name = need(r, "loginName", "账号"), pwd = need(r, "password", "密码");
        JsonObject u = userBy("loginName", name);
        if (u == null) u = userBy("mobile", name);
        if (u == null) u = userBy("email", name);
        if (u == null || !pwd.equals(s(u, "_password"))) throw fail("账号或密码错误");
        return loginReply(u);
    }

    /** Known uid with a phone: logged in; otherwise code 0, which sends the app to bind a phone. */
    JsonObject thirdLogin(Req r) {
        JsonObject d = empty(r.get("data")) ? new JsonObject() : JsonParser.parseString(r.get("data")).getAsJsonObject();
        String uid = d.has("uid") ? s(d, "uid") : r.get("uid"), type = d.has("loginType") ? s(d, "loginType") : r.get("loginType");
        if (empty(uid) || empty(type)) throw new ApiError(400, "uid不能为空");
        JsonObject u = users.get(binds.get(type + ":" + uid));
        if (u == null || empty(s(u, "mobile"))) return obj("code", 0, "msg", "请绑定手机号", "message", "请绑定手机号", "data", null);
        return loginReply(u);
    }

    /** Binds a third-party uid to the phone (a new account when the phone is new) and logs in. */
    JsonObject improve(Req r) {
        String mobile = need(r, "mobile", "手机号"), code = need(r, "captcha", "验证码");
        String uid = need(r, "uid", "uid"), type = need(r, "loginType", "loginType");
        checkCode(mobile, code);
        JsonObject u = userBy("mobile", mobile);
        if (u == null) u = newUser(mobile, hex(8), mobile);
        binds.put(type + ":" + uid, s(u, "userId"));
        return loginReply(u);
    }

    JsonObject forgetPwd(Req r) {
        String mobile = need(r, "mobile", "手机号"), code = need(r, "captcha", "验证码"), pwd = need(r, "password", "新密码");
        JsonObject u = userBy("mobile", mobile);
        if (u == null) throw fail("该手机号未注册");
        checkCode(mobile, code);
        u.addProperty("_password", pwd);
        revokeTokens(s(u, "userId"));
        return ok(null);
    }

    JsonObject updatePwd(Req r) {
        JsonObject u = user(r);
        String old = need(r, "oldPassword", "原密码"), pwd = need(r, "password", "新密码");
        if (!old.equals(s(u, "_password"))) throw fail("原密码错误");
        u.addProperty("_password", pwd);
        revokeTokens(s(u, "userId"));
        return ok(null);
    }

    JsonObject editMobile(Req r) {
        return editContact(r, "mobile", "手机号", "该手机号已注册");
    }

    JsonObject editEmail(Req r) {
        return editContact(r, "email", "邮箱", "该邮箱已被使用");
    }

    /** Moves the logged-in user to a new phone or e-mail address, checked by the code sent to it. */
    private JsonObject editContact(Req r, String field, String label, String taken) {
        JsonObject u = user(r);
        String value = need(r, field, label), code = need(r, "captcha", "验证码");
        refuseTaken(u, field, value, taken);
        checkCode(value, code);
        u.addProperty(field, value);
        return ok(userOut(u, null));
    }

    /** Refuses, with the message taken, a phone or e-mail address that another account than u holds. */
    private void refuseTaken(JsonObject u, String field, String value, String taken) {
        JsonObject other = userBy(field, value);
        if (other != null && other != u) throw fail(taken);
    }

    /** Deletes the logged-in account with everything it owns, after the SMS code of its phone. */
    JsonObject cancel(Req r) {
        JsonObject u = user(r);
        String mobile = need(r, "mobile", "手机号"), code = need(r, "captcha", "验证码");
        if (!mobile.equals(s(u, "mobile"))) throw fail("手机号与当前账号不符");
        checkCode(mobile, code);
        String id = s(u, "userId");
        users.remove(id);
        revokeTokens(id);
        binds.values().removeIf(id::equals);
        collections.remove(id);
        for (Set<String> set : praises.values()) set.remove(id);
        messages.removeIf(m -> id.equals(s(m, "_userId")));
        for (JsonObject f : new ArrayList<>(lists.get("flicker"))) if (id.equals(s(f, "_userId"))) dropItem(f);
        return ok(null);
    }

    JsonObject userInfo(Req r) {
        return ok(userOut(user(r), r.token));
    }

    /** Multipart: data is the edited User as JSON, fileData an optional new avatar. */
    JsonObject updateUserInfo(Req r) {
        JsonObject u = user(r);
        JsonObject d = empty(r.get("data")) ? new JsonObject() : JsonParser.parseString(r.get("data")).getAsJsonObject();
        if (d.has("mobile") && !d.get("mobile").isJsonNull()) refuseTaken(u, "mobile", d.get("mobile").getAsString(), "该手机号已注册");
        for (String k : new String[]{"nickName", "userName", "idCard", "sex", "birthDay", "email", "mobile"}) {
            if (d.has(k) && !d.get(k).isJsonNull()) u.addProperty(k, d.get(k).getAsString());
        }
        List<String> urls = store(r.files.get("fileData"));
        if (!urls.isEmpty()) u.addProperty("headPhoto", urls.get(0));
        return ok(userOut(u, r.token));
    }

    // ---------------------------------------------------------------- home, play, lists

    private JsonArray banner(JsonArray entries, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject b = e.getAsJsonObject();
            JsonObject c = b.has("ref") ? card(item(s(b, "ref")), viewer) : new JsonObject();
            for (Map.Entry<String, JsonElement> f : b.entrySet()) if (!f.getKey().equals("ref")) c.add(f.getKey(), f.getValue());
            if (!c.has("nehType")) c.addProperty("nehType", "1");
            a.add(c);
        }
        return a;
    }

    private List<JsonObject> photos() {
        List<JsonObject> pics = new ArrayList<>();
        for (JsonObject e : lists.get("exhibition")) if ("0".equals(s(e, "type"))) pics.add(e);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < Math.min(6, pics.size()); i++) out.add(card(pics.get((photoTurn * 3 + i) % pics.size()), null));
        return out;
    }

    private List<JsonObject> approvedFlickers(JsonObject viewer) {
        return cards(lists.get("flicker"), viewer, f -> "2".equals(s(f, "statusCode")));
    }

    JsonObject index(Req r) {
        JsonObject v = optUser(r), home = seed.getAsJsonObject("home");
        List<JsonObject> live = approvedFlickers(v);
        return ok(obj("homepageLbtList", banner(list(home, "banner"), v),
                "homepageFyttList", cardsOf(list(home, "headlines"), v),
                "homepageWntjList", cardsOf(list(home, "recommend"), v),
                "homepageFycrList", cardsOf(list(home, "inheritors"), v),
                "homepageFyjcList", cardsOf(list(home, "projects"), v),
                "homepageSdfyList", live.subList(0, Math.min(6, live.size())),
                "homepageFyxcList", photos()));
    }

    /** The "change" button: the next turn of the exhibition photos. */
    JsonObject changePhotos(Req r) {
        photoTurn++;
        return ok(obj("homepageFyxcList", photos()));
    }

    JsonObject play(Req r) {
        JsonObject v = optUser(r);
        List<JsonObject> acts = cards(lists.get("activity"), v, a -> !"已结束".equals(activityStatus(a)));
        List<JsonObject> schools = cards(lists.get("school"), v, null), foods = cards(lists.get("food"), v, null);
        List<JsonObject> museums = cards(lists.get("museum"), v, null);
        return ok(obj("ywfyhomepageLbtList", banner(list(seed.getAsJsonObject("play"), "banner"), v),
                "ywfyhomepageJchdList", acts.subList(0, Math.min(5, acts.size())),
                "ywfyhomepageTfcxsList", schools.subList(0, Math.min(5, schools.size())),
                "ywfyhomepageSjfyList", foods.subList(0, Math.min(3, foods.size())),
                "ywfyhomepageTffygList", museums.subList(0, Math.min(3, museums.size()))));
    }

    /** A seed list as is, e.g. the category tabs (typeList) or the areas (list). */
    JsonObject seedList(String seedKey, String key) {
        return ok(obj(key, list(seed, seedKey)));
    }

    /** A paged list of kind, filtered by type (none or "QB" = all), keyword and area code. */
    JsonObject kindList(Req r, String kind, String key) {
        String type = r.get("type"), kw = r.get("keyword"), area = r.get("code");
        return ok(page(r, cards(lists.get(kind), optUser(r), it -> (empty(type) || "QB".equals(type) || type.equals(s(it, "type")))
                && (empty(kw) || (s(it, "title") + " " + s(it, "address")).contains(kw))
                && (empty(area) || area.equals(s(it, "_area")))), key));
    }

    JsonObject musicList(Req r) {
        JsonObject it = item(need(r, "detailId", "detailId"));
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonElement e : list(it, "_music")) {
            String id = s(it, "detailId") + "-" + (++n);
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("audioId", id);
            m.addProperty("audioUrl", "{ROOT}/media/" + id + ".wav");
            a.add(m);
        }
        return ok(obj("musicList", a));
    }

    // ---------------------------------------------------------------- details

    private JsonObject detail(Req r) {
        JsonObject it = item(need(r, "detailId", "detailId")), v = optUser(r);
        JsonObject c = card(it, v);
        String id = s(it, "detailId");
        c.add("pictureList", pictures(list(it, "_pics")));
        c.addProperty("isPraise", praised(id, v) ? "Y" : "N");
        c.addProperty("isCollection", collected(id, v) ? "Y" : "N");
        return c;
    }

    /** The detail of any kind under the key its screen reads. */
    JsonObject detailAs(Req r, String key) {
        return ok(obj(key, detail(r)));
    }

    JsonObject foodDetail(Req r) {
        JsonObject d = detail(r);
        d.add("restaurantList", json(cardsOf(list(item(r.get("detailId")), "_restaurants"), optUser(r))));
        return ok(obj("tongueTipDetail", d));
    }

    JsonObject exhibitionDetail(Req r) {
        JsonObject it = item(need(r, "detailId", "detailId")), d = detail(r);
        JsonArray videos = new JsonArray();
        int n = 0;
        for (JsonElement e : list(it, "_videos")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("videoPath", "{ROOT}/media/" + s(it, "detailId") + "-" + (++n) + ".mp4");
            m.addProperty("videoImgPath", s(it, "firstFrameImgPath"));
            m.addProperty("praiseNum", s(d, "praiseNum"));
            m.addProperty("isPraise", s(d, "isPraise"));
            m.addProperty("isCollection", s(d, "isCollection"));
            videos.add(m);
        }
        d.add("videosList", videos);
        return ok(obj("detailData", d));
    }

    private JsonObject flickerDetailOf(JsonObject f, JsonObject v) {
        if (f == null) return null;
        JsonObject c = card(f, v);
        c.add("videoData", obj("videoUrl", s(f, "_video"), "videoImgUrl", s(c, "videoImgUrl"), "videoTime", s(f, "_videoTime")));
        return c;
    }

    /** The post with its neighbours of the same type in the public feed (previous = newer). */
    JsonObject flickerDetail(Req r) {
        JsonObject f = item(need(r, "detailId", "detailId")), v = optUser(r), pre = null, next = null;
        if ("2".equals(s(f, "statusCode"))) {
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject x : lists.get("flicker")) {
                if ("2".equals(s(x, "statusCode")) && s(f, "type").equals(s(x, "type"))) same.add(x);
            }
            int i = same.indexOf(f);
            pre = i > 0 ? same.get(i - 1) : null;
            next = i + 1 < same.size() ? same.get(i + 1) : null;
        }
        return ok(obj("flickerDetail", flickerDetailOf(f, v), "preDetailBean", flickerDetailOf(pre, v), "nextDetailBean", flickerDetailOf(next, v)));
    }

    // ---------------------------------------------------------------- favours

    private JsonObject flags(String id, JsonObject u) {
        JsonObject it = item(id);
        return obj("praiseFlag", praised(id, u), "collectionFlag", collected(id, u), "praiseNum", String.valueOf(praiseNum(it)));
    }

    /** operateType "0" adds, "1" removes, none toggles. */
    private static boolean wanted(Req r, boolean now) {
        String op = r.get("operateType");
        return "0".equals(op) || (!"1".equals(op) && !now);
    }

    JsonObject collect(Req r) {
        JsonObject u = user(r);
        String id = s(item(need(r, "detailId", "detailId")), "detailId");
        List<String> mine = collections.computeIfAbsent(s(u, "userId"), k -> new ArrayList<>());
        boolean want = wanted(r, mine.contains(id));
        mine.remove(id);
        if (want) mine.add(0, id);
        return ok(flags(id, u));
    }

    JsonObject praise(Req r) {
        JsonObject u = user(r);
        String id = s(item(need(r, "detailId", "detailId")), "detailId");
        Set<String> set = praises.computeIfAbsent(id, k -> new HashSet<>());
        if (wanted(r, set.contains(s(u, "userId")))) set.add(s(u, "userId"));
        else set.remove(s(u, "userId"));
        return ok(flags(id, u));
    }

    /** The flags go out at the top level too, where the app reads them. */
    JsonObject praiseAndCollect(Req r) {
        JsonObject f = flags(need(r, "detailId", "detailId"), optUser(r)), reply = ok(f);
        for (Map.Entry<String, JsonElement> e : f.entrySet()) reply.add(e.getKey(), e.getValue());
        return reply;
    }

    JsonObject collectionTypes(Req r) {
        List<JsonObject> types = new ArrayList<>();
        for (String[] k : KINDS) types.add(obj("type", k[1], "title", k[2]));
        return ok(obj("typeList", types));
    }

    JsonObject myCollections(Req r) {
        JsonObject u = user(r);
        String type = r.get("type");
        List<JsonObject> rows = new ArrayList<>();
        for (String id : collections.getOrDefault(s(u, "userId"), new ArrayList<>())) {
            JsonObject it = items.get(id);
            if (it != null && (empty(type) || type.equals(s(it, "favourType")))) rows.add(card(it, u));
        }
        return ok(page(r, rows, "collectionData"));
    }

    JsonObject deleteCollection(Req r) {
        JsonObject u = user(r);
        String id = need(r, "detailId", "detailId");
        if (!collections.getOrDefault(s(u, "userId"), new ArrayList<>()).remove(id)) throw fail("未收藏该内容");
        return ok(null);
    }

    // ---------------------------------------------------------------- messages

    private JsonObject message(Req r, JsonObject u) {
        String id = need(r, "detailId", "detailId");
        for (JsonObject m : messages) if (id.equals(s(m, "detailId")) && s(u, "userId").equals(s(m, "_userId"))) return m;
        throw new ApiError(404, "留言不存在");
    }

    JsonObject pubMessage(Req r) {
        JsonObject u = user(r);
        String title = need(r, "title", "标题"), content = need(r, "content", "内容");
        String id = "msg" + (++serial);
        messages.add(0, obj("detailId", id, "_userId", s(u, "userId"), "title", title, "content", content,
                "contact", r.get("contact"), "_files", new JsonArray()));
        return ok(obj("idTag", id, "fileTag", FILE_TAG_MESSAGE));
    }

    JsonObject myMessages(Req r) {
        JsonObject u = user(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : messages) {
            if (!s(u, "userId").equals(s(m, "_userId"))) continue;
            boolean replied = !empty(s(m, "replyContent"));
            rows.add(obj("detailId", s(m, "detailId"), "title", s(m, "title"), "status", replied ? "已回复" : "未回复", "statusBool", replied));
        }
        return ok(page(r, rows, "msgData"));
    }

    JsonObject messageInfo(Req r) {
        JsonObject m = message(r, user(r)), o = pub(m);
        boolean replied = !empty(s(m, "replyContent"));
        o.addProperty("status", replied ? "D" : "P");
        o.addProperty("statusBool", replied);
        o.add("fileList", list(m, "_files"));
        return ok(obj("mesData", o));
    }

    JsonObject deleteMessage(Req r) {
        messages.remove(message(r, user(r)));
        return ok(null);
    }

    // ---------------------------------------------------------------- posts, uploads, OSS

    JsonObject pubPost(Req r) {
        JsonObject u = user(r);
        String content = need(r, "content", "内容"), type = "1".equals(r.get("resourceType")) ? "1" : "0";
        String id = "f" + (++serial);
        JsonObject f = obj("detailId", id, "_userId", s(u, "userId"), "type", type,
                "title", content.length() > 20 ? content.substring(0, 20) : content, "content", content,
                "statusCode", "1", "_kind", "flicker", "favourType", FILE_TAG_FLICKER, "_images", new JsonArray());
        items.put(id, f);
        lists.get("flicker").add(0, f);
        return ok(obj("idTag", id, "fileTag", FILE_TAG_FLICKER));
    }

    JsonObject feed(Req r) {
        return ok(page(r, approvedFlickers(optUser(r)), "flickerExploreList"));
    }

    private JsonObject ownPost(Req r, JsonObject u) {
        JsonObject f = item(need(r, "detailId", "detailId"));
        if (!"flicker".equals(s(f, "_kind")) || !s(u, "userId").equals(s(f, "_userId"))) throw fail("只能操作自己发布的内容");
        return f;
    }

    JsonObject myPosts(Req r) {
        JsonObject u = user(r);
        return ok(page(r, cards(lists.get("flicker"), u, f -> s(u, "userId").equals(s(f, "_userId"))), "flickerExploreList"));
    }

    JsonObject deletePost(Req r) {
        dropItem(ownPost(r, user(r)));
        return ok(null);
    }

    private void dropItem(JsonObject it) {
        String id = s(it, "detailId");
        items.remove(id);
        lists.get(s(it, "_kind")).remove(it);
        praises.remove(id);
        for (List<String> l : collections.values()) l.remove(id);
    }

    private List<String> store(List<Upload> ups) {
        List<String> urls = new ArrayList<>();
        if (ups == null) return urls;
        for (Upload up : ups) {
            String name = up.name == null ? "file" : up.name.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "/files/" + (++serial) + "-" + name;
            files.put(path, up.data);
            urls.add("{ROOT}" + path);
        }
        return urls;
    }

    /** upload (images) and upload/media: fileData parts attached to idTag of the fileTag kind. */
    JsonObject upload(Req r, boolean media) {
        JsonObject u = user(r);
        String tag = need(r, "fileTag", "fileTag"), id = need(r, "idTag", "idTag");
        List<Upload> ups = r.files.get("fileData");
        if (ups == null || ups.isEmpty()) throw new ApiError(400, "文件不能为空");
        if (FILE_TAG_MESSAGE.equals(tag)) {
            r.p.put("detailId", id);
            JsonObject m = message(r, u);
            List<String> urls = store(ups);
            for (int i = 0; i < urls.size(); i++) m.getAsJsonArray("_files").add(obj("fileUrl", urls.get(i), "fileName", ups.get(i).name));
            return ok(obj("fileList", urls));
        }
        if (!FILE_TAG_FLICKER.equals(tag)) throw fail("未知的fileTag");
        r.p.put("detailId", id);
        JsonObject f = ownPost(r, u);
        List<String> urls = store(ups);
        if (media) f.addProperty("_video", urls.get(0));
        else for (String url : urls) f.getAsJsonArray("_images").add(url);
        f.addProperty("statusCode", "2");
        return ok(obj("fileList", urls));
    }

    /** STS credentials for OssUtil; the endpoint is this server, which the SDK reaches path-style. */
    JsonObject stsToken(Req r) {
        user(r);
        String key = "STS." + hex(8), token = hex(24);
        stsKeys.put(key, token);
        return ok(obj("accessKeyId", key, "accessKeySecret", hex(16), "secretToken", token, "securityToken", token,
                "bucket", BUCKET, "endpoint", "{ROOT}", "expiration", new Date(System.currentTimeMillis() + 3600_000L).toInstant().toString()));
    }

    /** A PUT of an OSS object; the Authorization key must carry the security token it was given with. */
    boolean putObject(String path, String authorization, String securityToken, byte[] data) {
        // Only the AccessKeyId between "OSS " and the colon is read, and it must map to the
        // security token that stsToken handed out with it. The signature after the colon is
        // dropped, and the accessKeySecret is never stored or checked. Real OSS instead refuses a
        // PUT whose signature does not match the one computed with the secret.
        String key = authorization == null ? "" : authorization.replaceFirst("^OSS\\s+", "").replaceFirst(":.*$", "");
        if (securityToken == null || !securityToken.equals(stsKeys.get(key))) return false;
        files.put(path, data);
        return true;
    }

    JsonObject transcode(Req r) {
        JsonObject u = user(r);
        String input = need(r, "input", "input");
        r.p.put("detailId", need(r, "nieId", "nieId"));
        JsonObject f = ownPost(r, u);
        String path = "/" + BUCKET + "/" + input.replaceFirst("^/", "");
        if (!files.containsKey(path)) throw fail("源文件不存在");
        f.addProperty("_video", "{ROOT}" + path);
        f.addProperty("statusCode", "2");
        return ok(obj("jobId", hex(8), "output", "{ROOT}" + path));
    }

    byte[] file(String path) {
        return files.get(path);
    }

    // ---------------------------------------------------------------- specials

    private JsonObject special(JsonObject c) {
        JsonObject o = pub(c);
        o.addProperty("source_url", "{ROOT}/h5/detail?id=" + s(c, "con_id"));
        o.addProperty("url", s(o, "source_url"));
        o.addProperty("abstract_str", s(c, "title"));
        return o;
    }

    private List<JsonObject> specialsWhere(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : specials.values()) if (keep.test(c)) out.add(special(c));
        return out;
    }

    private JsonObject specialClass(JsonObject c) {
        JsonObject o = pub(c);
        o.addProperty("fix_thumb_img_list", s(c, "fix_thumb_img"));
        o.addProperty("fix_app_thumb_img_list", s(c, "fix_thumb_img"));
        return o;
    }

    private List<JsonObject> specialClasses(String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(seed, "specialClasses")) {
            JsonObject c = e.getAsJsonObject();
            if (parent == null ? !c.has("_parent") : parent.equals(s(c, "_parent"))) out.add(specialClass(c));
        }
        return out;
    }

    JsonObject specialIndex(Req r) {
        return ok(obj("banner", specialsWhere(c -> c.has("_banner")), "classList", specialClasses(null), "host", "{ROOT}"));
    }

    JsonObject specialSubClasses(Req r) {
        return ok(obj("list", specialClasses(need(r, "classId", "classId"))));
    }

    /** Section class ids are the class id with the section's attr: "c1_5" pictures, "_1" news, "_6" videos. */
    JsonObject specialDetail(Req r) {
        String cls = need(r, "classId", "classId");
        List<JsonObject> all = specialsWhere(c -> cls.equals(s(c, "class_id")));
        List<JsonObject> banner = new ArrayList<>(), images = new ArrayList<>(), news = new ArrayList<>(), videos = new ArrayList<>();
        for (JsonObject c : all) {
            if (specials.get(s(c, "con_id")).has("_banner")) banner.add(c);
            String sec = section(s(c, "attr"));
            ("5".equals(sec) ? images : "6".equals(sec) ? videos : news).add(c);
        }
        return ok(obj("classId", cls, "banner", banner, "images", images, "news", news, "videos", videos,
                "imgClassId", cls + "_5", "newsClassId", cls + "_1", "videoClassId", cls + "_6"));
    }

    /** attr 5 is a picture set, 6 a video, anything else text (section "1"). */
    private static String section(String attr) {
        return "5".equals(attr) || "6".equals(attr) ? attr : "1";
    }

    JsonObject specialContentList(Req r) {
        String[] sec = need(r, "classId", "classId").split("_");
        return ok(page(r, specialsWhere(c -> sec[0].equals(s(c, "class_id"))
                && (sec.length < 2 || sec[1].equals(section(s(c, "attr"))))), "list"));
    }

    /** The media of one special content; the app parses the whole answer, so they go out at the top level too. */
    JsonObject specialMedia(Req r) {
        String id = need(r, "conId", "conId");
        JsonObject c = specials.get(id);
        if (c == null) throw new ApiError(404, "内容不存在");
        JsonArray media = new JsonArray();
        int n = 0;
        for (JsonElement e : list(c, "_media")) {
            String ncv = id + "-" + (++n);
            JsonObject m = obj("conId", id, "ncvId", ncv, "title", s(c, "title") + " " + n, "createDate", s(c, "pub_date"));
            if (e.isJsonObject()) {
                String video = "{ROOT}/media/" + ncv + ".mp4";
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.add(f.getKey(), f.getValue());
                m.add("videoPath", json(video));
                m.add("fixVideoPath", json(video));
                m.add("firstFrameImgPath", json(s(c, "fixThumbImg")));
                m.add("fixFirstFrameImgPath", json(s(c, "fixThumbImg")));
                m.add("videoDesc", json(s(c, "content")));
            } else {
                m.add("fixThumbImgPath", e);
                m.add("fixLargeImgPath", e);
            }
            media.add(m);
        }
        JsonObject d = obj("medialList", media, "detailUrl", "{ROOT}/h5/detail?id=" + id), reply = ok(d);
        for (Map.Entry<String, JsonElement> e : d.entrySet()) reply.add(e.getKey(), e.getValue());
        return reply;
    }

    // ---------------------------------------------------------------- pages and static answers

    /** agreements (personal/agreement) or appInfo (constants.json). */
    JsonObject seedObject(String key) {
        return ok(seed.getAsJsonObject(key));
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The web detail page of an item or special content. Its buttons call the app's JS bridge
     * (MyJSPhone.testWithParam) with share data, and with contactPhone or an audio index.
     */
    String h5(String id) {
        JsonObject it = id == null ? null : items.get(id), sp = id == null ? null : specials.get(id);
        if (it == null && sp == null) return null;
        JsonObject c = it != null ? card(it, null) : special(sp);
        String title = s(c, "title") == null ? s(c, "name") : s(c, "title");
        String img = it != null ? s(c, "imgUrl") : s(c, "fixThumbImg");
        JsonObject share = obj("url", "{ROOT}/h5/detail?id=" + id, "title", title, "content", s(c, "content"), "icon", img);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title><script>function call(el){MyJSPhone.testWithParam(el.getAttribute('data-p'))}</script></head><body><h2>")
                .append(esc(title)).append("</h2><img src=\"").append(esc(img)).append("\"><div>").append(s(c, "content")).append("</div>");
        int n = 0;
        for (JsonElement e : list(it, "_music")) {
            JsonObject p = obj("index", String.valueOf(++n), "detailId", id, "data", share);
            b.append("<p><a href=\"javascript:void(0)\" onclick=\"call(this)\" data-p=\"").append(esc(p.toString())).append("\">")
                    .append(esc(s(e.getAsJsonObject(), "audioName"))).append("</a></p>");
        }
        String phone = it == null ? null : s(c, "contactPhone") != null ? s(c, "contactPhone") : s(c, "phone");
        if (phone != null) {
            b.append("<p><button onclick=\"call(this)\" data-p=\"").append(esc(obj("contactPhone", phone, "data", share).toString()))
                    .append("\">").append(esc(phone)).append("</button></p>");
        }
        b.append("<p><button id=\"share\" onclick=\"call(this)\" data-p=\"").append(esc(obj("data", share).toString())).append("\">分享</button></p>");
        return b.append("</body></html>").toString();
    }
}
