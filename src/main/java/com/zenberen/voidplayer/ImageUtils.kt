/*
 * Turns raw image bytes, such as embedded cover art, into Compose values: a drawable bitmap and an
 * accent colour taken from the picture.
 */
package com.zenberen.voidplayer

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.palette.graphics.Palette

/**
 * Throws when the bytes are not an image.
 */
fun ByteArray.toImageBitmap(): ImageBitmap = BitmapFactory.decodeByteArray(this, 0, size)!!.asImageBitmap()

/**
 * The vibrant colour of the picture, else its dominant one; null when the bytes don't decode.
 */
fun getDominantColor(bytes: ByteArray): Color? {
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    // generate() runs the palette analysis synchronously on the calling thread.
    val palette = Palette.from(bitmap).generate()
    // Example: a greyish cover with no vibrant swatch falls back to its dominant swatch; a picture
    // that yields neither gives null.
    val swatch = palette.vibrantSwatch ?: palette.dominantSwatch ?: return null
    return Color(swatch.rgb)
}
