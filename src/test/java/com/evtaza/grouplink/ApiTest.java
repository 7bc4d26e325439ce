/*
 * Calls the API classes directly against the service address stored in setUp, and checks their
 * return codes, the server's messages and the JSON sent for a profile update.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;

import com.evtaza.grouplink.api.AddGroupApi;
import com.evtaza.grouplink.api.CategoryListApi;
import com.evtaza.grouplink.api.GroupsByCategoryApi;
import com.evtaza.grouplink.api.UpdateUserApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() {
        Helpers.storeProfile("20");
        Helpers.app().setConfigValue(Helpers.SERVICE);
    }

    @Test
    public void aFailedAnswerGivesZeroWithTheServersMessage() {
        AddGroupApi adder = new AddGroupApi(Helpers.app());
        // An empty link, and then an unknown category id, each give 0 and leave the server's
        // reason in getMessage.
        assertEquals(0, adder.addGroup("Night Riders", "", "3"));
        assertEquals("Group name and link are required.", adder.getMessage());
        assertEquals(0, adder.addGroup("Night Riders", "https://chat.example/invite/riders", "99"));
        assertEquals("Unknown category.", adder.getMessage());
        assertEquals(0, new GroupsByCategoryApi(Helpers.app()).fetchGroups("99", 1));
    }

    @Test
    public void anEmptyBodyGivesZero() {
        // With the base address pointing at port 1 on localhost, both calls must return 0.
        Helpers.app().setConfigValue("http://localhost:1/service");
        assertEquals(0, new CategoryListApi(Helpers.app()).fetchCategories());
        assertEquals(0, new UpdateUserApi(Helpers.app()).updateUser());
    }

    @Test
    public void theProfileIsSentWithTheBirthDateAsYearMonthDay() throws Exception {
        // buildUpdateUserJson is parsed back so its fields can be checked; the birth date must be
        // sent as year-month-day.
        JSONObject sent = new JSONObject(new UpdateUserApi(Helpers.app()).buildUpdateUserJson());
        assertEquals("addNewUser", sent.getString("method"));
        assertEquals("2000-03-05", sent.getString("birth_date"));
        assertEquals("+91-9876543210", sent.getString("user_mobile"));
    }
}
