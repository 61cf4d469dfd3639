// Stand-in for play-services-wallet (not served by any registry): the constants this app's callers
// use, plus those with which this stand-in answers that Google Pay is unavailable.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int THEME_LIGHT = 1;

    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN = 3;

    /** The activity result code of a failed wallet request; EXTRA_ERROR_CODE says why. */
    public static final int RESULT_ERROR = 1;

    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;

    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";

    private WalletConstants() {
    }
}
