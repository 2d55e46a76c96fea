/*
 * Checks that a floating island window appears when the activity goes to the background with a
 * song playing and overlay drawing allowed, and that it controls playback. The test catches the
 * OverlayService start intent, builds that service by hand from it, and finds the island as the
 * one ComposeView the service added to its window manager. Taps go through that view's own
 * semantics tree; back in the foreground the service is stopped, and destroying it removes the
 * view.
 */
package com.zenberen.voidplayer

import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.zenberen.voidplayer.service.OverlayService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class OverlayTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Depth-first search for the first node whose text or content description equals label,
     * returning null when none does.
     */
    private fun SemanticsNode.find(label: String): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
        ) this else children.firstNotNullOfOrNull { it.find(label) }

    // The island's own window, so the stopped activity's texts don't count.
    private fun ComposeView.tap(label: String) {
        compose.runOnUiThread {
            // The cast needs the view's first child to be the compose root that holds the
            // semantics owner.
            val root = (getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
            // The !! makes a missing label or a node without a click action fail the test at once.
            root.find(label)!!.config[SemanticsActions.OnClick].action!!()
        }
        compose.waitForIdle()
    }

    @Test
    fun islandShowsWhileInBackground() {
        compose.startLibrary(tmp.root)
        compose.onNodeWithText("Alpha").performClick()
        // Granted before the move to CREATED, so the permission holds when the activity stops.
        ShadowSettings.setCanDrawOverlays(true)
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)

        // The service is only recorded as started, so it is built here from the very intent the
        // app sent.
        val started = shadowOf(compose.activity.application).nextStartedService
        assertEquals(OverlayService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(OverlayService::class.java, started).create()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.get().windowManager)
        val island = windows.views.filterIsInstance<ComposeView>().single()
        compose.waitForIdle()

        island.tap("Alpha")
        // After the title is tapped the island window spans MATCH_PARENT width.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, (island.layoutParams as WindowManager.LayoutParams).width)
        island.tap("Next")
        assertEquals("Bravo", player.currentSong.value?.title)
        island.tap("Pause")
        assertFalse(player.isPlaying.value)

        // Returning to the foreground must stop the same service component that was started.
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(started.component, shadowOf(compose.activity.application).nextStoppedService.component)
        service.destroy()
        // Destroying the service must take the island out of the window manager's views.
        assertFalse(island in windows.views)
    }
}
