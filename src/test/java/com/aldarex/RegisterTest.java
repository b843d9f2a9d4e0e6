/*
 * Robolectric tests of first-run registration. Each test starts from the launch intent and follows
 * HomeActivity's hand-over to RegisterActivity. It then checks which form fields each category
 * shows, and which field errors a send sets before any dialog can appear.
 */
package com.aldarex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The launcher's HomeActivity hands an unregistered person over to RegisterActivity. */
    static RegisterActivity launch() {
        // Resolves the manifest's launcher intent, so HomeActivity gets the same intent a tap on
        // the app icon gives it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.aldarex");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertTrue(home.isFinishing());
        // getNextStartedActivity pops the one intent HomeActivity started, and that intent is then
        // replayed into a real RegisterActivity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    @Test
    public void startUnregisteredShowsRegistration() {
        RegisterActivity register = launch();
        assertEquals(View.VISIBLE, register.findViewById(R.id.txtname).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.mobileno).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.enrolno).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.empno).getVisibility());
        // Choosing Faculty is expected to set the static selectedcategory, swap the enrolment
        // field for the employee-number field and show email.
        register.findViewById(R.id.faculty).performClick();
        assertEquals("Faculty", RegisterActivity.selectedcategory);
        assertEquals(View.GONE, register.findViewById(R.id.enrolno).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.empno).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.txtEmail).getVisibility());
    }

    @Test
    public void formChecksSetTheirErrorAndSendNothing() {
        RegisterActivity register = launch();
        EditText name = (EditText) register.findViewById(R.id.txtname);
        EditText mobile = (EditText) register.findViewById(R.id.mobileno);
        ((EditText) register.findViewById(R.id.enrolno)).setText("S1001");
        Button send = (Button) register.findViewById(R.id.btnRegister);

        // The clicks walk the checks in order: each one fills the field that just failed and
        // expects the error to move to the next field.
        send.performClick();
        assertEquals(register.getString(R.string.empty), name.getError());

        name.setText("Rakesh Sharma");
        send.performClick();
        assertEquals(register.getString(R.string.empty), mobile.getError());

        // A 16-digit number is expected to fail the format check, not the empty check.
        mobile.setText("9826000001234567");
        send.performClick();
        assertEquals(register.getString(R.string.ph_no_not_proper), mobile.getError());

        // No dialog appeared, so no send went past the form checks.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
