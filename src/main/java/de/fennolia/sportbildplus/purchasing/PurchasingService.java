package de.fennolia.sportbildplus.purchasing;

/** The store's purchase flow. The project ships no store; only its answer is modelled. */
public class PurchasingService {

    /** The store's answer for a product: whether it was bought. */
    public static class PurchaseResponse {
        private final String _productId;
        private final boolean _bought;

        public PurchaseResponse(String productId, boolean bought) {
            _productId = productId;
            _bought = bought;
        }

        public String getProductId() {
            return _productId;
        }

        public boolean isBought() {
            return _bought;
        }
    }
}
