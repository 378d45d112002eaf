/*
 * Part of the API stand-in (see ApiServer): the H5 pages the app opens in its WebView and the
 * static files it downloads. Each page is plain HTML whose buttons call the app's "android" JS
 * bridge (showToast, getUserInfo, getSignParams, onPay, onPaySdk, openLink, goBack ...); home's embedded page calls none.
 */
package apiserver;

import app.net.ApiPaths;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Pages {
    /** The H5 cashier an external order's Alipay link opens (outside the app). */
    static final String H5_PAY = "/pay/h5";
    private static final String BRIDGE = "<script>function call(m,a){var r=a===undefined?window.android[m]():window.android[m](a);"
            + "document.getElementById('out').textContent=m+': '+(r===undefined?'ok':r);}</script>";

    static void routes(ApiServer server) {
        // home's embedded page: its WebView has no bridge, so a plain page that calls none
        server.route("/", r -> new ApiServer.Raw("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>首页</title></head>"
                + "<body><h1>首页</h1><p>热门游戏</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        page(server, ApiPaths.userPath, "用户中心", button("用户信息", "getUserInfo") + button("请求头", "getHttpHeader")
                + button("客户端信息", "getClientInfo") + button("设备信息", "getDeviceInfo") + button("设备型号", "getDeviceModel")
                + button("版本", "getVersionName") + button("版本类型", "getVersionType") + button("新版本", "getNewVersionName")
                + button("是新版本?", "isNewVersion") + button("悬浮窗权限", "getOverlaysPermission")
                + button("WiFi自动下载", "getWifiAutoDownloadApkStatus") + button("开启WiFi自动下载", "setWifiAutoDownloadApkStatus", 1)
                + button("缓存大小", "getCacheSize") + button("清除缓存", "cleanCache") + button("检查更新", "checkUpdate")
                + button("刷新畅玩卡", "refreshPlayCardInfo") + button("刷新用户", "refreshUserInfo")
                + button("帮助中心", "startActivityLucency", ApiPaths.helpCenterPath)
                + button("官网", "openDefaultBrowser", server.baseUrl() + ApiPaths.newsPath)
                + button("保存设置", "showAppToast", "{\"status\":\"success\",\"content\":\"设置已保存\"}")
                + button("点击上报", "clickReport", "{\"event\":\"user_center_click\",\"page\":\"user\"}")
                + link(server, "代金券", ApiPaths.voucherPayPath)
                + button("退出登录", "exitAppLogin") + button("返回", "finish"));
        page(server, ApiPaths.agreementPath, "用户协议", "<p>欢迎使用本服务。使用前请阅读本协议。</p>" + button("返回", "finish"));
        page(server, ApiPaths.privacyAgreementPath, "隐私政策", "<p>我们仅收集提供服务所必需的信息。</p>" + button("返回", "finish"));
        page(server, ApiPaths.helpCenterPath, "帮助中心", "<p>常见问题</p>"
                + button("提示", "showToast", "{\"type\":0,\"info\":\"已收到您的反馈\"}") + button("返回", "finish"));
        page(server, "/pay/card", "购买", button("微信支付畅玩卡", "onPay", payJson(2)) + button("支付宝支付畅玩卡", "onPay", payJson(3))
                + button("签名参数", "getSignParams", "{\"goods_code\":\"card_month\",\"isToken\":\"true\"}")
                + button("支付宝已安装?", "isAliPayInstall") + button("返回", "finish"));
        page(server, ApiPaths.voucherPayPath, "代金券", button("微信支付", "onPaySdk", voucherJson(2))
                + button("支付宝支付", "onPaySdk", voucherJson(3)) + button("返回", "finish"));
        page(server, H5_PAY, "收银台", "<p>订单待支付</p>");
        page(server, ApiPaths.newsPath, "新闻", "<p>新闻列表</p>" + link(server, "第1期", "/newsInfo?id=201"));
        page(server, "/newsInfo", "新闻详情", "<p>新闻正文</p>");
        for (String name : new String[]{"bg", "avatar", "logo", "gift", "banner1", "banner2", "banner3"}) {
            server.route("/static/" + name + ".png", r -> new ApiServer.Raw("image/png", png()));
        }
    }

    private static String payJson(int method) {
        return "{\"goods_code\":\"card_month\",\"goods_num\":\"1\",\"pay_method\":\"" + method
                + "\",\"coupon_id\":\"\",\"st_games_param\":\"\",\"callbackFunctionName\":\"onPayDone\",\"type\":\"card\"}";
    }

    private static String voucherJson(int method) {
        return "{\"pay_method\":\"" + method + "\",\"coupon_id\":\"\",\"external\":\"voucher\",\"callbackFunctionName\":\"onPayDone\",\"type\":\"coupon\"}";
    }

    private static String button(String label, String method) {
        return "<button onclick=\"call('" + method + "')\">" + label + "</button>";
    }

    private static String button(String label, String method, int number) {
        return "<button onclick=\"call('" + method + "'," + number + ")\">" + label + "</button>";
    }

    private static String button(String label, String method, String json) {
        return "<button onclick='call(\"" + method + "\"," + quoteJs(json) + ")'>" + label + "</button>";
    }

    private static String quoteJs(String json) {
        return "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String link(ApiServer server, String label, String path) {
        return "<button onclick=\"call('openLink','{&quot;url&quot;:&quot;" + server.baseUrl() + path + "&quot;}')\">" + label + "</button>";
    }

    private static void page(ApiServer server, String path, String title, String body) {
        server.route(path, r -> new ApiServer.Raw("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title>" + BRIDGE + "</head><body onload=\"call('cancelLoading')\"><h1>" + title + "</h1>" + body + "<pre id=\"out\"></pre>"
                + "<script>function onPayDone(r){document.getElementById('out').textContent='pay: '+r;}</script></body></html>")
                .getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] png() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip standing for the full client's APK: its manifest and 2 MB of data. */
    private static final byte[] APK = apk();
    /**
     * The APK's host: a plain socket server, since a file host names its headers Content-Length and
     * Content-Range (the JDK server sends them in lower case, which the download library's look-up
     * misses). It answers a Range from that byte on, at about 320 KB/s (a download can be paused).
     */
    private static final ServerSocket APK_HOST = apkHost();

    /** Where the full client's APK (also the upgrade's) is downloaded from; its path names the API server. */
    static String apkUrl(ApiServer server) {
        return "http://localhost:" + APK_HOST.getLocalPort() + "/" + server.port() + "/client.apk";
    }

    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + ApiPaths.packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/data.bin"));
            byte[] data = new byte[2 << 20];
            ApiServer.RANDOM.nextBytes(data);
            zip.write(data);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static ServerSocket apkHost() {
        try {
            ServerSocket host = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
            daemon(() -> {
                while (true) {
                    Socket socket = host.accept();
                    daemon(() -> sendApk(socket));
                }
            });
            return host;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // the client stopped reading (a pause)
            }
        }, "apk-host");
        thread.setDaemon(true);
        thread.start();
    }

    private static void sendApk(Socket socket) throws Exception {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean head = in.readLine().startsWith("HEAD");
            String range = null;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    range = line.substring(13);
                }
            }
            int from = range == null ? 0 : Integer.parseInt("0" + range.substring(0, range.indexOf('-')));
            int to = range == null || range.endsWith("-") ? APK.length - 1 : Math.min(APK.length - 1, Integer.parseInt(range.substring(range.indexOf('-') + 1)));
            OutputStream out = socket.getOutputStream();
            out.write(((range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/"
                    + APK.length) + "\r\nContent-Type: application/vnd.android.package-archive\r\nAccept-Ranges: bytes\r\n"
                    + "Content-Length: " + (to + 1 - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            for (int i = from; i <= to && !head; i += 32 << 10) {
                synchronized (APK) { // one pace for all connections
                    out.write(APK, i, Math.min(32 << 10, to + 1 - i));
                    out.flush();
                    Thread.sleep(100);
                }
            }
        }
    }
}
