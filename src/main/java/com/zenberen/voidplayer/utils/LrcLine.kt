/*
 * Holds one lyric line's text with its timestamp in milliseconds.
 */
package com.zenberen.voidplayer.utils

data class LrcLine(
    val timestampMs: Long,
    val text: String
)
