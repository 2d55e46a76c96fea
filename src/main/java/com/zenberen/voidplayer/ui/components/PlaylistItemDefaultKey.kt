package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Song

/**
 * Ignores the song and always returns null.
 */
internal fun PlaylistItemDefaultKey(
    it: Song,
): Any? = null
