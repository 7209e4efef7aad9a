/* Stand-in for Amazon's in-app purchasing SDK: the answer to a user id request. */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final String userId;

    GetUserIdResponse(String requestId, String userId) {
        this.requestId = requestId;
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Here the status follows only from whether the user id is null; the SDK takes it from the
     * service's answer.
     */
    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return userId != null ? GetUserIdRequestStatus.SUCCESSFUL : GetUserIdRequestStatus.FAILED;
    }

    @Override
    public String toString() {
        return "GetUserIdResponse(requestId: " + requestId + ", status: " + getUserIdRequestStatus() + ", userId: " + userId + ")";
    }
}
