package com.zenberen.voidplayer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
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
    tracks.forEach { File(dir, it.file).apply { parentFile!!.mkdirs(); writeText("audio") } }
    val tree = AppLauncher.serveFolder(dir)
    val context = ApplicationProvider.getApplicationContext<Context>()
    for (track in tracks) {
        val source = DataSource.toDataSource(context, LocalFolderProvider.documentUri(tree, File(dir, track.file)))
        fun tag(key: Int, value: String?) = value?.let { ShadowMediaMetadataRetriever.addMetadata(source, key, it) }
        tag(MediaMetadataRetriever.METADATA_KEY_TITLE, track.title)
        tag(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.artist)
        tag(MediaMetadataRetriever.METADATA_KEY_ALBUM, track.album)
        tag(MediaMetadataRetriever.METADATA_KEY_DURATION, track.durationMs.toString())
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(track.durationMs.toInt(), 0))
        if (track.broken) ShadowMediaPlayer.addException(source, IOException("unreadable"))
    }
    return tree
}
