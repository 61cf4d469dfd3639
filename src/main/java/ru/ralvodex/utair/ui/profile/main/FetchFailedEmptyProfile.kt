/*
 * Payload-free partial state; as a plain class, no two instances are ever equal.
 */
package ru.ralvodex.utair.ui.profile.main

class FetchFailedEmptyProfile : PartialState()
