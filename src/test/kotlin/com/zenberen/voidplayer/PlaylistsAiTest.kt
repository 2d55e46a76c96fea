/*
 * Drives playlists and the AI hub through the UI and checks storage through the app's repository.
 * The playlist test creates one, adds and removes songs, plays them and deletes it, comparing
 * stored ids after each step; the AI test turns the mode on and plays the Quick Hits group.
 * addToPlaylist reaches a library row's add button and picks a playlist by its label with count.
 */
package com.zenberen.voidplayer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.zenberen.voidplayer.model.Playlist
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class PlaylistsAiTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Goes back to Library first so the row with the title is on screen; entry is the playlist
     * label with its count, such as Road (0).
     */
    private fun addToPlaylist(title: String, entry: String) {
        compose.onNodeWithText("Library").performClick()
        compose.onNode(hasContentDescription("Add to playlist") and hasParent(hasText(title))).performClick()
        compose.onNodeWithText(entry).performClick()
    }

    @Test
    fun createAddRemoveAndDeletePlaylist() {
        compose.startLibrary(tmp.root)
        compose.onNodeWithText("Playlists").performClick()
        compose.onNodeWithText("+ New Playlist").performClick()
        // Create with an empty name keeps the dialog open, its New Playlist title still shown.
        compose.onNodeWithText("Create").performClick()
        compose.onNodeWithText("New Playlist").assertExists()
        // The name has spaces around it; the Road label that follows shows it trimmed.
        compose.onNode(hasSetTextAction() and hasText("Playlist name")).performTextReplacement("  Road ")
        compose.onNodeWithText("Create").performClick()

        // The second add of Alpha still leaves Road (1) for Charlie's add, so a song already in
        // the playlist is not added twice.
        addToPlaylist("Alpha", "Road (0)")
        addToPlaylist("Alpha", "Road (1)")
        addToPlaylist("Charlie", "Road (1)")
        compose.onNodeWithText("Playlists").performClick()
        compose.onNodeWithText("Road").performClick()
        // Removing Alpha in the detail view leaves only Charlie, shown as 1 songs once closed.
        compose.onNode(hasContentDescription("Remove from playlist") and hasParent(hasText("Alpha"))).performClick()
        compose.onAllNodesWithText("Alpha").assertCountEquals(0)
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("1 songs").assertExists()
        addToPlaylist("Bravo", "Road (1)")
        // The app makes the playlist id, so it is read back; song ids are looked up by title in
        // player.queue, and the expected list follows add order, Charlie then Bravo.
        val id = runBlocking { VoidPlayerApp.instance.repository.getPlaylists() }.single().id
        assertEquals(
            listOf(Playlist(id, "Road", listOf("Charlie", "Bravo").map { t -> player.queue.value.first { it.title == t }.id })),
            runBlocking { VoidPlayerApp.instance.repository.getPlaylists() }
        )

        compose.onNodeWithText("Playlists").performClick()
        compose.onNodeWithText("Road").performClick()
        // Tapping a song inside the playlist plays it.
        compose.onNodeWithText("Bravo").performClick()
        assertEquals("Bravo", player.currentSong.value?.title)
        compose.onNodeWithText("Road").performClick()
        // Play All queues the playlist in stored order and starts its first song.
        compose.onNodeWithContentDescription("Play All").performClick()
        assertEquals(listOf("Charlie", "Bravo"), player.queue.value.map { it.title })
        assertEquals("Charlie", player.currentSong.value?.title)

        // The second clickable child of the Road card is taken as its delete button; afterwards
        // both the screen and the repository have no playlists.
        compose.onNode(hasText("Road") and hasText("2 songs")).onChildren().filter(hasClickAction())[1].performClick()
        compose.onNodeWithText("No playlists yet.").assertExists()
        assertEquals(emptyList<Playlist>(), runBlocking { VoidPlayerApp.instance.repository.getPlaylists() })
    }

    @Test
    fun aiHubPlaysCategories() {
        compose.startLibrary(tmp.root)
        compose.onNodeWithText("AI").performClick()
        // AI Mode starts off; the only toggleable node is its switch.
        compose.onNodeWithText("Turn on AI Mode to group your library.").assertExists()
        compose.onNode(isToggleable()).performClick()

        // Quick Hits holds Alpha at 100_000 and Charlie at 170_000 but not Bravo at 400_000,
        // queued in title order.
        compose.onNodeWithContentDescription("Play Quick Hits").performClick()
        assertEquals(listOf("Alpha", "Charlie"), player.queue.value.map { it.title })
        assertEquals("Alpha", player.currentSong.value?.title)

        // Clearing the player's list first shows that tapping a song inside a group queues that
        // group again, Alpha and Charlie.
        player.setPlaylist(emptyList())
        compose.onNodeWithText("Quick Hits").performClick()
        compose.onNodeWithText("Charlie").performClick()
        assertEquals("Charlie", player.currentSong.value?.title)
        assertEquals(listOf("Alpha", "Charlie"), player.queue.value.map { it.title })
    }
}
