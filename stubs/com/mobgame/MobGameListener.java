// Stand-in for the MobGame SDK's com.mobgame.MobGameListener (not served by any registry): the
// callbacks MobGameSDK (stand-in) reports login, logout, payment and errors through.
package com.mobgame;

public interface MobGameListener {
    void onLoginFormClose();

    void onLoginSuccessful(String accountId, String accessToken);

    void onError(int code, String message);

    void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                         String orderTime, String platformPrice, String gamePrice, String state,
                         String gameRoleId, String gameAreaId, String isSandbox);

    void onLogoutSucessful(String message);
}
