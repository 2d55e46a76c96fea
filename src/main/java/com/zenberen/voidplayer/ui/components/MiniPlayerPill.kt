/*
 * Renders the collapsed player bar for the current song: art, title and artist, plus play/pause
 * and next buttons that act on the AudioPlayer directly. Play state comes from the player's
 * isPlaying flow, so the icon follows the player even when playback changes elsewhere. A tap on
 * the rest of the pill is passed to onClick.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated
import com.zenberen.voidplayer.utils.rememberSongImage

@Composable
fun MiniPlayerPill(
    song: Song,
    player: AudioPlayer,
    repository: SongRepository,
    accentColor: Color,
    onClick: () -> Unit
) {
    // Collected here so that a play, a pause or a track end in the player recomposes the pill with
    // the right icon.
    val isPlaying by player.isPlaying.collectAsState()
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        shape = RoundedCornerShape(28.dp),
        color = surfaceElevated
    ) {
        // The click modifier comes before the padding, so the 8 dp inset is part of the tap area,
        // while the icon buttons inside take their own taps.
        Row(
            modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            SongArt(rememberSongImage(song, repository), 40.dp)
            Column(modifier = Modifier.weight(1f)) {
                Text(song.title, color = primaryText, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(song.artist, color = secondaryText, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Toggles on the collected value, pausing when isPlaying is true and resuming
            // otherwise, so a tap always flips the state the user sees.
            IconButton(onClick = { if (isPlaying) player.pause() else player.resume() }) {
                PlayPauseIcon(isPlaying, accentColor)
            }
            IconButton(onClick = { player.next() }) {
                Icon(Icons.Filled.SkipNext, contentDescription = "Next", tint = accentColor)
            }
        }
    }
}
