/*
 * Marker type with no members, shared by all items put into display lists.
 */
package ru.ralvodex.utair.domain.models.main

interface DisplayableItem
