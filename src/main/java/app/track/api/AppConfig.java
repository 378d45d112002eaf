/*
 * Holds the settings that TrackerApi.initWithConfig and initWithParams take, as public fields with
 * getters and setters. The constructor stores the app id and key and sets the starting values, and
 * many flags start enabled. Some setters return this so calls can be chained, while others return
 * void, so a chain has to end before a void setter. A few setters do more than assign:
 * setReportUrl and setDbName ignore empty input, setDomain also raises hasDomain, the setNetClient
 * overloads wrap the client, and setRandomEnabled runs ConfigChecker.check first. getDbName builds
 * a fallback name from appId.
 */
package app.track.api;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.DynamicValueCallback;
import com.bytedance.applog.store.kv.KVStoreConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import id.IdentityConfig;
import internal.ConfigChecker;
import internal.ConfigSource;
import internal.NetClientWrapper;
import internal.StringUtils;
import net.NetClient;

/**
 * Configuration passed to a {@link TrackerApi} instance on initialization.
 */
public class AppConfig {
    /**
     * Final, so the id given to the constructor cannot change later; getDbName builds its fallback
     * file name from it.
     */
    public final String appId;
    /**
     * Unlike appId, this key can be replaced after construction through setAppKey.
     */
    public String appKey;
    /**
     * setReportUrl writes a value here only when it is non-empty, so the field stays null until a
     * non-empty URL arrives.
     */
    public String reportUrl;
    public String appName;
    public String channel;
    public String platform;
    public String processName;
    public String accountName;
    public String channelTag;
    /**
     * Can stay null or empty; getDbName then returns a name built from appId instead of this
     * field.
     */
    public String dbName;
    /**
     * Set either from an OpenMode directly or from an int passed through OpenMode.fromValue; both
     * overloads write this same field.
     */
    public OpenMode openMode;
    public String domain;
    public String region;
    public String schema;
    public String sdkVersion;
    public int versionCode;
    public int buildNumber;
    public Account account;
    /**
     * The constructor does not set this, so it starts at 0 until setSendInterval runs.
     */
    public int sendInterval;
    /**
     * The constructor sets this to 0; setMaxCacheSize replaces it, and enableSingleCache sets it
     * to 1.
     */
    public int maxCacheSize;
    public List<String> allowedEvents;
    public boolean privacyMode;
    public boolean gzipEnabled;
    public boolean compatMode;
    @Deprecated
    public String legacyUserId;
    public boolean sessionEnabled;
    /**
     * setDomain sets this to true even when the domain it receives is null, and no method here
     * sets it back to false.
     */
    public boolean hasDomain;
    public boolean batchFlag;
    public String userAgent;
    public String bundleId;
    public boolean initialized;
    /**
     * Starts false; it is changed by enableDeviceId and disableDeviceId instead of a boolean
     * setter.
     */
    public boolean deviceIdEnabled;
    public boolean batchEnabled;
    public boolean trackEnabled;
    public boolean sessionFlag;
    public boolean idFlag;
    public boolean uploadEnabled;
    public boolean registerEnabled;
    public boolean strictMode;
    public boolean pageTrackEnabled;
    public boolean randomEnabled;
    public boolean devMode;
    public boolean timeSyncEnabled;
    public boolean headerEnabled;
    public boolean autoTrackEnabled;
    public boolean debugMode;
    /**
     * This is a separate field from encryptEnabled. setEncrypted writes this one, and it starts
     * false. setEncryptEnabled writes encryptEnabled, which the constructor sets to true.
     */
    public boolean isEncrypted;
    public boolean isFastReport;
    public boolean safeMode;
    public boolean backgroundLaunch;
    public boolean localCacheEnabled;
    public boolean autoSessionEnabled;
    public boolean traceEnabled;
    public boolean cacheEnabled;
    public boolean logEnabled;
    public boolean reportEnabled;
    public boolean encryptEnabled;
    public boolean isBindEnabled;
    public SSLSocketFactory sslSocketFactory;
    public PermissionChecker permissionChecker;
    public DynamicValueCallback<Map<String, String>> exposureCallback;
    public ErrorCallback errorCallback;
    public boolean exposureEnabled;
    public boolean ignoreEnabled;
    public int syncLimit;
    public int timeoutMs;
    public int processMode;
    public Map<String, Object> extraParams;
    public String deviceTag;
    public KVStoreConfig kvConfig;
    public Map<String, String> legacyParams;
    public boolean enableAbTest;
    public NetConfig netConfig;
    @Deprecated
    public String legacyDid;
    /**
     * The setNetClient overloads store a NetClientWrapper here. getNetClient returns it typed as
     * NetClient, and that compiles only because the wrapper is assignable to NetClient.
     */
    public NetClientWrapper netClient;
    public IdentityConfig idConfig;
    public IdProvider idProvider;
    public boolean clickEnabled;
    public boolean dialogEnabled;
    /**
     * Final, and created in the constructor as a HashSet with initial capacity 4. Adding the same
     * tag twice keeps one copy.
     */
    public final Set<String> customTags;

