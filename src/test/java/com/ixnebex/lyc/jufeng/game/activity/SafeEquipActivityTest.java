package com.ixnebex.lyc.jufeng.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeEquipActivityTest extends AppTest {

    private static RecyclerView list(SafeEquipActivity screen) {
        RecyclerView list = screen.findViewById(R.id.equip_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    @Test
    public void editingShowsDeleteButtonsThatRemoveTrustedDevices() {
        SafeEquipActivity screen = Robolectric.buildActivity(SafeEquipActivity.class).setup().get();
        assertEquals(11, list(screen).getAdapter().getItemCount());
        View first = list(screen).getChildAt(0);
        assertEquals("信任设备0", ((TextView) first.findViewById(R.id.equip_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.equip_delete).getVisibility());

        screen.findViewById(R.id.edit_equip).performClick();
        first = list(screen).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.equip_delete).getVisibility());
        first.findViewById(R.id.equip_delete).performClick();
        assertEquals(10, list(screen).getAdapter().getItemCount());
        assertEquals("信任设备1", ((TextView) list(screen).getChildAt(0).findViewById(R.id.equip_name)).getText().toString());
        screen.findViewById(R.id.edit_equip).performClick();
        assertEquals(View.GONE, list(screen).getChildAt(0).findViewById(R.id.equip_delete).getVisibility());
    }

    @Test
    public void cancellingTheAccountNeedsTheAgreementAndAsksToConfirm() {
        CancelAccountActivity screen = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        screen.findViewById(R.id.cancel_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读账号注销协议", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((CheckBox) screen.findViewById(R.id.check_but)).setChecked(true);
        screen.findViewById(R.id.cancel_account).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
