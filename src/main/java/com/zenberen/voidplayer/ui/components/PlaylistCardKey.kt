package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Playlist

// Maps a list index to the key of the playlist at that position.
internal class PlaylistCardKey(
    private val key: (Playlist) -> Any,
    private val playlists: List<Playlist>
) : (Int) -> Any {

    /**
     * The index must be within playlists; the key comes from the supplied function.
     */
    override fun invoke(index: Int): Any {
        return key(playlists[index])
    }
}
