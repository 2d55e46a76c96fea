/*
 * Covers the first launch: the empty library prompt, a cancelled folder pick that must show a
 * message instead of loading, then a real pick. Both files exist before serveFolder walks the
 * folder, so both get duration shadows, yet only the mp3 becomes a song, as the All (1) count
 * shows.
 */
package com.zenberen.voidplayer

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zenberen.voidplayer.stubs.AppLauncher
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun startsOnEmptyLibraryAndLoadsPickedFolder() {
        compose.onNodeWithText("Your library is empty").assertIsDisplayed()
        compose.onNodeWithText("Pick music folder").performClick()
        AppLauncher.answerFolderPicker(compose.activity, null)
        compose.onNodeWithText("No folder was chosen", substring = true).assertIsDisplayed()

        tmp.newFile("First Song.mp3")
        tmp.newFile("notes.txt")
        AppLauncher.pickFolder(compose, AppLauncher.serveFolder(tmp.root))
        compose.onNodeWithText("First Song").assertIsDisplayed()
        compose.onNodeWithText("All (1)").assertIsDisplayed()
    }
}
