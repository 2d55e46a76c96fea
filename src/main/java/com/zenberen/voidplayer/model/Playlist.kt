package com.zenberen.voidplayer.model

/**
 * A named, ordered list of song ids.
 */
data class Playlist(
    val id: String,
    val name: String,
    val songIds: List<Long>
)
