/*
 * Draws one compact song row that highlights the current song and leaves every action to its
 * callbacks. A tap on the row does nothing unless onClick is given.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.utils.rememberSongImage

/**
 * A compact song row for category and playlist lists; the remove button shows only when
 * [onRemoveFromPlaylist] is given.
 */
@Composable
fun SongItem(
    song: Song,
    repository: SongRepository,
    isCurrent: Boolean,
    accentColor: Color,
    onClick: () -> Unit = {},
    onToggleFavorite: (Song) -> Unit,
    onRemoveFromPlaylist: (() -> Unit)? = null
) {
    // The tint comes before clickable and padding, so it fills the whole row, including its
    // vertical padding, with the accent color at 12% alpha.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isCurrent) accentColor.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        SongArt(rememberSongImage(song, repository), 40.dp)
        Column(modifier = Modifier.weight(1f)) {
            // The title takes the accent color for the current song, matching the tinted
            // background.
            Text(song.title, color = if (isCurrent) accentColor else primaryText, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = secondaryText, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Passes a copy with the flag flipped, so a favorite song goes out with isFavorite false.
        // The row redraws only when the caller hands back the changed song.
        IconButton(onClick = { onToggleFavorite(song.copy(isFavorite = !song.isFavorite)) }) {
            FavoriteIcon(song.isFavorite, accentColor)
        }
        // A null callback leaves the button out entirely rather than showing it disabled, so rows
        // outside playlists give that space to the title.
        if (onRemoveFromPlaylist != null) {
            IconButton(onClick = onRemoveFromPlaylist) {
                Icon(Icons.Filled.Close, contentDescription = "Remove from playlist", tint = secondaryText)
            }
        }
    }
}
