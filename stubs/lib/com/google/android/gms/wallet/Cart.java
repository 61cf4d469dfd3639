// Stand-in for play-services-wallet (not served by any registry): the goods a wallet request pays
// for, written from this app's callers.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    private String currencyCode;
    private String totalPrice;
    private final List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        /**
         * Replaces the lines set so far.
         */
        public Builder setLineItems(List<LineItem> lineItems) {
            Cart.this.lineItems.clear();
            Cart.this.lineItems.addAll(lineItems);
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
