/*
 * Checks how the home screen switches the signed-in identity, either to a parent's child or to
 * another identity on the same account. childScreen signs in as identity 1 and uses roleLabel to
 * open the me tab. It then taps the role label and the popup's child entry to reach
 * SwitchChildActivity. roles taps an entry, checks that nothing starts during the click itself,
 * and returns the role-list intent started afterwards. Common holds the shared state: the client
 * id and the logged-in user. Tests read both after a switch to show that the user changed and the
 * client id stayed the same.
 */
package com.brivovel.education;

import static com.brivovel.education.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest extends JobSupport {

	@Test
	public void switchChildSignsInAsTheChild() throws Exception {
		// Saved before the switch so the final assertions can show the switch keeps the client id.
		Common.saveClientID(RuntimeEnvironment.getApplication(), "device-1");
		Activity children = childScreen();
		GridView grid = children.findViewById(R.id.child_lv);
		// The child rows arrive asynchronously, and row from ProfileTest gives a negative index
		// until the name is shown.
		waitFor(() -> row(grid, "李小华") >= 0);
		// The click goes to a row view built by the adapter rather than to the grid, which is what
		// starts the switch.
		grid.getAdapter().getView(row(grid, "李小华"), null, grid).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(children).getComponent().getClassName());
		// The switch signs in as user id 3, the same user the next test strips of classes.
		assertEquals(3, Common.getLoginedUser(children).getId());
		assertEquals("device-1", Common.getClientID(children));
		assertEquals("李小华", Common.getLoginedUser(children).getTrueName());
	}

	@Test
	public void childWithoutClassesOpensTheProfile() throws Exception {
		// This runs before the list opens so the child already has no classes when tapped, which
		// turns the switch towards UserInfoActivity instead of MainActivity.
		stub("class/removeClassByUserId?userid=3");
		Activity children = childScreen();
		GridView grid = children.findViewById(R.id.child_lv);
		waitFor(() -> row(grid, "李小华") >= 0);
		grid.getAdapter().getView(row(grid, "李小华"), null, grid).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted(children).getComponent().getClassName());
	}

	@Test
	public void addRowRegistersAChildAndReloginKeepsTheIdentity() throws Exception {
		SwitchChildActivity children = childScreen();
		// child5_llt is the add row, and the intent it starts must carry addChild = 1.
		click(children, R.id.child5_llt);
		Intent add = nextStarted(children);
		assertEquals(1, add.getIntExtra("addChild", 0));
		Activity register = open(add);
		type(register, R.id.studentname, "李小红");
		type(register, R.id.IdentityNo, "S2024099");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		click(register, R.id.regiterbut);
		// Registration signs in as the new child, so the wait ends once the logged-in user's true
		// name is the new one.
		waitFor(() -> "李小红".equals(Common.getLoginedUser(register).getTrueName()));
		// A fresh SwitchChildActivity must list both the new child and the earlier one.
		GridView grid = open(SwitchChildActivity.class, new Intent()).findViewById(R.id.child_lv);
		waitFor(() -> row(grid, "李小红") >= 0 && row(grid, "李小华") >= 0);

		// a row reporting id 0 goes back to the sign-in with the parent's identity chosen
		children.onItemClick(0);
		// The started intent is opened as LoginActivity to check which identity radio button is
		// preselected.
		LoginActivity login = open(LoginActivity.class, nextStarted(children));
		assertTrue(((RadioButton) login.findViewById(R.id.login_identity_parent)).isChecked());
	}

	@Test
	public void switchIdentitySignsInWithTheOtherIdentity() throws Exception {
		// Signing in as identity 2 and then as 3 gives the account two identities, listed newest
		// first as "3", "2".
		signIn("13800000005", "123456", 2);
		MainActivity main = open(MainActivity.class, signIn("13800000005", "123456", 3));
		Intent types = roles(main, roleLabel(main));
		assertEquals(Arrays.asList("3", "2"), types.getStringArrayListExtra("identityList"));
		Common.saveClientID(main, "device-1");
		Activity screen = open(types);
		// Only the listed identities get visible tiles, so type4 stays hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.type2_llt).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.type3_llt).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.type4_llt).getVisibility());
		click(screen, R.id.type2_llt);
		assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// Tapping the identity-2 tile signs in as user 6, and the client id saved earlier
		// survives.
		assertEquals(6, Common.getLoginedUser(screen).getId());
		assertEquals("device-1", Common.getClientID(screen));

		// The same role-list intent is reopened because the first screen has already acted; the
		// type5 tile leads back to LoginActivity.
		Activity again = open(types);
		click(again, R.id.type5_llt);
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void homeRoleLabelsAndParentsMenusOpenTheRoles() throws Exception {
		MainActivity main = open(MainActivity.class, signIn("13800000005", "123456", 3));
		// Both header labels must open the same list for the identity-3 account.
		for (int label : new int[] {R.id.user_type, R.id.user_type1}) {
			assertEquals(Arrays.asList("3", "2"), roles(main, main.findViewById(label)).getStringArrayListExtra("identityList"));
		}
		MainActivity parent = open(MainActivity.class, signIn("13800000002", "123456", 1));
		// For a parent, pass 0 taps user_type on the home screen and pass 1 taps the me tab's
		// label; each opens a popup whose roles_switch entry lists only "1".
		for (int tab = 0; tab < 2; tab++) {
			(tab == 0 ? parent.findViewById(R.id.user_type) : roleLabel(parent)).performClick();
			View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals(Arrays.asList("1"), roles(parent, menu.findViewById(R.id.roles_switch)).getStringArrayListExtra("identityList"));
		}
	}

	/** Taps a role entry: the roles are asked for off the UI thread, then the role list opens. */
	private static Intent roles(MainActivity main, View entry) throws Exception {
		entry.performClick();
		// The null check proves the click alone starts nothing, so the intent returned next comes
		// from the later reply.
		assertNull(shadowOf(main).getNextStartedActivity());
		return nextStarted(main);
	}

	/** A parent's role label on the me tab, then 添加孩子 in its menu. */
	private static SwitchChildActivity childScreen() throws Exception {
		MainActivity main = open(MainActivity.class, signIn("13800000002", "123456", 1));
		roleLabel(main).performClick();
		// The menu is a popup window, so it is read from the application shadow's latest popup
		// rather than from the activity's views.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.class_kid_switch).performClick();
		return open(SwitchChildActivity.class, nextStarted(main));
	}

	private static View roleLabel(MainActivity main) throws Exception {
		click(main, R.id.main_tab_me);
		// Both the fragment and its view must exist before the header button can be looked up,
		// because the tab switch completes asynchronously.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("me") != null
				&& main.getSupportFragmentManager().findFragmentByTag("me").getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.header_btn_right);
	}
}
