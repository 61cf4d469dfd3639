// Stand-in for play-services-wallet (not served by any registry): Google Pay is not available in
// this build, so the wallet API never connects and every request fails, written from this app's
// callers.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Wallet {

    private static final String TAG = "Wallet";

    private static final Api.ClientKey<UnavailableClient> CLIENT_KEY = new Api.ClientKey<>();

    /**
     * Added to a GoogleApiClient, it makes every connection attempt fail with API_UNAVAILABLE.
     */
    public static final Api<WalletOptions> API = new Api<>("Wallet.API", new UnavailableClientBuilder(), CLIENT_KEY);

    public static final Payments Payments = new UnavailablePayments();

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {

        private final int environment;
        private final int theme;

        private WalletOptions(int environment, int theme) {
            this.environment = environment;
            this.theme = theme;
        }

        public static final class Builder {

            private int environment;
            private int theme = WalletConstants.THEME_LIGHT;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment, theme);
            }
        }
    }

    private static final class UnavailableClientBuilder extends Api.AbstractClientBuilder<UnavailableClient, WalletOptions> {

        @Override
        public UnavailableClient buildClient(Context context, Looper looper, ClientSettings settings, WalletOptions options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return new UnavailableClient(looper, options);
        }
    }

    /**
     * Reports each connection attempt as failed, on the client's looper as the caller requires.
     */
    private static final class UnavailableClient implements Api.Client {

        private final Handler handler;
        private final WalletOptions options;
        private boolean connecting;

        UnavailableClient(Looper looper, WalletOptions options) {
            handler = new Handler(looper);
            this.options = options;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // No service is bound, as the library would do; the failure is posted to the looper,
            // and a disconnect before it runs clears connecting, so nothing is reported.
            connecting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    // The environment and theme from WalletOptions are read only for this log
                    // line; in the library they pick the wallet servers and the look of the wallet
                    // screens.
                    Log.i(TAG, "Google Pay is not available in this build (environment " + options.environment
                            + ", theme " + options.theme + ")");
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        /**
         * Empty, unlike the library's client, which requests its remote service here; there is no
         * service to request.
         */
        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Wallet: unavailable\n");
        }

        /**
         * Null, as no broker service is ever bound; a connected library client returns the binder
         * it holds.
         */
        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }

    /**
     * Says no to isReadyToPay, and answers wallet requests with an error result.
     */
    private static final class UnavailablePayments implements Payments {

        @Override
        public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request) {
            // A fixed failure with API_NOT_CONNECTED and false, whatever the request; the library
            // asks Google Play services for an answer.
            Status status = new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available in this build");
            return PendingResults.immediateFailedResult(new BooleanResult(status, false), client);
        }

        @Override
        public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
            Log.w(TAG, "Masked wallet request for " + request.getEstimatedTotalPrice() + " " + request.getCurrencyCode()
                    + " fails: Google Pay is not available in this build");
            sendError(client, requestCode);
        }

        @Override
        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Log.w(TAG, "Full wallet request for transaction " + request.getGoogleTransactionId()
                    + " fails: Google Pay is not available in this build");
            sendError(client, requestCode);
        }

        /**
         * Delivers RESULT_ERROR with ERROR_CODE_SERVICE_UNAVAILABLE to the onActivityResult of the
         * activity the client was built with.
         */
        private static void sendError(GoogleApiClient client, int requestCode) {
            Context context = client.getContext();
            if (!(context instanceof Activity)) {
                Log.w(TAG, "No activity to send the wallet error result to");
                return;
            }
            Intent data = new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE);
            int flags = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // No wallet screen is shown; the activity's own pending result carries the error
            // straight back.
            PendingIntent result = ((Activity) context).createPendingResult(requestCode, data, flags);
            if (result == null) {
                Log.w(TAG, "The activity gave no way to send the wallet error result");
                return;
            }
            try {
                result.send(WalletConstants.RESULT_ERROR);
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "Could not send the wallet error result", e);
            }
        }
    }
}
