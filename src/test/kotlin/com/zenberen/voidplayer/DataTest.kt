/*
 * Exercises the data side of the app without any UI: AndroidSongRepository scanning a served
 * folder tree and persisting favourites and playlists, AiCategorizer's grouping, and LrcParser.
 * Each repository test builds its folder with serveLibrary on a TemporaryFolder, so the tree uri
 * and Robolectric's metadata shadows exist before the scan. A second repository built over the
 * same application context stands for an app restart, which reads back what the first one wrote.
 */
package com.zenberen.voidplayer

import androidx.test.core.app.ApplicationProvider
import com.zenberen.voidplayer.data.AndroidSongRepository
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.utils.AiCategorizer
import com.zenberen.voidplayer.utils.LrcLine
import com.zenberen.voidplayer.utils.LrcParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Every call builds a new instance over the same application context; the restart test relies
     * on a fresh one to read back state saved by an earlier one.
     */
    private fun newRepository() = AndroidSongRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun scanReadsTagsFallsBackToFileNamesAndFindsLyrics() = runBlocking {
        // Only a.mp3 gets tags. The flac sits one folder down with none, so its expected title
        // Plain Name must come from the file name without its extension, and the scan must reach
        // into sub.
        val tree = serveLibrary(
            tmp.root,
            Track("a.mp3", title = "Tagged", artist = "Band", album = "Record", durationMs = 61_000),
            Track("sub/Plain Name.flac")
        )
        // a.lrc shares a.mp3's base name; it and cover.jpg are written after serveLibrary, so no
        // shadow knows them, and the two expected titles show the scan leaves both out of the
        // songs.
        File(tmp.root, "a.lrc").writeText("[00:01.00]hello")
        File(tmp.root, "cover.jpg").writeText("not audio")
        val repository = newRepository()

        // Sorted by title because the scan order is not asserted; after the sort, index 0 is Plain
        // Name and index 1 is Tagged.
        val songs = repository.loadFromFolder(tree.toString()).sortedBy { it.title }
        assertEquals(listOf("Plain Name", "Tagged"), songs.map { it.title })
        // The 61_000 comes from the duration tag serveLibrary registered as a string and is read
        // back as a Long.
        assertEquals(listOf("Band", "Record", 61_000L), songs[1].let { listOf(it.artist, it.album, it.duration) })
        // [00:01.00] is one second, so 1000 ms; Plain Name has no .lrc and gets an empty list
        // rather than null.
        assertEquals(listOf(LrcLine(1000, "hello")), repository.loadLyrics(songs[1]))
        assertEquals(emptyList<LrcLine>(), repository.loadLyrics(songs[0]))
        assertNull(repository.loadArt(songs[0].uri))
        // Scanning the same tree again must give the same ids, which keeps favourites and
        // playlists stored by id pointing at the right songs.
        assertEquals(songs.map { it.id }, repository.loadFromFolder(tree.toString()).sortedBy { it.title }.map { it.id })
    }

    @Test
    fun folderFavouritesAndPlaylistsSurviveARestart() = runBlocking {
        val tree = serveLibrary(tmp.root, Track("one.mp3"), Track("two.mp3"))
        // Before any folder was loaded, a new repository has no songs.
        assertEquals(emptyList<Song>(), newRepository().getSongs())
        val first = newRepository()
        val songs = first.loadFromFolder(tree.toString())
        // Song 0 ends as a favourite, and song 1 is turned on then off, which gives the expected
        // true, false.
        first.toggleFavorite(songs[0].id, true)
        first.toggleFavorite(songs[1].id, true)
        first.toggleFavorite(songs[1].id, false)
        // Saving p1 a second time replaces it rather than adding another entry, and p2 is saved
        // then deleted, so only the updated p1 is expected back.
        first.savePlaylist(Playlist("p1", "Mix", listOf(songs[1].id)))
        first.savePlaylist(Playlist("p2", "Gone", emptyList()))
        first.savePlaylist(Playlist("p1", "Mix", listOf(songs[1].id, songs[0].id)))
        first.deletePlaylist("p2")

        // This instance never calls loadFromFolder, so the songs and their flags it returns must
        // have been stored by the first instance.
        val restarted = newRepository()
        assertEquals(listOf(true, false), restarted.getSongs().map { it.isFavorite })
        assertEquals(listOf(Playlist("p1", "Mix", listOf(songs[1].id, songs[0].id))), restarted.getPlaylists())
    }

    @Test
    fun categorizerGroupsInOrderAndLeavesOutEmptyGroups() {
        // Artist and uri are blank; only id, title, album, duration and favourite matter to the
        // categorizer here.
        fun song(id: Long, title: String, duration: Long, favorite: Boolean = false, album: String = "") =
            Song(id, title, "", album, duration, "", favorite)
        // Song 1 is a 400_000 ms favourite with Love in its title, song 2 a 90_000 ms track whose
        // album holds CHILL, song 3 a 200_000 ms track matching nothing, and song 4 has no known
        // length.
        val songs = listOf(
            song(1, "Slow Love", 400_000, favorite = true),
            song(2, "Intro", 90_000, album = "CHILL Sessions"),
            song(3, "Middle", 200_000),
            song(4, "Unknown length", 0)
        )
        val groups = AiCategorizer.categorize(songs).associate { it.name to it.songs.map(Song::id) }
        // The expected map puts 90_000 in Quick Hits but not 200_000 or 0, 400_000 in Long Plays,
        // matches Chill against the upper-case album, and has no entry for any group left without
        // songs.
        assertEquals(
            mapOf("Favorites" to listOf(1L), "Quick Hits" to listOf(2L), "Long Plays" to listOf(1L), "Chill" to listOf(2L), "Love" to listOf(1L)),
            groups
        )
        // associate keeps insertion order, so this checks the order in which categorize returns
        // its groups.
        assertEquals(listOf("Favorites", "Quick Hits", "Long Plays", "Chill", "Love"), groups.keys.toList())
        assertTrue(AiCategorizer.categorize(emptyList()).isEmpty())
    }

    @Test
    fun lrcParserSplitsTagsSkipsNonLyricsAndSorts() {
        // [ar:Someone] is a tag without a time and the untagged line is not a lyric, so both are
        // dropped; two time tags give one entry each, the one-digit fraction .2 reads as 1200 ms,
        // and [00:03.00] with no text yields nothing.
        val lines = LrcParser.parse(
            """
            [ar:Someone]
            [00:05.50][01:00.00]Chorus
            no tag here
            [00:01.2]Start
            [00:03.00]
            """.trimIndent()
        )
        // Entries come out sorted by time, 1200, 5500 then 60_000, not in file order.
        assertEquals(listOf(LrcLine(1200, "Start"), LrcLine(5500, "Chorus"), LrcLine(60_000, "Chorus")), lines)
    }
}
