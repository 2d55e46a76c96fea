package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Song

// Maps a list index to the content type of the song at that index.
internal fun PlaylistItemContentType(
    contentType: (Song) -> Any?,
    plSongs: List<Song>,
): (Int) -> Any? = { index -> contentType(plSongs[index]) }
