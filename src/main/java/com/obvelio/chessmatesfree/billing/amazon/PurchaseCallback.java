package com.obvelio.chessmatesfree.billing.amazon;

/**
 * A screen that sells chess sets. It is told when the server has recorded a purchase, so it can
 * reload the owned sets.
 */
public interface PurchaseCallback {
    void onPurchaseRecorded();
}
