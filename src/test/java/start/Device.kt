package start

import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What a real device has and Robolectric's host leaves out. */
object Device {
    /** The installed app's signing certificate (the splash logs its MD5). */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a"))) }
    }
}
