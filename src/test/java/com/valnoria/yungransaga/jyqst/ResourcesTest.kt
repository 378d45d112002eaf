/*
 * Checks under Robolectric, with a plain Application, that generated view bindings inflate and
 * that resources resolve against the hand-kept R: a fixed layout id, view ids, an entry name, two
 * Lottie raw files and a font.
 */
package com.valnoria.yungransaga.jyqst

import android.app.Application
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.airbnb.lottie.LottieCompositionFactory
import com.valnoria.yungransaga.jyqst.databinding.PopupCommonCenterBinding
import com.valnoria.yungransaga.jyqst.databinding.ToastViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun layoutsInflateWithTheIdsOfTheHandKeptR() {
        val context = RuntimeEnvironment.getApplication()
        val binding = ToastViewBinding.inflate(LayoutInflater.from(context))
        // Pins toast_view to an exact id, so a renumbered R fails here.
        assertEquals(0x7f0d00d0, R.layout.toast_view)
        assertEquals(R.id.toast_icon, binding.icon.id)
        assertEquals(R.id.toast_text, binding.text.id)
        // The reverse lookup proves the id maps back to the resource named toast_text.
        assertEquals("toast_text", context.resources.getResourceEntryName(R.id.toast_text))
    }

    @Test
    fun constraintLayoutPopupInflatesAndQueueAnimationsAndFontLoad() {
        val context = RuntimeEnvironment.getApplication()
        val binding = PopupCommonCenterBinding.inflate(LayoutInflater.from(context))
        // The popup's root view is the rootLayout view itself.
        assertSame(binding.root, binding.rootLayout)
        assertEquals(R.id.okTv, binding.okTv.id)
        // LineUpPopup plays these with LottieAnimationView.setAnimation(@RawRes)
        for (raw in intArrayOf(R.raw.sort_n_lottie, R.raw.sort_cw_lottie)) {
            // fromRawResSync leaves value null when the raw file fails to parse, so a non-null
            // value means the composition loaded.
            assertNotNull(LottieCompositionFactory.fromRawResSync(context, raw).value)
        }
        // ToastHelper.showTopToast
        assertNotNull(context.resources.getFont(R.font.dflijinheigb_w8))
    }
}
