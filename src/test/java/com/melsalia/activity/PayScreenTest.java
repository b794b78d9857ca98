/*
 * Exercises AFSDK.pay end to end in Robolectric. A logged-in game with a role calls pay, and the
 * test builds AFPayActivity from the intent the game started. It then taps pay ways and checks
 * what the game's callback records and what PlatformServer stored. Server settings such as
 * payChannel, touristPay and canGetCouponAmount, together with the static paid flags of PayTask
 * and UPPayAssistEx, decide each outcome. The ActivityController is kept so a test can pause and
 * resume the screen, which is how returning from an outside payment is simulated.
 */
package com.melsalia.activity;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.clickDialog;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melsalia.SdkTestSupport;
import com.melsalia.constants.SdkState;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.presenter.pay.AlipayPresenter;
import com.melsalia.presenter.pay.PayPresenter;
import com.melsalia.sdk.AFSDK;
import com.unionpay.UPPayAssistEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import platformserver.PlatformServer;

/** The pay jobs of a logged-in game: AFSDK.pay, the pay screen's taps, the outcome in PayCallback. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
    /**
     * Created with each test instance, so every test starts with an empty event list; it is handed
     * to the SDK as the callback.
     */
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();
    private Activity game;
    /**
     * Controller of the most recently opened pay screen; openPay replaces it, so lifecycle calls
     * act on the latest screen.
     */
    private ActivityController<AFPayActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        // The paid flags are static and would otherwise leak between tests; each test starts with
        // both channels answering unpaid.
        PayTask.setPaid(false);
        UPPayAssistEx.setPaid(false);
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    private void login() {
        // The game is logged in as player1, whose name the account line shows; the role's server
        // name fills the server line.
        game = SdkTestSupport.loggedInGame(events);
        AFRoleInfo role = new AFRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");
        role.setServerName("Server One");
        AFSDK.instance().setRoleInfo(role);
    }

    private AFPayActivity openPay() {
        return openPay(6);
    }

    /** Opens the pay screen for the price in yuan (logging in first if needed); waits until it is shown. */
    private AFPayActivity openPay(float price) {
        // login runs once per test, so a second openPay reuses the same game and role.
        if (game == null) {
            login();
        }
        AFPayInfo info = new AFPayInfo();
        // Price is in yuan; the server's order stores money scaled by 100, so 6 becomes 600.0.
        info.setPrice(price);
        info.setProductId("gem60");
        info.setProductName("60 gems");
        info.setCpOrderId("cp-1");
        info.setExtInfo("cp-ext");
        AFSDK.instance().pay(game, info, events);
        // pay only asks the game to start the screen, so the screen is built here from the
        // captured intent.
        controller = Robolectric.buildActivity(AFPayActivity.class, payIntent()).setup();
        AFPayActivity screen = controller.get();
        // The root can stay INVISIBLE while a dialog is pending, as in the visitor case, so
        // waiting for it means the pay ways are ready to tap.
        waitFor(() -> view(screen, "af_layout_pay_root").getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The pay screen's intent among what the game started (the notices may open too). */
    private Intent payIntent() {
        Intent intent;
        do {
            // Skips other activities the game started first; each call consumes the queue up to
            // and including the match.
            intent = shadowOf(game).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(AFPayActivity.class.getName()));
        return intent;
    }

    /** Waits for the web pay page the screen opens for its result. */
    private static Intent payPage(AFPayActivity screen) {
        // A one-element array lets the lambda keep the found intent, since a lambda cannot assign
        // a local.
        Intent[] page = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started-for-result entry, so entries that don't match are
            // dropped as the wait goes on.
            ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
            if (r != null && r.intent.getComponent().getClassName().equals(AFWebActivity.class.getName())) {
                page[0] = r.intent;
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String line(Activity screen, String name) {
        View v = view(screen, name);
        // Each info line is a layout whose right-hand text view holds the value, found by resource
        // name inside that line.
        return ((TextView) v.findViewById(screen.getResources().getIdentifier("af_layout_payinfo_line_rightinfo",
                "id", screen.getPackageName()))).getText().toString();
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private void tapPayWay(AFPayActivity screen, String name) {
        click(screen, name);
        // Every pay way asks for confirmation in a dialog, and the tap takes effect only once that
        // dialog is continued.
        clickDialog("af_tips_continue_bt");
    }

    private static PayPresenter presenter(AFPayActivity screen) throws Exception {
        // mPresenter is private, so reflection reaches the presenter to call it or set its fields
        // directly.
        Field f = AFPayActivity.class.getDeclaredField("mPresenter");
        f.setAccessible(true);
        return (PayPresenter) f.get(screen);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String orderIdOf(String event) {
        // Takes everything after the first space, so paid AF123 gives AF123; with no space,
        // indexOf gives -1, so the whole string comes back.
        return event.substring(event.indexOf(' ') + 1);
    }

    @Test
    public void screenShowsTheLinesAndMarksChannelsTheServerDoesNotOffer() throws Exception {
        // The second entry has spaces around it and union pay still shows as offered, so the names
        // are trimmed; wx is not listed, so its row is hidden.
        PlatformServer.settings.put("payChannel", new JSONArray("['alipay',' unionpay ']"));
        AFPayActivity screen = openPay();
        assertEquals("60 gems", line(screen, "af_layout_pay_business_line"));
        assertEquals("player1", line(screen, "af_layout_pay_account_line"));
        assertEquals("Server One", line(screen, "af_layout_pay_server_line"));
        // With no coupon the price line shows the full 6 yuan.
        assertEquals("所需支付：6.0元", text(screen, "af_layout_pay_price_tv"));
        assertEquals(View.INVISIBLE, view(screen, "af_layout_payway_wx").getVisibility());
        ImageView union = view(screen, "af_layout_payway_union").findViewById(
                screen.getResources().getIdentifier("af_pay_icon_item", "id", screen.getPackageName()));
        // Drawables are compared by the resource they were created from: the able icon marks an
        // offered channel.
        assertEquals(screen.getResources().getIdentifier("af_icon_union_able", "drawable", screen.getPackageName()),
                shadowOf(union.getDrawable()).getCreatedFromResId());

        // With only alipay offered, union pay gets the unable icon, and tapping it gives the
        // maintenance toast instead of an order.
        PlatformServer.settings.put("payChannel", new JSONArray("['alipay']"));
        screen = openPay();
        union = view(screen, "af_layout_payway_union").findViewById(
                screen.getResources().getIdentifier("af_pay_icon_item", "id", screen.getPackageName()));
        assertEquals(screen.getResources().getIdentifier("af_icon_union_unable", "drawable", screen.getPackageName()),
                shadowOf(union.getDrawable()).getCreatedFromResId());
        tapPayWay(screen, "af_layout_payway_union");
        assertEquals("正在维护中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bestCouponIsChosenAndThePopupPicksAnotherOrNone() throws Exception {
        // The server offers a 10-yuan coupon for this order, which appears as a tip.
        PlatformServer.settings.put("canGetCouponAmount", 10);
        login();
        long now = System.currentTimeMillis() / 1000;
        String uid = PlatformServer.account("player1").uid;
        PlatformServer.addCoupon(uid, new JSONObject().put("couponID", "c1").put("amount", 1)
                .put("startTime", now - 60).put("endTime", now + 3600));
        PlatformServer.addCoupon(uid, new JSONObject().put("couponID", "c2").put("amount", 2)
                .put("startTime", now - 60).put("endTime", now + 3600));
        // c5 ended an hour ago, so only c1 and c2 can apply; the larger c2 is chosen, and 6 - 2
        // gives 4 yuan.
        PlatformServer.addCoupon(uid, new JSONObject().put("couponID", "c5").put("amount", 5)
                .put("startTime", now - 7200).put("endTime", now - 3600));
        AFPayActivity screen = openPay();
        // The best coupon is picked after the screen opens, so the line is polled rather than read
        // once.
        waitFor(() -> line(screen, "af_layout_pay_coupon_line").equals("已优惠2元"));
        assertEquals("所需支付：4.0元", text(screen, "af_layout_pay_price_tv"));
        assertEquals("可获得10元代金券", text(screen, "af_layout_pay_can_get_coupon_tip"));

        click(screen, "af_pay_coupon_list_ll");
        PopupWindow popup = popup();
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is c1: choosing it gives 6 - 1 = 5 yuan and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("已优惠1元", line(screen, "af_layout_pay_coupon_line"));
        assertEquals("所需支付：5.0元", text(screen, "af_layout_pay_price_tv"));
        assertFalse(popup.isShowing());

        click(screen, "af_pay_coupon_list_ll");
        list = (ListView) popup().getContentView();
        // Tapping row 1 again leaves no coupon chosen, so the line falls back to the number of
        // usable coupons.
        list.performItemClick(null, 1, 1);
        assertEquals("2张可用", line(screen, "af_layout_pay_coupon_line"));
        click(screen, "af_pay_coupon_list_ll");
        ((ListView) popup().getContentView()).performItemClick(null, 2, 2);
        // After row 2 the price is back to the full 6 yuan.
        assertEquals("所需支付：6.0元", text(screen, "af_layout_pay_price_tv"));
        assertEquals("所需支付：6.0元", text(screen, "af_layout_pay_price_tv"));

        click(screen, "af_pay_coupon_list_ll");
        list = (ListView) popup().getContentView();
        // Row 0 is c2, as the stored order shows: 6 - 2 = 4 yuan is stored as money 400.0.
        list.performItemClick(null, 0, 0);
        PayTask.setPaid(true);
        tapPayWay(screen, "af_layout_payway_alipay");
        waitFor(() -> events.has("paid"));
        assertEquals("400.0", PlatformServer.order(orderIdOf(events.last())).get("money"));
    }

    @Test
    public void couponWithAMinimumIsOfferedOnlyToAnOrderThatReachesIt() throws Exception {
        login();
        long now = System.currentTimeMillis() / 1000;
        String uid = PlatformServer.account("player1").uid;
        // a3 has no minimum; b10 needs an order of at least 50.
        PlatformServer.addCoupon(uid, new JSONObject().put("couponID", "a3").put("amount", 3)
                .put("startTime", now - 60).put("endTime", now + 3600));
        PlatformServer.addCoupon(uid, new JSONObject().put("couponID", "b10").put("amount", 10)
                .put("conditionAmount", 50).put("startTime", now - 60).put("endTime", now + 3600));
        AFPayActivity small = openPay(6);
        waitFor(() -> line(small, "af_layout_pay_coupon_line").startsWith("已优惠"));
        assertEquals("已优惠3元", line(small, "af_layout_pay_coupon_line"));
        assertEquals("所需支付：3.0元", text(small, "af_layout_pay_price_tv"));
        click(small, "af_pay_coupon_list_ll");
        // At 6 yuan b10's minimum is not met, so the popup lists a3 alone, and 6 - 3 leaves 3.
        assertEquals(1, ((ListView) popup().getContentView()).getAdapter().getCount());

        AFPayActivity large = openPay(60);
        waitFor(() -> line(large, "af_layout_pay_coupon_line").startsWith("已优惠"));
        // At 60 yuan b10 qualifies and beats a3: 60 - 10 = 50.
        assertEquals("已优惠10元", line(large, "af_layout_pay_coupon_line"));
        assertEquals("所需支付：50.0元", text(large, "af_layout_pay_price_tv"));
    }

    @Test
    public void alipayPaidReachesOnSuccessWithTheSignedOrderAndClosesTheScreen() {
        // With the flag set, PayTask answers paid and the screen reports success.
        PayTask.setPaid(true);
        AFPayActivity screen = openPay();
        tapPayWay(screen, "af_layout_payway_alipay");
        waitFor(() -> events.has("paid"));
        Map<String, String> order = PlatformServer.order(orderIdOf(events.last()));
        assertEquals("alipay", order.get("payChannel"));
        // 6 yuan is stored as 600.0; product, order, role, server and extra fields come from the
        // AFPayInfo and from the role set in login.
        assertEquals("600.0", order.get("money"));
        assertEquals("gem60,cp-1,r1,s1,cp-ext", order.get("productID") + "," + order.get("cpOrderID") + ","
                + order.get("roleID") + "," + order.get("serverID") + "," + order.get("cpExt"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayUnpaidCancelsAndAPendingAnswerIsAnError() throws Exception {
        // setUp left PayTask unpaid, so the same tap ends in cancel.
        AFPayActivity screen = openPay();
        tapPayWay(screen, "af_layout_payway_alipay");
        waitFor(() -> events.has("cancel"));
        assertTrue(screen.isFinishing());

        screen = openPay();
        HttpResult pending = new HttpResult();
        // handleAlipayResult is called directly with a result string that is not a paid one; the
        // screen reports an error and closes.
        pending.setMessage("resultStatus={8000};memo={};result={}");
        ((AlipayPresenter) presenter(screen)).handleAlipayResult(pending);
        assertTrue(events.last().startsWith("error "));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderThatCannotReachTheServerIsToldAndMayBeTriedAgain() {
        AFPayActivity screen = openPay();
        // With the server stopped the order request fails and a network toast appears; the screen
        // stays, so closing it still sends cancel.
        PlatformServer.stop();
        tapPayWay(screen, "af_layout_payway_alipay");
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        click(screen, "af_layout_pay_close");
        assertEquals("cancel", events.last());
    }

    @Test
    public void unionPayResultReachesTheGame() {
        // UPPayAssistEx's paid flag makes the union channel answer paid.
        UPPayAssistEx.setPaid(true);
        AFPayActivity screen = openPay();
        tapPayWay(screen, "af_layout_payway_union");
        waitFor(() -> events.has("paid"));
        assertEquals("unionpay", PlatformServer.order(orderIdOf(events.last())).get("payChannel"));
        assertTrue(screen.isFinishing());

        UPPayAssistEx.setPaid(false);
        screen = openPay();
        tapPayWay(screen, "af_layout_payway_union");
        waitFor(() -> events.has("cancel"));
        screen = openPay();
        // A result under UPPayAssistEx.REQUEST_CODE with pay_result fail becomes the error event
        // with the failure message.
        screen.onActivityResult(UPPayAssistEx.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "fail"));
        assertEquals("error 支付失败", events.last());
    }

    @Test
    public void wechatNotInstalledAsksToInstallThenTheQueryReportsTheOrder() throws Exception {
        AFPayActivity screen = openPay();
        // Tapping the wx way creates the order, then shows the install toast and keeps the screen
        // open.
        tapPayWay(screen, "af_layout_payway_wx");
        waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // No event carries the order id yet, so it is read from the preferences the pay flow
        // writes.
        String orderId = RuntimeEnvironment.getApplication().getSharedPreferences("af_preferences", 0)
                .getString("mOrderId", null);
        assertEquals("wechatPay", PlatformServer.order(orderId).get("payChannel"));
        assertFalse(screen.isFinishing());

        // As if WeChat had been opened: the order is paid there and the user comes back.
        presenter(screen).payStarted = true;
        // The server marks the order paid, and pausing then resuming the screen acts as the user
        // coming back; with payStarted set, the resume queries the order and reports it paid.
        PlatformServer.pay(orderId);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> events.has("paid"));
        assertEquals("paid " + orderId, events.last());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPayOpensThePayPageAndItsResultReachesTheGame() throws Exception {
        login();
        // With this platformTag the alipay tap opens a web pay page for a result.
        SdkState.platformTag = "zhangzhi";
        AFPayActivity screen = openPay();
        tapPayWay(screen, "af_layout_payway_alipay");
        Intent page = payPage(screen);
        AFWebActivity web = Robolectric.buildActivity(AFWebActivity.class, page).setup().get();
        ViewGroup root = (ViewGroup) view(web, "af_layout_webview_root");
        // The WebView is the root's last child.
        WebView webView = (WebView) root.getChildAt(root.getChildCount() - 1);
        // The loaded URL carries the product name as its subject.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("subject=60 gems"));
        ((WVJBWebViewClient.JsInterface) shadowOf(webView).getJavascriptInterface("WVJBInterface"))
                .postMessage("{handlerName:'callAliWebPayResult',data:{resultCode:'success'}}");
        // A success result posted through the bridge finishes the page; its result code and intent
        // are then handed back to the pay screen, which reports paid with the AF order id.
        waitFor(web::isFinishing);
        shadowOf(screen).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(events.last().startsWith("paid AF"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPayPageLeftWithoutResultReportsWhatTheQuerySays() throws Exception {
        login();
        SdkState.platformTag = "zhangzhi";
        AFPayActivity screen = openPay();
        tapPayWay(screen, "af_layout_payway_alipay");
        payPage(screen);
        // Coming back without a page result makes the screen query the order; the order was never
        // paid, so the game gets the failure error.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> events.has("error"));
        assertEquals("error 支付失败", events.last());
    }

    @Test
    public void visitorContinuesAfterTheRechargeDialogOrIsAskedToBindAPhone() throws Exception {
        login();
        // A visitor sees a dialog before the pay root; with touristPay true, continuing reveals
        // the pay ways.
        UserSession.getInstance().setVisitor(true);
        PlatformServer.settings.put("touristPay", true);
        AFPayInfo info = new AFPayInfo();
        // An empty AFPayInfo is enough here, since only the visitor dialog is checked.
        AFSDK.instance().pay(game, info, events);
        AFPayActivity screen = Robolectric.buildActivity(AFPayActivity.class, payIntent())
                .setup().get();
        waitFor(() -> view(screen, "af_linear_body").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(screen, "af_layout_pay_root").getVisibility());
        clickDialog("af_tips_continue_bt");
        assertEquals(View.VISIBLE, view(screen, "af_layout_pay_root").getVisibility());

        // With touristPay false, cancel on the dialog reports cancel and closes, while continue
        // opens a web page and closes.
        PlatformServer.settings.put("touristPay", false);
        AFSDK.instance().pay(game, info, events);
        AFPayActivity second = Robolectric.buildActivity(AFPayActivity.class, payIntent())
                .setup().get();
        waitFor(() -> view(second, "af_linear_body").getVisibility() == View.VISIBLE);
        clickDialog("af_tips_cancel_bt");
        assertEquals("cancel", events.last());
        assertTrue(second.isFinishing());

        AFSDK.instance().pay(game, info, events);
        AFPayActivity third = Robolectric.buildActivity(AFPayActivity.class, payIntent())
                .setup().get();
        waitFor(() -> view(third, "af_linear_body").getVisibility() == View.VISIBLE);
        clickDialog("af_tips_continue_bt");
        assertEquals(AFWebActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void closingCancelsButNotWhilePayingAndPayBeforeLoginIsRefused() {
        SdkTestSupport.Events early = new SdkTestSupport.Events();
        AFSDK.instance().pay(SdkTestSupport.newGame(), new AFPayInfo(), early);
        // Pay before login is refused at once through the callback with an error.
        assertEquals("error Call AFSDK.login first.", early.last());

        AFPayActivity screen = openPay();
        // Taps without idling the main looper, so the first payment's answer is not handled yet.
        int confirm = screen.getResources().getIdentifier("af_tips_continue_bt", "id", screen.getPackageName());
        // Two confirmed taps without idling: the second comes while the first is still running and
        // is refused with the paying toast.
        for (int i = 0; i < 2; i++) {
            view(screen, "af_layout_payway_alipay").performClick();
            ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        }
        assertEquals("支付中", ShadowToast.getTextOfLatestToast());
        // Close is ignored while paying; the cancel comes only when the first tap's unpaid answer
        // is handled.
        view(screen, "af_layout_pay_close").performClick();
        assertFalse(screen.isFinishing());
        waitFor(() -> events.has("cancel"));

        screen = openPay();
        // With nothing paying, close reports cancel and finishes.
        click(screen, "af_layout_pay_close");
        assertEquals("cancel", events.last());
        assertTrue(screen.isFinishing());
    }
}
