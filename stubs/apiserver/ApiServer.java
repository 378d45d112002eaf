/*
 * Stand-in for the app's API server, its H5 site, the IM server's login/message paths and the
 * DSSP/analytics collectors (the real servers cannot be reached from here). JDK HttpServer, no
 * framework; all state lives in memory and is computed from the requests: users by phone, SMS
 * codes, tokens, real-name status, game sessions (seats, queue position, status changes, hook),
 * orders (never paid), QR-code login records, IM credentials and messages, collected reports.
 * Answers use the app's envelope {"code":0,"msg":..,"data":..}; errors {"errcode":N,"errmsg":..}
 * (HTTP 200, as the app's callbacks read them). GET and form POST are both accepted.
 *
 * Start: ApiServer.start(port) (0 picks a free port; baseUrl() tells the address), or the main
 * method: java apiserver.ApiServer [port] (default 18080, the base_url default).
 */
package apiserver;

import app.net.ApiPaths;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();
    /** Version code of the newest client build this server offers. */
    static final int LATEST_VERSION = 2;
    private volatile boolean upgradeForced;
    static final long GAME_ID = 1001;

    private final HttpServer http;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    final Games games = new Games(this);
    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> smsSentAt = new ConcurrentHashMap<>();
    private final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> punished = new ConcurrentHashMap<>();
    private final Map<String, String[]> oneLoginTokens = new ConcurrentHashMap<>();
    private final Map<String, User> cloudTokens = new ConcurrentHashMap<>();
    private final Map<String, User> qrCodeInfos = new ConcurrentHashMap<>();
    private final Map<String, QrCode> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, User> imAccounts = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> imInbox = new ConcurrentHashMap<>();
    private final Map<String, List<String>> collected = new ConcurrentHashMap<>();
    private long nextUid = 10001;
    private long nextOrder = 1;

    static class User {
        long uid;
        long ucUid;
        String phone;
        String token;
        String realName;
        String idCard;
        boolean idAuthed;
        boolean minor;
        String imPassword;
        boolean imExpired;
        int playTimeFree = 300;
        int playTimePaid = 0;
        final List<Long> orderTimes = Collections.synchronizedList(new ArrayList<>());
        String registeredAt = LocalDate.now().toString();
    }

    static class QrCode {
        final long createdAt = System.currentTimeMillis();
        User lockedBy;
        boolean bound;
    }

    static class Request {
        final String path;
        final Map<String, String> params;
        final User user;

        Request(String path, Map<String, String> params, User user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        String get(String name) {
            return params.get(name);
        }
    }

    /** An error answer: {"errcode":N,"errmsg":..[,"data":..]}. */
    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** An answer sent as it is (not wrapped in the envelope). */
    static class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        accountRoutes();
        homeRoutes();
        payRoutes();
        qrRoutes();
        games.routes();
        imRoutes();
        collectorRoutes();
        sdkRoutes();
        Pages.routes(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("API stand-in listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
        games.stopHost();
    }

    // ---- accessors for tests and the start command (the stand-in's side) ----

    /** The SMS code last issued to this phone (what the user would read on the phone). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Bodies posted to a collector path (/dssp/collect, /analytics/collect), oldest first. */
    public List<String> collected(String path) {
        return new ArrayList<>(collected.getOrDefault(path, Collections.emptyList()));
    }

    /** A new QR code as another device shows it: returns its code. */
    public String issueQrCode() {
        String code = hex(8);
        qrCodes.put(code, new QrCode());
        return code;
    }

    /** Whether the QR code was bound (the other device is logged in). */
    public boolean isQrCodeBound(String code) {
        QrCode qr = qrCodes.get(code);
        return qr != null && qr.bound;
    }

    /** From now on this phone is punished: sending codes and login answer 20101 with the reason. */
    public void punish(String phone, String reason) {
        punished.put(phone, reason);
    }

    /** Queues an IM message for the user of this phone (NIM stand-in picks it up). */
    public void pushImMessage(String phone, JsonObject message) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        imInbox.computeIfAbsent("u" + user.uid, k -> Collections.synchronizedList(new ArrayList<>())).add(message);
    }

    /** Marks an order paid (orders are never paid otherwise): a test's own call. */
    public void markPaid(String orderNo) {
        orders.get(orderNo).addProperty("paid", true);
    }

    /** The IM server stops taking this user's IM token (302) until the app asks for one again with retry. */
    public void expireImToken(String phone) {
        usersByPhone.get(phone).imExpired = true;
    }

    /** The game host of the latest connected game does something (see Games.hostDoes): idle, exit, reject, voucher, packets. */
    public Object host(String what) {
        return games.hostDoes(what);
    }

    /** The account of this phone has that many minutes of paid play time (bought earlier). */
    public void givePaidTime(String phone, int minutes) {
        usersByPhone.get(phone).playTimePaid = minutes;
    }

    /** The game sessions the server keeps (status, quality, hook). */
    public List<String> games() {
        return games.describe();
    }

    /** The upgrade on offer may not be skipped (allow_skip false). */
    public void setUpgradeForced(boolean forced) {
        upgradeForced = forced;
    }

    /** The type of the games users start: 1 a PC game (the default), 2 a phone game. */
    public void setGameType(int gameType) {
        games.setGameType(gameType);
    }

    /** How many game seats are free to start at once (others queue). */
    public void setSeats(int seats) {
        games.setSeats(seats);
    }

    // ---- plumbing ----

    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (body.length > 0) {
            params.put("_body", new String(body, StandardCharsets.UTF_8));
        }
        Object answer;
        Function<Request, Object> handler = routes.get(path);
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            checkSign(params);
            String token = params.get("access_token");
            answer = handler.apply(new Request(path, params, token == null ? null : usersByToken.get(token)));
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("errcode", e.code);
            error.addProperty("errmsg", e.getMessage());
            if (e.data != null) {
                error.add("data", GSON.toJsonTree(e.data));
            }
            answer = new Raw("application/json", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer instanceof Raw) {
            send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).body);
        } else {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
            envelope.add("data", answer == null ? JsonNull.INSTANCE : GSON.toJsonTree(answer));
            envelope.addProperty("ts", System.currentTimeMillis() / 1000);
            send(exchange, 200, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A signed request (one that carries "sign") must carry the signature ParamEncoder makes. */
    private static void checkSign(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().equals("_body")) {
                continue;
            }
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(text + ApiPaths.appSecret).equals(sign)) {
            throw new ApiError(40001, "签名错误");
        }
    }

    static User requireUser(Request r) {
        if (r.user == null) {
            throw new ApiError(ApiPaths.code20119, "登录已失效，请重新登录");
        }
        return r.user;
    }

    static String require(Request r, String name) {
        String value = r.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(10001, "缺少参数 " + name);
        }
        return value;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("text") || contentType.endsWith("json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** An answer whose envelope code the app reads itself (QR-code paths: 200, 4010, 4011, 4012). */
    static Raw coded(int code, String msg) {
        return new Raw("application/json", GSON.toJson(obj("code", code, "msg", msg)).getBytes(StandardCharsets.UTF_8));
    }

    JsonObject userJson(User u) {
        return obj("uid", u.uid, "uc_uid", u.ucUid, "cellphone", u.phone, "nickname", "玩家" + u.phone.substring(7),
                "display_name", "玩家" + u.phone.substring(7), "avatar", baseUrl() + "/static/avatar.png",
                "id_authed", u.idAuthed, "play_time_free", u.playTimeFree, "play_time_paid", u.playTimePaid,
                "registered_at", u.registeredAt, "balance", "0", "status", 0);
    }

    // ---- account: captcha, SMS code, login, real name, profile, tokens ----

    private void accountRoutes() {
        route(ApiPaths.sensebootRegisterPath, r -> {
            String challenge = hex(16);
            challenges.put(challenge, true);
            return obj("gt", "stand-in", "challenge", challenge, "success", 1, "status", "1");
        });
        route(ApiPaths.phoneLoginSendCodePath, r -> {
            String phone = phone(r);
            String challenge = r.get("challenge");
            if (challenge != null) {
                if (challenges.remove(challenge) == null || r.get("validate") == null) {
                    throw new ApiError(20128, "安全验证未通过，请重试");
                }
            } else if (System.currentTimeMillis() - smsSentAt.getOrDefault(phone, 0L) < 60_000) {
                // a second code within a minute needs the captcha
                throw new ApiError(20125, "请完成安全验证");
            }
            smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
            smsSentAt.put(phone, System.currentTimeMillis());
            // the SMS the user would read on the phone
            System.out.println("[SMS to " + phone + "] 验证码 " + smsCodes.get(phone));
            return null;
        });
        route(ApiPaths.phoneLoginPath, r -> {
            String phone = phone(r);
            String code = require(r, "code");
            if (!code.equals(smsCodes.get(phone))) {
                throw new ApiError(20102, "验证码错误");
            }
            smsCodes.remove(phone);
            return signIn(phone);
        });
        route("/onelogin/token", r -> {
            // the carrier gateway behind one-click login: the SIM's number gets a one-time token
            String number = require(r, "number");
            String processId = hex(12);
            oneLoginTokens.put(processId, new String[]{hex(16), number});
            return obj("process_id", processId, "token", oneLoginTokens.get(processId)[0], "authcode", hex(4));
        });
        route(ApiPaths.oneLoginPath, r -> {
            String[] issued = oneLoginTokens.remove(require(r, "process_id"));
            if (issued == null || !issued[0].equals(r.get("token"))) {
                throw new ApiError(20104, "一键登录失败，请使用验证码登录");
            }
            return signIn(checkPhone(issued[1]));
        });
        route(ApiPaths.idAuthPath, r -> {

            User user = requireUser(r);
            String name = require(r, "real_name");
            String idCard = require(r, "id_card").toUpperCase();
            if (!idCard.matches("\\d{17}[\\dX]") || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                throw new ApiError(20010, "姓名或身份证号有误");
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            user.realName = name;
            user.idCard = idCard;
            user.idAuthed = true;
            user.minor = birth.plusYears(18).isAfter(LocalDate.now());
            return null;
        });
        route(ApiPaths.authorizePreCheckPath, r -> obj("auth_type", requireUser(r).idAuthed ? 0 : 1));
        route(ApiPaths.userProfilePath, r -> userJson(requireUser(r)));
        route(ApiPaths.cloudTokenPath, r -> {
            User user = requireUser(r);
            String token = hex(16);
            cloudTokens.put(token, user);
            return obj("token", token);
        });
        route(ApiPaths.loginPlacePath, r -> {
            User user = cloudTokens.remove(require(r, "token"));
            if (user == null) {
                throw new ApiError(20119, "登录凭证无效");
            }
            String qrCodeInfo = hex(12);
            qrCodeInfos.put(qrCodeInfo, user);
            return obj("app_key", "stand-in", "channel_nickname", "玩家" + user.phone.substring(7),
                    "channel_passport", String.valueOf(user.ucUid), "channel_token", hex(8), "channel_uid", String.valueOf(user.uid),
                    "fuse_passport", String.valueOf(user.ucUid), "fuse_token", hex(8), "fuse_uid", user.uid,
                    "game_code", ApiPaths.appTag, "is_first_game", "0", "qr_code_info", qrCodeInfo,
                    "server_list_id", "10075", "channel_id", "1");
        });
    }

    /** Signs the phone's user in (a new user is made on the first sign-in): a new token, the user, is_new_user. */
    private JsonObject signIn(String phone) {
        boolean isNew = !usersByPhone.containsKey(phone);
        User user = usersByPhone.computeIfAbsent(phone, p -> {
            User u = new User();
            synchronized (this) {
                u.uid = nextUid++;
            }
            u.ucUid = 90000000L + u.uid;
            u.phone = p;
            return u;
        });
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = hex(16);
        usersByToken.put(user.token, user);
        return obj("token", user.token, "user", userJson(user), "is_new_user", isNew);
    }

    private String phone(Request r) {
        return checkPhone(require(r, "phone"));
    }

    private String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(20001, "手机号格式错误");
        }
        if (punished.containsKey(phone)) {
            throw new ApiError(20101, "账号已被处罚", obj("msg", "账号因" + punished.get(phone) + "被处罚，暂不能登录", "reason", punished.get(phone)));
        }
        return phone;
    }

    // ---- home: config, banners, news, notices, play card, downloads, upgrade, background ----

    private void homeRoutes() {
        route(ApiPaths.commonConfigListPath, r -> obj("game_id", String.valueOf(GAME_ID), "server_list_id", "10075",
                "free_duration_info", "首次登录可获得5小时免费时长，此外每日登录可获得15分钟免费时长；免费时长累积上限为10小时",
                "download_reward_info", "下载完整版客户端可领取额外奖励"));
        route(ApiPaths.homeCmsPath, r -> {
            JsonArray banners = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                banners.add(obj("id", i, "code", "home_banner", "title", "活动" + i, "sort", i, "status", 1,
                        "content", obj("image", baseUrl() + "/static/banner" + i + ".png", "url", baseUrl() + "/newsInfo?id=" + i)));
            }
            return banners;
        });
        route(ApiPaths.floatNewsPath, r -> {
            String code = require(r, "code");
            JsonArray list = new JsonArray();
            String kind = code.endsWith("_gg") ? "公告" : "新闻";
            for (int i = 1; i <= 5; i++) {
                int id = (code.endsWith("_gg") ? 100 : 200) + i;
                list.add(obj("id", id, "code", code, "title", kind + "：第" + i + "期", "online_time", "2026-12-0" + i, "type", kind));
            }
            return obj("current_page", 1, "last_page", 1, "per_page", "5", "total", 5, "data", list);
        });
        route(ApiPaths.userNoticesPath, r -> {
            requireUser(r);
            JsonArray notices = new JsonArray();
            notices.add(obj("content", "欢迎来到云游戏，祝您游戏愉快"));
            notices.add(obj("content", "每日登录可领取15分钟免费时长"));
            return notices;
        });
        route(ApiPaths.nightPlayInfoPath, r -> {
            requireUser(r);
            // cards are bought through orders, which this stand-in never sees paid
            return obj("status", 0, "expired_at", null, "play_time", 0);
        });
        route(ApiPaths.sectionGoodsPath, r -> {
            String key = require(r, "section_key");
            JsonArray goods = new JsonArray();
            if (key.equals(ApiPaths.shopCardTag)) {
                for (Map.Entry<String, Integer> g : GOODS.entrySet()) {
                    goods.add(obj("code", g.getKey(), "title", goodsTitle(g.getKey()), "retail_price", String.format("%.2f", g.getValue() / 100.0),
                            "type", 1, "able", 1, "max_buy_num", 1, "remain_buy_times", 1));
                }
            }
            return obj("section_key", key, "name", "畅玩卡", "total", goods.size(), "goods", goods);
        });
        route(ApiPaths.sectionImagePath, r -> {
            String key = require(r, "section_key");
            JsonArray images = new JsonArray();
            if (key.startsWith("gift_")) {
                images.add(obj("id", 1, "title", "限时礼包", "image", baseUrl() + "/static/gift.png", "target_type", "h5",
                        "target_value", baseUrl() + ApiPaths.cardPayPath));
            }
            return obj("section_key", key, "total", images.size(), "images", images);
        });
        route(ApiPaths.cloudDownloadUrlPath, r -> obj("package", Collections.singletonList(ApiPaths.packageName),
                "url", Pages.apkUrl(this)));
        route(ApiPaths.cloudBgPath, r -> obj("img", baseUrl() + "/static/bg.png"));
        route(ApiPaths.upgradePath, r -> upgrade(r, "normal"));
        route(ApiPaths.internalUpgradePath, r -> upgrade(r, "internal"));
        route(ApiPaths.socialKfPath, r -> obj("kfUrl", baseUrl() + ApiPaths.helpCenterPath));
    }

    private JsonObject upgrade(Request r, String kind) {
        int version = Integer.parseInt(r.params.getOrDefault("version", "0"));
        if (version >= LATEST_VERSION) {
            return new JsonObject();
        }
        return obj(kind, obj("allow_skip", !upgradeForced, "down_url", Pages.apkUrl(this), "note", "1. 修复已知问题\n2. 优化游戏体验",
                "package_type", 1, "version", LATEST_VERSION, "version_name", "1.1.0", "version_type", 0, "dwl_type", 0));
    }

    // ---- pay: orders are made, never paid ----

    static final Map<String, Integer> GOODS = new LinkedHashMap<>();

    static {
        GOODS.put("card_month", 3000);
        GOODS.put("card_week", 1000);
        GOODS.put("yoodo_60", 600);
    }

    static String goodsTitle(String code) {
        return code.startsWith("card_month") ? "畅玩卡（30天）" : code.startsWith("card_week") ? "畅玩卡（7天）" : "时长（60分钟）";
    }

    /** Who may order: real name first (20150), no pay for minors (20151), at most 5 unpaid orders in 10 minutes (20121). */
    private static void checkPayer(User user) {
        if (!user.idAuthed) {
            throw new ApiError(20150, "根据国家规定，充值前需完成实名认证");
        }
        if (user.minor) {
            throw new ApiError(20151, "亲爱的宝贝，当前已开启青少年模式，暂不支持充值");
        }
        long since = System.currentTimeMillis() - 600_000;
        if (user.orderTimes.stream().filter(t -> t > since).count() >= 5) {
            throw new ApiError(20121, "未支付的订单过多，请联系客服处理");
        }
        user.orderTimes.add(System.currentTimeMillis());
    }

    private void payRoutes() {
        route(ApiPaths.paymentGoodsPath, r -> {
            checkPayer(requireUser(r));
            String goodsCode = require(r, "goods_code");
            Integer price = GOODS.get(goodsCode);
            if (price == null) {
                throw new ApiError(30001, "商品不存在");
            }
            int num = Integer.parseInt(require(r, "goods_num"));
            JsonObject order = order(Integer.parseInt(require(r, "pay_method")), price * num, false);
            order.addProperty("comment", goodsTitle(goodsCode));
            order.addProperty("goods_num", String.valueOf(num));
            return order;
        });
        route(ApiPaths.paymentExternalPath, r -> {
            checkPayer(requireUser(r));
            require(r, "external");
            return order(Integer.parseInt(require(r, "pay_method")), 600, true);
        });
        route(ApiPaths.paymentQueryPath, r -> {
            requireUser(r);
            JsonObject order = orders.get(require(r, "order_no"));
            if (order == null) {
                throw new ApiError(30002, "订单不存在");
            }
            return order.has("paid") ? obj("status", "success") : obj("status", "pending", "message", "订单尚未支付");
        });
    }

    /** An order to pay; an external order's Alipay answer is an H5 cashier link (sign_type 2). */
    private JsonObject order(int payMethod, int payable, boolean external) {
        String orderNo;
        synchronized (this) {
            orderNo = String.format("SO%08d", nextOrder++);
        }
        JsonObject order = obj("order_no", orderNo, "payable", String.valueOf(payable));
        orders.put(orderNo, order);
        String nonce = hex(8);
        long now = System.currentTimeMillis() / 1000;
        if (payMethod == 2) {
            order.addProperty("appid", "YOUR_WECHAT_APP_ID");
            order.addProperty("partnerid", "1900000109");
            order.addProperty("prepayId", "wx" + orderNo);
            order.addProperty("package", "Sign=WXPay");
            order.addProperty("noncestr", nonce);
            order.addProperty("timestamp", String.valueOf(now));
            order.addProperty("sign", md5(orderNo + nonce + now).toUpperCase());
        } else if (payMethod == 3 && external) {
            order.addProperty("sign_type", 2);
            order.addProperty("body", baseUrl() + Pages.H5_PAY + "?order_no=" + orderNo);
        } else if (payMethod == 3) {
            order.addProperty("sign_type", 1);
            order.addProperty("body", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\""
                    + String.format("%.2f", payable / 100.0) + "\"}&method=alipay.trade.app.pay&sign=" + md5(orderNo + nonce));
        }
        return order;
    }

    // ---- QR-code login of another device ----

    private void qrRoutes() {
        route(ApiPaths.qrcodeLockPath, r -> {
            User user = requireUser(r);
            QrCode qr = qrCodes.get(String.valueOf(r.get("code")));
            if (qr == null) {
                return coded(4010, "参数错误");
            }
            if (System.currentTimeMillis() - qr.createdAt > 120_000) {
                return coded(4011, "二维码已超时");
            }
            if (qr.bound || (qr.lockedBy != null && qr.lockedBy != user)) {
                return coded(4012, "二维码已失效");
            }
            qr.lockedBy = user;
            return coded(200, "ok");
        });
        route(ApiPaths.qrcodeBlindPath, r -> {
            User user = requireUser(r);
            QrCode qr = qrCodes.get(String.valueOf(r.get("code")));
            User placed = qrCodeInfos.get(String.valueOf(r.get("qrCodeInfo")));
            if (qr == null || qr.lockedBy != user || placed != user || qr.bound) {
                return coded(4010, "参数错误");
            }
            if (System.currentTimeMillis() - qr.createdAt > 120_000) {
                return coded(4011, "确认登录已超时");
            }
            qr.bound = true;
            qrCodeInfos.remove(r.get("qrCodeInfo"));
            return coded(200, "登录成功");
        });
    }

    // ---- IM: credentials, the NIM stand-in's login and inbox ----

    private void imRoutes() {
        route(ApiPaths.roomAuthImPath, r -> {
            User user = requireUser(r);
            if (user.imPassword == null || "true".equals(r.get("retry"))) {
                user.imPassword = hex(10);
            }
            if ("true".equals(r.get("retry"))) {
                user.imExpired = false;
            }
            imAccounts.put("u" + user.uid, user);
            return obj("imUsername", "u" + user.uid, "impassword", user.imPassword);
        });
        route("/nim/login", r -> {
            User user = imAccounts.get(String.valueOf(r.get("account")));
            boolean ok = user != null && !user.imExpired && user.imPassword != null && user.imPassword.equals(r.get("token"));
            return new Raw("application/json", GSON.toJson(obj("code", ok ? 200 : 302)).getBytes(StandardCharsets.UTF_8));
        });
        route("/nim/messages", r -> {
            List<JsonObject> inbox = imInbox.get(String.valueOf(r.get("account")));
            List<JsonObject> taken = new ArrayList<>();
            if (inbox != null) {
                synchronized (inbox) {
                    taken.addAll(inbox);
                    inbox.clear();
                }
            }
            return new Raw("application/json", GSON.toJson(obj("code", 200, "data", taken)).getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- collectors: DSSP quality samples and analytics reports ----

    private void collectorRoutes() {
        for (String path : new String[]{"/dssp/collect", "/analytics/collect"}) {
            route(path, r -> {
                String body = r.params.containsKey("_body") ? r.get("_body") : GSON.toJson(r.params);
                collected.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
                return null;
            });
        }
    }

    // ---- cloud-game SDK paths (connect info pointing at the game-host stand-in, sdk config list
    // "sdk_quality"): the SDK's HttpUtils requests, in Games ----

    private void sdkRoutes() throws IOException {
        games.sdkRoutes();
    }
}
