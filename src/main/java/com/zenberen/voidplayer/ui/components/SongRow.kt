/*
 * Holds the shared pieces of the song list rows: fixed icon and swipe-background content, time
 * formatting, cover-art decoding and drawing, and the favorite and play/pause icons. SongRow
 * combines them into one library row that can be swiped from start to end to queue the song. Its
 * tap, favorite and add-to-playlist actions go straight to callbacks. Art arrives as raw bytes and
 * is decoded through rememberArt before SongArt draws it.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.toImageBitmap
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

// Fixed content of the song rows, cached by ComposableSingletonsSongList.

/** Placeholder for missing art. */
internal val MissingArtIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.MusicNote, contentDescription = null, tint = secondaryText)
}

/**
 * Content for the add-to-playlist button, whose surrounding IconButton handles the tap.
 */
internal val AddToPlaylistIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.PlaylistAdd, contentDescription = "Add to playlist", tint = secondaryText)
}

/** Drawn over the art of the song that is playing. */
internal val PlayingIndicator: @Composable () -> Unit = {
    Icon(Icons.Filled.GraphicEq, contentDescription = "Playing", tint = Color.White)
}

/** Shown under a row while it is swiped. */
internal val PlayNextBackground: @Composable RowScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxSize().background(surfaceElevated).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.AutoMirrored.Filled.QueueMusic, contentDescription = null, tint = primaryText)
        Spacer(Modifier.width(8.dp))
        Text("Play next", color = primaryText)
    }
}

/**
 * Gives whole minutes, then seconds padded to two digits, so 125000 ms gives 2:05. Minutes are not
 * split into hours, so 3725000 ms gives 62:05.
 */
internal fun formatTime(ms: Long): String = "%d:%02d".format(ms / 60_000, ms / 1000 % 60)

/** Decoded cover art; null when there is none or it doesn't decode. */
@Composable
internal fun rememberArt(bytes: ByteArray?): ImageBitmap? =
    remember(bytes) { bytes?.let { runCatching { it.toImageBitmap() }.getOrNull() } }

/** Cover art, or the placeholder when there is none. */
@Composable
internal fun SongArt(image: ImageBitmap?, size: Dp) {
    // Clipped to rounded corners on the elevated color, so the placeholder and the image share one
    // fixed square shape.
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(8.dp)).background(surfaceElevated),
        contentAlignment = Alignment.Center
    ) {
        // A null image, from missing or undecodable art, falls back to the music-note placeholder.
        if (image != null) {
            // Crop fills the square and cuts off whatever overflows, so art that isn't square is
            // not letterboxed.
            Image(image, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } else {
            MissingArtIcon()
        }
    }
}

/**
 * The description names the action a tap would take, so it flips together with the icon.
 */
@Composable
internal fun FavoriteIcon(isFavorite: Boolean, accentColor: Color) = Icon(
    if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
    contentDescription = if (isFavorite) "Remove from favorites" else "Add to favorites",
    tint = if (isFavorite) accentColor else secondaryText
)

@Composable
internal fun PlayPauseIcon(isPlaying: Boolean, tint: Color) = Icon(
    if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
    contentDescription = if (isPlaying) "Pause" else "Play",
    tint = tint
)

/**
 * isPlaying and isCurrentSong are separate, so a paused current song keeps its highlight but shows
 * no playing indicator.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SongRow(
    song: Song,
    artBytes: ByteArray?,
    isPlaying: Boolean,
    isCurrentSong: Boolean,
    accentColor: Color,
    swipeToQueue: Boolean,
    onClick: () -> Unit,
    onAddToQueue: () -> Unit,
    onFavoriteToggle: () -> Unit,
    onAddToPlaylist: () -> Unit
) {
    // The swipe state's confirm lambda is created once, so it reads the callback through updated
    // state in order to call the latest onAddToQueue rather than the one from the first
    // composition.
    val addToQueue by rememberUpdatedState(onAddToQueue)
    // A swipe to the end queues the song and the row springs back.
    val swipeState = rememberSwipeToDismissBoxState(confirmValueChange = {
        if (it == SwipeToDismissBoxValue.StartToEnd) addToQueue()
        false
    })
    // The background is drawn only for a start-to-end swipe. End-to-start is turned off, and when
    // swipeToQueue is false, swiping is turned off entirely.
    SwipeToDismissBox(
        state = swipeState,
        backgroundContent = { if (swipeState.dismissDirection == SwipeToDismissBoxValue.StartToEnd) PlayNextBackground() },
        enableDismissFromEndToStart = false,
        gesturesEnabled = swipeToQueue
    ) {
        // Non-current rows get an opaque black fill, which keeps the swipe background out of sight
        // until the row slides away.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (isCurrentSong) accentColor.copy(alpha = 0.12f) else Color.Black)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The Box centers the playing indicator on top of the art.
            Box(contentAlignment = Alignment.Center) {
                // rememberArt is keyed on the array reference, so a new array with the same bytes
                // is decoded again.
                SongArt(rememberArt(artBytes), 48.dp)
                if (isPlaying) PlayingIndicator()
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    song.title,
                    color = if (isCurrentSong) accentColor else primaryText,
                    fontWeight = if (isCurrentSong) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The duration reuses formatTime, so a 245000 ms song reads as the artist followed
                // by 4:05.
                Text(
                    "${song.artist} · ${formatTime(song.duration)}",
                    color = secondaryText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            IconButton(onClick = onFavoriteToggle) {
                FavoriteIcon(song.isFavorite, accentColor)
            }
            IconButton(onClick = onAddToPlaylist) { AddToPlaylistIcon() }
        }
    }
}
