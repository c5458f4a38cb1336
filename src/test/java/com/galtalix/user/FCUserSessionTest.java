/*
 * Checks how FCUserSession orders and trims remembered accounts. Entries go in one at a time
 * through addOrFrontAccountInfo, and cached() re-reads the list after emptying the in-memory copy.
 */
package com.galtalix.user;

import static org.junit.Assert.assertEquals;

import com.galtalix.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCUserSessionTest {

	private static void add(String... accounts) {
		for (String account : accounts) {
			FCUserSession.instance().addOrFrontAccountInfo(account);
		}
	}

	/** Read back from the encrypted preferences, not from memory. */
	private static Object cached() {
		FCUserSession.instance().setAccountList(new ArrayList<String>());
		return FCUserSession.instance().buildAccountInfosFromCache();
	}

	@Test
	public void accountCacheKeepsFiveNewestFirstOncePerName() {
		// PreferenceUtils is bound to the application before any account is stored.
		PreferenceUtils.instance(RuntimeEnvironment.getApplication());
		FCUserSession.instance().setAccountList(new ArrayList<String>());
		// Entries are matched by the part before the comma. Adding a,3 replaces a,1 and moves it
		// to the front, while bob and b stay separate entries.
		add("jimbob,1", "a,1", "b,1", "bob,2", "a,3");
		assertEquals(Arrays.asList("a,3", "bob,2", "b,1", "jimbob,1"), cached());
		add("c,1", "d,1");
		// Two more entries push the oldest, jimbob,1, out of the five-entry limit.
		assertEquals(Arrays.asList("d,1", "c,1", "a,3", "bob,2", "b,1"), cached());
	}
}
