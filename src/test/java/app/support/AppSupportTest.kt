/*
 * Robolectric tests for the app.support helpers: ToastHelper's fail and in-game toasts,
 * ChannelHelper's channel lookup, and the request parameters built by AppHelper and ParamEncoder.
 * Every test reads shared AppPreferences state, so the @Before hook wipes it first. Toasts are
 * posted through the main looper and are read back only after that looper has been idled.
 */
package app.support

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.valnoria.yungransaga.jyqst.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSupportTest {
    /** SPUtils keeps its preferences object across tests of one run. */
    @Before
    fun clearPrefs() = AppPreferences.getPrefs().clear()


    private fun shownToast(): android.widget.Toast {
        // Toasts are shown through posts on the main looper, so the queue must be drained before
        // ShadowToast can report one. Without idle() the test would read a null or stale toast.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast()
    }

    @Test
    fun failToastShowsTextAndIconCentered() {
        // The fail toast uses a custom view: the text goes into toast_text, the icon is made
        // visible, and the toast is centred.
        ToastHelper.showFailToast("支付失败")
        val toast = shownToast()
        assertEquals("支付失败", toast.view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        assertEquals(View.VISIBLE, toast.view!!.findViewById<View>(R.id.toast_icon).visibility)
        assertEquals(Gravity.CENTER, toast.gravity)
    }

    @Test
    fun inGameToastHighlightsTheMiddlePartAtTheTop() {
        ToastHelper.showInGame(listOf("离畅玩卡到期", "10分钟", "，请注意"))
        val toast = shownToast()
        val text = toast.view!!.findViewById<TextView>(R.id.content_tv).text
        assertEquals("离畅玩卡到期 10分钟 ，请注意", text.toString())
        // Only one ForegroundColorSpan may exist, and single() fails otherwise. The next assertion
        // shows that it covers the middle part together with the spaces that join it to its
        // neighbours.
        val span = (text as Spanned).getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(" 10分钟 ", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        assertEquals(Gravity.TOP or Gravity.CENTER, toast.gravity)
    }

    @Test
    fun sourceCodeFallsBackToTheDefaultChannelAndKeepsTheStoredOne() {
        val app = RuntimeEnvironment.getApplication()
        // With nothing stored, getSourceCode returns DEFAULT_CHANNEL and also writes it into
        // AppPreferences.channel, which the next line checks.
        assertEquals(ChannelHelper.DEFAULT_CHANNEL, ChannelHelper.getSourceCode(app))
        assertEquals(ChannelHelper.DEFAULT_CHANNEL, AppPreferences.channel)
        AppPreferences.setChannel(ChannelHelper.TEST_CHANNEL)
        // A stored channel takes precedence over the default, and getTargetSourceCode reports the
        // same stored value.
        assertEquals(ChannelHelper.TEST_CHANNEL, ChannelHelper.getSourceCode(app))
        assertEquals(ChannelHelper.TEST_CHANNEL, ChannelHelper.getTargetSourceCode(app))
    }

    @Test
    fun consentAndTokenGateWhatRequestsCarry() {
        val app = RuntimeEnvironment.getApplication()
        // On cleared prefs needShowAgreement is true, and while it stays true the install flags
        // are an empty string. After consent they become the fixed list checked below.
        assertTrue(AppPreferences.needShowAgreement)
        assertEquals("", AppHelper.getAppInstallFlags())
        AppPreferences.needShowAgreement = false
        assertEquals("100/0,101/0", AppHelper.getAppInstallFlags())
        // buildCommonParams adds access_token only once a token has been stored.
        assertFalse(AppHelper.buildCommonParams(app).containsKey("access_token"))
        AppPreferences.setToken("t-1")
        assertEquals("t-1", AppHelper.buildCommonParams(app)["access_token"])
        // With isToken = false, encode leaves out access_token and drops null-valued entries. It
        // also adds a sign that is 32 characters long.
        val signed = ParamEncoder.encode(mapOf("id" to "7", "none" to null), isToken = false)
        assertFalse(signed.containsKey("access_token"))
        assertFalse(signed.containsKey("none"))
        assertEquals(32, signed.getValue("sign").length)
    }
}
