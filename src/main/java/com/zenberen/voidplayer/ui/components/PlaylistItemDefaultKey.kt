/*
 * Supplies a per-song key that is null for every song.
 */
package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Song

internal fun PlaylistItemDefaultKey(
    song: Song,
): Any? = null
