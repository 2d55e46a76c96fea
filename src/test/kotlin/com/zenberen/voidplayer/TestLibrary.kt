/*
 * Shared fixtures: Track describes a file and the tags it should report, serveLibrary writes and
 * serves those files, and the extensions start the library, press back and read on-screen order.
 * serveLibrary writes every file, has the folder served (which registers a length for each file),
 * then registers each Track's own duration and any tags it sets.
 */
package com.zenberen.voidplayer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.zenberen.voidplayer.stubs.AppLauncher
import com.zenberen.voidplayer.stubs.LocalFolderProvider
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

/** A file of a test library and the tags Robolectric's retriever reports for it. */
data class Track(
    val file: String,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val durationMs: Long = 200_000,
    val broken: Boolean = false
)

/** Writes the tracks into [dir], serves it as the picker's tree and returns the tree uri. */
fun serveLibrary(dir: File, vararg tracks: Track): Uri {
    /**
     * Each file just holds the text audio, so its length and tags come only from the shadows;
     * mkdirs makes subfolders such as sub.
     */
    tracks.forEach { File(dir, it.file).apply { parentFile!!.mkdirs(); writeText("audio") } }
    val tree = AppLauncher.serveFolder(dir)
    val context = ApplicationProvider.getApplicationContext<Context>()
    for (track in tracks) {
        // The data source is built from the same document uri the app will open, which is what
        // ties these shadows to that file.
        val source = DataSource.toDataSource(context, LocalFolderProvider.documentUri(tree, File(dir, track.file)))
        // Null values register nothing, so an untagged track has no title tag.
        fun tag(key: Int, value: String?) = value?.let { ShadowMediaMetadataRetriever.addMetadata(source, key, it) }
        tag(MediaMetadataRetriever.METADATA_KEY_TITLE, track.title)
        tag(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.artist)
        tag(MediaMetadataRetriever.METADATA_KEY_ALBUM, track.album)
        tag(MediaMetadataRetriever.METADATA_KEY_DURATION, track.durationMs.toString())
        // Gives the player shadow the track's length, with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(track.durationMs.toInt(), 0))
        // A broken track's source throws this IOException when the player opens it.
        if (track.broken) ShadowMediaPlayer.addException(source, IOException("unreadable"))
    }
    return tree
}

/** The library most screen tests start from. */
val sampleTracks = arrayOf(
    Track("alpha.mp3", title = "Alpha", artist = "Yan", album = "Rock", durationMs = 100_000),
    Track("bravo.mp3", title = "Bravo", artist = "Zed", album = "Love Songs", durationMs = 400_000),
    Track("charlie.mp3", title = "Charlie", artist = "Xu", album = "Night", durationMs = 170_000)
)

/** Serves the tracks and picks them through MainActivity's folder button. */
fun AndroidComposeTestRule<*, MainActivity>.startLibrary(dir: File, vararg tracks: Track = sampleTracks) =
    AppLauncher.pickFolder(this, serveLibrary(dir, *tracks))

/**
 * The app-wide player the screens drive, so tests tap the UI and read state from the same
 * instance.
 */
val player get() = VoidPlayerApp.instance.player

/**
 * Runs on the UI thread through the activity's back dispatcher, as the system back key does.
 */
fun AndroidComposeTestRule<*, MainActivity>.pressBack() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** The titles, top to bottom as they show. */
fun AndroidComposeTestRule<*, MainActivity>.order(vararg titles: String) =
    titles.sortedBy { onNode(hasText(it) and hasClickAction()).fetchSemanticsNode().boundsInRoot.top }
