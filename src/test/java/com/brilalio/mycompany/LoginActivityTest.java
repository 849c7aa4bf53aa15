/*
 * Checks the login screen. A wrong code shows the invalid-code toast, starts nothing and keeps the
 * activity open. The right code starts InitialLoadActivity and finishes the login screen. A
 * freshly built login activity then forwards straight to the load screen, so a successful code
 * persists beyond the activity instance.
 */
package com.brilalio.mycompany;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test public void wrongCodeStaysRightCodeOpensLoadScreenAndIsRemembered() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText code = (EditText) login.findViewById(R.id.codeEdit);
		code.setText("0000");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals(login.getString(R.string.login_invalid_code), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		code.setText("1234");
		login.findViewById(R.id.loginButton).performClick();
		Intent load = shadowOf(login).getNextStartedActivity();
		assertEquals(InitialLoadActivity.class.getName(), load.getComponent().getClassName());
		assertTrue(login.isFinishing());

		// No code is typed into this new instance, so its forwarding can only rest on state saved
		// by the earlier successful login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(InitialLoadActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
