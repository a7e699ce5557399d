/*
 * Robolectric tests for the navigation around MenuScreen: the launcher screen, what each menu
 * button opens and whether the menu finishes, the isminimize extra, the READ_PHONE_STATE request,
 * and the back keys that lead back to the menu. Each test builds a fresh menu, because opening a
 * screen can finish the one it came from.
 */
package com.jalsalio.fakecallsms;

import static com.jalsalio.fakecallsms.Screens.open;
import static com.jalsalio.fakecallsms.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static MenuScreen menu() {
        return Robolectric.setupActivity(MenuScreen.class);
    }

    @Test
    public void theLauncherIsStartScreenWhoseImageOpensTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent must resolve to StartScreen.
        StartScreen start = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // Tapping the start image must open the menu and finish StartScreen.
        assertTrue(tap(start, R.id.imageView_start) instanceof MenuScreen);
        assertTrue(start.isFinishing());
    }

    @Test
    public void eachButtonOpensItsScreenAndTheFirstThreeCloseTheMenu() {
        int[] buttons = {R.id.button_fake_call, R.id.button_call_list, R.id.button_fake_sms};
        Class<?>[] screens = {CreateFakeCall.class, CallList.class, CreateFakeSMS.class};
        // Each button is tried on a new menu, because the menu finishes after each of these
        // buttons.
        for (int i = 0; i < buttons.length; i++) {
            MenuScreen menu = menu();
            assertEquals(screens[i], tap(menu, buttons[i]).getClass());
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void theFakeCallButtonSaysTheCallerIsNotFromTheList() {
        MenuScreen menu = menu();
        menu.findViewById(R.id.button_fake_call).performClick();

        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertTrue(intent.hasExtra("status"));
        // The fallback here is true, so a missing extra would fail this check as well.
        assertFalse(intent.getBooleanExtra("status", true));
    }

    @Test
    public void thePrankCallRingsInTheChosenThemeAboveTheMenu() {
        // Themes 0 and 1 expect PhoneCall2, and themes 2 and 3 expect MarshMallowActivity2. The
        // static selectedTheme is set before the click reads it.
        Class<?>[] screens = {PhoneCall2.class, PhoneCall2.class, MarshMallowActivity2.class, MarshMallowActivity2.class};
        for (int theme = 0; theme < screens.length; theme++) {
            AppConstants.selectedTheme = theme;
            MenuScreen menu = menu();
            menu.findViewById(R.id.button_prank_call).performClick();

            assertEquals(screens[theme].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertFalse(menu.isFinishing());
        }
    }

    @Test
    public void isminimizeSendsTheAppToTheBack() {
        Intent rejected = new Intent(RuntimeEnvironment.getApplication(), MenuScreen.class).putExtra("isminimize", true);

        // isTaskMovedToBack records the menu's moveTaskToBack call. A menu opened without the
        // extra must not make it.
        assertTrue(shadowOf(Robolectric.buildActivity(MenuScreen.class, rejected).setup().get()).isTaskMovedToBack());
        assertFalse(shadowOf(menu()).isTaskMovedToBack());
    }

    @Test
    public void theMenuAsksForPhoneStateUntilItIsGranted() {
        // The permission starts out not granted, so the first menu requests it with REQ_CALL.
        // After grantPermissions, a new menu requests nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(menu()).getLastRequestedPermission();
        assertEquals(AppConstants.REQ_CALL, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(menu()).getLastRequestedPermission());
    }

    @Test
    public void backKeysAndTheChatsHomeButtonOpenTheMenu() {
        // The back key on each of these three screens opens the menu. SmsChatting's home view
        // opens it too.
        Activity[] screens = {
                open(new Intent(RuntimeEnvironment.getApplication(), CreateFakeCall.class).putExtra("status", false)),
                Robolectric.setupActivity(CallList.class),
                Robolectric.setupActivity(CreateFakeSMS.class)};
        for (Activity screen : screens) {
            screen.onBackPressed();
            assertEquals(MenuScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(tap(Robolectric.setupActivity(SmsChatting.class), R.id.home) instanceof MenuScreen);

        // With status true the call came from the list, so Back returns to CallList instead of the
        // menu.
        CreateFakeCall fromList = open(new Intent(RuntimeEnvironment.getApplication(), CreateFakeCall.class).putExtra("status", true));
        fromList.onBackPressed();
        assertEquals(CallList.class.getName(), shadowOf(fromList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmptyScreenOpensBlank() {
        EmtyActivity empty = Robolectric.setupActivity(EmtyActivity.class);

        // EmtyActivity's layout root must have no children.
        ViewGroup content = empty.findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
