/*
 * Identifies each row of AboutMenuView and is passed to its clickListener on tap.
 */
package ru.ralvodex.utair.ui.info

enum class AboutMenuItem {
    Information,
    FlightSchedule,
    OnlineDashboard,
    Faq,
    Feedback,
    About
}
