package com.eldefen.lib_common.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes of links (ZXing). */
object QrCodeUtil {
    /** The content as a black-on-white QR code of the given size in pixels. */
    @JvmStatic
    fun createQrCode(content: String, width: Int, height: Int): Bitmap {
        // MARGIN 1 keeps a quiet zone one module wide. UTF-8 lets non-ASCII text encode.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Pixel i is column i % width, row i / width. With width 200, i = 401 is column 1, row 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
