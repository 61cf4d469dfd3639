/*
 * Carries the parameters of an upgrade-to-business flow through an Android Parcel: a target URL,
 * the flow types, and optional booking and passenger identifiers. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package ru.ralvodex.utair.ui.models.upgrade

import android.os.Parcel
import android.os.Parcelable
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.models.main.AppFlowType

data class UpgradeToBusinessParamsUM(
    val url: String,
    val appFlowType: AppFlowType,
    val upgradeFlowName: UpgradeFlowName,
    val passengerLastName: String?,
    val bookingIdentifier: String?,
    val flightNumber: String?,
    val ticketNumber: String?,
    val upgradeSegmentId: String?,
    val rloc: String?
) : Parcelable {
    /**
     * Enums come back by ordinal index, so reordering their constants changes what a parcel
     * written earlier decodes to. url is asserted non-null because it is always written from a
     * non-null property.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        AppFlowType.values()[source.readInt()],
        UpgradeFlowName.values()[source.readInt()],
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeInt(appFlowType.ordinal)
        writeInt(upgradeFlowName.ordinal)
        writeString(passengerLastName)
        writeString(bookingIdentifier)
        writeString(flightNumber)
        writeString(ticketNumber)
        writeString(upgradeSegmentId)
        writeString(rloc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpgradeToBusinessParamsUM> =
            object : Parcelable.Creator<UpgradeToBusinessParamsUM> {
                override fun createFromParcel(source: Parcel): UpgradeToBusinessParamsUM = UpgradeToBusinessParamsUM(source)
                override fun newArray(size: Int): Array<UpgradeToBusinessParamsUM?> = arrayOfNulls(size)
            }
    }
}
