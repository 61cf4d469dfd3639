/*
 * Partial state holding whether an alert should be shown, and the phone.
 */
package ru.ralvodex.utair.ui.profile.signup.main

data class ConsensusAcceptChanged(val needShowAlert: Boolean,
                                          val phone: String) : PartialState()
