// Stand-in for com.amazon.device.iap.model.UserData (Amazon In-App Purchasing API 2.0): the signed-in Amazon user.
package com.amazon.device.iap.model;

public final class UserData {

    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
