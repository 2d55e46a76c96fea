/*
 * Builds the root player screen: App tints the Material color scheme with an accent taken from the
 * current song's artwork, and MainContent holds the library, playlist, search, filter and
 * navigation state for four tabs. Songs and playlists come from the repository when a folder is
 * loaded. They are then filtered, searched and sorted into the visible list. User actions update
 * local state first and save through the repository in a coroutine. Back presses and tab changes
 * share one history stack, and the settings overlay and add-to-playlist dialog are drawn above
 * everything else.
 */
package com.zenberen.voidplayer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.PlatformBackHandler
import com.zenberen.voidplayer.ui.components.AiHubScreen
import com.zenberen.voidplayer.ui.components.AudioSettingsScreen
import com.zenberen.voidplayer.ui.components.BottomNavBar
import com.zenberen.voidplayer.ui.components.EmptyState
import com.zenberen.voidplayer.ui.components.ErrorBanner
import com.zenberen.voidplayer.ui.components.Header
import com.zenberen.voidplayer.ui.components.MiniPlayerPill
import com.zenberen.voidplayer.ui.components.NowPlayingScreen
import com.zenberen.voidplayer.ui.components.PlaylistsScreen
import com.zenberen.voidplayer.ui.components.SongRow
import com.zenberen.voidplayer.ui.theme.defaultAccent
import com.zenberen.voidplayer.ui.theme.modernScheme
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated
import com.zenberen.voidplayer.utils.AiCategorizer
import com.zenberen.voidplayer.utils.ColorCache
import kotlinx.coroutines.launch

/**
 * Derives the theme's accent from the song the player reports. The first effect either reuses a
 * cached color or loads the song's artwork bytes. A color is then taken from those bytes during
 * composition, and the second effect stores it in ColorCache and applies it. A cache hit clears
 * the art, so nothing is extracted again for that song.
 */
@Composable
fun App(
    repository: SongRepository,
    player: AudioPlayer,
    pickedFolderUri: State<String?> = mutableStateOf(null),
    statusMessage: String = "",
    onPickFolder: () -> Unit = {}
) {
    // Both effects below are keyed on the id rather than the Song, so a changed copy of the same
    // track, such as a favorite toggle, does not reload art.
    val currentSong by player.currentSong.collectAsState()
    // Starts at defaultAccent and is replaced only by a cached or freshly extracted color, or
    // reset when nothing is playing.
    val animatedAccent = remember { mutableStateOf(defaultAccent) }
    // Holds artwork only while a color still has to be extracted from it; it is null after a cache
    // hit.
    val currentArt = remember { mutableStateOf<ByteArray?>(null) }

    LaunchedEffect(currentSong?.id) {
        if (currentSong == null) {
            currentArt.value = null
            animatedAccent.value = defaultAccent
        } else {
            // Cache keys are the song id as a string, matching the put in the second effect.
            val cached = ColorCache.get(currentSong!!.id.toString())
            if (cached != null) {
                animatedAccent.value = cached
                currentArt.value = null
            } else {
                // On a cache miss the accent is left as it is until the second effect sets it from
                // the loaded art; if loadArt gives null, no extraction follows.
                currentArt.value = repository.loadArt(currentSong!!.uri)
            }
        }
    }

    // Computed in composition on every recomposition while art is held; Color.Unspecified is
    // treated below as no usable color.
    val extractedColor = currentArt.value?.let { getDominantColor(it) }

    // Keyed on the resulting Color, so the effect reruns only when the value changes, not on every
    // recomposition.
    LaunchedEffect(extractedColor) {
        if (extractedColor != null && extractedColor != Color.Unspecified) {
            // Stores the color under the id of whichever song is current when the effect runs.
            currentSong?.let { ColorCache.put(it.id.toString(), extractedColor) }
            animatedAccent.value = extractedColor
        }
    }

    // Only primary is overridden; everything else comes from modernScheme. The same accent is also
    // passed to MainContent for components that take an explicit color.
    val colorScheme = modernScheme.copy(primary = animatedAccent.value)

    MaterialTheme(colorScheme = colorScheme) {
        MainContent(repository, player, pickedFolderUri, statusMessage, onPickFolder, animatedAccent.value)
    }
}

