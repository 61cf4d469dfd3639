// Stand-in for play-services-wallet (not served by any registry): the payment calls reached
// through Wallet.Payments, written from this app's callers.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface Payments {

    /**
     * Answers through the result's status; a failed status means Google Pay cannot pay.
     */
    PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request);

    /**
     * Answers with an activity result for requestCode, sent to the client's activity.
     */
    void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode);

    /**
     * Answers with an activity result for requestCode, sent to the client's activity.
     */
    void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode);
}
