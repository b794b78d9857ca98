/*
 * Drives AFSDK.init through each of its outcomes on a Robolectric app backed by the fake
 * PlatformServer. The outcomes are: settings read from the server, the phone-state permission
 * round trip, the overlay-permission dialog, and bad arguments. AFSDK is a singleton and SdkState
 * holds static fields, so every test is wrapped in SdkTestSupport setUp and tearDown. Callbacks
 * land in an Events list, so comparing the list checks both which callbacks fired and their order.
 */
package com.melsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melsalia.SdkTestSupport;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AFSDKInitTest {
    /**
     * A new recorder per test instance, so events from one test never leak into the next.
     */
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    @Test
    public void initReadsTheServerConfigBindsTheServiceAndSucceeds() throws Exception {
        // Settings that init fetches from the server; the test expects extraFlag set to true to
        // turn on SdkState.longPlayLimit.
        PlatformServer.settings.put("serviceQq", "12345").put("extraFlag", true);
        AFSDK.instance().init(SdkTestSupport.newGame(), SdkTestSupport.config(), events);
        // Init finishes asynchronously, so wait until the fetched serviceQq is stored before
        // checking the rest.
        SdkTestSupport.waitFor(() -> "12345".equals(SdkState.serviceQq));
        assertTrue(SdkState.longPlayLimit);
        assertEquals(SdkTestSupport.APP_ID, SdkState.appId);
        assertEquals(List.of("init"), events.list);
        // A bound connection on the application shows that init bound the SDK service.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void initAsksForThePhonePermissionAndResumesOnTheAnswer() {
        // With the permission denied, init must ask for it and hold back its callback.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = SdkTestSupport.newGame();
        AFSDK.instance().init(game, SdkTestSupport.config(), events);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // onRequestPermissionsResult must be given this same code, 20001, to resume init.
        assertEquals(20001, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertTrue(events.list.isEmpty());

        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // A denial reports an error; a later grant is still handled and completes init, so the
        // denial did not end the flow.
        AFSDK.instance().onRequestPermissionsResult(20001, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(events.has("error"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        AFSDK.instance().onRequestPermissionsResult(20001, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("init", events.last());
    }

    @Test
    public void withoutOverlayPermissionTheDialogLeadsToSettingsOrHidesTheFloat() {
        // Without overlay permission, init first shows a tips dialog whose buttons decide the
        // outcome.
        ShadowSettings.setCanDrawOverlays(false);
        Activity game = SdkTestSupport.newGame();
        AFSDK.instance().init(game, SdkTestSupport.config(), events);
        SdkTestSupport.clickDialog("af_tips_continue_bt");
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        // onActivityResult must receive this code, 20002, for the settings round trip to finish
        // init.
        assertEquals(20002, settings.requestCode);
        assertTrue(events.list.isEmpty());
        // Even a cancelled return from settings completes init, but the float is forced to
        // FLOAT_HIDE.
        AFSDK.instance().onActivityResult(20002, Activity.RESULT_CANCELED, new Intent(), game);
        assertEquals(List.of("init"), events.list);
        assertEquals(AFConfig.FLOAT_HIDE, SdkState.floatViewLocation);

        // Move the float back to the left, so the second run proves that the cancel button hides
        // it on its own.
        SdkState.floatViewLocation = AFConfig.FLOAT_LEFT;
        AFSDK.instance().init(game, SdkTestSupport.config(), events);
        SdkTestSupport.clickDialog("af_tips_cancel_bt");
        assertEquals(List.of("init", "init"), events.list);
        assertEquals(AFConfig.FLOAT_HIDE, SdkState.floatViewLocation);
    }

    @Test
    public void aMissingContextOrKeyIsAnError() {
        // A null context, and an app key of just a space, each give one error callback and no
        // init.
        AFSDK.instance().init(null, SdkTestSupport.config(), events);
        AFConfig config = SdkTestSupport.config();
        config.setAppKey(" ");
        AFSDK.instance().init(SdkTestSupport.newGame(), config, events);
        assertEquals(2, events.list.size());
        assertTrue(events.list.get(0).startsWith("error") && events.list.get(1).startsWith("error"));
    }
}
