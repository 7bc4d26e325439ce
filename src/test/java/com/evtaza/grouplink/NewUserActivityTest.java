/*
 * Fills in and submits NewUserActivity's registration form under Robolectric. setUp stores the
 * service address before building the screen, so a valid submit has a web service to call. fill
 * types the three text fields, picks 5 March of the given year in the date picker, sets the terms
 * box and taps submit. The tests then read the latest alert, the stored preferences or the next
 * started activity.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

    private ActivityController<NewUserActivity> controller;
    private NewUserActivity activity;

    @Before
    public void setUp() {
        // Set before setup so that the registration task started by a valid submit has an address
        // to call.
        Helpers.app().setConfigValue(Helpers.SERVICE);
        controller = Robolectric.buildActivity(NewUserActivity.class).setup();
        activity = controller.get();
    }

    private void fill(String name, String mobile, String email, int birthYear, boolean terms) {
        ((EditText) activity.findViewById(R.id.registration_ed_your_name)).setText(name);
        ((EditText) activity.findViewById(R.id.registration_ed_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.registration_ed_email)).setText(email);
        // Tapping the date field opens a DatePickerDialog; confirming it writes the date into the
        // form, and the looper is idled so that callback has run before submit.
        activity.findViewById(R.id.registration_ed_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birthYear, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) activity.findViewById(R.id.registration_ch_termsCondition)).setChecked(terms);
        activity.findViewById(R.id.registration_tv_submit).performClick();
    }

    private String alertMessage() {
        // Reads the latest alert even if an earlier fill showed it, so each check must follow a
        // fill that really alerts.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void indiaIsTheDefaultCountryCode() {
        TextView code = activity.findViewById(R.id.egistration_tv_codeNo);
        assertEquals("+91", code.getText().toString());
        assertEquals(" India", code.getTag());
    }

    @Test
    public void eachWrongFieldShowsItsAlertAndStoresNothing() {
        // Each call breaks one field and keeps the rest valid, so the alert names that field: a
        // three-letter name, a five-digit mobile, an email without a dot in its domain, and an
        // unchecked terms box.
        fill("Abc", "9876543210", "asha@example.com", 2000, true);
        assertEquals("Enter valid user name", alertMessage());
        fill("Asha Rao", "98765", "asha@example.com", 2000, true);
        assertEquals("Enter valid mobile no.", alertMessage());
        fill("Asha Rao", "9876543210", "asha@example", 2000, true);
        assertEquals("Email is not in valid format", alertMessage());
        fill("Asha Rao", "9876543210", "asha@example.com", 2000, false);
        assertEquals("Accept terms and conditions.", alertMessage());
        // None of the failed submits stored the name key.
        assertFalse(Helpers.prefs().contains(NewUserActivity.prefKeyName));
    }

    @Test
    public void aGoodFormIsStoredRegisteredAndOpensMain() {
        // The birth year is 20 years back; 5 March may not have come yet this year, so the stored
        // age is 19 or 20.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
        fill("Asha Rao", "9876543210", "asha@example.com", year, true);
        Helpers.waitUntil(() -> activity.isFinishing());
        // The date is stored as day, short month, comma and year, e.g. 05 Mar,2000 for the year
        // 2000.
        assertEquals("05 Mar," + year, Helpers.prefs().getString(NewUserActivity.prefKeyBirthdate, ""));
        // The mobile is stored with the default +91 code and a dash in front of the typed digits.
        assertEquals("+91-9876543210", Helpers.prefs().getString(NewUserActivity.prefKeyMobile, ""));
        int age = Integer.parseInt(Helpers.prefs().getString(NewUserActivity.prefKeyAge, ""));
        assertTrue(age == 19 || age == 20);
        // At 19 or 20 the adult flag is switched on, and the profile upload and the category
        // download have set UserInfoUpdate and categoriesList before the screen finishes.
        assertTrue(Helpers.prefs().getBoolean(activity.getString(R.string.showAdult), false));
        assertTrue(Helpers.prefs().getBoolean("UserInfoUpdate", false));
        assertTrue(Helpers.prefs().getString("categoriesList", "").contains("Cricket"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void termsTextOpensThePrivacyPolicy() {
        activity.findViewById(R.id.registration_tv_termsCondition).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.linkdirectory.example/mobile/privacy_policy.php", next.getDataString());
    }

    @Test
    public void closingTheScreenWhileRegisteringClosesItsDialog() {
        // Tasks are held before submit, so the registration task keeps its progress dialog open
        // while the screen is closed.
        List<Runnable> held = Helpers.holdTasks();
        fill("Asha Rao", "9876543210", "asha@example.com", 2000, true);
        Helpers.closeWhileBusy(controller, held);
    }
}
