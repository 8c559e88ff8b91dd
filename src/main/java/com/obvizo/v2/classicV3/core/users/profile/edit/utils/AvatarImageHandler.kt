package com.obvizo.v2.classicV3.core.users.profile.edit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.IOException

/** Reads a picked or captured photo as a bitmap that fits the avatar size. */
object AvatarImageHandler {

    /**
     * Zero or less means no target: photos are decoded at full size and never scaled.
     */
    private var mWidth = 0
    private var mHeight = 0

    /** Size in pixels the next photos must fit in. */
    fun setImageSize(width: Int, height: Int) {
        mWidth = width
        mHeight = height
    }

    /** The photo scaled to fit the size (aspect kept); null for a null Uri or data that is not an image. */
    fun getPhotoBitmap(uri: Uri?, context: Context): Bitmap? {
        if (uri == null) {
            return null
        }
        return try {
            // First pass reads only the dimensions, so a large photo is decoded already subsampled.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // A provider that gives no stream leaves the bounds unset, which the check below turns
            // into null.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null
            }

            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight) }
            // The stream is opened again because the bounds pass consumed the first one.
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                    ?: return null
            scaleToFit(bitmap)
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }

    /** Largest power of two that keeps the decoded photo at least as large as the target size. */
    private fun sampleSize(width: Int, height: Int): Int {
        var sampleSize = 1
        if (mWidth > 0 && mHeight > 0) {
            // For example, a 4000x3000 photo with a 500x500 target gives 4: it decodes to
            // 1000x750, while 8 would give 500x375, which is too short.
            while (width / (sampleSize * 2) >= mWidth && height / (sampleSize * 2) >= mHeight) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    private fun scaleToFit(bitmap: Bitmap): Bitmap {
        if (mWidth <= 0 || mHeight <= 0) {
            return bitmap
        }
        // The tighter side decides the scale: 1000x750 into 500x500 gives 0.5, so 500x375. A photo
        // smaller than the target is enlarged.
        val scale = minOf(mWidth.toFloat() / bitmap.width, mHeight.toFloat() / bitmap.height)
        // Each side is at least 1 pixel, since createScaledBitmap rejects a size of 0.
        val width = maxOf(1, Math.round(bitmap.width * scale))
        val height = maxOf(1, Math.round(bitmap.height * scale))
        if (width == bitmap.width && height == bitmap.height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
