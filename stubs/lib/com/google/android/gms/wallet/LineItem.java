// Stand-in for play-services-wallet (not served by any registry): one line of a Cart, written
// from this app's callers.
package com.google.android.gms.wallet;

/**
 * Prices and the quantity are decimal strings, e.g. "12.50" and "1". Unset values are null.
 */
public final class LineItem {

    /**
     * Only REGULAR is defined here; the library's LineItem roles also include tax and shipping.
     */
    public enum Role {
        REGULAR
    }

    private String currencyCode;
    private String description;
    private String quantity;
    private Role role = Role.REGULAR;
    private String totalPrice;
    private String unitPrice;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    /**
     * Only three fields can be read back here; the library also offers currency, description and
     * role getters.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public final class Builder {

        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        public Builder setRole(Role role) {
            LineItem.this.role = role;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            LineItem.this.unitPrice = unitPrice;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
