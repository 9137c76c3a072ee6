/*
 * Shows an advert dialog over the first play tab, with image addresses served by the test server.
 * The test checks that the close button appears only after the image loads and that tapping the
 * picture starts a page with the expected extras. It also checks that an image that fails to load
 * makes the dialog close by itself.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvDialogTest extends AppTest {

    @Test
    public void advertShowsItsCloseOnceTheImageIsInOpensItsPageAndGoesOnAFailedImage() {
        MainViewAvtivity main = Screens.playTab(0);
        AdvDialog adv = new AdvDialog(main, "", server.base() + "/img.gamebox.example/icon.png", "21");
        adv.show();
        View close = adv.findViewById(R.id.close_adv);
        // The close button turns visible only once the image has arrived, so the test polls for
        // it.
        waitUntil("image", () -> close.getVisibility() == View.VISIBLE);

        adv.findViewById(R.id.pic_adv).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The tap can start more than one activity, so earlier intents are skipped until the one
        // with the expected MyUrl turns up.
        while (!"new_actived.html".equals(page.getStringExtra("MyUrl"))) {
            page = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("news", page.getStringExtra("Mod"));
        // Opening the page leaves the dialog showing; only the close button dismisses it.
        assertTrue(adv.isShowing());
        close.performClick();
        assertFalse(adv.isShowing());

        // This address is one the server fails, so the dialog is expected to dismiss itself.
        AdvDialog broken = new AdvDialog(main, "", server.base() + "/down.gamebox.example/none.png", "21");
        broken.show();
        waitUntil("failed image", () -> !broken.isShowing());
    }
}
