/*
 * Declares the app's fixed palette as Compose Color constants. A few named brand, text, icon and
 * gray colours come first. They are followed by Material light and dark theme slots, where each
 * on-prefixed value pairs with the slot of the same base name.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a 32-bit ARGB literal, and the leading FF byte makes every colour in this file
 * fully opaque.
 */
val PrimaryColor = Color(0xFF19B2B4)
val TextBlack = Color(0xFF000000)
val TextFade = Color(0xFF555555)
val IconColor = Color(0xFF7A7A7A)
val GrayColor = Color(0xFFD9D9D9)
val WhiteColor = Color(0xFFFFFFFF)
val GreenColor = Color(0xFF327D1A)
/**
 * In the dark set, primary and secondary share their base, on and container values but not their
 * on-container values. Background equals surface and onBackground equals onSurface, so changing
 * one of a pair leaves the other unchanged.
 */
val md_theme_dark_primary = Color(0xFF4CDADC)
val md_theme_dark_onPrimary = Color(0xFF003739)
val md_theme_dark_primaryContainer = Color(0xFF005051)
val md_theme_dark_onPrimaryContainer = Color(0xFF97ECEE)
val md_theme_dark_secondary = Color(0xFF4CDADC)
val md_theme_dark_onSecondary = Color(0xFF003739)
val md_theme_dark_secondaryContainer = Color(0xFF005051)
val md_theme_dark_onSecondaryContainer = Color(0xFF6FF6F8)
val md_theme_dark_tertiary = Color(0xFFBCC3FF)
val md_theme_dark_onTertiary = Color(0xFF0E1C88)
val md_theme_dark_tertiaryContainer = Color(0xFF293C9C)
val md_theme_dark_onTertiaryContainer = Color(0xFFDEE0FF)
val md_theme_dark_background = Color(0xFF1A1C1D)
val md_theme_dark_onBackground = Color(0xFFE1E3E3)
val md_theme_dark_surface = Color(0xFF1A1C1D)
val md_theme_dark_onSurface = Color(0xFFE1E3E3)
val md_theme_dark_surfaceVariant = Color(0xFF3F484A)
val md_theme_dark_onSurfaceVariant = Color(0xFFBEC8C9)
val md_theme_dark_outline = Color(0xFF899393)
/**
 * Light primary repeats PrimaryColor's value as a separate constant, so editing one does not
 * update the other. Here too, background equals surface and onBackground equals onSurface.
 */
val md_theme_light_primary = Color(0xFF19B2B4)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFF97ECEE)
val md_theme_light_onPrimaryContainer = Color(0xFF002122)
val md_theme_light_secondary = Color(0xFF00696B)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer = Color(0xFF6FF6F8)
val md_theme_light_onSecondaryContainer = Color(0xFF002021)
val md_theme_light_tertiary = Color(0xFF4355B4)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFDEE0FF)
val md_theme_light_onTertiaryContainer = Color(0xFF000A45)
val md_theme_light_background = Color(0xFFFCFCFC)
val md_theme_light_onBackground = Color(0xFF1A1C1D)
val md_theme_light_surface = Color(0xFFFCFCFC)
val md_theme_light_onSurface = Color(0xFF1A1C1D)
val md_theme_light_surfaceVariant = Color(0xFFDAE3E4)
val md_theme_light_onSurfaceVariant = Color(0xFF3F484A)
val md_theme_light_outline = Color(0xFF70797A)
