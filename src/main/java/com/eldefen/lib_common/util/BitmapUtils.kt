package com.eldefen.lib_common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File
import java.io.FileOutputStream

/** Posters: a view drawn into a bitmap, a bitmap saved as a picture. */
object BitmapUtils {
    /** The view as it is laid out (or measured at its natural size when it isn't yet). */
    @JvmStatic
    fun convertViewToBitmap(view: View): Bitmap {
        // A view not yet laid out has zero size and would draw nothing.
        if (view.width <= 0 || view.height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Layout at the measured size gives the view its width and height for the bitmap.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // createBitmap throws on a zero side, so each side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Saves a PNG in the app's pictures folder (on shared storage); returns its path. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, name: String?): String {
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage holds the file then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        // Without a name, the file is poster_<millis>.png. A name already used overwrites that
        // file.
        val file = File(dir, (name ?: "poster_" + System.currentTimeMillis()) + ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
