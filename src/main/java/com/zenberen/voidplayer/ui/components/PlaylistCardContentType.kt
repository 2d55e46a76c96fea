package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Playlist

// Maps a list index to the content type of the playlist at that position.
internal class PlaylistCardContentType(
    private val contentType: (Playlist) -> Any?,
    private val playlists: List<Playlist>
) : (Int) -> Any? {

    /**
     * The index must lie within playlists; out-of-range values throw IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(playlists[index])
    }
}
