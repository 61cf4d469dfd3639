package ru.ralvodex.utair.ui.util.recycler_view

import org.zakariya.stickyheaders.SectioningAdapter

/**
 * Base of the app's sectioned lists: each section has an optional header, its items and an
 * optional footer, as [SectioningAdapter] lays them out.
 */
abstract class UtairSectioningAdapter : SectioningAdapter()
