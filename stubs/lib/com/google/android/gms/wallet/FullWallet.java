// Stand-in for play-services-wallet (not served by any registry): the answer to a full wallet
// request, as it arrives in an activity result, written from this app's callers.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stand-in never answers a request with a wallet, so instances only come from a Parcel.
 */
public final class FullWallet implements Parcelable {

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel source) {
            return new FullWallet(new PaymentMethodToken(source.readString()));
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };

    private final PaymentMethodToken paymentMethodToken;

    private FullWallet(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethodToken.getToken());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
