/*
 * Draws one playlist as a row with its bold name on the left and a play button on the right.
 * Pressing the button hands the playlist's songs to the shared AudioPlayer, starts the first one
 * and clears the caller-held selected-playlist state.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText

@Composable
internal fun PlaylistRow(
    pl: Playlist,
    plSongs: List<Song>,
    player: AudioPlayer,
    selectedPlaylist: MutableState<Playlist?>,
    accentColor: Color,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(pl.name, color = primaryText, fontWeight = FontWeight.Bold)
        // The handler is remembered per songs list and player, so recomposition with the same
        // inputs reuses one lambda; selectedPlaylist is read through its state holder at click
        // time.
        val onClick = remember(plSongs, player) {
            {
                // An empty playlist does nothing, since first() would throw on an empty list.
                if (plSongs.isNotEmpty()) {
                    player.setPlaylist(plSongs)
                    player.play(plSongs.first())
                    selectedPlaylist.value = null
                }
            }
        }
        IconButton(onClick = onClick) {
            Icon(Icons.Filled.PlayArrow, contentDescription = "Play All", tint = accentColor)
        }
    }
}
