/* Stand-in for Amazon's in-app purchasing SDK (a billing and sign-in service, not rebuilt here).
 * No Amazon appstore is here, so the SDK answers in sandbox mode. By default no Amazon user is
 * signed in and every purchase fails, unpaid; only a test's own call sets a user or a paid answer. */
package com.amazon.inapp.purchasing;

import java.util.UUID;

public final class PurchasingManager {
    private static BasePurchasingObserver sObserver;
    private static String sUserId;
    private static boolean sPaid;

    private PurchasingManager() {
    }

    /** For tests: the signed-in Amazon user (null for none) and whether purchases are paid. */
    public static void setSandboxAccount(String userId, boolean paid) {
        sUserId = userId;
        sPaid = paid;
    }

    public static void registerObserver(BasePurchasingObserver observer) {
        sObserver = observer;
        sObserver.onSdkAvailable(true);
    }

    public static String initiateGetUserIdRequest() {
        String requestId = UUID.randomUUID().toString();
        sObserver.onGetUserIdResponse(new GetUserIdResponse(requestId, sUserId));
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        boolean paid = sUserId != null && sPaid;
        sObserver.onPurchaseResponse(new PurchaseResponse(
                paid ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED,
                paid ? new Receipt(sku) : null));
        return requestId;
    }
}
