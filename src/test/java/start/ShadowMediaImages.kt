/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric. It opens the uri through the given
 * resolver and decodes the stream with BitmapFactory, and gives null when the resolver returns no
 * stream.
 */
package start

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Host fix: Robolectric's ImageDecoder gives a blank 100x100 bitmap for any image, so a picked
 * album photo is read as a device reads it, by decoding the picture's bytes.
 */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaImages {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? =
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
}
