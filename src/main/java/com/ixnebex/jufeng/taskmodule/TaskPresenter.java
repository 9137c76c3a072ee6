/*
 * Loads task lists for six classes into a shared map, refreshes the done state of one list on
 * request, and sets up the title bar, passing each UI update to the attached view. Work that
 * finishes while no view is attached is queued by listMain and replayed in order by setView;
 * clearView detaches the view and empties the queue. loadDataView fills mDataMap at once from what
 * each request returns directly and runs the caller's runnable, then runs it again after all six
 * callbacks have replaced their entries.
 */
package com.ixnebex.jufeng.taskmodule;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.expand.RunableED;
import com.ixnebex.jufeng.taskmodule.bean.TaskBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskPresenter implements TaskContract.Presenter {
	private static final String TAG = "TaskPresenter";
	private TaskContract.View mView;
	/**
	 * Counts finished callbacks in the current loadDataView round; reaching six triggers the
	 * second run of the caller's runnable and resets the count.
	 */
	private volatile int LoadSize = 0;
	public Map<Integer, List<TaskBean>> mDataMap = new HashMap<>();
	List<Runnable> runableList = new ArrayList<>();

	@Override
	public synchronized void listMain(final Runnable runable) {
		runableList.add(runable);
	}

	@Override
	public synchronized void setView(TaskContract.View mView) {
		this.mView = mView;
		for (int ind = 0; ind < runableList.size(); ind++) {
			final Runnable runnable = runableList.get(ind);
			mView.main(runnable);
		}
		runableList.clear();
	}

	@Override
	public synchronized void clearView() {
		this.mView = null;
		runableList.clear();
	}

	@Override
	public void loadDataView(final Runnable runable) {
		UserInfor userInfor = UserInfor.init(false);
		// Class id and user id fill the two %s slots for each request; cachetime is the current
		// epoch time in milliseconds plus 3600000, one hour.
		String url = AllPublicData.RequestUrl + "?sign=task_getall&classid=%s&user_id=%s&cache=true&cachetime=" + (System.currentTimeMillis() + 3600000L) + AllPublicData.RequestSuffix;
		LoadSize = 0;
		// Requests classes 1 to 6 inclusive. That is six requests, which matches the LoadSize == 6
		// check.
		// the callbacks wait for this lock, so no cached copy below overwrites a fresh answer
		synchronized (this) {
		for (int ind = 1; ind < 7; ind++) {
			RunableED runableED = new RunableED() {
				@Override
				public void run() {
					// callbacks come from several workers: one at a time, so no count or list is lost
					synchronized (TaskPresenter.this) {
					LoadSize++;
					mDataMap.remove((int) object);
					// object was set to the loop index below, so the cast turns it back into the
					// class id used as the key.
					mDataMap.put((int) object, TaskBean.arrayFromString(data));
					if (LoadSize == 6) {
						if (mView != null) {
							mView.main(runable);
						} else {
							listMain(runable);
						}
						LoadSize = 0;
					}
					}
				}
			};
			runableED.object = ind;


			String data = (String) RouterList.get().value("file_http_get_callback_runback").callRun(runableED
					, String.format(url, String.valueOf(ind), userInfor.getUserid()));

			Log.e("LZW", String.format(url, String.valueOf(ind), userInfor.getUserid()));
			// The string callRun returns right away is parsed into the map now, so the first run
			// of the runnable below sees an entry for every class before any callback arrives.
			mDataMap.put(ind, TaskBean.arrayFromString(data));
		}
		}
		// First delivery of the runnable; it is delivered again when the callback count reaches
		// six.
		if (mView != null) {
			mView.main(runable);
		} else {
			listMain(runable);
		}
	}

	@Override
	public Map<Integer, List<TaskBean>> getDataMap() {
		return mDataMap;
	}

	@Override
	public void openItem(int tag, Runnable runnable) {
		mView.open(tag, runnable);
	}

	@Override
	public void setTitleView(LinearLayout taskTitle, boolean signDone) {
		final View task_title_sign = taskTitle.findViewById(R.id.task_title_sign);
		final View task_title_integral = taskTitle.findViewById(R.id.task_title_integral);
		final View task_title_mall = taskTitle.findViewById(R.id.task_title_mall);
		// signDone shows the points block with the current points and hides the sign-in block;
		// otherwise the reverse.
		if (signDone) {
			((TextView) task_title_integral.findViewById(R.id.task_title_integral_number))
					.setText(simplePoint(UserInfor.init(false).getPoints()));
			task_title_integral.setVisibility(View.VISIBLE);
			task_title_sign.setVisibility(View.GONE);
		} else {
			task_title_sign.setVisibility(View.VISIBLE);
			task_title_integral.setVisibility(View.GONE);
		}


		// hasOnClickListeners needs API level 15, and the check means repeated calls attach the
		// listeners only once; below that level no listener is attached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
				&& !task_title_mall.hasOnClickListeners()) {
			task_title_mall.setOnClickListener(v ->
					RouterList.get().value("open_mall_open").open(ActivityTask.get().getAct()));

			task_title_sign.setOnClickListener(v ->
					RouterList.get().value("open_sign_open").open(ActivityTask.get().getAct()));

			task_title_integral.setOnClickListener(v ->
					ThreadManager.init().exe(new Run() {
						@Override
						public void run() {
							UserInfor.init(true);
							// Reads mView once so the null check and the call use the same
							// reference even if clearView runs on another thread in between.
							final TaskContract.View view = mView;
							if (view != null) view.main(() ->
									((TextView) task_title_integral.findViewById(R.id.task_title_integral_number))
											.setText(simplePoint(UserInfor.init(false).getPoints())));
						}
					}));
		}
	}

	private String simplePoint(String points) {
		return points;
	}


	@Override
	public void upItemData(final List<TaskBean> taskBeans, final Runnable runnable) {
		ThreadManager.init().exe(new Run() {
			@Override
			public void run() {
				// A null list makes the whole task a no-op, including the runnable.
				if (taskBeans != null) {
					StringBuffer taskID = new StringBuffer();
					for (int ind = 0; ind < taskBeans.size(); ind++) {
						// Only tasks whose done value isn't 2 are sent. For ids 3, 5 and 7 with
						// done 0, 2 and 1, the buffer becomes "3,7," and the trailing comma is cut
						// below to leave "3,7".
						if (taskBeans.get(ind).getDone() != 2)
							taskID.append(taskBeans.get(ind).getId() + ",");
					}

					// With nothing to refresh, no request is made, but the runnable still runs.
					if (taskID.length() != 0) {
						UserInfor userInfor = UserInfor.init(false);
						taskID.delete(taskID.length() - 1, taskID.length());
						String url = AllPublicData.RequestUrl + "?sign=task_refresh&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix;
						String getreward =
								RouterList.get().value("data_http_get_callback").callBack(String.class
										, String.format(url
												, taskID.toString(), userInfor.getUserid()));

						Log.e("LZW1", String.format(url
								, taskID.toString(), userInfor.getUserid()));

						try {
							// The reply is read as a JSON array of objects with task_id and code;
							// each bean whose id matches gets code as its done value, and a parse
							// failure leaves the beans unchanged.
							JSONArray allReward = new JSONArray(getreward);


							for (int ind = 0; ind < allReward.length(); ind++) {
								JSONObject reward = allReward.getJSONObject(ind);
								String getId = reward.getString("task_id");
								for (int bt = 0; bt < taskBeans.size(); bt++) {
									if (taskBeans.get(bt).getId().equals(getId)) {
										//更新领取内容
										taskBeans.get(bt).setDone(reward.getInt("code"));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (mView != null)
						mView.main(runnable);

				}
			}
		});
	}
}
