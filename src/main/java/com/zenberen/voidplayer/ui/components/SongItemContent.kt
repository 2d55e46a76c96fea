/*
 * Renders one row of a lazy song list by index. A row matching the current song by id is tinted
 * and its title accented, and clicking it starts that song through a remembered play handler.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText

/**
 * Item content for the song queue list. The row of [currentSong] gets a
 * translucent accent background and an accented bold title; clicking a row
 * plays that song.
 */
class SongItemContent(
    private val items: List<Song>,
    private val currentSong: Song,
    private val accentColor: Color,
    private val player: AudioPlayer,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val song = items[i]
        // Matching on id rather than on the object means a different Song instance with the same
        // id still counts as current, and every entry in items with that id is highlighted.
        val isCurrent = song.id == currentSong.id
        // With only player and song given, this resolves to the PlaySongAction class rather than
        // the three-argument function, so a click plays the song without touching any playlist
        // selection.
        val onClick = remember(player, song) { PlaySongAction(player = player, song = song) }
        // Order matters here: clip comes before background so the 20%-alpha tint gets rounded
        // corners, and clickable comes before padding so the padded area also takes clicks.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(if (isCurrent) accentColor.copy(alpha = 0.2f) else Color.Transparent)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) fills the row's remaining width, so long titles and artists are cut to
            // one line with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = song.title,
                    color = if (isCurrent) accentColor else primaryText,
                    fontSize = 13.sp,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = song.artist,
                    color = secondaryText,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
