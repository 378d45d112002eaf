/*
 * Declares the operations of a tracker instance. These cover setup from an AppConfig or a metadata
 * map, event, page and bundle tracking, view and dialog instrumentation, user identity and profile
 * updates, listener registration, and access to stores, network, A/B and identity objects.
 * persistEvents and flush are marked @WorkerThread for background threads, and fetchIdsAsync is
 * marked @AnyThread. Listeners come in add and remove pairs that take the same types, so a
 * registration can be undone by passing the same object back.
 */
package app.track.api;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bytedance.applog.Level;
import com.bytedance.applog.exposure.ViewExposureManager;
import com.bytedance.applog.oneid.IDBindCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.CacheStore;
import callback.SendCallback;
import id.IdentityConfig;
import internal.ApiClient;
import internal.Encryptor;
import internal.NetworkClient;
import internal.NetworkConfig;
import store.EventStore;
import store.KvStore;

import org.json.JSONException;
import org.json.JSONObject;

public interface TrackerApi {
    public abstract void updateParams(JSONObject params);

    public abstract String getAppKey();

    public abstract EventStore getEventStore();

    @WorkerThread
    public abstract void persistEvents();

    public abstract void setUserUniqueId(@NonNull String uniqueId);

    public abstract void reportCustomEvent(JSONObject object);

    public abstract void setAppParams(HashMap<String, Object> params);

    public abstract void setAppVersion(@NonNull String version);

    public abstract void setDeviceToken(String token);

    public abstract void trackViewExposure(View view);

    public abstract void setAbVersion(String version);

    public abstract void setDebugMode(boolean debug);

    public abstract void initServices(@NonNull Context context);

    public abstract void markViewClick(@NonNull View view, @NonNull String label);

    public abstract void setExtraParams(Map<String, String> param);

    public abstract void setOnAppLogListener(OpenMode callback);

    @Nullable
    public abstract UserInfo getUserInfo();

    @NonNull
    public abstract String getAppId();

    public abstract void setTagValue(Object value, String key);

    public abstract void clearSession();

    public abstract void setProcessNames(String[] names);

    /**
     * Paired with removeListeners, which takes the same two types.
     */
    public abstract void addReportListeners(EventCallback listener, ReportListener reporter);

    @Deprecated
    public abstract boolean isRandomEnabled();

    public abstract void setViewTag(View view, String tag);

    public abstract boolean isIgnoredClass(Class<?> clazz);

    public abstract void setSdkVersion(@NonNull String sdkVersion);

    public abstract void addEventCallback(EventCallback callback);

    /**
     * An entry point that takes a metadata map, an auto-track flag and a Level instead of an
     * AppConfig; compare initWithConfig and initWithParams.
     */
    public abstract void initSdk(Context ctx, Map<String, String> metaInfo, boolean autoTrackEnabled, Level level);

    @Nullable
    public abstract Encryptor getEncryptor();

    /**
     * The isAll flag travels with the list. AppConfig keeps its own allowedEvents list, which has
     * no such flag.
     */
    public abstract void setAllowedEvents(List<String> list, boolean isAll);

    public abstract void sendWithCallback(JSONObject logObject, SendCallback callback);

    @Nullable
    public abstract String getPlatform();

    @Nullable
    public abstract OpenMode getOpenMode();

    public abstract void initDeepLink(@NonNull Context context);

    public abstract void setUserAgent(@NonNull String userAgent);

    public abstract void setUserInfo(UserInfo userInfo);

    public abstract boolean isViewTracked(View view);

    public abstract KvStore getKvStore(@NonNull String name);

    public abstract void sendPageEvent(JSONObject params);

    @NonNull
    public abstract String getPackageName();

    public abstract boolean isAutoTrack();

    public abstract void scheduleTask(int key, TrackTask task);

    public abstract void setAutoTrackEnabled(boolean isAutoTrack);

    @NonNull
    public abstract JSONObject getCommonParams();

    public abstract void setSendInterval(int interval);

    public abstract AbConfig getAbConfig();

    public abstract void setSendListener(ReportCallback callback);

    @NonNull
    public abstract String getDeviceId();

    public abstract String getSdkVersion();

    public abstract void setUserIdentity(@Nullable String userId, @Nullable String deviceId);

    @NonNull
    public abstract String getInstallId();

    @NonNull
    public abstract String getBundleId();

    public abstract void bindEventData(Object target, JSONObject data);

    public abstract void trackEvent(@NonNull String eventName, @Nullable JSONObject props);

    public abstract boolean isInitialized();

    public abstract void trackViewLabel(@NonNull View view, @NonNull String label);

    public abstract void setReportUrl(@NonNull String reportUrl);

    public abstract void setHeaderValue(@NonNull String key, @NonNull String value);

    public abstract void setAccount(Account account);

    public abstract ApiClient getNetClient();

    /**
     * Takes an Activity in addition to the context and config that initWithParams takes.
     */
    public abstract void initWithConfig(@NonNull Context context, @NonNull AppConfig config, Activity activity);

    public abstract void setLogEnabled(boolean isLogEnabled);

    /**
     * Accepts null as the callback.
     */
    public abstract void setResultCallback(@Nullable ResultCallback callback);

