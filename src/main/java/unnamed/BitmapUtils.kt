/*
 * Gives the preview a bitmap of any drawable with toBitmap, then centre-crops it with scale to the
 * view's aspect ratio; both are stateless.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** The widget configuration screens' wallpaper preview: a drawable as a bitmap, cropped to the preview's shape. */
object BitmapUtils {
    fun scale(bitmap: Bitmap, imageViewAspectRatio: Float): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val bitmapAspectRatio = 1f * width / height
        val newWidth: Int
        val newHeight: Int

        // The side that is too long for the ratio is trimmed: for 1000x500 (ratio 2) and ratio 4,
        // newHeight = 250 and y = 125; for ratio 1, newWidth = 500 and x = 250.
        if (bitmapAspectRatio <= imageViewAspectRatio) {
            // Обрезка по вертикали
            newHeight = (width / imageViewAspectRatio).toInt()
            newWidth = width
        } else {
            // Обрезка по горизонтали
            newWidth = (height * imageViewAspectRatio).toInt()
            newHeight = height
        }

        val x = (width - newWidth) / 2
        val y = (height - newHeight) / 2

        return Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight)
    }

    fun toBitmap(drawable: Drawable): Bitmap {
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            else -> {
                // Intrinsic sizes of zero or less become 1, since createBitmap rejects
                // non-positive sizes.
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth.takeIf { it > 0 } ?: 1,
                    drawable.intrinsicHeight.takeIf { it > 0 } ?: 1,
                    Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(bitmap)
                // A drawable draws only within its bounds, so they must cover the canvas.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        }
    }
}
