package com.lanbetec.parallax.livewallpaper.appBilling;

import com.anjlab.android.iab.v3.PurchaseInfo;

/**
 * The details of one purchase, as the billing library reports them.
 */
public class TransactionDetails extends com.anjlab.android.iab.v3.TransactionDetails {

    public TransactionDetails(PurchaseInfo info) {
        super(info);
    }
}
