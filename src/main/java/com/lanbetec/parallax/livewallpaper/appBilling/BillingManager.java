/*
 * Adapts the library's billing callbacks to the app's own BillingListener, so callers see only
 * this package's types. Each of the four events is passed straight on; only purchase details are
 * rewrapped on the way.
 */
package com.lanbetec.parallax.livewallpaper.appBilling;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * In-app billing through the Play billing service (anjlab BillingProcessor). Without that service
 * nothing is ever owned or bought.
 */
public class BillingManager extends BillingProcessor {

    public interface BillingListener {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * The anonymous handler captures listener, so a null listener throws NullPointerException when
     * the first event arrives.
     */
    public BillingManager(Context context, String licenseKey, final BillingListener listener) {
        super(context, licenseKey, new IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
                // Null details stay null; otherwise the library's purchase info is rewrapped in
                // the app's TransactionDetails subclass.
                listener.onProductPurchased(productId, details == null ? null : new TransactionDetails(details.purchaseInfo));
            }

            @Override
            public void onPurchaseHistoryRestored() {
                listener.onPurchaseHistoryRestored();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                listener.onBillingError(errorCode, error);
            }

            @Override
            public void onBillingInitialized() {
                listener.onBillingInitialized();
            }
        });
    }
}
