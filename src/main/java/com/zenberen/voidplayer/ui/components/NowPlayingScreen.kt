/*
 * Shows the full-screen player for one song: art, title, a seek bar, transport buttons and a tab
 * that switches between the song's lyrics and the player's queue. Play state, queue and speed come
 * from the AudioPlayer's flows, while the position is polled into local state every 250 ms. Lyrics
 * load once per song id. The last line at or before the position is marked active, and the lyric
 * list scrolls to it. Dragging the seek bar only moves local state, and the player is told once
 * the drag ends.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.utils.LrcLine
import com.zenberen.voidplayer.utils.rememberSongImage
import kotlinx.coroutines.delay

@Suppress("UNCHECKED_CAST")
@Composable
fun NowPlayingScreen(
    song: Song,
    player: AudioPlayer,
    repository: SongRepository,
    accentColor: Color,
    onClose: () -> Unit,
    onAudioSettingsClick: () -> Unit,
    onToggleFavorite: (Song) -> Unit
) {
    val isPlaying by player.isPlaying.collectAsState()
    val queue by player.queue.collectAsState()
    val speed by player.speed.collectAsState()
    // Shared by the poll loop and the seek bar. During a drag it holds the thumb position, not the
    // player's position.
    val position = remember { mutableLongStateOf(0L) }
    // Keyed on song.id, so a new song starts with no lyrics and never shows the previous song's
    // lines while its own lyrics load.
    val lyrics = remember(song.id) { mutableStateOf<List<LrcLine>>(emptyList()) }
    // Not keyed, so the Lyrics or Queue choice survives a song change.
    val showLyrics = remember { mutableStateOf(true) }
    val dragging = remember { mutableStateOf(false) }

    // Restarts for each new song id, and a change cancels a load still in flight for the old song.
    LaunchedEffect(song.id) { lyrics.value = repository.loadLyrics(song) }
    // The player has no position events, so the position is polled while this screen shows,
    // except while the seek bar is dragged.
    LaunchedEffect(song.id) {
        // Runs until the effect is cancelled, which happens on a new song id or when the screen
        // leaves composition.
        while (true) {
            if (!dragging.value) position.longValue = player.position
            delay(250)
        }
    }
    // At least 1 ms, so the slider range is never empty: a duration of 0 gives the range 0f..1f.
    val duration = player.duration.coerceAtLeast(1L)
    // Picks the last line whose time has passed. For example, lines at 0, 5000 and 9000 ms with
    // the position at 6200 give index 1. Before the first line the result is -1, which neither
    // highlights nor scrolls.
    val activeIndex = lyrics.value.indexOfLast { it.timestampMs <= position.longValue }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Close", tint = primaryText) }
            Text("Now Playing", color = secondaryText, modifier = Modifier.weight(1f))
            Text("${speed}x", color = accentColor)
            IconButton(onClick = onAudioSettingsClick) {
                Icon(Icons.Filled.Settings, contentDescription = "Audio settings", tint = primaryText)
            }
        }
        SongArt(rememberSongImage(song, repository), 180.dp)
        Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(song.title, color = primaryText, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(song.artist, color = secondaryText)
            }
            // Sends a copy with the favorite flag flipped. The heart shown here changes only when
            // the caller passes the updated song back.
            IconButton(onClick = { onToggleFavorite(song.copy(isFavorite = !song.isFavorite)) }) {
                FavoriteIcon(song.isFavorite, accentColor)
            }
        }
        Slider(
            value = position.longValue.coerceIn(0L, duration).toFloat(),
            onValueChange = { dragging.value = true; position.longValue = it.toLong() },
            onValueChangeFinished = { dragging.value = false; player.seekTo(position.longValue) },
            valueRange = 0f..duration.toFloat(),
            colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor)
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(formatTime(position.longValue), color = secondaryText)
            // Uses the raw duration rather than the coerced one, so a length of 0 reads 0:00.
            Text(formatTime(player.duration), color = secondaryText)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { player.previous() }) {
                Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous", tint = primaryText)
            }
            IconButton(onClick = { if (isPlaying) player.pause() else player.resume() }) {
                PlayPauseIcon(isPlaying, accentColor)
            }
            IconButton(onClick = { player.next() }) {
                Icon(Icons.Filled.SkipNext, contentDescription = "Next", tint = primaryText)
            }
        }
        Row {
            TextButton(onClick = { showLyrics.value = true }) { Text("Lyrics", color = if (showLyrics.value) accentColor else secondaryText) }
            TextButton(onClick = { showLyrics.value = false }) { Text("Queue", color = if (showLyrics.value) secondaryText else accentColor) }
        }
        val listState = rememberLazyListState()
        if (showLyrics.value && lyrics.value.isEmpty()) {
            Text("No lyrics for this song", color = secondaryText)
        } else if (showLyrics.value) {
            // Re-runs only when the active index changes, scrolling that line to the top of the
            // list.
            LaunchedEffect(activeIndex) { if (activeIndex >= 0) listState.animateScrollToItem(activeIndex) }
            val lines = lyrics.value
            // The row content is rebuilt from the current lines, active index and player on each
            // recomposition of this branch.
            val content = ActiveLyricLineContent(lines, activeIndex, accentColor, player)
            LazyColumn(state = listState, modifier = Modifier.weight(1f).padding(bottom = 80.dp)) {
                items(
                    count = lines.size,
                    key = IndexedKeyLambda({ i, _ -> i }, lines) as (Int) -> Any,
                    contentType = IndexedContentTypeLambda(lines)
                ) { i -> content(this, i) }
            }
        } else {
            val content = SongItemContent(queue, song, accentColor, player)
            LazyColumn(modifier = Modifier.weight(1f).padding(bottom = 80.dp)) {
                items(
                    count = queue.size,
                    key = ItemKeyLambda({ (it as Song).id }, queue) as (Int) -> Any,
                    contentType = ItemContentTypeLambda(DefaultContentTypeLambda, queue)
                ) { i -> content(this, i) }
            }
        }
    }
}
