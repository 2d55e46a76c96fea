package com.zenberen.voidplayer.model

/**
 * One audio file of the library. The id is derived from the file's document id, so it stays the
 * same across scans and favourites and playlists keep pointing at it. Duration is in milliseconds.
 */
data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val album: String,
    val duration: Long,
    val uri: String,
    val isFavorite: Boolean = false,
    val coverArt: ByteArray? = null
)