    @NonNull
    public abstract String getUserAgent();

    public abstract void trackViewImpression(View v);

    public abstract void setNetworkClient(NetworkClient netClient);

    public abstract void addUserObject(Object param);

    public abstract void startNetwork(@NonNull Context context);

    public abstract void setSchema(@Nullable String deepLinkScheme);

    public abstract void ignoreClasses(Class<?>... list);

    @NonNull
    public abstract String getExposureKey();

    @WorkerThread
    public abstract void flush();

    @NonNull
    public abstract String getInstanceId();

    public abstract void removeEventCallback(EventCallback callback);

    @NonNull
    public abstract String getAbClientId();

    public abstract Context getContext();

    @Nullable
    public abstract JSONObject getHeader();

    @NonNull
    public abstract String getSessionId();

    public abstract void setProviderName(String providerName);

    public abstract boolean isRegistered();

    public abstract ViewExposureManager getExposureManager();

    public abstract void stopService();

    @AnyThread
    public abstract void fetchIdsAsync(@Nullable ResultCallback resultCallback);

    public abstract JSONObject getViewProperties(View view);

    public abstract void setEncryptor(@NonNull Encryptor encryptor);

    /**
     * The int priority also appears in trackWithPriority, which takes JSONObject properties
     * instead of a Bundle.
     */
    public abstract void trackWithBundle(@NonNull String eventName, @Nullable Bundle props, int priority);

    public abstract void clearCache();

    public abstract void setSecretKey(@NonNull String secretKey);

    @Nullable
    public abstract <T> T getCachedValue(String key, T defaultValue);

    public abstract void setSessionTimeout(long timeout);

    /**
     * Takes a boxed Long, so null is a legal argument by type.
     */
    public abstract void setUserId(Long userId);

    public abstract String getDeviceIdentity(Context ctx, String key, boolean hidden, Level level);

    public abstract void setExtra(String key, Object value);

    public abstract void sendAbEvent(String event, JSONObject params);

    public abstract int getBatchSize();

    public abstract void sendPageView(JSONObject uriParam, SendCallback lis);

    public abstract void trackLocation(float lat, float lng, String source);

    public abstract void ignoreViewClasses(Class<?>... list);

    /**
     * Paired with removeTrackListener.
     */
    public abstract void addTrackListener(TrackListener listener);

    public abstract Map<String, String> getAllParams();

    public abstract <T> T getStoredValue(String key, T defaultValue, Class<T> type);

    public abstract void removeTrackListener(TrackListener listener);

    @Nullable
    public abstract NetworkConfig getNetworkConfig();

    public abstract void setProcessName(String processName);

    public abstract boolean isEncrypted();

    public abstract void profileSet(JSONObject properties);

    public abstract void profileSetOnce(JSONObject properties);

    public abstract void profileUnset(String key);

    public abstract void setSessionStore(EventStore store);

    public abstract boolean isReportEnabled();

    public abstract boolean isDevMode();

    @Deprecated
    public abstract void setCompatMode(boolean enable);

    public abstract void trackPageStart(Activity activity, JSONObject extras);

    @Deprecated
    public abstract String getLegacyDid();

    public abstract void requestPermissions(@NonNull Activity activity, int requestCode);

    public abstract void setAbConfig(AbConfig abConfig);

    /**
     * Undoes addReportListeners and takes the same two types.
     */
    public abstract void removeListeners(EventCallback eventCallback, ReportListener reportCallback);

    public abstract void setViewProperties(View view, JSONObject properties);

    public abstract void start();

    public abstract CacheStore getCacheStore();

    public abstract boolean isSessionEnabled();

    public abstract void setViewData(View view, JSONObject data);

    public abstract boolean isDebugEnabled();

    public abstract void setCacheStore(CacheStore cacheStore);

    public abstract void trackDialog(Dialog dialog, String eventName);

    @Nullable
    public abstract AppConfig getConfig();

    public abstract void trackActivityResume(Activity activity);

    @NonNull
    public abstract String getRegion();

    /**
     * Declares four checked reflection exceptions plus JSONException, so every caller must catch
     * or rethrow all five.
     */
    public abstract void handleDeeplink(Uri link) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    public abstract void setHeaderProvider(ParamsProvider provider);

    public abstract void trackBundleEvent(@NonNull String category, @Nullable Bundle params);

    public abstract void trackSimpleEvent(@NonNull String eventType, @Nullable JSONObject props);

    public abstract void initWithParams(@NonNull Context context, @NonNull AppConfig config);

    public abstract void setPrivacy(boolean enabled, String mode);

    public abstract void checkUpdate();

    public abstract void trackWithPriority(@NonNull String eventName, @Nullable JSONObject props, int priority);

    public abstract void setDeviceInfo(JSONObject deviceInfo);

    public abstract void addReportCallback(ReportCallback callback);

    public abstract void bindIdentity(Map<String, String> ids, IDBindCallback callback);

    /**
     * Returns an IdentityConfig, the same type that AppConfig stores in idConfig.
     */
    @NonNull
    public abstract IdentityConfig getIdentityStore();
}
