/*
 * Holds app-wide constants: a single shared instance, integer result codes, a product id, package
 * name and platform string, storage keys and tags, and relative request paths. Every field is
 * static final and set from a literal, so Java treats each one as a compile-time constant. The
 * compiler copies these values into the classes that read them, so any class that uses them must
 * be recompiled after a value changes. No field holds instance state, and the private constructor
 * keeps the shared instance the only one.
 */
package app.net;

import org.jetbrains.annotations.NotNull;

public final class ApiPaths {
    /**
     * The shared instance exists only as a handle; every value is read through the static fields.
     */
    @NotNull
    public static final ApiPaths INSTANCE = new ApiPaths();
    @NotNull
    public static final String appSecret = "YOUR_APP_SECRET";
    /**
     * Each code constant is named after its own number, so changing a value without renaming the
     * field leaves the name and the value out of step.
     */
    public static final int code130102 = 130102;
    public static final int code130117 = 130117;
    public static final int code20107 = 20107;
    public static final int code20110 = 20110;
    public static final int code20119 = 20119;
    public static final int code20121 = 20121;
    public static final int code20150 = 20150;
    public static final int code20151 = 20151;
    public static final int code20152 = 20152;
    public static final int code20153 = 20153;
    public static final int code20154 = 20154;
    public static final int code20156 = 20156;
    public static final int code20157 = 20157;
    public static final int code20160 = 20160;
    /**
     * The product id is a String, not an int, so compare it with equals and not with ==.
     */
    @NotNull
    public static final String productId = "10075";
    @NotNull
    public static final String packageName = "com.valnoria.gransaga";
    @NotNull
    public static final String platform = "android";
    /**
     * Zero is the only value here named as success, and none of the numbered codes above uses it.
     */
    public static final int successCode = 0;
    @NotNull
    public static final String nimLoginAccountKey = "nim_login_account";
    @NotNull
    public static final String shopCardTag = "JYQST_shop_card";
    @NotNull
    public static final String cloudChannel = "SHENGTIANTXCLOUD";
    @NotNull
    public static final String agreementPath = "/agreement";
    @NotNull
    public static final String appTag = "JYQST";
    /**
     * Each path starts with a slash and holds no scheme or host, so it has to be joined to a base
     * address before use.
     */
    @NotNull
    public static final String authorizePreCheckPath = "/api/v3/user/authorize/pre-check";
    /**
     * This path already carries a query string, so any further parameter must be added with "&"
     * and not "?".
     */
    @NotNull
    public static final String cardPayPath = "/pay/card?type=card";
    @NotNull
    public static final String closeHookPath = "/japi/yoo/game/closeHook";
    @NotNull
    public static final String cloudBgPath = "/cloud-bg";
    @NotNull
    public static final String cloudDownloadUrlPath = "/download-url/cloud";
    @NotNull
    public static final String cloudTokenPath = "/api/v3/user/cloudjyqst/token";
    @NotNull
    public static final String commonConfigListPath = "/japi/yoo/common/config/list";
    @NotNull
    public static final String floatNewsPath = "/float/news";
    @NotNull
    public static final String gameDurationPath = "/japi/yoo/game/gameDuration";
    @NotNull
    public static final String helpCenterPath = "/helpCenter";
    @NotNull
    public static final String homeCmsPath = "/api/wx/home/cms_all/v2";
    @NotNull
    public static final String idAuthPath = "/api/user/v1/info/idauth";
    @NotNull
    public static final String internalUpgradePath = "/api/web/v1/upgrade/internal";
    @NotNull
    public static final String loginPlacePath = "/login/c/place";
    @NotNull
    public static final String newsPath = "/news";
    @NotNull
    public static final String nightPlayInfoPath = "/api/v3/user/night-play/info";
    @NotNull
    public static final String oneLoginPath = "/api/user/v1/auth/login/onelogin";
    @NotNull
    public static final String openHookPath = "/japi/yoo/game/openHook";
    @NotNull
    public static final String paymentExternalPath = "/api/v3/payment/external";
    @NotNull
    public static final String paymentGoodsPath = "/api/v3/payment/goods";
    @NotNull
    public static final String paymentQueryPath = "/api/v3/payment/query";
    @NotNull
    public static final String phoneLoginPath = "/api/user/v1/auth/login/phone";
    @NotNull
    public static final String phoneLoginSendCodePath = "/api/user/v1/auth/login/phone/sendcode";
    @NotNull
    public static final String privacyAgreementPath = "/agreement/privacy";
    @NotNull
    public static final String qrcodeBlindPath = "/login/qrcode/blind";
    @NotNull
    public static final String qrcodeLockPath = "/login/qrcode/lock";
    @NotNull
    public static final String roomAuthImPath = "/japi/yoo/v2/room/authIm";
    @NotNull
    public static final String sectionGoodsPath = "/api/web/v1/section/goods";
    @NotNull
    public static final String sectionImagePath = "/api/web/v1/section/image";
    @NotNull
    public static final String sensebootRegisterPath = "/api/v3/senseboot/register";
    @NotNull
    public static final String socialKfPath = "/japi/social/kf";
    @NotNull
    public static final String upgradePath = "/api/web/v1/upgrade";
    @NotNull
    public static final String userNoticesPath = "/japi/msg/user/notices";
    @NotNull
    public static final String userPath = "/user";
    @NotNull
    public static final String userProfilePath = "/api/v3/user/profile";
    @NotNull
    public static final String voucherPayPath = "/pay/voucher";
    /**
     * Shares the "/pay/card" path with cardPayPath; the two differ only in the value of the type
     * query parameter.
     */
    @NotNull
    public static final String yoodoPayPath = "/pay/card?type=yoodo";

    /**
     * Keeping the constructor private stops any code outside this class from creating a second
     * instance.
     */
    private ApiPaths() {
    }
}
