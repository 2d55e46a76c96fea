package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.Song

// Maps a list index to the key of the song at that index.
internal fun PlaylistItemKey(
    key: (Song) -> Any,
    plSongs: List<Song>,
): (Int) -> Any = { index -> key(plSongs[index]) }
