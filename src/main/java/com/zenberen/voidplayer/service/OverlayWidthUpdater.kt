package com.zenberen.voidplayer.service

import android.view.WindowManager

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView

// ── Updates the WindowManager layout width to match the Compose content:
// full width when expanded, wrap-content when compact. ─────────────────────────
fun updateOverlayWidth(
    params: WindowManager.LayoutParams,
    service: OverlayService,
    view: ComposeView,
    isExpanded: MutableState<Boolean>,
) {
    // Throwable is caught, so errors as well as exceptions stay inside this call.
    try {
        params.width = if (isExpanded.value) {
            WindowManager.LayoutParams.MATCH_PARENT
        } else {
            WindowManager.LayoutParams.WRAP_CONTENT
        }
        // Changing params alone does not resize an attached view; updateViewLayout applies them.
        service.windowManager.updateViewLayout(view, params)
    } catch (e: Throwable) {
        e.printStackTrace() // Layout update failures are logged, not rethrown
    }
}
