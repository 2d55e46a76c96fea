/*
 * Owns one ViewModelStore, created once per instance, for Compose content in the overlay's
 * ComposeView.
 */
package com.zenberen.voidplayer.service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// ── ViewModelStoreOwner for ComposeView ───────────────────────────────────────
class OverlayViewModelStoreOwner : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}
