/*
 * Lists the three service classes a boarding pass can carry.
 */
package ru.ralvodex.utair.domain.models.boardingpasses

enum class BoardingPassServiceType {
  Standard, Business, CarryOn
}
