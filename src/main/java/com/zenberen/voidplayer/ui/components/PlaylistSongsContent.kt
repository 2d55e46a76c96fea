/*
 * Shows the songs of the open playlist as a scrolling list with a capped height, or a hint text
 * when there are none. Each row watches the player's current song to mark itself. Play, favorite
 * and removal go through the player, the callbacks and the selection state passed in.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.secondaryText

@Composable
internal fun PlaylistSongsContent(
    plSongs: List<Song>,
    repository: SongRepository,
    player: AudioPlayer,
    accentColor: Color,
    onToggleFavorite: (Song) -> Unit,
    selectedPlaylist: MutableState<Playlist?>,
    onRemoveFromPlaylist: (Song) -> Unit
) {
    if (plSongs.isEmpty()) {
        Text(
            "No songs in this playlist yet. Add songs from the library.",
            color = secondaryText
        )
    } else {
        // Capping the height at 400dp makes the list scroll inside its container instead of
        // growing without limit.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            // Keying by song id keeps each row's state with its song when rows are removed or
            // reordered.
            items(plSongs, key = { it.id }) { song ->
                val current by player.currentSong.collectAsState()
                // Compares by id, so a null current song marks no row.
                val isCurrent = current?.id == song.id
                // Removal goes through App, whose playlists the open dialog reads by id.
                SongItem(
                    song = song,
                    repository = repository,
                    isCurrent = isCurrent,
                    accentColor = accentColor,
                    onClick = PlaySongAction(player, song, selectedPlaylist),
                    onToggleFavorite = onToggleFavorite,
                    onRemoveFromPlaylist = { onRemoveFromPlaylist(song) },
                )
            }
        }
    }
}
