/*
 * Plays the example game end to end on a 640 by 360 dp landscape screen with native graphics, so
 * views actually draw into bitmaps. tour presses the game's buttons in order and, after each step,
 * waits on the game's log or on PlatformServer. Each SDK screen it reaches goes to shot. setUp
 * seeds the adult, ID-authenticated player1 whose name and password the login step types.
 */
package com.melsalia.examples;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.startNext;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFNoticeActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.activity.AFWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platformserver.PlatformServer;

/**
 * Runs the example game against the server stand-in and presses its buttons in turn, as a player
 * would, saving a screenshot of each screen it reaches under target/screens and printing the
 * game's log of callback results. mvn test -Dtest=ExampleTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class ExampleTour {
    /**
     * Counts saved shots. It is incremented before use, so the first file is numbered 01.
     */
    private int shots;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        PlatformServer.Account player = PlatformServer.addAccount("player1", "secret1", "13800000001");
        player.hadIDAuth = true;
        player.isAdult = true;
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    private void shot(String name, View view) throws Exception {
        // Bitmap.createBitmap rejects a zero size, so a view that has not been laid out still gets
        // a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Names follow call order: for example, a third shot named account becomes 03-account.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        // Creates target/screens the first time a shot is saved.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void shot(String name, Activity screen) throws Exception {
        shot(name, screen.getWindow().getDecorView());
    }

    private void press(GameActivity game, String button, String result) {
        click(game, button);
        // Blocks until the log holds the expected text, so each press completes before the next
        // one.
        waitFor(() -> game.log().toString().contains(result));
    }

    @Test
    public void tour() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shot("game", game);
        press(game, "page_main_btn_init", "init: success");

        click(game, "page_main_btn_login");
        AFAccountActivity account = startNext(game, AFAccountActivity.class);
        shot("account", account);
        SdkTestSupport.type(account, "af_login_no_record_username_et", "player1");
        SdkTestSupport.type(account, "af_login_no_record_password_et", "secret1");
        click(account, "af_login_no_record_login_bt");
        waitFor(() -> game.log().toString().contains("login: player1"));
        shot("logged-in", game);
        // Moving the main looper's clock ten seconds lets posted delayed work run; the notice
        // screen is then awaited as the next started activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        AFNoticeActivity notices = startNext(game, AFNoticeActivity.class);
        shot("notices", notices);
        click(notices, "af_notice_close");

        click(game, "page_main_btn_float_show");
        WindowManager wm = (WindowManager) SdkTestSupport.service.getSystemService(Context.WINDOW_SERVICE);
        // The float is not an activity, so it is taken from the window manager shadow's views,
        // where the most recently added view is last.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        shot("float", windows.get(windows.size() - 1));

        press(game, "page_main_btn_submit_role_info", "role submitted");
        // Pay waits until PlatformServer holds a role for player1's uid.
        waitFor(() -> PlatformServer.role(PlatformServer.account("player1").uid) != null);
        click(game, "page_main_btn_pay");
        AFPayActivity pay = startNext(game, AFPayActivity.class);
        shot("pay", pay);
        click(pay, "af_layout_pay_close");

        click(game, "page_main_btn_open_user");
        shot("user-center", startNext(game, AFWebActivity.class));

        press(game, "page_main_btn_get_userinfo", "current user: player1");
        click(game, "page_main_btn_float_hide");
        press(game, "page_main_btn_exit", "logout");
        shot("logged-out", game);
        // Prints the whole callback log once the player has logged out.
        System.out.println("Example game log:\n" + game.log());
    }
}
