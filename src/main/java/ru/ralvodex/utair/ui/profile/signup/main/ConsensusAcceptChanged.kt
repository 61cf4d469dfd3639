package ru.ralvodex.utair.ui.profile.signup.main

/**
 * Private to this file, so no other file can create or match it.
 */
private data class ConsensusAcceptChanged(val needShowAlert: Boolean,
                                          val phone: String) : PartialState()
