/*
 * Carries a new LceState of the archive item list as a PartialState.
 */
package ru.ralvodex.utair.ui.archive

import ru.ralvodex.utair.domain.models.archive.ArchiveItemList
import ru.ralvodex.utair.domain.models.common.LceState

internal data class ContentStateChanged(val items: LceState<ArchiveItemList>) : PartialState()
