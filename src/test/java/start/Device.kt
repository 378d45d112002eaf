package start

import android.Manifest
import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What a real device has and Robolectric's host leaves out. */
object Device {
    /**
     * The installed app's signing certificate (the splash logs its MD5), and the runtime
     * permissions the user allows when the app asks (camera, storage).
     */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a"))) }
    }
}
