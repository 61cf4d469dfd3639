/*
 * Holds the two link kinds stored in Link: UpgradeToBusiness and Undefined.
 */
package ru.ralvodex.utair.domain.models.checkin

enum class LinkType {
    UpgradeToBusiness,
    Undefined
}
