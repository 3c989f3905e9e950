/*
 * Stand-in for the Amazon In-App Purchasing SDK's answer to getUserData
 * (com.amazon.device.iap.model.UserDataResponse), which no registry serves. PurchasingService
 * builds it.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestStatus requestStatus, UserData userData) {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null unless the request succeeded. */
    public UserData getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        return "UserDataResponse(requestStatus=" + requestStatus + ")";
    }
}
