/*
 * Shrinks an image by decoding it at a power-of-two sample size and saving it as an 80% quality
 * JPEG in the app cache.
 */
package com.dalmenix.jigongbao.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalmenix.jigongbao.app.MyApplication
import java.io.File
import java.io.FileOutputStream

class ImageCompress {
    companion object {
        private const val MAX_SIDE = 800

        /**
         * Writes a smaller JPEG copy of the image at path into the cache dir and returns its path.
         */
        fun compress(path: String): String {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, bounds)
            val options = BitmapFactory.Options()
            // Doubles the sample size while the next halving keeps the longest side at 800 or
            // more, e.g. a 3000 px side gives size 2 and a 1500 px bitmap.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize.coerceAtLeast(1) * 2) >= MAX_SIDE) {
                options.inSampleSize = options.inSampleSize.coerceAtLeast(1) * 2
            }
            val bitmap = BitmapFactory.decodeFile(path, options)
            // The name comes from the source file, so a later image with the same base name
            // overwrites this one.
            val out = File(MyApplication.instance!!.cacheDir, "compress_" + File(path).nameWithoutExtension + ".jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            return out.absolutePath
        }
    }
}
