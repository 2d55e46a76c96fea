/*
 * Tests AndroidAudioPlayer directly, with no activity: queue order, play next, the ends of the
 * queue, moving on when a song finishes, and errors. songs serves real files, so each Song's uri
 * is a document uri the media player shadow knows; the id is the track's index and the title its
 * file name.
 */
package com.zenberen.voidplayer

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AndroidAudioPlayer
import com.zenberen.voidplayer.stubs.LocalFolderProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val player = AndroidAudioPlayer(ApplicationProvider.getApplicationContext())

    private fun songs(vararg tracks: Track): List<Song> {
        val tree = serveLibrary(tmp.root, *tracks)
        return tracks.mapIndexed { i, track ->
            Song(i.toLong(), track.file, "", "", track.durationMs, LocalFolderProvider.documentUri(tree, File(tmp.root, track.file)).toString())
        }
    }

    private fun titles() = player.queue.value.map { it.title }

    @Test
    fun queueRules() {
        val (a, b, c) = songs(Track("a.mp3"), Track("b.mp3"), Track("c.mp3"))
        // An empty queue leaves no current song.
        player.setQueue(emptyList())
        assertNull(player.currentSong.value)

        // setPlaylist only sets the list; nothing is current or playing until play.
        player.setPlaylist(listOf(a, b, c))
        assertNull(player.currentSong.value)
        assertFalse(player.isPlaying.value)

        player.play(a)
        // addNext puts c right after the current a, pushing b back.
        player.addNext(c)
        assertEquals(listOf("a.mp3", "c.mp3", "b.mp3"), titles())
        // Previous on the first song keeps a current.
        player.previous()
        assertEquals(a, player.currentSong.value)
        // From a, three next calls give c, b, then b again, so next at the end of the queue stays
        // on the last song and keeps it playing.
        player.next()
        player.next()
        player.next()
        assertEquals(b, player.currentSong.value)
        assertTrue(player.isPlaying.value)

        // The new queue replaces the old, and startIndex 1 makes b current.
        player.setQueue(listOf(c, b), startIndex = 1)
        assertEquals(listOf("c.mp3", "b.mp3"), titles())
        assertEquals(b, player.currentSong.value)
        player.pause()
        assertFalse(player.isPlaying.value)
        player.resume()
        assertTrue(player.isPlaying.value)
    }

    @Test
    fun aFinishedSongGoesOnToTheNextUntilTheQueueEnds() {
        // Each song is 1000 ms long; 1500 ms of main looper time finishes a and starts b, and
        // another 1500 ms finishes b, the last, leaving it current but stopped.
        val (a, b) = songs(Track("a.mp3", durationMs = 1000), Track("b.mp3", durationMs = 1000))
        player.setQueue(listOf(a, b))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(b, player.currentSong.value)
        assertTrue(player.isPlaying.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(b, player.currentSong.value)
        assertFalse(player.isPlaying.value)
    }

    @Test
    fun aSongThatFailsSetsAnErrorThatTheNextGoodStartClears() {
        // bad's source throws an IOException when the player opens it.
        val (good, bad) = songs(Track("good.mp3"), Track("bad.mp3", broken = true))
        player.setPlaylist(listOf(bad, good))
        player.play(bad)
        // The error quotes the song's title, here the file name.
        assertEquals("Can't play \"bad.mp3\"", player.error.value)
        assertFalse(player.isPlaying.value)
        // Next moves on to good, and that good start clears the error.
        player.next()
        assertNull(player.error.value)
        assertTrue(player.isPlaying.value)
    }
}
