package com.microblink.blinkid.ux.theme

import androidx.compose.ui.graphics.Color

// The named colours of the scanning UI, defined once for the colour schemes and the controls.
val cobalt = Color(0xFF0047AB)
val cobaltLight = Color(0xFF7DA2E0)
val darkGray = Color(0xFF1E1E1E)
val gray = Color(0xFF505050)
val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
