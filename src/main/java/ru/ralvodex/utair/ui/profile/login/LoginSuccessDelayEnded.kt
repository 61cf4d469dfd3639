/*
 * Field-less partial state; as a plain class, instances compare by identity.
 */
package ru.ralvodex.utair.ui.profile.login

class LoginSuccessDelayEnded : PartialState()
