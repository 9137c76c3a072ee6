/*
 * Walks through the task centre. The home page shows five category rows in task_item_undone, and
 * its title buttons open web pages named by the MyUrl extra. Clicking a category swaps in a
 * fragment listing that category's tasks after a task_refresh request. A waiting reward is claimed
 * through task_getreward, and a long press refreshes a single task. The first back returns from a
 * task list to the home page, and a second back finishes the activity. MainViewAvtivity.setmJs is
 * called before the screen opens.
 */
package com.ixnebex.jufeng.taskmodule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.ModuleTest;
import com.ixnebex.jufeng.taskmodule.activity.TaskActivity;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends ModuleTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each category row as name:summary, top to bottom. */
    private static List<String> rows(LinearLayout rows) {
        // Joins each child's name and summary with a colon, in child order; a row named A with
        // summary B gives "A:B".
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.add(text(rows.getChildAt(i), R.id.task_item_name) + ":" + text(rows.getChildAt(i), R.id.task_item_cont));
        }
        return all;
    }

    @Test
    public void showsTheCategoriesAndAWaitingRewardCanBeClaimed() {
        login();
        // the bridge to the web pages, as MainActivity makes it at start
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        ActivityController<TaskActivity> task = open(TaskActivity.class, "activity_task_module_open");
        assertEquals("任务中心", text(task.get().getWindow().getDecorView(), R.id.title_name));
        LinearLayout rows = task.get().findViewById(R.id.task_item_undone);
        // pending first (among them, the order depends on which answers came before the first draw), then empty, then all done
        List<String> pending = Arrays.asList("每日任务:每天完成可获得15积分", "新手任务:完成新手任务共可获得30积分", "成长任务:完成可获得50积分");
        // The first three rows are compared as a set and the last two in order; rows are read
        // again on each poll because they are redrawn as answers arrive.
        waitUntil("categories", () -> rows(rows).size() == 5 && rows(rows).subList(0, 3).containsAll(pending)
                && rows(rows).subList(3, 5).equals(Arrays.asList("游戏任务:游戏任务暂时没有任务", "活动任务:完成可获得15积分")));
        // The last category row shows its done marker.
        assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.task_item_done_over).getVisibility());

        task.get().findViewById(R.id.task_title_sign).performClick();
        assertEquals("sign.html", shadowOf(task.get()).getNextStartedActivity().getStringExtra("MyUrl"));
        task.get().findViewById(R.id.task_title_mall).performClick();
        assertEquals("jfsc.html", shadowOf(task.get()).getNextStartedActivity().getStringExtra("MyUrl"));

        // the newbie tasks, refreshed from the stand-in: one reward waits, one is claimed
        int refreshes = count("task_refresh");
        // The row is looked up by its current index because the order of pending rows varies
        // between runs.
        rows.getChildAt(rows(rows).indexOf(pending.get(1))).performClick();
        // The swap is complete when the title changes and the category container is no longer in
        // the hierarchy.
        waitUntil("newbie tasks", () -> "新手任务".equals(text(task.get().getWindow().getDecorView(), R.id.title_name))
                && task.get().findViewById(R.id.task_item_undone) == null);
        // Opening the category sent exactly one task_refresh, for task t101.
        assertEquals("t101", last("task_refresh").param("task_id"));
        assertEquals(refreshes + 1, count("task_refresh"));
        // The loop keeps the last RecyclerView among the direct children of the fragment's view.
        android.view.ViewGroup page = (android.view.ViewGroup) task.get().getSupportFragmentManager().findFragmentById(R.id.app_fragemt).getView();
        RecyclerView list = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            list = page.getChildAt(i) instanceof RecyclerView ? (RecyclerView) page.getChildAt(i) : list;
        }
        RecyclerView tasks = list;
        // Position 0 is the points header, read below; position 1 is the task with a reward to
        // claim; position 2 is one already claimed, marked by its state image.
        View waiting = tasks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("完善资料", text(waiting, R.id.task_list_name));
        assertEquals("+10", text(waiting, R.id.task_list_integral));
        assertEquals("领取", text(waiting, R.id.task_list_state_text));
        assertEquals(View.VISIBLE, tasks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.task_list_state_img).getVisibility());

        // Points are read from the server account before the claim, so the header must then show
        // that value plus the +10 reward, for example 120 becoming 130.
        int points = server.accounts.byId("10001").get("points").getAsInt();
        waiting.findViewById(R.id.task_list_state_text).performClick();
        waitUntil("claimed", () -> tasks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.task_list_state_img).getVisibility() == View.VISIBLE
                && String.valueOf(points + 10).equals(text(tasks.findViewHolderForAdapterPosition(0).itemView, R.id.task_title_integral_number)));
        assertEquals("t101", last("task_getreward").param("task_id"));

        // a long press offers to refresh just that task
        tasks.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        refreshes = count("task_refresh");
        // The popup's content view is itself the refresh action, and the first task_refresh after
        // the click must name t102, the long-pressed task.
        org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        assertEquals("t102", after("task_refresh", refreshes).param("task_id"));

        // The first back only returns to the category home page.
        task.get().findViewById(R.id.title_back).performClick();
        waitUntil("home", () -> task.get().findViewById(R.id.task_item_undone) != null);
        assertEquals("任务中心", text(task.get().getWindow().getDecorView(), R.id.title_name));
        task.get().findViewById(R.id.title_back).performClick();
        assertEquals(true, task.get().isFinishing());
    }
}
