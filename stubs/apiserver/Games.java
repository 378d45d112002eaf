/*
 * Part of the API stand-in (see ApiServer): cloud-game sessions. A user's start takes a free seat
 * (status 2: ready, waiting for the client's connect) or queues behind the others (status 1, with
 * its queue position); confirmConnect makes it running (5), over ends it and frees the seat, and
 * the head of the queue becomes ready. Hook (idle play) keeps a running session's minutes.
 * The SDK's paths hand a running session to the game-host stand-in (stubs/gamehost) it starts:
 * connectInfo opens the session's host session (token "Bearer " + the session's token); viewUrl
 * (same token) names the session's live stream: for rts 1 a WebRTC play URL (rtcPlay: the posted
 * offer is answered by a viewer session of the game host), else an FLV URL for a player.
 */
package apiserver;

import app.net.ApiPaths;

import gamehost.GameHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Games {
    static final int QUEUED = 1;
    static final int READY = 2;
    static final int RUNNING = 5;

    private final ApiServer server;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, JsonObject> overInfos = new ConcurrentHashMap<>();
    private int seats = 4;
    private int gameType = 1;
    private long nextId = 1;
    private GameHost host;
    private GameHost.Session lastHosted;

    static class Session {
        long id;
        long gameId;
        String serial;
        ApiServer.User user;
        int status;
        int quality = 1;
        int opTime = 5;
        long readyAt;
        long hookStartedAt;
        int hookMinutes;
        GameHost.Session hosted;
    }

    Games(ApiServer server) {
        this.server = server;
    }

    synchronized void setGameType(int gameType) {
        this.gameType = gameType;
    }

    synchronized void setSeats(int seats) {
        this.seats = seats;
        advanceQueue();
    }

    void routes() {
        server.route("/japi/yoo/game/node", r -> {
            ApiServer.requireUser(r);
            JsonArray nodes = new JsonArray();
            nodes.add(ApiServer.obj("id", 1, "name", "华东一区", "pingIp", "localhost", "pingUrl", server.baseUrl() + "/ping",
                    "pingDelay", 18, "status", 0, "nodeType", 2, "serverType", 0, "bCheck", true));
            nodes.add(ApiServer.obj("id", 2, "name", "华南一区", "pingIp", "localhost", "pingUrl", server.baseUrl() + "/ping",
                    "pingDelay", 35, "status", 0, "nodeType", 1, "serverType", 1, "bCheck", false));
            return nodes;
        });
        server.route("/ping", r -> null);
        server.route("/japi/yoo/game/start", r -> start(ApiServer.requireUser(r), Long.parseLong(ApiServer.require(r, "gameId"))));
        server.route("/japi/yoo/game/confirmConnect", r -> {
            synchronized (this) {
                Session s = own(r);
                if (s.status != READY && s.status != RUNNING) {
                    throw new ApiServer.ApiError(130103, "排队中，请稍候");
                }
                s.status = RUNNING;
                return bean(s);
            }
        });
        server.route("/japi/yoo/game/cancelConfirm", r -> {
            synchronized (this) {
                Session s = own(r);
                end(s, 0, "取消进入");
                JsonObject gone = bean(s);
                gone.addProperty("status", 0);
                return gone;
            }
        });
        server.route("/japi/yoo/game/confirmStart", r -> {
            synchronized (this) {
                return own(r).status == RUNNING ? null : fail();
            }
        });
        server.route("/japi/yoo/game/over", r -> {
            synchronized (this) {
                Session s = own(r);
                end(s, "1".equals(r.get("force")) ? 10 : 0, "游戏已结束");
                return null;
            }
        });
        server.route("/japi/yoo/game/overInfo", r -> {
            ApiServer.requireUser(r);
            JsonObject info = overInfos.get(String.valueOf(r.get("serial")));
            if (info == null) {
                throw new ApiServer.ApiError(130104, "游戏记录不存在");
            }
            return info;
        });
        server.route("/japi/yoo/game/floatBall", r -> {
            synchronized (this) {
                Session s = of(ApiServer.requireUser(r));
                return ApiServer.obj("ballStatus", s == null ? 0 : 1, "onlineGame", s == null ? null : bean(s));
            }
        });
        server.route("/japi/yoo/game/gameQuality", r -> {
            synchronized (this) {
                Session s = own(r);
                int quality = Integer.parseInt(ApiServer.require(r, "quality"));
                if (quality < 0 || quality > 3) {
                    throw new ApiServer.ApiError(10002, "画质参数错误");
                }
                s.quality = quality;
                return String.valueOf(quality);
            }
        });
        server.route("/japi/yoo/game/setOpTime", r -> {
            synchronized (this) {
                Session s = own(r);
                s.opTime = Integer.parseInt(ApiServer.require(r, "opTime"));
                return String.valueOf(s.opTime);
            }
        });
        server.route(ApiPaths.gameDurationPath, r -> {
            synchronized (this) {
                ApiServer.User user = ApiServer.requireUser(r);
                Session s = of(user);
                boolean hooked = s != null && s.hookStartedAt > 0;
                int onHook = hooked ? (int) ((System.currentTimeMillis() - s.hookStartedAt) / 60_000) : 0;
                return ApiServer.obj("type", user.playTimePaid == 0 ? 1 : 0, "hook", hooked ? 1 : 0, "onHookDuration", onHook,
                        "durationMin", user.playTimeFree + user.playTimePaid, "hookDuration", user.playTimePaid,
                        "hasHook", hooked ? 1 : 0, "hookEndTime", hooked ? new java.text.SimpleDateFormat("HH:mm").format(s.hookStartedAt + s.hookMinutes * 60_000L) : "");
            }
        });
        server.route(ApiPaths.openHookPath, r -> {
            synchronized (this) {
                Session s = of(ApiServer.requireUser(r));
                if (s == null || s.status != RUNNING) {
                    throw new ApiServer.ApiError(130301, "当前没有运行中的游戏");
                }
                s.hookMinutes = Integer.parseInt(ApiServer.require(r, "duration"));
                s.hookStartedAt = System.currentTimeMillis();
                return null;
            }
        });
        server.route(ApiPaths.closeHookPath, r -> {
            synchronized (this) {
                Session s = of(ApiServer.requireUser(r));
                if (s != null) {
                    s.hookStartedAt = 0;
                    s.hookMinutes = 0;
                }
                return null;
            }
        });
    }

    /** The SDK's paths: connect info (the host session of a running game), its live view, the quality-report config. */
    void sdkRoutes() throws IOException {
        host = GameHost.start(0);
        server.route("/sdk/game/connectInfo", r -> {
            synchronized (this) {
                Session s = sdkSession(r, true);
                if (s.hosted == null) {
                    s.hosted = host.openSession(s.id, s.gameId, 3);
                }
                lastHosted = s.hosted;
                return ApiServer.obj("signalAddr", host.signalAddr(), "acid", s.id, "hostId", s.hosted.hostId,
                        "sessionId", s.hosted.sessionId, "platformId", 3, "gameId", s.gameId, "sign", s.hosted.sign, "hevc", "H264");
            }
        });
        server.route("/sdk/game/viewUrl", r -> {
            synchronized (this) {
                Session s = sdkSession(r, true);
                // rts 1: the real-time stream (WebRTC: an offer posted to the URL); else an FLV stream for a player
                return "1".equals(r.get("rts"))
                        ? ApiServer.obj("type", "rtc", "viewUrl", server.baseUrl() + "/sdk/game/rtcPlay?serial=" + s.serial)
                        : ApiServer.obj("type", "flv", "viewUrl", server.baseUrl() + "/live/" + s.serial + ".flv");
            }
        });
        server.route("/sdk/game/rtcPlay", r -> {
            synchronized (this) {
                Session s = sdkSession(r, false);
                return new ApiServer.Raw("application/sdp", host.play(s.id, s.gameId, r.get("_body")).getBytes(StandardCharsets.UTF_8));
            }
        });
        JsonArray quality = new JsonArray();
        quality.add(ApiServer.obj("code", "start", "value", "1"));
        quality.add(ApiServer.obj("code", "interval", "value", "5"));
        server.route("/sdk/config/list", r -> quality);
    }

    /** The running session of the request's serial, checking its token ("Bearer " + the session's token) if withToken. */
    private Session sdkSession(ApiServer.Request r, boolean withToken) {
        for (Session s : sessions) {
            if (s.serial.equals(r.get("serial")) && s.status == RUNNING
                    && (!withToken || ("Bearer " + ApiServer.md5(s.serial)).equals(r.get("token")))) {
                return s;
            }
        }
        throw new ApiServer.ApiError(ApiPaths.code20119, "游戏凭证无效");
    }

    void stopHost() {
        host.stop();
    }

    /**
     * What the host of the latest connected game does: "idle" (no-operation tip), "exit" (the game
     * exited, state 401), "reject" (connect check failed, ret 1000), "voucher" (the game's message that
     * vouchers are short), "drop" (the stream's transport is lost); "packets" lists the input packets it received.
     */
    Object hostDoes(String what) {
        GameHost.Session s = lastHosted;
        if (s == null) {
            return "no game is connected";
        }
        switch (what) {
            case "idle": s.replyInt(0x10200009, 1); break;
            case "exit": s.replyInt(0x10200013, 401); break;
            case "reject": s.replyInt(0x10200001, 1000); break;
            case "voucher": s.replyText(0x10200114, "{\"event\":\"voucher_not_enough\"}"); break;
            case "drop": s.drop(); break;
            default: return s.packets;
        }
        return "sent";
    }

    /** The sessions as the server keeps them: id, status, quality (0-3), hook minutes. */
    synchronized List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Session s : sessions) {
            out.add("game " + s.id + " of " + s.user.phone + ": status " + s.status + ", quality " + s.quality
                    + ", hook " + (s.hookStartedAt > 0 ? s.hookMinutes + " min" : "off"));
        }
        return out;
    }

    private synchronized Object start(ApiServer.User user, long gameId) {
        if (!user.idAuthed) {
            throw new ApiServer.ApiError(ApiPaths.code20150, "根据国家规定，游戏前需完成实名认证");
        }
        if (user.minor) {
            throw new ApiServer.ApiError(ApiPaths.code20151, "当前时段为未成年人禁用时段，无法启动游戏");
        }
        Session s = of(user);
        if (s != null) {
            JsonObject running = bean(s);
            running.addProperty("hasGameOnline", true);
            running.addProperty("isSameClient", s.gameId == gameId ? 1 : 0);
            return running;
        }
        s = new Session();
        s.id = nextId++;
        s.gameId = gameId;
        s.serial = ApiServer.hex(8);
        s.user = user;
        s.status = QUEUED;
        sessions.add(s);
        advanceQueue();
        return bean(s);
    }

    private Object fail() {
        throw new ApiServer.ApiError(130105, "游戏未在运行");
    }

    private Session of(ApiServer.User user) {
        for (Session s : sessions) {
            if (s.user == user) {
                return s;
            }
        }
        return null;
    }

    private Session own(ApiServer.Request r) {
        ApiServer.User user = ApiServer.requireUser(r);
        Session s = of(user);
        if (s == null || !String.valueOf(s.id).equals(r.get("id"))) {
            throw new ApiServer.ApiError(130102, "游戏会话不存在");
        }
        return s;
    }

    private void end(Session s, int status, String message) {
        sessions.remove(s);
        overInfos.put(s.serial, ApiServer.obj("id", s.id, "serial", s.serial, "status", status, "offlineCode", 0,
                "offlineMsg", message, "offlineType", status == 0 ? 0 : 1));
        advanceQueue();
    }

    /** The first `seats` sessions hold seats; queued ones among them become ready. */
    private void advanceQueue() {
        for (int i = 0; i < sessions.size() && i < seats; i++) {
            Session s = sessions.get(i);
            if (s.status == QUEUED) {
                s.status = READY;
                s.readyAt = System.currentTimeMillis();
            }
        }
    }

    private JsonObject bean(Session s) {
        int position = sessions.indexOf(s) - seats + 1;
        int countdown = s.status == READY ? Math.max(0, 60 - (int) ((System.currentTimeMillis() - s.readyAt) / 1000)) : 0;
        return ApiServer.obj("id", s.id, "gameId", s.gameId, "gameName", "云游戏", "gameLogo", server.baseUrl() + "/static/logo.png",
                "gameType", gameType, "gameMode", 0, "status", s.status, "sort", s.status == QUEUED ? position : 0,
                "isFast", 0, "fastPreSort", 0, "expectWaitDuration", s.status == QUEUED ? position * 60 : 0,
                "connectCountdown", countdown, "serial", s.serial, "acid", String.valueOf(s.id), "token", s.status == RUNNING || s.status == READY ? ApiServer.md5(s.serial) : null,
                "clientType", "android", "hasGameOnline", false, "isSameClient", 1, "hook", s.hookStartedAt > 0 ? 1 : 0,
                "authStatus", s.user.idAuthed ? 1 : 0, "archiveType", 0, "supportHandle", 1, "attr", 0,
                "duration", (long) (s.user.playTimeFree + s.user.playTimePaid) * 60, "onlineDuration", 0, "queDuration", 0);
    }
}
