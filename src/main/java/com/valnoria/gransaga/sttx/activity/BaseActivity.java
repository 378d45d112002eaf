/*
 * Supplies the lifecycle and shared behaviour that screens inherit. onCreate inflates the
 * subclass's binding, registers with EventBus and runs the three init hooks in order; onDestroy
 * undoes the registration and releases the loading popup, the captcha verifier and pending handler
 * tasks. As the ViewCallback of its requests, it maps request ids to the loading popup and turns
 * errors into toasts. It also runs the two-step upgrade check and the account prompts, and its
 * logout path clears stored login state and the IM session before returning to home.
 */
package com.valnoria.gransaga.sttx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.utils.FileHelper;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.valnoria.gransaga.sttx.bean.GeetestBean;
import com.valnoria.gransaga.sttx.bean.UpgradeBean;
import com.valnoria.gransaga.sttx.event.MessageEvent;
import com.valnoria.gransaga.sttx.http.ApiException;
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup;
import com.valnoria.gransaga.sttx.popup.LoadingPopup;
import com.valnoria.gransaga.sttx.popup.MinorPopup;
import com.valnoria.gransaga.sttx.popup.PlayTimeWarningPopup;
import com.valnoria.yungransaga.jyqst.R;
import com.valnoria.yungransaga.jyqst.databinding.DialogCustomDownloadingBinding;
import com.valnoria.yungransaga.jyqst.databinding.DialogCustomUpgradeBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.ApiPaths;
import app.net.ApiRequests;
import app.net.ViewCallback;
import app.support.AppPreferences;
import app.support.ToastHelper;
import app.webbridge.GeetestVerifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of every screen: inflates the view binding, runs initViews, initListener and afterInit,
 * receives events from the one EventBus, shows the loading popup for requests that enable it, and
 * holds the account actions (logout, prompts) that screens and popups call.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity implements ViewCallback {
    public static final String TAG = "BaseActivity";

    /** Request ids from 300 up show the loading popup; 200 and below run silently. */
    private static final int LOADING_REQUEST_ID = 300;

    @Nullable
    public VB binding;
    /** The screen's current popup, dismissed before a new one takes its place. */
    @Nullable
    public BasePopupView popup;
    /**
     * The handler is bound to the main looper, so posted tasks run on the UI thread; onDestroy
     * clears them so none runs after the screen is gone.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private LoadingPopup loadingPopup;
    @Nullable
    private GeetestVerifier geetestVerifier;
    /**
     * True only between onResume and onPause.
     */
    private boolean activityResumed;

    public abstract VB inflateBinding(LayoutInflater inflater);

    public void initViews() {
    }

    public void initListener() {
    }

    public void afterInit() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, and the init hooks run after it, so they
        // can use the binding without null checks.
        binding = inflateBinding(getLayoutInflater());
        setContentView(binding.getRoot());
        // Registration happens before the init hooks, so events posted during initViews,
        // initListener or afterInit already reach this screen's subscribers.
        EventBus.getDefault().register(this);
        initViews();
        initListener();
        afterInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        if (geetestVerifier != null) {
            geetestVerifier.release();
        }
        // Passing null removes every runnable and message still pending on uiHandler.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    public VB getBinding() {
        return binding;
    }

    @Nullable
    public BasePopupView getPopup() {
        return popup;
    }

    public Handler getMainHandler() {
        return uiHandler;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    public boolean isLoadingEnable(int requestId) {
        return requestId >= LOADING_REQUEST_ID;
    }

    @Override
    public void start(int requestId) {
        // For example, request 304 from LoginHelper shows the popup and request 200 from
        // checkUpgrade does not; a finishing screen shows nothing.
        if (!isLoadingEnable(requestId) || isFinishing()) {
            return;
        }
        // One popup is created lazily and reused; the isShow check keeps overlapping requests from
        // showing it twice.
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(this);
        }
        if (!loadingPopup.isShow()) {
            loadingPopup.showPopup();
        }
    }

    @Override
    public void end(int requestId) {
        if (isLoadingEnable(requestId) && loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @Override
    public void error(@Nullable Throwable error, int requestId) {
        // The shared default handling runs first; end then hides the loading popup, and a
        // non-empty message is also shown as a toast.
        ViewCallback.DefaultCallbacks.errorDefault(this, error, requestId);
        end(requestId);
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            ToastHelper.INSTANCE.showFailToast(error.getMessage());
        }
    }

    /**
     * Upgrade check (home's onResume silently, the H5 bridge's checkUpdate not): the normal
     * upgrade, or when that is not newer than this version, the internal one. A version the user
     * skipped is not offered again silently; the bridge reads is_new_version / new_version_name_show.
     */
    public void checkVersionUpdate(boolean silent) {
        // The version code is read once, so the normal and the internal answers are compared with
        // the same installed version.
        int current = AppUtils.getAppVersionCode();
        // Request id 200 keeps the check free of the loading popup; the Java lambdas return
        // Unit.INSTANCE because the Kotlin callback is a function returning Unit.
        ApiRequests.INSTANCE.checkUpgrade(this, ApiPaths.upgradePath, 200, bean -> {
            UpgradeBean.Normal n = bean == null ? null : bean.getNormal();
            if (n != null && n.getVersion() > current) {
                // The skip record is kept per versionType, so skipping one type does not hide an
                // upgrade of another type.
                String key = String.valueOf(n.getVersionType());
                // For example, with 105 installed, 107 offered and 106 stored as skipped, 107 is
                // greater than 106, so the dialog shows even on a silent check.
                offerUpgrade(silent, n.getVersionName(), n.getNote(), n.getDownUrl(), n.getAllowSkip(),
                        n.getVersion() <= AppPreferences.INSTANCE.getUpgradeIgnoreVersionCode(key),
                        () -> AppPreferences.INSTANCE.setUpgradeIgnoreVersionCode(key, n.getVersion()));
                return Unit.INSTANCE;
            }
            // This runs only when the normal upgrade is absent or not newer; the internal upgrade
            // has a single skip record for all its versions.
            ApiRequests.INSTANCE.checkUpgrade(this, ApiPaths.internalUpgradePath, 200, internal -> {
                UpgradeBean.Internal i = internal == null ? null : internal.getInternal();
                if (i != null && i.getVersion() > current) {
                    offerUpgrade(silent, i.getVersionName(), i.getNote(), i.getDownUrl(), i.getAllowSkip(),
                            i.getVersion() <= AppPreferences.INSTANCE.getUpgradeInternalIgnoreVersionCode(),
                            () -> AppPreferences.INSTANCE.setUpgradeInternalIgnoreVersionCode(i.getVersion()));
                } else {
                    // 0 tells the H5 bridge there is no newer version; a silent check stays quiet,
                    // while a manual one confirms with a toast.
                    CacheMemoryStaticUtils.put("is_new_version", 0);
                    if (!silent) {
                        ToastHelper.INSTANCE.showSuccessToast("已是最新版本");
                    }
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** The upgrade dialog (no cancel when skipping is not allowed), then the download with progress and the install. */
    private void offerUpgrade(boolean silent, String versionName, String note, String url, boolean allowSkip,
                              boolean skipped, OnCancelListener onSkip) {
        // These flags are set before the silent check can return, so the bridge learns of the
        // newer version even when no dialog is shown.
        CacheMemoryStaticUtils.put("is_new_version", 1);
        CacheMemoryStaticUtils.put("new_version_name_show", versionName);
        // Only a silent check of a skippable, already skipped version is suppressed; a manual
        // check always shows the dialog.
        if (silent && allowSkip && skipped) {
            return;
        }
        // Cancelling the dialog runs onSkip, which stores this version so later silent checks pass
        // it over; the APK is saved to the library's download cache path.
        AllenVersionChecker.getInstance()
                .downloadOnly(UIData.create().setTitle(versionName).setContent(note).setDownloadUrl(url))
                .setDownloadAPKPath(FileHelper.getDownloadApkCachePath(this))
                .setCustomVersionDialogListener((context, data) -> {
                    DialogCustomUpgradeBinding view = DialogCustomUpgradeBinding.inflate(getLayoutInflater());
                    view.VersionNameDesc.setText("版本号：" + data.getTitle());
                    view.upgradeDesc.setText(data.getContent());
                    // When skipping is not allowed, the cancel button is hidden and the back key
                    // or an outside touch does not close the dialog.
                    view.versioncheckVersionDialogCancel.setVisibility(allowSkip ? View.VISIBLE : View.GONE);
                    Dialog dialog = plainDialog(context, view.getRoot());
                    dialog.setCancelable(allowSkip);
                    return dialog;
                })
                .setCustomDownloadingDialogListener(new CustomDownloadingDialogListener() {
                    @Override
                    public Dialog getCustomDownloadingDialog(Context context, int progress, UIData data) {
                        Dialog dialog = plainDialog(context, DialogCustomDownloadingBinding.inflate(getLayoutInflater()).getRoot());
                        // The download dialog cannot be dismissed while the progress runs.
                        dialog.setCancelable(false);
                        return dialog;
                    }

                    @Override
                    public void updateUI(Dialog dialog, int progress, UIData data) {
                        // The view is rebound from the dialog's content frame: plainDialog set the
                        // inflated root as the frame's only child, so getChildAt(0) is that root.
                        DialogCustomDownloadingBinding view = DialogCustomDownloadingBinding.bind(
                                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
                        view.pb.setProgress(progress);
                        view.tvProgress.setText("正在下载 " + progress + "%");
                    }
                })
                .setOnCancelListener(onSkip)
                .executeMission(this);
    }

    private static Dialog plainDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because Android requires window features to be set
        // before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }

    public void checkForUpdate(boolean silent) {
        checkVersionUpdate(silent);
    }

    /** Runs the captcha and hands its result to the callback. */
    public void startGeetestVerify(Function1<GeetestBean, Unit> callback) {
        // The verifier is built and initialised once per screen and then reused; onDestroy
        // releases it.
        if (geetestVerifier == null) {
            geetestVerifier = new GeetestVerifier(this);
            geetestVerifier.initGeetest();
        }
        geetestVerifier.verifyWithCallback(callback);
    }

    /** The account is punished (error 20101): the server's message in a one-button popup. */
    public void showPunishPopup(Object data) {
        String message = null;
        if (data instanceof JsonObject) {
            // A missing or JSON-null msg gives a null message; any other non-null data is shown
            // through its toString.
            JsonElement msg = ((JsonObject) data).get("msg");
            message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
        } else if (data != null) {
            message = data.toString();
        }
        new CommonCenterPopup(this, "温馨提示", message, "", "好的").showPopup();
    }

    public void showMinorPopup(@Nullable String content) {
        new MinorPopup(this, content, null).showPopup();
    }

    public void showPlayTimeWarning(@Nullable String content) {
        new PlayTimeWarningPopup(this, content, v -> {
            // Each of the two buttons opens a different pay page in WebViewActivity; a tap on any
            // other view, or a null view, opens nothing.
            if (v != null && v.getId() == R.id.recharge_qsb_tv) {
                WebViewActivity.Companion.start(this, ApiRequests.INSTANCE.buildPayCardUrl("/pay/card?type=yoodo"));
            } else if (v != null && v.getId() == R.id.shop_cwk_tv) {
                WebViewActivity.Companion.start(this, ApiRequests.INSTANCE.buildPayCardUrl("/pay/card?type=card"));
            }
            return Unit.INSTANCE;
        }).showPopup();
    }

    public void showOfflinePopup(@Nullable String content) {
        new CommonCenterPopup(this, "温馨提示", content, "", "好的").showPopup();
    }

    /** The account was signed in elsewhere: tell the user, then log out. */
    public void showSecurityKickPopup() {
        new CommonCenterPopup(this, "温馨提示", "您的账号已在其他设备登录，请重新登录", "", "好的",
                CommonCenterPopup.Style.POPUP_261_263, null, false, false, null, v -> {
            logoutAll();
            return Unit.INSTANCE;
        }).showPopup();
    }

    /** Logout asked for by the user or a page: back to the login on a fresh home screen. */
    public void logout() {
        clearLogin();
        MainActivity.Companion.start(this, true);
    }

    /** Forced logout (token expired, invalid or destroyed, kicked, banned). */
    public void logoutAll() {
        logout();
    }

    /** The session is no longer valid for a game start (130102): log in again. */
    public void reLogin() {
        // The toast comes first because logout itself shows no message.
        ToastHelper.INSTANCE.showFailToast("登录已失效，请重新登录");
        logout();
    }

    private void clearLogin() {
        // Empty strings mark the signed-out state: the stored values are overwritten rather than
        // removed.
        AppPreferences.INSTANCE.setToken("");
        AppPreferences.INSTANCE.setUser("");
        AppPreferences.INSTANCE.setRealNameAuthStatus(false);
        CacheMemoryStaticUtils.remove("nim_login_account");
        // home's message observer goes first: MainActivity unregisters it only while NIM is logged in
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).registerMessageObservers(false);
            }
        }
        // The IM session ends last, after the local login data has been cleared.
        NIMClient.getService(AuthService.class).logout();
    }
}
