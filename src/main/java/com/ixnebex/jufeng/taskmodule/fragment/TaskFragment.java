/*
 * Builds the task summary page: a header with the user's avatar, nickname and points, and one
 * summary row per task group in mUndoneLL. When the presenter's loadDataView runs the callback,
 * rows for keys 6, 2, 1, 3 and 4 of the data map are drawn or updated, then reordered by the rank
 * stored under the task_item_name tag. Each row shows the group's name and point total, greys out
 * when every task has done == 2, and on click asks the presenter to open that group while the
 * loading animation runs. onResume refreshes the points text.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;
import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskComponent;
import com.ixnebex.jufeng.taskmodule.TaskContract;
import com.ixnebex.jufeng.taskmodule.bean.TaskBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public class TaskFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TaskFragment";
    private ImageView mIconIV;
    private TextView mNameTV;
    private TextView mNumberTV;
    private LinearLayout mUndoneLL;
    private LinearLayout mTitleLL;
    private LoadingAnim loadingAnim;
    @Inject
    TaskContract.Presenter presenter;
    @Inject
    String data;

    public TaskFragment(TaskComponent taskComponent) {
        taskComponent.inject(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_task, null);

        mIconIV = (ImageView) view.findViewById(R.id.task_icon);
        mNameTV = (TextView) view.findViewById(R.id.task_name);
        mNumberTV = (TextView) view.findViewById(R.id.task_integral_number);
        mUndoneLL = (LinearLayout) view.findViewById(R.id.task_item_undone);
        mTitleLL = (LinearLayout) view.findViewById(R.id.task_title_cont);
        loadingAnim = LoadingAnim.init(getActivity());
        UserInfor user = UserInfor.init(false);
        // The current time in milliseconds is appended, so each load requests a distinct URL and
        // an image cached under an older one is not reused.
        Glide.with(this).load(user.getHaedIcon() + "&time=" + new Date().getTime()).into(mIconIV);
        mNameTV.setText(user.getNick());
        mNumberTV.setText(user.getPoints());

        // Passes the page's own title container with false; the list's title row passes its
        // container with true.
        presenter.setTitleView(mTitleLL, false);

        presenter.loadDataView(new Runnable() {
            @Override
            public synchronized void run() {

                // Row ids equal the data-map keys, so a later call to drawView finds and updates
                // an existing row instead of adding a second one.
                drawView(6, R.string.task_list_6, R.string.task_list_3_cont);
                drawView(2, R.string.task_list_2, R.string.task_list_2_cont);
                drawView(1, R.string.task_list_1, R.string.task_list_1_cont);
                drawView(3, R.string.task_list_3, R.string.task_list_3_cont);
                drawView(4, R.string.task_list_4, R.string.task_list_4_cont);

                loadingAnim.close();
                Log.i(TAG, "onCreateView: draw data");
                // Reorder the items: pending first, then empty, then completed
                ArrayList<View> views = new ArrayList<>();
                for (int i = 0; i < mUndoneLL.getChildCount(); i++) {
                    views.add(mUndoneLL.getChildAt(i));
                }
                mUndoneLL.removeAllViews();
                // Ranks are 1, 0 or -1 as set in drawView, and ind2 - ind1 sorts them descending:
                // ranks [-1, 1, 0] become [1, 0, -1].
                Collections.sort(views, (o1, o2) -> {
                    int ind1 = (int) o1.getTag(R.id.task_item_name);
                    int ind2 = (int) o2.getTag(R.id.task_item_name);
                    return ind2 - ind1;
                });
                for (int i = 0; i < views.size(); i++) {
                    mUndoneLL.addView(views.get(i));
                }
            }
        });
        return view;
    }

    /**
     * Sums the POINT reward values over all tasks, parsing each one as an int. Tasks with rewards
     * 5 and 10 give 15, and a non-numeric value throws NumberFormatException.
     */
    private int obtainPointsNumber(List<TaskBean> taskBeans) {
        int points = 0;
        for (TaskBean taskBean : taskBeans) {
            List<TaskBean.RewardBean> reward = taskBean.getReward();
            for (TaskBean.RewardBean rewardBean : reward) {
                if ("POINT".equals(rewardBean.getName())) {
                    points += Integer.valueOf(rewardBean.getValue());
                }
            }
        }
        return points;
    }

    /**
     * Counts tasks whose done is not 2, the state TaskHolder marks with the done image.
     */
    private int unDone(List<TaskBean> taskBeans){
        int undone = 0;
        for (TaskBean taskBean : taskBeans) {
            if(taskBean.getDone()!=2){
                undone++;
            }
        }
        return undone;
    }

    /**
     * Returns early when the fragment is not added or the map has no list under id, so no row is
     * created in either case.
     */
    private synchronized void drawView(int id, int name, int cont) {
        if(!isAdded()) return;
        Map<Integer, List<TaskBean>> dataMap = presenter.getDataMap();
        List<TaskBean> taskBeans = dataMap.get(id);
        if(taskBeans==null) return;
        View view = null;
        for (int i = 0; i < mUndoneLL.getChildCount(); i++) {
            View child = mUndoneLL.getChildAt(i);
            if (child.getId() == id) {
                view = child;
                break;
            }
        }
        int unDone = unDone(taskBeans);
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_task, null);
            view.setId(id);
            mUndoneLL.addView(view);
        }
        // An empty group shows the no-tasks text and icon with rank 0, and returns before the
        // click listener and the name tag are set.
        if(taskBeans.size()==0){
            ((TextView)view.findViewById(R.id.task_item_name)).setText(name);
            ((TextView)view.findViewById(R.id.task_item_cont)).setText(String.format(getResources().getString(R.string.task_list_no_cont),getResources().getString(name)));
            ((ImageView)view.findViewById(R.id.task_item_done_over)).setImageResource(R.mipmap.task_none);
            view.setTag(R.id.task_item_name, 0);
            return;
        }

        ((TextView) view.findViewById(R.id.task_item_name)).setText(name);
        ((TextView) view.findViewById(R.id.task_item_cont)).setText(String.format(getResources().getString(cont), "" + obtainPointsNumber(taskBeans)));

        // A group stays open while any task has done != 2: white background, done marker hidden,
        // rank 1. Otherwise the row is grey, the marker shows and the rank is -1.
        if (unDone!=0) {
            view.findViewById(R.id.task_item_done_over).setVisibility(View.GONE);
            view.setBackgroundColor(0xffffffff);
            view.setTag(R.id.task_item_name, 1);
        }else{
            view.setBackgroundColor(0x19000000);
            view.findViewById(R.id.task_item_done_over).setVisibility(View.VISIBLE);
            view.setTag(R.id.task_item_name, -1);
        }
        // The plain tag holds the name string id, which onClick reads and passes to openItem.
        view.setTag(name);
        view.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfor user = UserInfor.init(false);
        mNumberTV.setText(user.getPoints());

    }

    @Override
    public void onClick(View v) {
        // Only rows drawn with tasks get this listener, so the tag here is the name id that
        // drawView stored.
        int tag = (int) v.getTag();
        loadingAnim.reStart(getActivity());
        // The loading animation restarted above is closed by the callback that openItem receives.
        presenter.openItem(tag,()->loadingAnim.close());
    }

}
