/*
 * Implements the photo-album library's image engine by sending each load through Glide, so picked
 * photos and GIFs are drawn by one loader. The private constructor and the companion's single
 * instance mean every caller of getInstance shares the same engine.
 */
package com.eldefen.lib_common.imageload

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/** The album's image engine: local photos drawn with Glide. */
class ImageLoader private constructor() : ImageEngine {
    override fun loadPhoto(context: Context, photoPath: String, imageView: ImageView) {
        Glide.with(context).load(photoPath).into(imageView)
    }

    override fun loadGifAsBitmap(context: Context, gifPath: String, imageView: ImageView) {
        Glide.with(context).asBitmap().load(gifPath).into(imageView)
    }

    override fun loadGif(context: Context, gifPath: String, imageView: ImageView) {
        Glide.with(context).asGif().load(gifPath).into(imageView)
    }

    /**
     * submit(width, height).get() blocks the calling thread until Glide has decoded the bitmap at
     * that size, and a failed load comes out as the exception get() throws.
     */
    override fun getCacheBitmap(context: Context, path: String, width: Int, height: Int): Bitmap =
            Glide.with(context).asBitmap().load(path).submit(width, height).get()

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }
}
