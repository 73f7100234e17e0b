package com.eldefen.lib_common.imageload

import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.widget.GcbImageView

// 图片加载工具类
object ImageLoader2 {

private val diskCacheStrategy = DiskCacheStrategy.RESOURCE

/**
 * Loads a URL into the view scaled with FIT_CENTER, with placeholderResId (or the default holder)
 * as placeholder and failure image.
 */
fun displayFitCenter(originUrl: String, placeholderResId: Int = 0, radius: Int = 0,reservedInt3: Int = 0,imageView: GcbImageView?, isOnlyWifiLoad: Boolean = false,targetWidth: Int = 0, compress: Boolean = false, autoRotate: Boolean = false) {
    // A null view makes the call a silent no-op: no request is built and nothing is shown.
    val targetView = imageView ?: return

    val presetUrl = if (TextUtils.isEmpty(originUrl)) "" else originUrl

    var source = Uri.parse(presetUrl)
    // The request carries only the source URI, so Fresco's defaults govern everything else about
    // the load.
    val builder = ImageRequestBuilder.newBuilderWithSource(source)

    // Passing the view's current controller lets Fresco reuse it instead of allocating a new one,
    // and auto-play starts animated images once they load.
    val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(builder.build())
            .setAutoPlayAnimations(true)
            .setOldController(targetView.getController())
            .build()

    val hierarchy = targetView.hierarchy
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

    // Any id above zero is used as both the placeholder and the failure image. Zero, the default,
    // or any negative id falls back to ic_default_holder, so placeholderResId = 0 shows
    // ic_default_holder while loading and on error.
    if(placeholderResId>0) {
        hierarchy.setFailureImage(placeholderResId,ScalingUtils.ScaleType.FIT_CENTER)
        hierarchy.setPlaceholderImage(placeholderResId, ScalingUtils.ScaleType.FIT_CENTER)
    }else{
        hierarchy.setFailureImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.FIT_CENTER)
        hierarchy.setPlaceholderImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.FIT_CENTER)
    }

    // Attaching the controller hands the request to the view, and the hierarchy settings above are
    // already in place when it does.
    targetView.setController(controller)

}

/**
 * Same steps as displayFitCenter, but CENTER_CROP scales the image, placeholder and failure image
 * to fill the view and crops the overflow.
 */
fun displayCenterCrop(originUrl: String, placeholderResId: Int = 0, radius: Int = 0,reservedInt3: Int = 0,imageView: GcbImageView?, isOnlyWifiLoad: Boolean = false,targetWidth: Int = 0, compress: Boolean = false, autoRotate: Boolean = false) {
    val targetView = imageView ?: return

    val presetUrl = if (TextUtils.isEmpty(originUrl)) "" else originUrl

    var source = Uri.parse(presetUrl)
    val builder = ImageRequestBuilder.newBuilderWithSource(source)

    val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(builder.build())
            .setAutoPlayAnimations(true)
            .setOldController(targetView.getController())
            .build()

    val hierarchy = targetView.hierarchy
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)

    if(placeholderResId>0) {
        hierarchy.setFailureImage(placeholderResId,ScalingUtils.ScaleType.CENTER_CROP)
        hierarchy.setPlaceholderImage(placeholderResId, ScalingUtils.ScaleType.CENTER_CROP)
    }else{
        hierarchy.setFailureImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.CENTER_CROP)
        hierarchy.setPlaceholderImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.CENTER_CROP)
    }

    targetView.setController(controller)

}

/**
 * Same steps again with CENTER_INSIDE, which only scales an image down to fit and never enlarges
 * it.
 */
fun displayCenterInside(originUrl: String, placeholderResId: Int = 0, radius: Int = 0,reservedInt3: Int = 0,imageView: GcbImageView?, isOnlyWifiLoad: Boolean = false,targetWidth: Int = 0, compress: Boolean = false, autoRotate: Boolean = false) {
    val targetView = imageView ?: return

    val presetUrl = if (TextUtils.isEmpty(originUrl)) "" else originUrl

    var source = Uri.parse(presetUrl)
    val builder = ImageRequestBuilder.newBuilderWithSource(source)

    val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(builder.build())
            .setAutoPlayAnimations(true)
            .setOldController(targetView.getController())
            .build()

    val hierarchy = targetView.hierarchy
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)

    if(placeholderResId>0) {
        hierarchy.setFailureImage(placeholderResId,ScalingUtils.ScaleType.CENTER_INSIDE)
        hierarchy.setPlaceholderImage(placeholderResId, ScalingUtils.ScaleType.CENTER_INSIDE)
    }else{
        hierarchy.setFailureImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.CENTER_INSIDE)
        hierarchy.setPlaceholderImage(R.mipmap.ic_default_holder, ScalingUtils.ScaleType.CENTER_INSIDE)
    }

    targetView.setController(controller)

}

fun loadResourceImage(resId: Int, img: GcbImageView ) {
    if(resId!=0) {
        img.setImageURI(Uri.parse("res://mipmap/" + resId))
    }

}
}
