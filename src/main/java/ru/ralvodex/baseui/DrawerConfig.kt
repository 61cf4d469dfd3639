/*
 * Drawer setup: the NavigationView layout resource, the ids of single-select menu groups, and the
 * router.
 */
package ru.ralvodex.baseui

data class DrawerConfig(
        val navigationViewLayout: Int,
        val singleSelectGroups: List<Int>,
        val router: NavigationDrawerRouter)
