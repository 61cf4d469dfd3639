// Stand-in for play-services-wallet (not served by any registry): the answer to a masked wallet
// request, as it arrives in an activity result, written from this app's callers.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stand-in never answers a request with a wallet, so instances only come from a Parcel.
 */
public final class MaskedWallet implements Parcelable {

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel source) {
            return new MaskedWallet(source.readString());
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };

    private final String googleTransactionId;

    private MaskedWallet(String googleTransactionId) {
        this.googleTransactionId = googleTransactionId;
    }

    /**
     * Ties a later full wallet request to this wallet.
     */
    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
