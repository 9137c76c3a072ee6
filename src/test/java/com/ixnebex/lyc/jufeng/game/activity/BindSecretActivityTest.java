package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindSecretActivityTest extends AppTest {

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(BindSecretActivity.class, intent.setClassName("com.ixnebex.lyc.jufeng.game",
                BindSecretActivity.class.getName())).setup().get();
    }

    /** taps the question's drop-down and the entry */
    private static void pick(Activity screen, int spinner, int question) {
        ((LinearLayout) screen.findViewById(spinner)).getChildAt(0).performClick();
        ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
        list.getListView().performItemClick(null, question, question);
    }

    private static void answer(Activity screen, String one, String two) {
        ((EditText) screen.findViewById(R.id.answer)).setText(one);
        ((EditText) screen.findViewById(R.id.answer_two)).setText(two);
        screen.findViewById(R.id.bind_secret_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsTwoQuestionsThenUnbindsThemWithTheSameAnswers() {
        Login.as(app, server, "10203");
        Activity bind = open(new Intent().putExtra("cmd", "bind"));
        assertEquals("绑定密保", ((TextView) bind.findViewById(R.id.title_name)).getText().toString());
        pick(bind, R.id.Spinner_one, 0);
        answer(bind, "上海", "");
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        pick(bind, R.id.Spinner_two, 7);
        answer(bind, "上海", "小明");
        waitUntil("the screen to close", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的家乡是哪里？", server.accounts.byId("10203").get("question1").getAsString());
        assertEquals("我的曾用名？", BaseApplication.getQuestion2());

        // as UserBindActivity opens it: the bound questions fixed
        Activity unbind = open(new Intent().putExtra("cmd", "unbind")
                .putExtra("question1", "我的家乡是哪里？").putExtra("question2", "我的曾用名？"));
        TextView first = (TextView) ((LinearLayout) unbind.findViewById(R.id.Spinner_one)).getChildAt(0);
        assertEquals("我的家乡是哪里？", first.getText().toString());
        assertFalse(first.isEnabled());
        answer(unbind, "上海", "小红");
        waitUntil("the refusal", () -> "密保答案错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unbind.isFinishing());
        answer(unbind, "上海", "小明");
        waitUntil("the screen to close", unbind::isFinishing);
        assertEquals("", server.accounts.byId("10203").get("question1").getAsString());
        assertTrue(BaseApplication.getQuestion().isEmpty());
    }
}
