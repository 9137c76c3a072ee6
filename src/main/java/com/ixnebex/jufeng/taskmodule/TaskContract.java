/*
 * Splits the task screen into two roles. The view opens and closes item lists and runs code on the
 * main thread. The presenter owns task data keyed by integer, builds the title area, and loads or
 * updates list items, taking Runnable callbacks.
 */
package com.ixnebex.jufeng.taskmodule;

import android.widget.LinearLayout;

import com.ixnebex.jufeng.taskmodule.bean.TaskBean;

import java.util.List;
import java.util.Map;

public interface TaskContract {

    interface View{
        /**
         * 打开一个列表
         * @param pos
         */
        void open(int pos, Runnable runnable);

        /**
         * 关闭
         */
        void close();

        void main(Runnable runnable);

    }
    interface Presenter{
        void setView(View mView);

        void clearView();

        void openItem(int pos, Runnable runnable);

        void setTitleView(LinearLayout linearLayout, boolean signDone);

        Map<Integer, List<TaskBean>> getDataMap();

        void upItemData(List<TaskBean> taskBeans, Runnable runnable);

        void loadDataView(Runnable runnable);

        void listMain(Runnable runnable);
    }
}
