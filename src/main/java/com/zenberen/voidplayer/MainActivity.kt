/*
 * Hosts the Compose UI and links it to the player and library that the application object holds.
 * Folder picking goes through the system document-tree picker, and the chosen uri lands in a state
 * object that App watches. When the activity leaves the screen with a song loaded and overlay
 * permission granted, it starts the island service, and it stops that service whenever it comes
 * back into view.
 */
package com.zenberen.voidplayer

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import com.zenberen.voidplayer.service.OverlayService
import com.zenberen.voidplayer.ui.theme.modernScheme

class MainActivity : ComponentActivity() {
    private val app get() = application as VoidPlayerApp
    private val pickedFolderUri = mutableStateOf<String?>(null)
    private val statusMessage = mutableStateOf("Pick the folder that holds your music.")

    private val pickFolder = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) {
            statusMessage.value = "No folder was chosen. Pick the folder that holds your music."
        } else {
            // Persisting read permission keeps the folder readable after a restart, when getSongs
            // opens the saved uri again.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Shows only if the folder turns out to hold no music.
            statusMessage.value = "No music was found in that folder. Pick another one."
            pickedFolderUri.value = uri.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Gives App's content the dark background and readable default text colour.
            Surface(color = modernScheme.background, contentColor = modernScheme.onBackground) {
                // The state object itself is passed, not its value, so App can react when a new
                // folder is picked.
                App(app.repository, app.player, pickedFolderUri, statusMessage.value) { pickFolder.launch(null) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stopping the service on every start hides the island while the app is visible.
        stopService(Intent(this, OverlayService::class.java))
    }

    // The island shows while the app is in the background with a song loaded.
    override fun onStop() {
        super.onStop()
        if (app.player.currentSong.value != null && Settings.canDrawOverlays(this)) {
            startService(Intent(this, OverlayService::class.java))
        }
    }
}
