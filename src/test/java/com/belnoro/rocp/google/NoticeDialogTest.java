/*
 * Robolectric tests that start the app through its launcher intent and check the notice it opens:
 * page addresses chosen by device language, agree-bar images that toggle on each tap, and closing
 * only once both bars are ticked, which hands 0 to gravityone. Helpers reach the notice's views by
 * child index, so any reordering of its rows breaks them.
 */
package com.belnoro.rocp.google;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * At mdpi one dp is one pixel, so the display is 1000 px tall and the expected 400, 100 and 10 in
 * the sizes test are 40%, 10% and 1% of that height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w500dp-h1000dp-mdpi")
public class NoticeDialogTest {
    private static final String PAGES = "http://service.example/mobile/rocp/support/";

    /** Starts the app as the launcher does and returns the notice that it opened. */
    private static Dialog start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity class is read from the manifest's launcher entry rather than named, so
        // these tests also prove which activity launches the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives the activity through create, start and resume, and onCreate is where the
        // notice is shown.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        return ShadowDialog.getLatestDialog();
    }

    /** The notice's rows: terms page, its agree bar, privacy page, its agree bar. */
    private static LinearLayout rows(Dialog notice) {
        return (LinearLayout) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ImageView button(Dialog notice, int bar) {
        // bar must be 1 or 3; the tappable image is the first child of that row.
        return (ImageView) ((ViewGroup) rows(notice).getChildAt(bar)).getChildAt(0);
    }

    private static void assertPages(Dialog notice, String lang) {
        // Korean devices report the language "ko", yet the pages are expected with lang=kr.
        assertEquals(PAGES + "terms.asp?lang=" + lang, ((WebView) rows(notice).getChildAt(0)).getUrl());
        assertEquals(PAGES + "privacy.asp?lang=" + lang, ((WebView) rows(notice).getChildAt(2)).getUrl());
    }

    private static void assertShows(ImageView button, String asset) throws Exception {
        try (InputStream expected = button.getContext().getAssets().open(asset)) {
            // sameAs compares the pixels of the shown bitmap with the decoded asset.
            assertTrue(asset, ((BitmapDrawable) button.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeStream(expected)));
        }
    }

    @Test
    public void startOpensTheNoticeInEnglish() throws Exception {
        Dialog notice = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof Analytics);
        assertTrue(notice instanceof NoticeDialog);
        assertTrue(notice.isShowing());
        assertPages(notice, "en");
    }

    @Test
    @Config(qualifiers = "ko-w500dp-h1000dp-mdpi")
    public void startOpensTheNoticeInKorean() throws Exception {
        assertPages(start(), "kr");
    }

    @Test
    public void noticeClosesOnlyOnceBothAreAgreed() throws Exception {
        // The code is static, so it is reset here to let the -1 check reflect only this test.
        gravityone.agreeLoopCode = -1;
        Dialog notice = start();
        // Trace: terms ticked, then unticked, then privacy ticked; with only one bar ticked the
        // notice stays open and the code stays -1.
        button(notice, 1).performClick();
        assertTrue(notice.isShowing());
        button(notice, 1).performClick();
        button(notice, 3).performClick();
        assertTrue("the second tap unticked the terms", notice.isShowing());
        assertEquals(-1, gravityone.agreeLoopCode);
        // Ticking terms now makes both bars ticked, which closes the notice and stores code 0.
        button(notice, 1).performClick();
        assertFalse(notice.isShowing());
        assertEquals(0, gravityone.agreeLoopCode);
    }

    @Test
    public void buttonsShowTheImagesOfTheirLanguageAndState() throws Exception {
        // A plain host activity lets the notice be built directly in each language within one
        // device configuration.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String lang : new String[] {"kr", "en"}) {
            Dialog notice = new NoticeDialog(activity, lang.equals("kr"));
            notice.show();
            assertShows(button(notice, 1), "agree_" + lang + ".png");
            assertShows(button(notice, 3), "agree_" + lang + ".png");
            // Each tap flips the bar between its plain and checked image, so two taps restore the
            // first one.
            button(notice, 3).performClick();
            assertShows(button(notice, 3), "agree_Check_" + lang + ".png");
            button(notice, 3).performClick();
            assertShows(button(notice, 3), "agree_" + lang + ".png");
        }
    }

    @Test
    public void sizesFollowTheDisplayHeight() throws Exception {
        LinearLayout rows = rows(start());
        assertEquals(400, rows.getChildAt(0).getLayoutParams().height);
        assertEquals(100, rows.getChildAt(1).getLayoutParams().height);
        assertEquals(10, rows.getChildAt(1).getPaddingTop());
        assertEquals(400, rows.getChildAt(2).getLayoutParams().height);
        assertEquals(100, rows.getChildAt(3).getLayoutParams().height);
    }

    @Test
    public void packageDeclaresItsOwnMessagePermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Manifest here is the app's own generated class; signature protection limits holders to
        // apps signed with the same certificate.
        PermissionInfo info = context.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(context.getPackageName(), info.packageName);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
    }
}
