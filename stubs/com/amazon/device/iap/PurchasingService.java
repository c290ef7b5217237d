// Stand-in for com.amazon.device.iap.PurchasingService (Amazon In-App Purchasing API 2.0). There is no Amazon
// store behind it: a purchase always fails, and the user is one made up for this process. Each call returns a new
// RequestId at once; its answer reaches the registered listener later, on the main thread.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.UUID;

public final class PurchasingService {

    /** No live store answers here. */
    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData user = new UserData(UUID.randomUUID().toString());

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    /**
     * The listener replaces any registered before it.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, user));
            }
        });
        return requestId;
    }

    private static void answer(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
