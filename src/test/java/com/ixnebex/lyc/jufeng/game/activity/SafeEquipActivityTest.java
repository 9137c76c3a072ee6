/*
 * Tests two account-safety screens. SafeEquipActivity lists 11 devices and shows each row's delete
 * button only after edit_equip is tapped. Deleting row 0 leaves 10, with 信任设备1 first.
 * CancelAccountActivity shows a toast and no dialog until its agreement box is checked. After that
 * it asks for confirmation, and the confirmation's negative button closes the dialog.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixnebex.lyc.jufeng.game.activity.Login.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SafeEquipActivityTest extends AppTest {

    @Test
    public void editingShowsDeleteButtonsThatRemoveTrustedDevices() {
        SafeEquipActivity screen = Robolectric.buildActivity(SafeEquipActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.equip_list);
        assertEquals(11, list.getAdapter().getItemCount());
        // The RecyclerView creates row views only when measured and laid out, so laidOut comes
        // before each getChildAt.
        assertEquals(View.GONE, laidOut(list).getChildAt(0).findViewById(R.id.equip_delete).getVisibility());
        screen.findViewById(R.id.edit_equip).performClick();
        laidOut(list).getChildAt(0).findViewById(R.id.equip_delete).performClick();
        // After the delete, position 0 shows 信任设备1.
        assertEquals("信任设备1", Login.text(laidOut(list).getChildAt(0), R.id.equip_name));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void cancellingTheAccountNeedsTheAgreementAndAsksToConfirm() {
        CancelAccountActivity screen = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        screen.findViewById(R.id.cancel_account).performClick();
        // Lets queued work run so the toast has been posted before it is read.
        Login.idle();
        assertEquals("请先阅读账号注销协议", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog is built while the box is unchecked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((CheckBox) screen.findViewById(R.id.check_but)).setChecked(true);
        screen.findViewById(R.id.cancel_account).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Login.idle();
        assertFalse(dialog.isShowing());
    }
}
