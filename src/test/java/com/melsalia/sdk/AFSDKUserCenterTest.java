/*
 * Exercises the user-center web page and the floating button for a logged-in user. Each test
 * starts logged in and first consumes the notices activity that login opens, so the next started
 * activity is the one the test opens itself. The call helper plays the page's part on the WVJB
 * JavaScript bridge: it posts a handler message, runs the main looper, and parses the reply from
 * the last JavaScript the WebView evaluated. The float is found among the views added to the
 * service's WindowManager.
 */
package com.melsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.SdkState;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AFSDKUserCenterTest {
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();
    private Activity game;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        game = SdkTestSupport.loggedInGame(events);
        // Consuming the notices intent here lets startNext in the tests pick up the user center
        // instead.
        SdkTestSupport.waitFor(() -> shadowOf(game).getNextStartedActivity() != null); // the notices
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    private AFWebActivity openUserCenter() {
        AFSDK.instance().openUserCenter(game);
        AFWebActivity center = SdkTestSupport.startNext(game, AFWebActivity.class);
        // The WebView is the second child of the root layout.
        page = (WebView) ((ViewGroup) SdkTestSupport.view(center, "af_layout_webview_root")).getChildAt(1);
        assertEquals(ApiEndpoints.h5PageUrl, shadowOf(page).getLastLoadedUrl());
        return center;
    }

    private View floatView() {
        WindowManager wm = (WindowManager) SdkTestSupport.service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The float is taken to be the view added most recently to the window manager.
        return views.get(views.size() - 1);
    }

    /** The page calls a bridge handler; returns what the page's callback gets last. */
    private JSONObject call(String handler) throws Exception {
        ((WVJBWebViewClient.JsInterface) shadowOf(page).getJavascriptInterface("WVJBInterface"))
                .postMessage("{handlerName:'" + handler + "',callbackId:'cb'}");
        // Bridge replies are posted to the main looper, so it must run before reading the
        // evaluated script.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // No evaluated script means the handler sent no reply.
        if (js == null) {
            return null;
        }
        // The text between the first '(' and the last ')' is a JavaScript string literal.
        // nextValue unquotes it into the message text, which is parsed again to reach
        // responseData.
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(arg).nextValue()).getJSONObject("responseData");
    }

    @Test
    public void theUserCenterPageGetsTheUserAndTogglesItsSettings() throws Exception {
        AFWebActivity center = openUserCenter();
        JSONObject user = call("callGetUserInfoNative");
        assertEquals(PlatformServer.account("player1").uid, user.getString("uid"));
        assertEquals("player1", user.getString("username"));
        assertFalse(user.getBoolean("isHideFloat"));
        assertEquals(SdkTestSupport.APP_ID, call("callGetServiceInfo").getString("appId"));

        AFSDK.instance().showFloatingView();
        // Toggling while the float is shown hides it and reports isHideFloat true.
        assertTrue(call("callChangeFloatButtonState").getBoolean("isHideFloat"));
        assertFalse(SdkTestSupport.service.isShowing());
        boolean auto = user.getBoolean("autoLoginState");
        assertEquals(!auto, call("callChangeAutoLoginState").getBoolean("autoLoginState"));
        // Both toggles are saved on player1's stored account, not only in the page's state.
        assertEquals(!auto, UserSession.getInstance().queryAccount("player1").isAutoLogin);
        assertTrue(UserSession.getInstance().queryAccount("player1").isHideFloat);
        // Because the hidden flag is stored, showFloatingView keeps the float hidden.
        AFSDK.instance().showFloatingView();
        assertFalse(SdkTestSupport.service.isShowing());

        // The red-dot handlers drive SdkState.floatEnabled: show sets it and close clears it.
        call("callShowRedDot");
        assertTrue(SdkState.floatEnabled);
        call("callCloseRedDot");
        assertFalse(SdkState.floatEnabled);
        call("callClosePage");
        assertTrue(center.isFinishing());
    }

    @Test
    public void switchingAccountFromTheUserCenterLogsOut() throws Exception {
        AFWebActivity center = openUserCenter();
        call("callSwitchAccount");
        assertTrue(center.isFinishing());
        assertEquals("logout", events.last());
        assertNull(AFSDK.instance().getCurrentUser());
    }

    @Test
    public void theFloatShowsHidesAndMovesForALoggedInUser() {
        // onResume shows the float for a logged-in user and onPause hides it.
        AFSDK.instance().onResume(game);
        assertTrue(SdkTestSupport.service.isShowing());
        AFSDK.instance().onPause(game);
        assertFalse(SdkTestSupport.service.isShowing());
        AFSDK.instance().showFloatingView();
        assertTrue(SdkTestSupport.service.isShowing());

        AFSDK.instance().setFloatLocation(AFConfig.FLOAT_RIGHT);
        int gravity = ((WindowManager.LayoutParams) floatView().getLayoutParams()).gravity;
        assertEquals(Gravity.RIGHT, gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Locations just outside FLOAT_LEFT..FLOAT_HIDE are ignored, so the float stays at
        // FLOAT_RIGHT.
        AFSDK.instance().setFloatLocation(AFConfig.FLOAT_LEFT - 1);
        AFSDK.instance().setFloatLocation(AFConfig.FLOAT_HIDE + 1);
        assertEquals(AFConfig.FLOAT_RIGHT, SdkState.floatViewLocation);
        AFSDK.instance().setFloatLocation(AFConfig.FLOAT_HIDE);
        assertFalse(SdkTestSupport.service.isShowing());
        AFSDK.instance().setFloatLocation(AFConfig.FLOAT_LEFT);
        assertTrue(SdkTestSupport.service.isShowing());

        // destroy must hide the float and release exactly one service binding.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        AFSDK.instance().destroy(game);
        assertFalse(SdkTestSupport.service.isShowing());
        assertEquals(bound - 1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aNewCouponPutsARedDotOnTheFloatWhoseMenuOpensTheUserCenter() throws Exception {
        // Cleared first, so the wait below proves that the new coupon set it.
        SdkState.floatEnabled = false;
        AFSDK.instance().showFloatingView();
        PlatformServer.addCoupon(PlatformServer.account("player1").uid, new JSONObject());
        // Advancing the clock by 60 seconds lets the polling run and pick up the coupon.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        SdkTestSupport.waitFor(() -> SdkState.floatEnabled);

        View menu = floatView();
        // Ids are looked up by resource name within the game's package.
        int id = game.getResources().getIdentifier("af_float_ll_usercenter", "id", game.getPackageName());
        menu.findViewById(id).performClick();
        assertEquals(AFWebActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
