/*
 * Root type for these state events; being sealed, a when over it needs no else.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

sealed class PartialState
