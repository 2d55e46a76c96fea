/*
 * Builds the song library by walking a document tree and reading tags from each audio file with
 * MediaMetadataRetriever. Each audio file is paired with an .lrc file of the same base name in the
 * same folder. Each scan replaces the in-memory map from song uri to lyric file that loadLyrics
 * reads, so lyrics are found only for songs from the latest scan. Favourites are stored as a
 * string set of ids, and playlists as one JSON array string that is rewritten whole on every
 * change.
 */
package com.zenberen.voidplayer.data

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.utils.LrcLine
import com.zenberen.voidplayer.utils.LrcParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Scans a folder picked through the storage access framework. The folder, favourites and
 * playlists are kept in SharedPreferences.
 */
class AndroidSongRepository(private val context: Context) : SongRepository {
    private val prefs = context.getSharedPreferences("library", Context.MODE_PRIVATE)

    // Song uri to the uri of its .lrc file, replaced by each scan.
    @Volatile
    private var lyricFiles = emptyMap<String, Uri>()

    /**
     * Scans the saved folder again on every call instead of caching songs.
     */
    override suspend fun getSongs(): List<Song> =
        prefs.getString(KEY_FOLDER, null)?.let { loadFromFolder(it) } ?: emptyList()

    override suspend fun loadFromFolder(uri: String): List<Song> = withContext(Dispatchers.IO) {
        // An unusable uri returns empty before the folder is saved, so the previously saved folder
        // stays remembered.
        val root = DocumentFile.fromTreeUri(context, Uri.parse(uri)) ?: return@withContext emptyList()
        prefs.edit().putString(KEY_FOLDER, uri).apply()
        val favorites = favoriteIds()
        val files = mutableListOf<Pair<DocumentFile, String>>()
        collectFiles(root, files)
        // Lyrics are matched by folder and base name.
        fun key(file: DocumentFile, name: String) = "${file.parentFile?.uri}/${name.substringBeforeLast('.')}"
        val lyrics = files.filter { (_, name) -> name.endsWith(".lrc", ignoreCase = true) }
            .associate { (file, name) -> key(file, name) to file.uri }
        // The extension is the text after the last dot, lowercased, so Song.MP3 counts, and a name
        // with no dot gives an empty extension that never matches.
        val audio = files.filter { (_, name) -> name.substringAfterLast('.', "").lowercase() in AUDIO_EXTENSIONS }
        // Only songs with a matching lyric file get an entry.
        lyricFiles = audio.mapNotNull { (file, name) -> lyrics[key(file, name)]?.let { file.uri.toString() to it } }.toMap()
        audio.map { (file, name) ->
            val id = UUID.nameUUIDFromBytes(DocumentsContract.getDocumentId(file.uri).toByteArray()).mostSignificantBits
            withRetriever(file.uri) { retriever ->
                fun tag(key: Int) = retriever?.extractMetadata(key)?.takeIf { it.isNotBlank() }
                Song(
                    id = id,
                    title = tag(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: name.substringBeforeLast('.'),
                    artist = tag(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: "Unknown Artist",
                    album = tag(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: "Unknown Album",
                    duration = tag(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
                    uri = file.uri.toString(),
                    isFavorite = id in favorites
                )
            }
        }
    }

    // Each file with its display name, read once.
    private fun collectFiles(dir: DocumentFile, out: MutableList<Pair<DocumentFile, String>>) {
        for (file in dir.listFiles()) {
            // Subfolders are walked depth first, and a file without a name gets an empty one.
            if (file.isDirectory) collectFiles(file, out) else out += file to file.name.orEmpty()
        }
    }

    // The retriever is null when the file can't be read; the callers then use their fallbacks.
    private fun <T> withRetriever(uri: Uri, block: (MediaMetadataRetriever?) -> T): T {
        val retriever = MediaMetadataRetriever()
        // Only a failing setDataSource is swallowed; an exception from block still propagates, and
        // the retriever is released in either case.
        return try {
            val opened = try {
                retriever.setDataSource(context, uri); retriever
            } catch (e: Exception) {
                null
            }
            block(opened)
        } finally {
            retriever.release()
        }
    }

    override suspend fun loadArt(uri: String): ByteArray? = withContext(Dispatchers.IO) {
        withRetriever(Uri.parse(uri)) { it?.embeddedPicture }
    }

    override suspend fun loadLyrics(song: Song): List<LrcLine> = withContext(Dispatchers.IO) {
        val file = lyricFiles[song.uri] ?: return@withContext emptyList()
        // The whole .lrc text is read into memory and passed to LrcParser; a null stream gives no
        // lyrics.
        context.contentResolver.openInputStream(file)?.use { LrcParser.parse(it.reader().readText()) } ?: emptyList()
    }

    private fun favoriteIds(): Set<Long> =
        prefs.getStringSet(KEY_FAVORITES, emptySet())!!.mapNotNull { it.toLongOrNull() }.toSet()

    override suspend fun toggleFavorite(id: Long, isFavorite: Boolean) {
        // Set arithmetic makes adding an id that is already present, or removing one that is
        // absent, a no-op.
        val ids = favoriteIds().let { if (isFavorite) it + id else it - id }
        prefs.edit().putStringSet(KEY_FAVORITES, ids.map { it.toString() }.toSet()).apply()
    }

    override suspend fun getPlaylists(): List<Playlist> {
        val array = JSONArray(prefs.getString(KEY_PLAYLISTS, "[]"))
        return (0 until array.length()).map { i ->
            val json = array.getJSONObject(i)
            val ids = json.getJSONArray("songIds")
            Playlist(json.getString("id"), json.getString("name"), (0 until ids.length()).map { ids.getLong(it) })
        }
    }

    override suspend fun savePlaylist(playlist: Playlist) {
        val list = getPlaylists()
        val index = list.indexOfFirst { it.id == playlist.id }
        // A replaced playlist keeps its position, and a new one is appended at the end.
        writePlaylists(if (index < 0) list + playlist else list.toMutableList().also { it[index] = playlist })
    }

    override suspend fun deletePlaylist(id: String) = writePlaylists(getPlaylists().filter { it.id != id })

    private fun writePlaylists(playlists: List<Playlist>) {
        val array = JSONArray()
        playlists.forEach {
            array.put(JSONObject().put("id", it.id).put("name", it.name).put("songIds", JSONArray(it.songIds)))
        }
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        prefs.edit().putString(KEY_PLAYLISTS, array.toString()).apply()
    }

    private companion object {
        const val KEY_FOLDER = "folder"
        const val KEY_FAVORITES = "favorites"
        const val KEY_PLAYLISTS = "playlists"
        val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "aac", "flac", "ogg", "opus", "wav")
    }
}
