package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Playlist

// Content type used for playlist cards: every card shares the same (null) type.
internal object PlaylistCardNullContentType : (Playlist) -> Nothing? {

    /**
     * Returning null for every card gives them all one shared type, so any card's layout can be
     * reused.
     */
    override fun invoke(playlist: Playlist): Nothing? {
        return null
    }
}
