/*
 * Tests the Now Playing screen: transport buttons, the seek slider, the favourite toggle, lyrics
 * that follow the position and seek when tapped, the queue and lyrics tabs, and the audio settings
 * dialog. openNowPlaying writes alpha.lrc before startLibrary so the scan pairs it with alpha.mp3,
 * plays a song from the list and opens the full screen. isHighlighted reads which lyric line is
 * current from the font weight in its text layout.
 */
package com.zenberen.voidplayer

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class NowPlayingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val tmp = TemporaryFolder()

    private fun openNowPlaying(title: String) {
        // Lines at 0, 10 and 20 s; only Alpha has lyrics.
        File(tmp.root, "alpha.lrc").writeText("[00:00.00]First line\n[00:10.00]Second line\n[00:20.00]Third line\n")
        compose.startLibrary(tmp.root)
        compose.onNodeWithText(title).performClick()
        compose.onNodeWithText("Now Playing").performClick()
    }

    /**
     * GetTextLayoutResult fills the list with the node's laid-out text; single fails unless
     * exactly one result came back, and Bold marks the current line.
     */
    private fun isHighlighted(text: String): Boolean {
        val results = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(text).fetchSemanticsNode().config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(results)
        return results.single().layoutInput.style.fontWeight == FontWeight.Bold
    }

    @Test
    fun controls() {
        openNowPlaying("Bravo")
        // Zed is Bravo's artist.
        compose.onNodeWithText("Zed").assertExists()
        compose.onNodeWithContentDescription("Pause").performClick()
        assertFalse(player.isPlaying.value)
        compose.onNodeWithContentDescription("Play").performClick()
        assertTrue(player.isPlaying.value)
        // Sets the slider straight to 30_000, so its values are in milliseconds like the player's
        // position, which then reads 30 s.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(30_000f) }
        compose.waitForIdle()
        assertEquals(30L, player.position / 1000)
        compose.onNodeWithContentDescription("Next").performClick()
        // Xu is Charlie's artist, next after Bravo in title order; Previous brings Bravo back.
        compose.onNodeWithText("Xu").assertExists()
        compose.onNodeWithContentDescription("Previous").performClick()
        compose.onNodeWithText("Zed").assertExists()
        compose.onNodeWithContentDescription("Add to favorites").performClick()
        compose.onNodeWithContentDescription("Remove from favorites").assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("Sort: Title").assertExists()
    }

    @Test
    fun lyricsFollowThePositionAndSeekOnTap() {
        openNowPlaying("Alpha")
        // At position 0 the first line is the current one.
        assertTrue(isHighlighted("First line"))
        // Tapping a line seeks to its time, 20 s; the clock is moved 500 ms on before the
        // highlight is checked.
        compose.onNodeWithText("Third line").performClick()
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(500)
        assertEquals(20L, player.position / 1000)
        assertTrue(isHighlighted("Third line"))
        assertFalse(isHighlighted("First line"))

        // Tapping Bravo on the Queue tab plays it, and Bravo has no .lrc, hence the empty lyrics
        // message.
        compose.onNodeWithText("Queue").performClick()
        compose.onNodeWithText("Bravo").performClick()
        assertEquals("Bravo", player.currentSong.value?.title)
        compose.onNodeWithText("Lyrics").performClick()
        compose.onNodeWithText("No lyrics for this song").assertExists()
    }

    @Test
    fun audioSettingsSetTheSpeed() {
        openNowPlaying("Alpha")
        compose.onNodeWithContentDescription("Audio settings").performClick()
        // The speed starts at 1.0x.
        compose.onNodeWithText("Playback speed: 1.0x").assertExists()
        compose.onNodeWithText("1.5x").performClick()
        compose.onNodeWithText("Playback speed: 1.5x").assertExists()
        compose.onNodeWithText("Close").performClick()
        compose.onAllNodesWithText("Audio Settings").assertCountEquals(0)
        // After the dialog closes, the chosen 1.5x still shows on the screen.
        compose.onNodeWithText("1.5x").assertExists()
        // Changing song keeps the player's speed at 1.5f.
        compose.onNodeWithContentDescription("Next").performClick()
        assertEquals(1.5f, player.speed.value)
    }
}
