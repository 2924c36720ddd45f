/*
 * Tests the main popup menu, the notice screen, the banner and app-open ads, and the in-app review
 * schedule. Ads, the consent form and review requests are judged only by log lines, counted with
 * logged() for a tag and a message ending. Leaving the app and coming back is simulated on one
 * ActivityController, and Common.isAdOpeningYN is checked as the flag that decides whether a
 * return shows an app-open ad.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MenuAndAdsTest extends AppTest {
    /**
     * The ending of the log message that marks one review request; logged() counts entries that
     * end with it.
     */
    private static final String REVIEW_REQUEST = "ReviewService : requestInAppReview (com.calretix.OrderListV2)";

    /**
     * Robolectric does not display the popup, so the latest one created by the menu button is
     * fetched from ShadowPopupMenu.
     */
    private static PopupMenu openMenu(MainActivity main) {
        main.findViewById(R.id.b_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Invokes the item-click listener directly with the menu item, as a tap on the shown popup
     * would.
     */
    private static void choose(PopupMenu popup, int itemId) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Counts add up over the whole test, so callers compare a count before and after an action.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.endsWith(message)).count();
    }

    /**
     * Stops the screen, moves the main looper on by one second, then restarts, resumes and drains
     * pending tasks, as a return to the app does.
     */
    private static void leaveAndReturn(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        idle();
    }

    @Test
    public void menuOpensLabelsBackupStoreAndPrivacyForm() {
        MainActivity main = startMain();
        PopupMenu popup = openMenu(main);
        assertTrue(popup.getMenu().findItem(R.id.menu_app_privacy).isVisible());

        choose(popup, R.id.menu_settings_edittext);
        startNext(EditText.class);
        choose(popup, R.id.menu_settings_backup);
        startNext(Recovery.class);

        choose(popup, R.id.menu_app_apps);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/dev"));
        // Opening the store leaves isAdOpeningYN false.
        assertFalse(Common.isAdOpeningYN);

        // Setting the flag first lets the next assertion show that the privacy choice clears it.
        Common.isAdOpeningYN = true;
        choose(popup, R.id.menu_app_privacy);
        assertFalse(Common.isAdOpeningYN);
        assertEquals(1, logged("UserMessagingPlatform", "privacy options form shown"));
    }

    @Test
    public void noticeShowsOnlyItsConfirmButtonAndStoresAgreement() {
        MainActivity main = startMain();
        main.findViewById(R.id.imageViewAlert).performClick();
        Alert0 notice = startNext(Alert0.class);
        assertEquals(View.GONE, notice.findViewById(R.id.alertText).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.ButtonReject).getVisibility());
        Button ok = notice.findViewById(R.id.ButtonOK);
        assertEquals(app.getString(R.string.alert009), ok.getText().toString());

        // Removing the key first shows that OK on the notice stores it again.
        helper().getWritableDatabase().execSQL("delete from EonOrderConfig where key='agreePermissions'");
        ok.performClick();
        assertEquals("Y", keyData("agreePermissions"));
        assertTrue(notice.isFinishing());
        // In notice mode OK only finishes; no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannersLoadOnceAndAppOpenAdShowsOnReturnUnlessSkipped() {
        // Stores the consent first, so the main screen stays instead of handing on to Alert0.
        agree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout banner = main.findViewById(R.id.ad_view_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // A second afterLoadBanner call still leaves exactly one AdView in the container.
        main.afterLoadBanner();
        assertEquals(1, banner.getChildCount());

        idle();
        // No app-open ad is shown on the first start; one is shown after the first return.
        assertEquals(0, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));
        leaveAndReturn(controller);
        assertEquals(1, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));

        choose(openMenu(main), R.id.menu_app_apps);
        leaveAndReturn(controller);
        // After the store was opened, the next return shows no further app-open ad, and the flag
        // reads true afterwards.
        assertEquals(1, logged("AppOpenAdManager", "onAdShowedFullScreenContent."));
        assertTrue(Common.isAdOpeningYN);

        Content content = openList(list("Shop"));
        assertTrue(((LinearLayout) content.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void reviewIsAskedOnTheThirdStartAndFailsQuietly() {
        // Each startMain counts one start. Only the third start requests a review, and since
        // PlayCore fails here, the loop running on to the count check shows the failure is quiet.
        for (int start = 1; start <= 3; start++) {
            startMain();
            assertEquals(start == 3 ? 1 : 0, logged("PlayCore", REVIEW_REQUEST));
        }
        assertEquals(3, app.getSharedPreferences(app.getPackageName(), 0).getInt("activityCount", 0));
    }

    @Test
    public void reviewScheduleIsTheThirdCountThenEveryTwentieth() {
        MainActivity main = startMain();
        List<Integer> asked = new ArrayList<>();
        // The count starts at 2 because startMain already counted 1, and each checkRate call
        // counts one more. Requests come at 3, 20 and 40, matching the test's name.
        for (int count = 2; count <= 41; count++) {
            long before = logged("PlayCore", REVIEW_REQUEST);
            CRate.checkRate(main);
            if (logged("PlayCore", REVIEW_REQUEST) > before) asked.add(count);
        }
        assertEquals(List.of(3, 20, 40), asked);
    }
}
