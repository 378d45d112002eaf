/*
 * Sets up the package manager, storage and permissions of Robolectric's device. install() gives
 * the app its granted permissions, a signing certificate and storage figures. wallets() registers
 * two payment apps so that a package lookup or a VIEW intent for them resolves. installApk() reads
 * the package name from an APK's manifest and registers that package with a launcher activity.
 * Every call changes global Robolectric state for the running test, so install() has to run before
 * the first activity is built.
 */
package start

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.util.zip.ZipInputStream

/** What a real device has and Robolectric's host leaves out. */
object Device {
    /**
     * Streams that installApk opened. They are added and never removed, so each one stays
     * reachable for as long as this object lives.
     */
    private val apks = ArrayList<ZipInputStream>()

    /**
     * The installed app's signing certificate (the splash logs its MD5), its install-time
     * permissions (internet, network state), the runtime permissions the user allows when the app
     * asks (camera, storage), and 2 GB of free storage.
     */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        // The arguments are path, block count, free blocks and available blocks: 1 shl 20 =
        // 1048576 blocks in all, with 1 shl 19 = 524288 of them free and available. At
        // ShadowStatFs's 4096-byte block size that is 524288 × 4096 = 2^31 bytes free.
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This changes the package manager's own record for the app rather than a copy, so later
        // getPackageInfo calls for the app see the signing info set next.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a"))) }
    }

    /** WeChat and Alipay installed (their pay is a billing stand-in: never paid). */
    fun wallets() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Only a PackageInfo carrying the package name, so a lookup of that package succeeds; it
        // declares no activities.
        pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // Only an intent equal to this one (VIEW with this exact URI) resolves to the activity
        // registered here.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } })
    }

    /** The system installer installs this APK: the package its manifest names, with a launcher activity. Returns the package. */
    fun installApk(apk: Uri): String {
        val app = RuntimeEnvironment.getApplication()
        // kept open (and referenced): Robolectric cannot close a provider's stream on JDK 17 (java.io is not opened to it)
        val zip = ZipInputStream(app.contentResolver.openInputStream(apk)).also { apks += it }
        // Entries are skipped until the manifest. An APK with no AndroidManifest.xml entry ends in
        // a NullPointerException.
        while (zip.nextEntry!!.name != "AndroidManifest.xml") continue
        val manifest = zip.readBytes().decodeToString()
        // The package is the first package="…" attribute found in the manifest text read as UTF-8.
        val pkg = Regex("package=\"([^\"]+)\"").find(manifest)!!.groupValues[1]
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        // The launcher's class name is the package name plus ".Launcher", e.g. package
        // org.example.game gives org.example.game.Launcher.
        val launcher = ComponentName(pkg, "$pkg.Launcher")
        pm.addActivityIfNotPresent(launcher)
        // A MAIN action with the LAUNCHER category, so that a query for the package's launcher
        // activity resolves to this component.
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return pkg
    }
}
