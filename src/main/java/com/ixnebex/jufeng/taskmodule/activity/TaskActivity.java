/*
 * Hosts the task screens: a list fragment and five detail fragments swapped into one container,
 * with the title text following whichever is shown. While resumed it serves as the presenter's
 * view, so UI work the presenter posts runs on the UI thread, and work posted while paused waits
 * for the next onResume. Back, from either the title button or the key, returns from a detail
 * fragment to the list and leaves the activity only from the list.
 */
package com.ixnebex.jufeng.taskmodule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.jufeng.base.tools.Debugger;
import com.ixnebex.jufeng.taskmodule.DaggerTaskComponent;
import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskContract;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFourFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskOneFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskSixFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskThreeFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskTwoFragment;

import javax.inject.Inject;

public class TaskActivity extends FragmentActivity implements TaskContract.View, View.OnClickListener {
	private static final String TAG = "TaskActivity";

	@Inject
	TaskContract.Presenter presenter;
	@Inject
	TaskFragment taskFragment;
	@Inject
	TaskOneFragment taskOneFragment;
	@Inject
	TaskTwoFragment taskTwoFragment;
	@Inject
	TaskThreeFragment taskThreeFragment;
	@Inject
	TaskSixFragment taskSixFragment;
	@Inject
	TaskFourFragment taskFourFragment;
	private FragmentManager fragmentManager;
	private TextView mTitleTV;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// Injection must come before the commit below, which uses the injected taskFragment.
		DaggerTaskComponent.builder().build().inject(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		mTitleTV = (TextView) findViewById(R.id.title_name);
		mTitleTV.setText(R.string.task_title);
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskFragment).commit();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Attaching the view also runs any UI work the presenter queued while the activity was
		// paused.
		presenter.setView(this);
		Debugger.i(presenter.toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.clearView();

	}

	@Override
	public void close() {
		// Any fragment other than taskFragment counts as a detail screen.
		if (fragmentManager.findFragmentById(R.id.app_fragemt) != taskFragment) {
			mTitleTV.setText(R.string.task_title);
			fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskFragment).commit();
		} else finish();
	}

	@Override
	public void main(Runnable runnable) {
		runOnUiThread(runnable);
	}

	@Override
	public void open(int tag, Runnable run) {
		// tag is a string resource id from the list. Each of the five ids refreshes the done state
		// of its class list (class ids 1, 2, 3, 6 and 4) and then swaps in the matching fragment.
		// Any other tag does nothing. If the map holds no list for the class, upItemData skips
		// everything and no fragment opens.
		if (tag == R.string.task_list_1)
			presenter.upItemData(presenter.getDataMap().get(1), () -> {
				// The callback arrives here through main on the UI thread, possibly after the
				// activity has begun finishing, in which case the commit is skipped; run is posted
				// after the swap.
				if (!isFinishing()) {
					fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskOneFragment).commit();
					mTitleTV.setText(R.string.task_list_1);
					main(run);
				}
			});
		else if (tag == R.string.task_list_2)
			presenter.upItemData(presenter.getDataMap().get(2), () -> {
				if (!isFinishing()) {
					mTitleTV.setText(R.string.task_list_2);
					fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskTwoFragment).commit();
					main(run);
				}
			});

		else if (tag == R.string.task_list_3)
			presenter.upItemData(presenter.getDataMap().get(3), () -> {
				if (!isFinishing()) {
					mTitleTV.setText(R.string.task_list_3);
					fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskThreeFragment).commit();
					main(run);
				}
			});


		else if (tag == R.string.task_list_6)
			presenter.upItemData(presenter.getDataMap().get(6), () -> {
				if (!isFinishing()) {
					mTitleTV.setText(R.string.task_list_6);
					fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskSixFragment).commit();
					main(run);
				}
			});

		else if (tag == R.string.task_list_4)
			presenter.upItemData(presenter.getDataMap().get(4), () -> {
				if (!isFinishing()) {
					mTitleTV.setText(R.string.task_list_4);
					fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskFourFragment).commit();
					main(run);
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		// Back from a detail fragment returns to the list instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& fragmentManager.findFragmentById(R.id.app_fragemt) != taskFragment) {
			mTitleTV.setText(R.string.task_title);
			fragmentManager.beginTransaction().replace(R.id.app_fragemt, taskFragment).commit();
		} else res = super.onKeyDown(keyCode, event);


		return res;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_back) {
			close();
		}
	}
}