/**
 * Owns the screen state. songs and playlists are filled by the load effect and then edited locally
 * by the callbacks. Each callback mirrors its change to the repository in a coroutine on scope
 * without waiting for it.
 */
@Composable
fun MainContent(
    repository: SongRepository,
    player: AudioPlayer,
    pickedFolderUri: State<String?>,
    statusMessage: String,
    onPickFolder: () -> Unit,
    accentColor: Color
) {
    val songs = remember { mutableStateOf<List<Song>>(emptyList()) }
    val playlists = remember { mutableStateOf<List<Playlist>>(emptyList()) }
    val searchQuery = remember { mutableStateOf("") }
    val currentSong by player.currentSong.collectAsState()
    // A non-null value shows the error banner.
    val lastError by player.error.collectAsState()
    val showAudioSettings = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    // Tied to this composition; repository writes launched on it are cancelled if MainContent
    // leaves the composition.
    val scope = rememberCoroutineScope()

    // Use Int for tab: 0=Library, 1=AI, 2=Playlists, 3=Now Playing
    val selectedTab = remember { mutableStateOf(0) }

    // Navigation history stack for back navigation
    val navStack = remember { mutableStateOf<List<Int>>(emptyList()) }

    // Pushes the tab being left, then switches. Selecting the current tab adds nothing, so
    // repeated taps do not fill the history. Example: Library, then Playlists, then Now Playing
    // leaves the stack as [0, 2].
    fun navigateTo(target: Int) {
        if (selectedTab.value != target) {
            navStack.value = navStack.value + selectedTab.value
            selectedTab.value = target
        }
    }

    val addToPlaylistSong = remember { mutableStateOf<Song?>(null) }

    // Each press undoes exactly one thing, in this order: settings overlay, playlist dialog,
    // search text (not on Now Playing, which hides it), tab history, then a fallback to Library.
    // Moving a step changes what the first press closes.
    fun handleBack() {
        if (showAudioSettings.value) { showAudioSettings.value = false; return }
        if (addToPlaylistSong.value != null) { addToPlaylistSong.value = null; return }
        if (searchQuery.value.isNotBlank() && selectedTab.value != 3) { searchQuery.value = ""; return }
        // Pops the last pushed tab: with stack [0, 2] on Now Playing, one press goes to Playlists
        // and the next to Library.
        if (navStack.value.isNotEmpty()) {
            val prev = navStack.value.last()
            navStack.value = navStack.value.dropLast(1)
            selectedTab.value = prev
            return
        }
        // Reached only with an empty history, so a non-Library tab still leads back to Library. On
        // Library with nothing open, the press changes nothing.
        if (selectedTab.value != 0) { selectedTab.value = 0; return }
    }

    // Back button handler for Android — page-by-page navigation
    PlatformBackHandler(
        enabled = showAudioSettings.value || addToPlaylistSong.value != null ||
                  searchQuery.value.isNotBlank() || selectedTab.value != 0
    ) {
        // The handler is enabled only when the overlay, dialog, search text or a non-Library tab
        // is active. When none of these applies, the press is left to the platform.
        handleBack()
    }

    // Passed to AiHubScreen and changed only through its onToggleAi callback; it is not saved.
    val aiModeEnabled = remember { mutableStateOf(false) }

    // Takes the song with its new favorite value. The local list is updated first, so rows and
    // counts change at once. The repository call then runs in the background; if it throws, the
    // error is only printed and the local value stays as set.
    fun onToggleFavorite(updatedSong: Song) {
        songs.value = songs.value.map { if (it.id == updatedSong.id) updatedSong else it }
        scope.launch {
            try {
                repository.toggleFavorite(updatedSong.id, updatedSong.isFavorite)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun onCreatePlaylist(name: String) {
        // The id is the current time in milliseconds as a string. The new playlist starts empty
        // and is shown before it is saved.
        val newPlaylist = Playlist(
            id = System.currentTimeMillis().toString(),
            name = name,
            songIds = emptyList()
        )
        playlists.value = playlists.value + newPlaylist
        scope.launch { repository.savePlaylist(newPlaylist) }
    }

    fun onDeletePlaylist(id: String) {
        // Removed locally before the repository delete runs.
        playlists.value = playlists.value.filter { it.id != id }
        scope.launch { repository.deletePlaylist(id) }
    }

    fun onAddSongToTargetPlaylist(playlist: Playlist, song: Song) {
        // Skip songs already in the playlist, but close the dialog either way
        if (!playlist.songIds.contains(song.id)) {
            // Builds the new list from the playlist object passed in, then replaces the stored
            // entry with the same id.
            val updated = playlist.copy(songIds = playlist.songIds + song.id)
            playlists.value = playlists.value.map { if (it.id == playlist.id) updated else it }
            scope.launch { repository.savePlaylist(updated) }
        }
        addToPlaylistSong.value = null
    }

    // Removal mirrors adding: the entry with the same id is replaced and saved.
    fun onRemoveFromPlaylist(playlist: Playlist, song: Song) {
        // filter drops every occurrence of the song id, not just the first.
        val updated = playlist.copy(songIds = playlist.songIds.filter { it != song.id })
        playlists.value = playlists.value.map { if (it.id == playlist.id) updated else it }
        scope.launch { repository.savePlaylist(updated) }
    }

    // Reruns on each change of the picked folder, including the first composition with null. A
    // newly loaded list reaches the player only when no song is current, so picking a folder
    // mid-playback keeps the current queue.
    LaunchedEffect(pickedFolderUri.value) {
        isLoading.value = true
        try {
            // With no folder picked, the repository's getSongs result is used.
            val loadedSongs = if (pickedFolderUri.value != null) {
                repository.loadFromFolder(pickedFolderUri.value!!)
            } else {
                repository.getSongs()
            }
            songs.value = loadedSongs
            // Playlists are reloaded alongside songs on every run.
            playlists.value = repository.getPlaylists()
            if (player.currentSong.value == null && loadedSongs.isNotEmpty()) {
                player.setPlaylist(loadedSongs)
            }
        } catch (e: Exception) {
            // On failure, songs and playlists keep their previous values; finally still clears the
            // spinner.
            e.printStackTrace()
        } finally {
            isLoading.value = false
        }
    }

    // Filter state: 0=All, 1=Favorites
    val filterMode = remember { mutableStateOf(0) }

    // Sort state
    val sortOrder = remember { mutableStateOf(SortOrder.TITLE) }

    // Derived: visible songs after filter + search, sorted
    val visibleSongs by remember(songs.value, searchQuery.value, filterMode.value, sortOrder.value) {
        // remember is keyed on the four inputs and recreates the derived state when any of them
        // changes. The steps run in order: favorites filter, case-insensitive search across title,
        // artist and album, then sort. Example: with query "be", a song by artist "Beck" matches
        // even if its title does not.
        derivedStateOf {
            val base = when (filterMode.value) {
                // Mode 1 keeps favorites only; any other value keeps the whole library.
                1 -> songs.value.filter { it.isFavorite }
                else -> songs.value
            }
            val searched = if (searchQuery.value.isBlank()) base
                else {
                    val q = searchQuery.value
                    base.filter {
                        it.title.contains(q, ignoreCase = true) ||
                        it.artist.contains(q, ignoreCase = true) ||
                        it.album.contains(q, ignoreCase = true)
                    }
                }
            when (sortOrder.value) {
                // sortedBy on strings uses plain String comparison, so uppercase and lowercase are
                // not folded together. Equal keys keep their earlier order.
                SortOrder.TITLE -> searched.sortedBy { it.title }
                SortOrder.ARTIST -> searched.sortedBy { it.artist }
                // Duration is the only descending order, longest first.
                SortOrder.DURATION -> searched.sortedByDescending { it.duration }
            }
        }
    }

    // Recomputed only when the song list changes, not on search or filter changes.
    val aiCategories by remember(songs.value) { derivedStateOf { AiCategorizer.categorize(songs.value) } }
    // Counts favorites in the whole library, regardless of the search text.
    val favoriteCount by remember(songs.value) { derivedStateOf { songs.value.count { it.isFavorite } } }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The header, which holds the search field, is hidden on Now Playing; this is why
            // handleBack skips clearing search there.
            if (selectedTab.value != 3) {
                Header(
                    onLoadClick = onPickFolder,
                    onSettingsClick = { showAudioSettings.value = true },
                    searchQuery = searchQuery.value,
                    onSearchChange = { searchQuery.value = it }
                )
            }

            // Filter and sort bar (Library tab only)
            if (selectedTab.value == 0) {
                // Shown only on Library, the one tab whose list uses filterMode and sortOrder.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Filter tabs
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The All count is the full library size, not the number of visible songs.
                        FilterChip(
                            selected = filterMode.value == 0,
                            onClick = { filterMode.value = 0 },
                            label = { Text("All (${songs.value.size})") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = accentColor,
                                selectedLabelColor = Color.Black
                            )
                        )
                        FilterChip(
                            selected = filterMode.value == 1,
                            onClick = { filterMode.value = 1 },
                            label = { Text("♥ Favs (${favoriteCount})") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = accentColor,
                                selectedLabelColor = Color.Black
                            )
                        )
                    }

                    // Remembered inside the Library-only branch, so leaving the tab discards it
                    // and the menu starts closed on return.
                    val showSortMenu = remember { mutableStateOf(false) }

                    // Sort dropdown
                    Box {
                        TextButton(onClick = { showSortMenu.value = true }) {
                            Text("Sort: ${sortOrder.value.label}", color = accentColor, style = MaterialTheme.typography.labelMedium)
                        }
                        DropdownMenu(
                            expanded = showSortMenu.value,
                            onDismissRequest = { showSortMenu.value = false }
                        ) {
                            // One item per SortOrder entry, in declaration order; choosing one
                            // also closes the menu.
                            SortOrder.entries.forEach { order ->
                                DropdownMenuItem(
                                    text = { Text(order.label) },
                                    onClick = { sortOrder.value = order; showSortMenu.value = false }
                                )
                            }
                        }
                    }
                }
            }

            AnimatedVisibility(
                visible = lastError != null,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut()
            ) {
                // The null check covers the exit animation, when the content can still be drawn
                // after the error has been cleared.
                lastError?.let { ErrorBanner(it) }
            }

            // weight(1f) gives this box the height left over after the header, bars and banner.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // Branch order matters. Loading and an empty library take precedence on every tab,
                // and tabs 1 to 3 are checked before the visible-list cases, so the no-match
                // message and the list appear only on Library.
                when {
                    isLoading.value -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = accentColor)
                    }

                    // With no songs loaded, EmptyState is shown on every tab, Now Playing
                    // included.
                    songs.value.isEmpty() -> EmptyState(onPickFolder, statusMessage)

                    selectedTab.value == 1 -> {
                        AiHubScreen(
                            songs = songs.value,
                            categories = aiCategories,
                            player = player,
                            repository = repository,
                            accentColor = accentColor,
                            aiEnabled = aiModeEnabled.value,
                            onToggleAi = { aiModeEnabled.value = it },
                            onToggleFavorite = ::onToggleFavorite
                        )
                    }

                    selectedTab.value == 2 -> {
                        PlaylistsScreen(
                            playlists = playlists.value,
                            allSongs = songs.value,
                            player = player,
                            repository = repository,
                            accentColor = accentColor,
                            onCreatePlaylist = ::onCreatePlaylist,
                            onDeletePlaylist = ::onDeletePlaylist,
                            onToggleFavorite = ::onToggleFavorite,
                            onRemoveFromPlaylist = ::onRemoveFromPlaylist
                        )
                    }

                    selectedTab.value == 3 -> {
                        val song = currentSong
                        if (song != null) {
                            // Prefers the library's copy of the song, which reflects favorite
                            // toggles made here, and falls back to the player's copy when the id
                            // is not in the list. Closing runs the same steps as a back press.
                            NowPlayingScreen(
                                song = songs.value.find { it.id == song.id } ?: song,
                                player = player,
                                repository = repository,
                                accentColor = accentColor,
                                onClose = {
                                    handleBack()
                                },
                                onAudioSettingsClick = { showAudioSettings.value = true },
                                onToggleFavorite = ::onToggleFavorite
                            )
                        } else {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text(
                                    "No track currently playing\nSelect a song from Library to begin",
                                    color = secondaryText,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }

                    // Reached only on Library.
                    visibleSongs.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            val msg = when {
                                // The favorites message is shown even when a search is also
                                // active.
                                filterMode.value == 1 -> "No favorite songs yet\nTap ♥ on any song to add it"
                                else -> "No songs match \"${searchQuery.value}\""
                            }
                            Text(msg, color = secondaryText, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
                        }
                    }

                    else -> {
                        // The bottom padding keeps the last rows reachable above the mini player
                        // and nav bar, which are drawn over this list.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(top = 4.dp, bottom = 160.dp)
                        ) {
                            // Keyed by id, so each row's remembered art stays with its song when
                            // the list is filtered or re-sorted.
                            items(visibleSongs, key = { it.id }) { song ->
                                val isCurrent = currentSong?.id == song.id
                                // Collected per row; only the current song's row turns it into
                                // playingThisSong.
                                val isPlaying by player.isPlaying.collectAsState()
                                val playingThisSong = isCurrent && isPlaying
                                val art = remember { mutableStateOf<ByteArray?>(null) }

                                // Loads art when the row first appears or its uri changes; the row
                                // shows no art until then.
                                LaunchedEffect(song.uri) {
                                    art.value = repository.loadArt(song.uri)
                                }

                                // Tapping hands the player the list exactly as filtered, searched
                                // and sorted, then plays the tapped song, so the player's queue
                                // follows what is on screen. The favorite action passes a flipped
                                // copy to onToggleFavorite, and the playlist action opens the
                                // dialog below.
                                SongRow(
                                    song = song,
                                    artBytes = art.value,
                                    isPlaying = playingThisSong,
                                    isCurrentSong = isCurrent,
                                    accentColor = accentColor,
                                    swipeToQueue = true,
                                    onClick = {
                                        player.setPlaylist(visibleSongs)
                                        player.play(song)
                                    },
                                    onAddToQueue = { player.addNext(song) },
                                    onFavoriteToggle = {
                                        onToggleFavorite(song.copy(isFavorite = !song.isFavorite))
                                    },
                                    onAddToPlaylist = { addToPlaylistSong.value = song }
                                )
                            }
                        }
                    }
                }
            }
        }

        // Drawn after the main column in the Box, so it sits over the bottom of the list.
        Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
            val song = currentSong
            // The mini player is hidden on Now Playing, which already shows the song. Tapping it
            // goes there through navigateTo, so back returns to the tab it came from.
            if (song != null && selectedTab.value != 3) {
                MiniPlayerPill(
                    song = song,
                    player = player,
                    repository = repository,
                    accentColor = accentColor,
                    onClick = { navigateTo(3) }
                )
            }
            // Tab changes go through navigateTo so they join the back history.
            BottomNavBar(
                selectedTab = selectedTab.value,
                onTabSelected = { navigateTo(it) },
                accentColor = accentColor,
                hasCurrentSong = currentSong != null
            )
        }

        // Drawn after the content, so it appears above it; dismissing it or pressing back clears
        // the flag.
        if (showAudioSettings.value) {
            AudioSettingsScreen(
                onDismissRequest = { showAudioSettings.value = false },
                player = player,
                accentColor = accentColor
            )
        }

        // Copied to a local so the dialog lambdas keep a non-null song.
        val songToAdd = addToPlaylistSong.value
        if (songToAdd != null) {
            // Dismissing and Cancel both just clear the target song. Picking a playlist adds the
            // song and closes the dialog through onAddSongToTargetPlaylist.
            AlertDialog(
                onDismissRequest = { addToPlaylistSong.value = null },
                confirmButton = {
                    TextButton(onClick = { addToPlaylistSong.value = null }) {
                        Text("Cancel", color = accentColor)
                    }
                },
                title = { Text("Add to Playlist") },
                text = {
                    if (playlists.value.isEmpty()) {
                        Text("No playlists created yet. Create a playlist from the Playlists tab.", color = secondaryText)
                    } else {
                        // Height is capped at 300dp, so a long list of playlists scrolls inside
                        // the dialog.
                        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                            items(playlists.value, key = { it.id }) { pl ->
                                TextButton(onClick = { onAddSongToTargetPlaylist(pl, songToAdd) }) {
                                    // The count is the size of the stored id list before the add.
                                    Text("${pl.name} (${pl.songIds.size})")
                                }
                            }
                        }
                    }
                },
                containerColor = surfaceElevated
            )
        }
    }
}
