/*
 * The mix-SDK host's side in a few calls. The constructor puts the plug-in keys into a map, hands
 * them with the game activity to JoySDK.init and only then creates AofeiUser with the same
 * activity. login goes through that AofeiUser, while buyGems fills a PayParams and sends it
 * through the AofeiSDK singleton instead.
 */
package com.melsalia.examples;

import android.app.Activity;

import com.melsalia.mixsdk.AofeiSDK;
import com.melsalia.mixsdk.AofeiUser;
import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Example: the mix-SDK host's part. The host is given the game's activity and the plug-in's params,
 * creates the AofeiUser plug-in (which inits the SDK), then asks for login and for a payment. Each
 * outcome comes back through JoySDK.onResult, which the host stand-in records and prints:
 * 1 init done, 4 logged in (after loginResult with the account's JSON), 10 paid, 11 not paid.
 */
public class MixHostExample {
    /**
     * Built once in the constructor, after JoySDK already holds the params.
     */
    private final AofeiUser user;

    public MixHostExample(Activity game, String appId, String appKey) {
        Map<String, String> params = new HashMap<String, String>();
        // The caller's id and key are put under these keys; the other entries are fixed.
        params.put("AoFei_AppID", appId);
        params.put("AoFei_AppKEY", appKey);
        params.put("isHorizontal", "landscape");
        params.put("gameName", "Mix Example");
        params.put("JOY_Channel", "1001");
        JoySDK.getInstance().init(game, new JoySDKParams(params));
        user = new AofeiUser(game);
    }

    /** Opens the account screen; the player logs in there. */
    public void login() {
        user.login();
    }

    /** Opens the pay screen for 60 gems of the logged-in player's role. */
    public void buyGems() {
        PayParams pay = new PayParams();
        pay.setProductId("gems60");
        pay.setProductName("60 gems");
        pay.setProductDesc("A pouch of 60 gems");
        // A price of 6 for 60 coins.
        pay.setPrice(6);
        pay.setCoinNum(60);
        // A fixed order id, so every call to buyGems sends the same one.
        pay.setOrderID("game-order-1");
        pay.setExtension("{\"from\":\"mix example\"}");
        pay.setRoleId("role-1");
        pay.setRoleName("Hero");
        pay.setRoleLevel(10);
        pay.setServerId("1");
        pay.setServerName("Server 1");
        // Payment goes through the AofeiSDK singleton, not through the AofeiUser field.
        AofeiSDK.getInstance().pay(pay);
    }
}
