/*
 * Runs a Compose view as a system overlay window outside any activity. No activity is there to
 * provide the owners a ComposeView needs, so the service acts as its own lifecycle and saved-state
 * owner and gives the view a separate view-model store owner. These owners must be set on the view
 * tree before the composition starts. onCreate restores state, moves to created, adds the view and
 * then resumes, and onDestroy undoes this in reverse. The two island composables draw a compact
 * form and an expanded form of the current song.
 */
package com.zenberen.voidplayer.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AndroidAudioPlayer
import com.zenberen.voidplayer.ui.components.PlayPauseIcon
import com.zenberen.voidplayer.ui.components.SongArt
import com.zenberen.voidplayer.ui.components.rememberArt

/**
 * Shows the current song as a floating island over other apps while this app is in the
 * background.
 */
class OverlayService : Service(), LifecycleOwner, SavedStateRegistryOwner {
    /**
     * Set in onCreate and used again by onDestroy to remove the same view.
     */
    lateinit var windowManager: WindowManager
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateController = SavedStateRegistryController.create(this)
    /**
     * Held so that onDestroy removes exactly the view that was added; it is null once removed.
     */
    private var view: ComposeView? = null

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry get() = savedStateController.savedStateRegistry

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // performRestore must run while the lifecycle is still INITIALIZED, so it comes before
        // ON_CREATE.
        savedStateController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // The window wraps its content and sits at the top centre. TYPE_APPLICATION_OVERLAY needs
        // the draw-over-apps permission, and FLAG_NOT_FOCUSABLE leaves key input and back presses
        // with the app underneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL }
        val composeView = ComposeView(this)
        // A ComposeView looks up these owners on its view tree when it is attached, so they are
        // set before addView.
        composeView.setViewTreeLifecycleOwner(this)
        composeView.setViewTreeSavedStateRegistryOwner(this)
        composeView.setViewTreeViewModelStoreOwner(OverlayViewModelStoreOwner())
        // The content receives the same params object that addView uses, along with the service
        // and the view.
        composeView.setContent { OverlayContent(params, this, composeView) }
        windowManager.addView(composeView, params)
        view = composeView
        // The lifecycle is resumed only after the view is in the window.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Removing the view detaches it, which disposes its composition.
        view?.let { windowManager.removeView(it) }
        view = null
        super.onDestroy()
    }

    @Composable
    fun CompactIsland(song: Song, art: ByteArray?, isPlaying: Boolean, accentColor: Color) {
        // The title takes all the width left over by the 24 dp art and the optional icon, and is
        // cut to one ellipsised line.
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            SongArt(rememberArt(art), 24.dp)
            Text(song.title, color = Color.White, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            // The equaliser icon appears only while playing, tinted with the accent colour.
            if (isPlaying) Icon(Icons.Filled.GraphicEq, contentDescription = "Playing", tint = accentColor)
        }
    }

    @Composable
    fun ExpandedIsland(
        song: Song,
        art: ByteArray?,
        isPlaying: Boolean,
        player: AndroidAudioPlayer,
        accentColor: Color,
        onPrev: () -> Unit,
        onNext: () -> Unit,
        onPlayPause: () -> Unit
    ) {
        // SpaceBetween pushes the song details to the top and the transport buttons to the bottom
        // of the available height.
        Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SongArt(rememberArt(art), 64.dp)
                Column {
                    Text(song.title, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(song.artist, color = Color.LightGray, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // Each button only calls the callback it was given; the caller decides what previous,
            // next and play or pause actually do.
            Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                IconButton(onClick = onPrev) { Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous", tint = Color.White) }
                IconButton(onClick = onPlayPause) {
                    PlayPauseIcon(isPlaying, accentColor)
                }
                IconButton(onClick = onNext) { Icon(Icons.Filled.SkipNext, contentDescription = "Next", tint = Color.White) }
            }
        }
    }
}
