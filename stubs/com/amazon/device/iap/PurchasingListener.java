// Stand-in for com.amazon.device.iap.PurchasingListener (Amazon In-App Purchasing API 2.0): the answers the app
// reads, user data and purchases.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserDataResponse;

public interface PurchasingListener {

    void onUserDataResponse(UserDataResponse response);

    void onPurchaseResponse(PurchaseResponse response);
}
