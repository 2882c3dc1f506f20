package com.microblink.blinkid.ux.components

/**
 * Data class describing the Help screens
 *
 * @param onboardingDialogPage page to be shown in the onboarding dialog
 * @param helpDialogPages list of [HelpScreenPage]s to be shown in the help dialog
 */
data class HelpScreens(
    val onboardingDialogPage: HelpScreenPage,
    val helpDialogPages: List<HelpScreenPage>
)
