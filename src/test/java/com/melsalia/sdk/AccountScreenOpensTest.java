package com.melsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ServerUrls;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenOpensTest {

    @Test
    public void initThenLoginOpensTheAccountScreenWithItsLoginViews() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        ShadowSettings.setCanDrawOverlays(true);
        // No server answers here: the config fetch fails and init still succeeds.
        ServerUrls.sdkUrl = "http://127.0.0.1:9";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> events = new ArrayList<>();
        AFConfig config = new AFConfig();
        config.setAppId("1001");
        config.setAppKey("key-1001");
        AFSDK.instance().init(game, config, new InitCallback() {
            public void onSuccess() { events.add("init"); }
            public void onError(String msg) { events.add("init error " + msg); }
        });
        AFSDK.instance().login(game, new LoginCallback() {
            public void onSuccess(String uid, String token, String name) { events.add("login"); }
            public void onSwitchAccount(String uid, String token, String name) { }
            public void onError(String msg) { events.add("login error " + msg); }
            public void onCancle() { }
            public void onLogout() { }
            public void onTeenager() { }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("init"), events);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AFAccountActivity.class.getName(), started.getComponent().getClassName());
        AFAccountActivity screen = Robolectric.buildActivity(AFAccountActivity.class, started)
                .setup().get();
        View username = screen.findViewById(screen.getResources()
                .getIdentifier("af_login_no_record_username_et", "id", screen.getPackageName()));
        assertTrue(username instanceof EditText);
        assertTrue(username.isShown());
        assertNotNull(screen.findViewById(screen.getResources()
                .getIdentifier("af_login_no_record_login_bt", "id", screen.getPackageName())));
    }
}
