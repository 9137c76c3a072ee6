/*
 * Registers the route activity_task_module_open so that opening it starts TaskActivity from
 * whichever activity ActivityTask currently returns.
 */
package com.ixnebex.jufeng.taskmodule;

import android.content.Intent;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.taskmodule.activity.TaskActivity;

public class TaskRouter {
	public void instance(BaseApplication mApplication) {
		RouterList.get().registAct("activity_task_module_open", new RouterOpen() {
			@Override
			public void open(Object... p) {
				// The same activity serves as both the Intent's context and the one that starts
				// it.
				ActivityTask.get().getAct().startActivity(new Intent(ActivityTask.get().getAct(), TaskActivity.class));
			}
		});
	}
}
