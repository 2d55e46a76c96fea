/*
 * A dialog for picking a playback speed from fixed options. It reads the current speed from the
 * player's state flow and sends each choice straight back through setSpeed; closing it only calls
 * the dismiss callback.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

/**
 * The only speeds offered; a stored speed outside this list leaves no chip selected.
 */
private val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AudioSettingsScreen(onDismissRequest: () -> Unit, player: AudioPlayer, accentColor: Color) {
    // Collecting the flow redraws the dialog whenever setSpeed changes the stored speed.
    val speed by player.speed.collectAsState()
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text("Audio Settings") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Float formatting gives text such as "1.0x" for normal speed and "1.25x".
                Text("Playback speed: ${speed}x", color = primaryText)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    speeds.forEach { option ->
                        FilterChip(
                            selected = option == speed,
                            onClick = { player.setSpeed(option) },
                            label = { Text("${option}x") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = accentColor,
                                selectedLabelColor = Color.Black
                            )
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismissRequest) { CloseButtonLabel(accentColor) } },
        containerColor = surfaceElevated
    )
}
