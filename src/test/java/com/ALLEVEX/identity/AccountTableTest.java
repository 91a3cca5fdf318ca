/*
 * Checks the saved-account table of SQLiteDBHelpler directly, without any screens. It covers one
 * row per user name with its head value, updates and deletes by name, and bulk restore after the
 * table is cleared.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The saved-account table the login screen's dropdown and the start read. */
@RunWith(RobolectricTestRunner.class)
public class AccountTableTest {

	private SQLiteDBHelpler db;

	@Before
	public void open() {
		// The SD card is mounted before the helper is built, and clearInfos empties the table so
		// each test starts with no accounts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = new SQLiteDBHelpler(new SQLiteContext(RuntimeEnvironment.getApplication()));
		db.clearInfos();
	}

	@Test
	public void accountsAreKeptOncePerNameAndRemovable() {
		db.insertUser("13800000001", "head1");
		db.insertUser("13800000002", "");
		// A second insert of the same name replaces its head instead of adding a row, which leaves
		// two names with head1b.
		db.insertUser("13800000001", "head1b");
		assertEquals(2, db.queryUserNames().size());
		assertEquals("head1b", db.queryUserHeads().get("13800000001"));
		db.updateUserHead("13800000002", "head2");
		assertEquals("head2", db.queryUserHeads().get("13800000002"));
		db.deleteUser("13800000001");
		assertEquals(Arrays.asList("13800000002"), db.queryUserNames());
	}

	@Test
	public void savedAccountsAreRestoredAfterClearing() {
		Map<String, String> heads = new HashMap<>();
		heads.put("13800000003", "h3");
		heads.put("13800000004", "h4");
		db.insertUsers(Arrays.asList("13800000003", "13800000004"), heads);
		db.clearInfos();
		assertTrue(db.queryUserNames().isEmpty());
		// insertUsers returns how many accounts it added, here both of them after the clear.
		assertEquals(2, db.insertUsers(Arrays.asList("13800000003", "13800000004"), heads));
		assertEquals("h4", db.queryUserHeads().get("13800000004"));
	}
}