    /**
     * Returns the set itself, not a copy, so adding or removing through the result changes this
     * config.
     */
    public Set<String> getCustomTags() {
        return customTags;
    }

    public boolean isClickEnabled() {
        return this.clickEnabled;
    }

    /**
     * Chainable. If it is never called, the interval stays at the Java default of 0.
     */
    public AppConfig setSendInterval(int interval) {
        this.sendInterval = interval;
        return this;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isGzipEnabled() {
        return this.gzipEnabled;
    }

    public void setBatchFlag(boolean batchFlag) {
        this.batchFlag = batchFlag;
    }

    public ErrorCallback getErrorCallback() {
        return this.errorCallback;
    }

    public boolean isDevMode() {
        return this.devMode;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    public String getProcessName() {
        return this.processName;
    }

    public boolean isExposureEnabled() {
        return this.exposureEnabled;
    }

    /**
     * ConfigChecker.check(this) runs before the assignment, so it sees the old randomEnabled
     * value. If it throws, the new value is not stored.
     */
    public void setRandomEnabled(boolean randomEnabled) {
        ConfigChecker.check(this);
        this.randomEnabled = randomEnabled;
    }

    public int getSendInterval() {
        return this.sendInterval;
    }

    public boolean isPageTrackEnabled() {
        return this.pageTrackEnabled;
    }

    public AppConfig setIdConfig(IdentityConfig idConfig) {
        this.idConfig = idConfig;
        return this;
    }

    public IdentityConfig getIdConfig() {
        return this.idConfig;
    }

    public boolean isIdFlag() {
        return this.idFlag;
    }

    public AppConfig setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isEnableAbTest() {
        return this.enableAbTest;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public NetConfig getNetConfig() {
        return this.netConfig;
    }

    public boolean isAutoSessionEnabled() {
        return this.autoSessionEnabled;
    }

    public void setTimeSyncEnabled(boolean timeSyncEnabled) {
        this.timeSyncEnabled = timeSyncEnabled;
    }

    public ConfigSource getConfigSource() {
        return null;
    }

    public AppConfig setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public int getMaxCacheSize() {
        return this.maxCacheSize;
    }

    public void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }

    @NonNull
    public AppConfig setNetConfig(NetConfig netConfig) {
        this.netConfig = netConfig;
        return this;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public AppConfig setAccount(Account account) {
        this.account = account;
        return this;
    }

    public AppConfig setConfigSource(ConfigSource configSource) {
        return this;
    }

    public String getDeviceTag() {
        return this.deviceTag;
    }

    public AppConfig setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * Chainable. enableSingleCache is a shortcut that stores 1 here.
     */
    @NonNull
    public AppConfig setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        return this;
    }

    public IdProvider getIdProvider() {
        return this.idProvider;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }

    @NonNull
    public AppConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getReportUrl() {
        return this.reportUrl;
    }

    public AppConfig setEncrypted(boolean encrypted) {
        this.isEncrypted = encrypted;
        return this;
    }

    @NonNull
    public AppConfig setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
        return this;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public int getProcessMode() {
        return this.processMode;
    }

    public AppConfig setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    public String getRegion() {
        return this.region;
    }

    public void setBatchEnabled(boolean batchEnabled) {
        this.batchEnabled = batchEnabled;
    }

    public void setPageTrackEnabled(boolean pageTrackEnabled) {
        this.pageTrackEnabled = pageTrackEnabled;
    }

    public int getBuildNumber() {
        return this.buildNumber;
    }

    public AppConfig setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
        return this;
    }

    public void setIdProvider(IdProvider idProvider) {
        this.idProvider = idProvider;
    }

    public OpenMode getOpenMode() {
        return this.openMode;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public void setIdFlag(boolean idFlag) {
        this.idFlag = idFlag;
    }

    @Deprecated
    public String getLegacyDid() {
        return this.legacyDid;
    }

    public void setSyncLimit(int syncLimit) {
        this.syncLimit = syncLimit;
    }

    public void setEnableAbTest(boolean enableAbTest) {
        this.enableAbTest = enableAbTest;
    }

    @Deprecated
    public String getLegacyUserId() {
        return this.legacyUserId;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Null or empty input leaves the current URL as it is, so this method cannot clear a URL. A
     * call with "" after an earlier non-empty call keeps the earlier value.
     */
    public AppConfig setReportUrl(String reportUrl) {
        if (!TextUtils.isEmpty(reportUrl)) {
            this.reportUrl = reportUrl;
        }

        return this;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setAppKey(@NonNull String appKey) {
        this.appKey = appKey;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    public void setProcessMode(int processMode) {
        this.processMode = processMode;
    }

    public String getChannelTag() {
        return this.channelTag;
    }

    /**
     * Uses the same guard as setReportUrl: null or empty input is ignored. Once a name is set,
     * this method cannot bring back the name built from appId.
     */
    public AppConfig setDbName(String dbName) {
        if (!TextUtils.isEmpty(dbName)) {
            this.dbName = dbName;
        }

        return this;
    }

    public void setAutoSessionEnabled(boolean autoSessionEnabled) {
        this.autoSessionEnabled = autoSessionEnabled;
    }

    public String getAppName() {
        return this.appName;
    }

    @NonNull
    public AppConfig setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
        return this;
    }

    public AppConfig setRegion(String region) {
        this.region = region;
        return this;
    }

    public boolean isCompatMode() {
        return this.compatMode;
    }

    /**
     * Wraps the client with a fixed second argument, while the two-argument overload lets the
     * caller choose it. Each call replaces any wrapper stored before.
     */
    public AppConfig setNetClient(NetClient netClient) {
        this.netClient = new NetClientWrapper(netClient, "a");
        return this;
    }

    public AppConfig setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
        return this;
    }

    /**
     * The HashSet drops duplicate tags, and it accepts a single null entry.
     */
    public void addCustomTag(String tag) {
        this.customTags.add(tag);
    }

    public boolean isRegisterEnabled() {
        return this.registerEnabled;
    }

    /**
     * Works like the one-argument form, except that tnc is passed as the wrapper's second
     * argument.
     */
    public AppConfig setNetClient(NetClient netClient, String tnc) {
        this.netClient = new NetClientWrapper(netClient, tnc);
        return this;
    }

    /**
     * Converts the int through OpenMode.fromValue, so what a given number maps to is decided
     * there.
     */
    public AppConfig setOpenMode(int openMode) {
        this.openMode = OpenMode.fromValue(openMode);
        return this;
    }

    public boolean isAutoTrackEnabled() {
        return this.autoTrackEnabled;
    }

    public boolean isBatchEnabled() {
        return this.batchEnabled;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public AppConfig setOpenMode(OpenMode openMode) {
        this.openMode = openMode;
        return this;
    }

    public AppConfig setLocalCacheEnabled(boolean localCacheEnabled) {
        this.localCacheEnabled = localCacheEnabled;
        return this;
    }

    public boolean isSessionEnabled() {
        return this.sessionEnabled;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    @Deprecated
    public AppConfig setLegacyDid(String legacyDid) {
        this.legacyDid = legacyDid;
        return this;
    }

    /**
     * Sets hasDomain before storing the domain, so hasDomain() returns true after any call,
     * including setDomain(null).
     */
    public void setDomain(String domain) {
        this.hasDomain = true;
        this.domain = domain;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setIgnoreEnabled(boolean ignoreEnabled) {
        this.ignoreEnabled = ignoreEnabled;
    }

    @Deprecated
    public AppConfig setLegacyUserId(String legacyUserId) {
        this.legacyUserId = legacyUserId;
        return this;
    }

    public AppConfig disableDeviceId() {
        this.deviceIdEnabled = false;
        return this;
    }

    public boolean isLocalCacheEnabled() {
        return this.localCacheEnabled;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public AppConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Overrides the constructor's starting value of false.
     */
    public AppConfig enableDeviceId() {
        this.deviceIdEnabled = true;
        return this;
    }

    public boolean hasDomain() {
        return this.hasDomain;
    }

    @NonNull
    public AppConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public AppConfig setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public Account getAccount() {
        return this.account;
    }

    public boolean isTrackEnabled() {
        return this.trackEnabled;
    }

    public AppConfig setBackgroundLaunch(boolean backgroundLaunch) {
        this.backgroundLaunch = backgroundLaunch;
        return this;
    }

    public AppConfig setChannelTag(String channelTag) {
        this.channelTag = channelTag;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    public boolean isDeviceIdEnabled() {
        return this.deviceIdEnabled;
    }

    public AppConfig setAllowedEvents(List<String> allowedEvents) {
        this.allowedEvents = allowedEvents;
        return this;
    }

    public AppConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public AppConfig setBindEnabled(boolean enableBind) {
        this.isBindEnabled = enableBind;
        return this;
    }

    public boolean isEncrypted() {
        return this.isEncrypted;
    }

    public boolean isStrictMode() {
        return this.strictMode;
    }

    public AppConfig setFastReport(boolean fastReport) {
        this.isFastReport = fastReport;
        return this;
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean isIgnoreEnabled() {
        return this.ignoreEnabled;
    }

    public void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    public String getSchema() {
        return this.schema;
    }

    public boolean isBackgroundLaunch() {
        return this.backgroundLaunch;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public int getSyncLimit() {
        return this.syncLimit;
    }

    public boolean isBindEnabled() {
        return this.isBindEnabled;
    }

    @Deprecated
    public void setLegacyParams(Map<String, String> legacyParams) {
        this.legacyParams = legacyParams;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public boolean isFastReport() {
        return this.isFastReport;
    }

    public void setExposureCallback(DynamicValueCallback<Map<String, String>> callback) {
        this.exposureCallback = callback;
    }

    public String getDomain() {
        return this.domain;
    }

    public boolean isPrivacyMode() {
        return this.privacyMode;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    public AppConfig setEncryptEnabled(boolean encryptEnable) {
        this.encryptEnabled = encryptEnable;
        return this;
    }

    /**
     * Falls back when dbName is null or empty and returns StringUtils.sanitize(appId) followed by
     * the fixed suffix. With no setDbName call, dbName is null, so the name comes from appId.
     * After setDbName("events.db"), this returns "events.db".
     */
    public String getDbName() {
        return TextUtils.isEmpty(this.dbName) ? StringUtils.sanitize(this.appId) + "@bd_tea_agent.db" : this.dbName;
    }

    public boolean isSessionFlag() {
        return this.sessionFlag;
    }

    public AppConfig setPermissionChecker(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
        return this;
    }

    /**
     * Returns the wrapper stored by setNetClient, or null if no wrapper has been stored.
     */
    public NetClient getNetClient() {
        return this.netClient;
    }

    public boolean isEncryptEnabled() {
        return this.encryptEnabled;
    }

    public void setKvConfig(KVStoreConfig config) {
        this.kvConfig = config;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public boolean isDialogEnabled() {
        return this.dialogEnabled;
    }

    @NonNull
    public AppConfig setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public String getPlatform() {
        return this.platform;
    }

    public boolean isSafeMode() {
        return this.safeMode;
    }

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    @Nullable
    public List<String> getAllowedEvents() {
        return this.allowedEvents;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public AppConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public DynamicValueCallback<Map<String, String>> getExposureCallback() {
        return this.exposureCallback;
    }

    public boolean isBatchFlag() {
        return this.batchFlag;
    }

    public AppConfig setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
        return this;
    }

    @Deprecated
    public Map<String, String> getLegacyParams() {
        return this.legacyParams;
    }

    public boolean isHeaderEnabled() {
        return this.headerEnabled;
    }

    public AppConfig setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
        return this;
    }

    public PermissionChecker getPermissionChecker() {
        return this.permissionChecker;
    }

    public boolean isRandomEnabled() {
        return this.randomEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public KVStoreConfig getKvConfig() {
        return this.kvConfig;
    }

    public boolean isUploadEnabled() {
        return this.uploadEnabled;
    }

    /**
     * Has the same effect as setMaxCacheSize(1) and replaces the constructor's value of 0.
     */
    public AppConfig enableSingleCache() {
        this.maxCacheSize = 1;
        return this;
    }

    public String getBundleId() {
        return this.bundleId;
    }

    public boolean isTimeSyncEnabled() {
        return this.timeSyncEnabled;
    }

    public AppConfig setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    /**
     * Stores the two required values and sets the starting values. Fields not assigned here keep
     * Java defaults: debugMode, gzipEnabled, compatMode, safeMode, cacheEnabled, reportEnabled,
     * traceEnabled and isEncrypted start false, sendInterval, versionCode and processMode start 0,
     * and references such as reportUrl, dbName and netClient start null.
     */
    public AppConfig(@NonNull String appId, @NonNull String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.autoTrackEnabled = true;
        this.trackEnabled = true;
        this.logEnabled = true;
        this.batchEnabled = true;
        this.encryptEnabled = true;
        this.devMode = false;
        this.sessionFlag = true;
        this.idFlag = true;
        this.uploadEnabled = true;
        this.registerEnabled = true;
        this.pageTrackEnabled = false;
        this.exposureEnabled = false;
        this.timeSyncEnabled = true;
        this.headerEnabled = true;
        this.batchFlag = true;
        this.sessionEnabled = true;
        this.deviceIdEnabled = false;
        this.localCacheEnabled = true;
        this.privacyMode = true;
        this.autoSessionEnabled = true;
        this.strictMode = false;
        this.ignoreEnabled = false;
        this.randomEnabled = false;
        // Assigned 0 here explicitly; setMaxCacheSize or enableSingleCache replace it later.
        this.maxCacheSize = 0;
        this.enableAbTest = false;
        this.clickEnabled = true;
        this.dialogEnabled = true;
        // syncLimit 6 and timeoutMs 2000 are the values getSyncLimit and getTimeoutMs return until
        // their setters run.
        this.syncLimit = 6;
        this.timeoutMs = 2000;
        this.customTags = new HashSet<>(4);
        // Starts from KVStoreConfig.DEFAULT_CONFIG, so getKvConfig is non-null unless setKvConfig
        // is later given null.
        this.kvConfig = KVStoreConfig.DEFAULT_CONFIG;
    }

    /**
     * Takes an array of permission names and returns a single boolean for the whole array; a
     * config receives it through setPermissionChecker.
     */
    public interface PermissionChecker {
        boolean check(@NonNull String[] permissions);
    }
}
