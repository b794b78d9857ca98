/*
 * Runs the Unity engine's side of a session against the channel helper that MTJMainActivity
 * created. play makes the calls in game order: login, role create, enter game, level-up, pay,
 * logout. After each call, arrived prints the call and every message added to UnityPlayer.sent
 * since the previous print. The seen counter is the only state, and it moves forward only.
 */
package com.melsalia.examples;

import com.dranoro.plugins.MTJMainActivity;
import com.dranoro.sdk.IBaseSdkHelper;
import com.dranoro.sdk.VnSdkHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

/**
 * Example: the Unity engine's part in the Unity build. Given the started MTJMainActivity, it makes the
 * calls the engine's scripts make through getSdkHelper(): login, the role data of creating a role,
 * entering the game and a level-up, a payment and logout. After each call it prints the messages that
 * reached the engine (MTJMainActivity.UnitySendMessage, recorded by the UnityPlayer stand-in).
 */
public class UnityEngineExample {
    /** The order as the helpers read it; cpOrderId is read on the Google Play channel. */
    private static final String ORDER =
            "{\"serverId\":7,\"itemId\":\"gem60\",\"name\":\"Hero\",\"roleId\":\"r1\",\"cpOrderId\":\"cp-1\"}";
    /**
     * The same helper the activity built from its meta-data, so the messages it sends reach
     * UnityPlayer.
     */
    private final IBaseSdkHelper sdk;
    /**
     * Index of the first message in UnityPlayer.sent not yet printed; starting at the current size
     * skips whatever was sent before this object existed, such as init results.
     */
    private int seen;

    public UnityEngineExample(MTJMainActivity game) {
        sdk = game.getSdkHelper();
        seen = UnityPlayer.sent.size();
    }

    /**
     * The role JSON with the level as a quoted string, e.g. role(2) yields "roleLevel":"2".
     */
    private static String role(int level) {
        return "{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverID\":\"7\",\"serverName\":\"Server 7\","
                + "\"roleLevel\":\"" + level + "\"}";
    }

    /** Prints the call and each message the engine got since the last one. */
    private void arrived(String call) {
        System.out.println(call);
        // Prints each new message and moves seen past it; a call that sent nothing prints only its
        // name.
        while (seen < UnityPlayer.sent.size()) {
            System.out.println("  engine got " + UnityPlayer.sent.get(seen++));
        }
    }

    public void play() throws JSONException {
        sdk.login();
        arrived("login");
        // Create and enter game send the same level-1 role; the level-up sends level 2.
        sdk.SubmitExtraData(role(1), VnSdkHelper.TYPE_CREATE_ROLE);
        arrived("SubmitExtraData create role " + role(1));
        sdk.SubmitExtraData(role(1), VnSdkHelper.TYPE_ENTER_GAME);
        arrived("SubmitExtraData enter game");
        sdk.SubmitExtraData(role(2), VnSdkHelper.TYPE_LEVEL_UP);
        arrived("SubmitExtraData level up " + role(2));
        // A JSONException from the helper's parsing is passed to the caller of play.
        sdk.Pay(ORDER);
        arrived("Pay " + ORDER);
        sdk.logout();
        arrived("logout");
    }
}
