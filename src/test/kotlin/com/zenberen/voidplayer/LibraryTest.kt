/*
 * Drives MainActivity's library screen through Compose semantics: sorting, search, the All and
 * favourite filters, row gestures and buttons, the mini player and how back unwinds state. Each
 * test first picks a served folder through startLibrary, so the three sample tracks are on screen
 * before any check. Where the screen gives no direct view of playback, the tests read the app-wide
 * player's flows instead.
 */
package com.zenberen.voidplayer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class LibraryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Matches the favourite button inside the row that also holds title; its description turns
     * into Remove from favorites once set, so state chooses which of the two to look for.
     */
    private fun heart(title: String, state: String = "Add to favorites") =
        compose.onNode(hasContentDescription(state) and hasParent(hasText(title)))

    @Test
    fun searchFilterAndSort() {
        compose.startLibrary(tmp.root)
        // The default sort is by title; order takes the titles in any order and gives them back
        // top to bottom.
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), compose.order("Charlie", "Bravo", "Alpha"))
        compose.onNodeWithText("Sort: Title").performClick()
        compose.onNodeWithText("Artist").performClick()
        // By artist: Xu is Charlie, Yan is Alpha, Zed is Bravo.
        assertEquals(listOf("Charlie", "Alpha", "Bravo"), compose.order("Alpha", "Bravo", "Charlie"))
        compose.onNodeWithText("Sort: Artist").performClick()
        compose.onNodeWithText("Duration").performClick()
        // By duration the longest comes first: Bravo 400_000, Charlie 170_000, Alpha 100_000.
        assertEquals(listOf("Bravo", "Charlie", "Alpha"), compose.order("Alpha", "Bravo", "Charlie"))

        val search = compose.onNode(hasSetTextAction())
        // Upper-case ROCK still finds Alpha through its album Rock, while none of Bravo's fields
        // hold rock.
        search.performTextInput("ROCK")
        compose.onAllNodesWithText("Bravo").assertCountEquals(0)
        compose.onNodeWithText("Alpha").assertExists()
        search.performTextClearance()
        search.performTextInput("zzz")
        compose.onNodeWithText("No songs match \"zzz\"").assertExists()
        search.performTextClearance()

        // The filter chips carry their counts; with no favourites the Favs view shows an empty
        // message instead of rows.
        compose.onNodeWithText("♥ Favs (0)").performClick()
        compose.onNodeWithText("No favorite songs yet", substring = true).assertExists()
        compose.onNodeWithText("All (3)").performClick()
        // Favouriting Charlie from All raises the Favs count to 1, and that view then lists only
        // Charlie.
        heart("Charlie").performClick()
        compose.onNodeWithText("♥ Favs (1)").performClick()
        compose.onNodeWithText("Charlie").assertExists()
        compose.onAllNodesWithText("Alpha").assertCountEquals(0)
    }

    @Test
    fun rowActions() {
        // Adds a fourth, 50-second track whose player source throws; in the duration order it
        // comes last.
        compose.startLibrary(tmp.root, *sampleTracks, Track("broken.mp3", title = "Broken", durationMs = 50_000, broken = true))
        compose.onNodeWithText("Sort: Title").performClick()
        compose.onNodeWithText("Duration").performClick()
        // Tapping a row plays it and queues the list in the order shown.
        compose.onNodeWithText("Charlie").performClick()
        assertEquals("Charlie", player.currentSong.value?.title)
        assertEquals(listOf("Bravo", "Charlie", "Alpha", "Broken"), player.queue.value.map { it.title })

        // Alpha already follows the current Charlie, so swiping it changes nothing; swiping Broken
        // moves it to right after Charlie, which shows a right swipe means play next.
        compose.onNodeWithText("Alpha").performTouchInput { swipeRight() }
        compose.waitForIdle()
        assertEquals(listOf("Bravo", "Charlie", "Alpha", "Broken"), player.queue.value.map { it.title })
        compose.onNodeWithText("Broken").performTouchInput { swipeRight() }
        compose.waitForIdle()
        assertEquals(listOf("Bravo", "Charlie", "Broken", "Alpha"), player.queue.value.map { it.title })

        heart("Alpha").performClick()
        heart("Alpha", "Remove from favorites").assertExists()

        // With no playlists the dialog shows an empty hint; Cancel closes it, checked by its Add
        // to Playlist title being gone.
        compose.onNode(hasContentDescription("Add to playlist") and hasParent(hasText("Alpha"))).performClick()
        compose.onNodeWithText("No playlists created yet", substring = true).assertExists()
        compose.onNodeWithText("Cancel").performClick()
        compose.onAllNodesWithText("Add to Playlist").assertCountEquals(0)

        // Broken's source throws, so the error text appears; starting a good song clears it.
        compose.onNodeWithText("Broken").performClick()
        compose.onNodeWithText("Can't play \"Broken\"").assertExists()
        compose.onNodeWithText("Charlie").performClick()
        compose.onAllNodesWithText("Can't play \"Broken\"").assertCountEquals(0)
    }

    @Test
    fun miniPlayer() {
        compose.startLibrary(tmp.root)
        // The filter a matches Alpha, Bravo and Charlie, and the text is kept so the last step can
        // find it again.
        compose.onNode(hasSetTextAction()).performTextInput("a")
        compose.onNodeWithText("Alpha").performClick()
        // The pill is the node holding both title and artist; it is matched before Now Playing
        // opens and must be gone while that screen shows.
        val pill = compose.onNode(hasText("Alpha") and hasText("Yan"))
        compose.onNodeWithContentDescription("Pause").performClick()
        assertFalse(player.isPlaying.value)
        compose.onNodeWithContentDescription("Play").performClick()
        assertTrue(player.isPlaying.value)
        // Next follows the queue built from the filtered list, so Bravo comes after Alpha.
        compose.onNodeWithContentDescription("Next").performClick()
        assertEquals("Bravo", player.currentSong.value?.title)
        // Tapping the pill opens Now Playing, shown by its Close button.
        compose.onNode(hasText("Bravo") and hasText("Zed")).performClick()
        compose.onNodeWithContentDescription("Close").assertExists()
        pill.assertDoesNotExist()
        // Close leaves Now Playing at once; the hidden search text stays.
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onAllNodesWithContentDescription("Close").assertCountEquals(0)
        compose.onNodeWithText("a").assertExists()
    }

    @Test
    fun backUndoesOneStepAtATime() {
        compose.startLibrary(tmp.root)
        // Builds four steps: the AI tab, the Playlists tab, search text and the settings dialog;
        // each back press must undo only the newest.
        compose.onNodeWithText("AI").performClick()
        compose.onNodeWithText("Playlists").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("a")
        compose.onNodeWithContentDescription("Audio settings").performClick()

        compose.pressBack()
        compose.onAllNodesWithText("Audio Settings").assertCountEquals(0)
        compose.onNodeWithText("a").assertExists()
        // The second press clears the search text but stays on Playlists.
        compose.pressBack()
        compose.onAllNodesWithText("a").assertCountEquals(0)
        compose.onNodeWithText("+ New Playlist").assertExists()
        // The third press returns to the AI tab, known by its AI Mode label, and the fourth to the
        // library with its sort button.
        compose.pressBack()
        compose.onNodeWithText("AI Mode").assertExists()
        compose.pressBack()
        compose.onNodeWithText("Sort: Title").assertExists()
    }
}
