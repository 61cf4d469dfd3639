package ru.ralvodex.utair.ui.profile.edit.personal_data

/**
 * Event codes must stay distinct; each identifies one kind of event.
 */
private const val EVENT_DELETE_PROFILE = 0
private const val EVENT_DELETE_FAIL_MESSAGE_SKIPPED = 1
private const val EVENT_PERSONAL_DATA_NOT_FILLED_MESSAGE_SKIPPED = 2
