/*
 * Holds a user's profile reply: optional bonus figures (balances, level and its expiry) and
 * required profile data. The profile data nests status, two name variants, address, per-channel
 * contact flags, documents and bank cards. Nearly every field is nullable, so readers must check
 * each one.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Gender

data class ProfileGetResponse(
    val bonusData: BonusData?,
    val profileData: ProfileData
) {

    /**
     * Computed on every read, not stored. It throws NullPointerException when status or
     * status.cardNo is null, so only call it when both are present.
     */
    val userId: String get() = profileData.status!!.cardNo!!

    data class BonusData(
        val level: String?,
        val redemption: Int?,
        val qualifying: Int?,
        val household: Int?,
        val levelExpire: LocalDateTime?
    )

    /**
     * Only this block is non-null at the top level, but each of its own fields may still be
     * absent.
     */
    data class ProfileData(
        val status: Status?,
        val gender: Gender?,
        val phone: String?,
        val email: String?,
        val birthday: LocalDateTime?,
        val avatar_url: String?,
        val initials: InitialsData?,
        val language: String?,
        val birthdayIsEditable: Boolean?,
        val initialsIsEditable: Boolean?,
        val address: AddressData?,
        val channels: ChannelData?,
        val documents: List<Document>?,
        val cards: List<UserBankCard>?
    )

    data class Status(
        val id: String?,
        val cardNo: String?,
        val accNo: String?
    )


    data class AddressData(
        val address: String?,
        val country: String?,
        val city: String?,
        val zipCode: String?
    )

    /**
     * Each contact channel has its own allowed and verified flags, and either may be null.
     */
    data class ChannelData(
        val phone: ChannelProps?,
        val post: ChannelProps?,
        val email: ChannelProps?,
        val sms: ChannelProps?
    )

    data class Document(
        val type: String?,
        val number: String?,
        val name: String?,
        val surname: String?,
        val country: String?,
        val countryName: String?,
        val expireDate: LocalDateTime?
    )

    data class ChannelProps(
        val allowed: Boolean?,
        val verified: Boolean?
    )

    data class InitialsData(
        val original: Initials?,
        val international: Initials?
    )

    data class Initials(
        val name: String?,
        val secondName: String?,
        val surname: String?
    )

    data class UserBankCard(
        val cardId: String?,
        val maskedNo: String?,
        val isValid: Boolean?
    )
}
