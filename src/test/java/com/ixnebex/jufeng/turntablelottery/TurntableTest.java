/*
 * Plays one lottery draw for user 10001. The wheel loads eight prize cells, the cost line and this
 * month's record. A start click spins to the prize the server drew and charges 20 points, adding
 * the prize's points back when it is a points prize. The test then checks another month's empty
 * record, and a refused draw after the server account is set to 5 points. The account's original
 * points are put back at the end.
 */
package com.ixnebex.jufeng.turntablelottery;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.ModuleTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TurntableTest extends ModuleTest {
    private static final int[] CELLS = {R.id.turntable_prize_1, R.id.turntable_prize_2, R.id.turntable_prize_3, R.id.turntable_prize_4,
            R.id.turntable_prize_5, R.id.turntable_prize_6, R.id.turntable_prize_7, R.id.turntable_prize_8};

    private static String text(ActivityController<TurntableActivity> wheel, int id) {
        return ((TextView) wheel.get().findViewById(id)).getText().toString();
    }

    @Test
    public void aDrawSpinsToThePrizeTheServerDrewAndPaysForIt() {
        login();
        JsonObject user = server.accounts.byId("10001");
        int points = user.get("points").getAsInt();
        ActivityController<TurntableActivity> wheel = open(TurntableActivity.class, "Turntable_open");
        waitUntil("prizes", () -> "10积分".equals(text(wheel, R.id.turntable_prize_1)));
        assertEquals("会员周卡", text(wheel, R.id.turntable_prize_8));
        assertEquals("每次抽奖消耗20积分，当前积分：" + points, text(wheel, R.id.turntable_cost));
        waitUntil("record", () -> "本月没有中奖记录".equals(text(wheel, R.id.turntable_record)));

        wheel.get().findViewById(R.id.turntable_start).performClick();
        waitUntil("spin", () -> text(wheel, R.id.turntable_result).startsWith("恭喜获得："));
        String prize = text(wheel, R.id.turntable_result).substring("恭喜获得：".length());
        // The landing cell is the one whose background tint is opaque white 0xFFFFFFFF; if several
        // match, the last one wins, and if none does, lit stays -1 and the lookup below fails.
        int lit = -1;
        for (int i = 0; i < CELLS.length; i++) {
            ColorStateList tint = wheel.get().findViewById(CELLS[i]).getBackgroundTintList();
            lit = tint.getDefaultColor() == 0xFFFFFFFF ? i : lit;
        }
        assertEquals(prize, text(wheel, CELLS[lit]));
        // A prize ending in the points suffix adds its number, so from 100 points a 10-point prize
        // leaves 100 - 20 + 10 = 90; any other prize adds 0.
        int won = prize.endsWith("积分") ? Integer.parseInt(prize.replace("积分", "")) : 0;
        assertEquals(String.valueOf(points - 20 + won), user.get("points").getAsString());
        assertEquals("每次抽奖消耗20积分，当前积分：" + (points - 20 + won), text(wheel, R.id.turntable_cost));
        waitUntil("won this month", () -> text(wheel, R.id.turntable_record).endsWith(prize));

        // another month has no wins
        int other = Calendar.getInstance().get(Calendar.MONTH) == 0 ? R.id.month_2 : R.id.month_1;
        wheel.get().findViewById(other).performClick();
        waitUntil("other month", () -> "本月没有中奖记录".equals(text(wheel, R.id.turntable_record)));

        // without enough points the server refuses and the wheel stays
        user.addProperty("points", "5");
        wheel.get().findViewById(R.id.turntable_start).performClick();
        waitUntil("refused", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", user.get("points").getAsString());
        assertTrue(text(wheel, R.id.turntable_result).isEmpty());
        // Puts the original balance back on the server account.
        user.addProperty("points", String.valueOf(points));
    }
}
