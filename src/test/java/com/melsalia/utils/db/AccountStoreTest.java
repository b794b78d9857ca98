/*
 * Checks the AccountStore singleton. It keeps at most five accounts, newest first, replaces a name
 * added again, toggles per-account flags, stores names, uids and tokens only as ciphertext, and
 * closes every cursor its reads open. setUp clears the private static instance through reflection,
 * so each test gets a store built against the current test database. Rows are ordered by a time in
 * whole seconds, so tests sleep past a second wherever order matters.
 */
package com.melsalia.utils.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalia.model.AFAccountEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountStore store;

    @Before
    public void setUp() throws Exception {
        // The singleton is reset, or a store from an earlier test would be reused.
        Field f = AccountStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        store = AccountStore.getInstance(context);
    }

    private void add(String name, String token) {
        store.addAccount(new AFAccountEntity().setUsername(name).setUserId("id-" + name).setToken(token));
    }

    /** Rows are ordered by their time in whole seconds. */
    private static void nextSecond() throws InterruptedException {
        // Waiting 1001 ms guarantees the next row's whole-second time is greater than the last
        // one.
        Thread.sleep(1001);
    }

    /**
     * Takes a raw ArrayList and casts each element to read its username.
     */
    private static String names(ArrayList accounts) {
        StringBuilder b = new StringBuilder();
        for (Object o : accounts) {
            b.append(((AFAccountEntity) o).username).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void keepsTheFiveNewestAndDropsTheOlderRows() throws InterruptedException {
        // user1 is written a second earlier, so it is strictly the oldest; the five later adds
        // bring the total to six and push it out.
        add("user1", "t1");
        nextSecond();
        for (int i = 2; i <= 6; i++) {
            add("user" + i, "t" + i);
        }
        assertEquals(5, store.getAllAccounts().size());
        assertNull(store.getAccount("user1"));
        // Reading a missing account leaves the count unchanged.
        assertEquals(5, store.getAllAccounts().size());
    }

    @Test
    public void findsRowsByTheCiphertextOfTheName() throws InterruptedException {
        add("alice", "t1");
        nextSecond();
        add("bob", "t2");
        assertEquals("bob alice", names(store.getAllAccounts()));
        nextSecond();
        // Adding alice again replaces her row and moves it to the front instead of adding a
        // duplicate.
        add("alice", "t3");
        assertEquals("alice bob", names(store.getAllAccounts()));
        AFAccountEntity alice = store.getAccount("alice");
        assertEquals("t3", alice.token);
        assertEquals("id-alice", alice.userId);
        // toggleAutoLogin returns the new state; accounts start with auto-login on, so the first
        // toggle gives false and bob is untouched.
        assertFalse(store.toggleAutoLogin("alice"));
        assertFalse(store.getAccount("alice").isAutoLogin);
        assertTrue(store.getAccount("bob").isAutoLogin);
        store.deleteAccount("bob");
        assertNull(store.getAccount("bob"));

        // Opens the file directly to read the raw columns of the one row left, alice's. Neither
        // username nor uid may contain the plain name, and the token must not be stored as t3.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath(AccountDbHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT username, uid, token FROM Account", null);
        assertTrue(c.moveToNext());
        assertFalse(c.getString(0).contains("alice") || c.getString(1).contains("alice") || "t3".equals(c.getString(2)));
    }

    @Test
    public void everyReadClosesItsCursor() throws Exception {
        List<Cursor> cursors = new ArrayList<>();
        // This cursor factory records every cursor the database creates.
        SQLiteDatabase tracked = SQLiteDatabase.openDatabase(
                context.getDatabasePath(AccountDbHelper.DATABASE_NAME).getPath(), (db, driver, table, query) -> {
                    Cursor c = new SQLiteCursor(driver, table, query);
                    cursors.add(c);
                    return c;
                }, SQLiteDatabase.OPEN_READWRITE);
        Field f = AccountStore.class.getDeclaredField("database");
        f.setAccessible(true);
        // Replaces the store's static database, so all its queries go through the recording
        // factory.
        f.set(null, tracked);
        add("alice", "t1");
        assertTrue(store.toggleHideFloat("alice"));
        assertEquals("alice", names(store.getAllAccounts()));
        assertEquals("t1", store.getAccount("alice").token);
        // The four calls above open four cursors in total, and each must be closed when its call
        // returns.
        assertEquals(4, cursors.size());
        for (Cursor c : cursors) {
            assertTrue(c.isClosed());
        }
    }
}
