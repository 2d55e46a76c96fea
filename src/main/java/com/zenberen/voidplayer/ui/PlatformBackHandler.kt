/*
 * Intercepts the system back action through the androidx activity BackHandler while enabled is
 * true.
 */
package com.zenberen.voidplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

@Composable
fun PlatformBackHandler(enabled: Boolean, onBack: () -> Unit) = BackHandler(enabled, onBack)
