// Stand-in for play-services-wallet (not served by any registry): the token a full wallet pays
// with, written from this app's callers.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {

    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    /**
     * The token to hand to the payment processor; may be null.
     */
    public String getToken() {
        return token;
    }
}
