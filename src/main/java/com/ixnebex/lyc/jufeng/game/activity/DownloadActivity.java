/*
 * Lists the running download, the waiting and paused tasks, and the finished .apk files in the
 * download directory. Each row's button pauses, resumes or installs, and a second button deletes.
 * The rows are rebuilt on every download event, and the progress text is refreshed once a second
 * while a task runs. The listener and the timer are released in onDestroy.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.Listener;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理: 正在下载, 等待, 暂停的任务 (暂停/继续, 删除) 和下载好的安装包 (安装, 删除)
 */
public class DownloadActivity extends Activity {

    /**
     * The rows are ordered as: running task, waiting tasks, paused tasks, then finished files.
     */
    private final List<FileBean> rows = new ArrayList<>();
    private RecyclerView list;
    private TextView empty;
    private Disposable disposable;
    /**
     * Every download event rebuilds the whole list.
     */
    private final Listener listener = new Listener() {
        public void success(FileBean copy) { reload(); }
        public void error(FileBean copy) { reload(); }
        public void pase(FileBean copy) { reload(); }
        public void start(FileBean copy) { reload(); }
        public void merage(FileBean copy) { reload(); }
        public void addWrite(FileBean copy) { reload(); }
        public void remove(FileBean copy) { reload(); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.p_download_title);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        empty = findViewById(R.id.download_empty);
        list = findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Adapter());
        // The listener stays registered until onDestroy removes it.
        DownLoadLists.setListener(listener);
        // 每秒刷新进度
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Only the bound rows are refreshed here, which updates the running task's
                    // percentage without rebuilding the list.
                    if (DownLoadLists.getmRunBean() != null) list.getAdapter().notifyDataSetChanged();
                });
        reload();
    }

    private void reload() {
        // runOnUiThread lets the listener call reload from any thread and still change the list on
        // the main thread.
        runOnUiThread(() -> {
            rows.clear();
            if (DownLoadLists.getmRunBean() != null) rows.add(DownLoadLists.getmRunBean());
            rows.addAll(DownLoadLists.getmWaitList());
            rows.addAll(DownLoadLists.getmPaseList());
            // listFiles returns null when the directory is missing; the loop condition covers
            // that.
            File[] files = new File(MainViewAvtivity.getmJs(this).GetDownPath()).listFiles((dir, name) -> name.endsWith(".apk"));
            for (int i = 0; files != null && i < files.length; i++) {
                // An empty url marks a finished file, and onClick relies on it to choose between
                // deleting a file and removing a task.
                FileBean done = new FileBean("", files[i].getName(), files[i].getParent());
                done.mFileSize = files[i].length();
                // An .apk whose name still belongs to a task is not listed a second time.
                if (DownLoadLists.find(done.mFileName) == null) rows.add(done);
            }
            empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            list.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownLoadLists.removeListener(listener);
        if (disposable != null) disposable.dispose();
        // 主页的下载角标跟着变
        MainViewAvtivity.getmJs(this).UpDownCount();
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(View.inflate(DownloadActivity.this, R.layout.item_download, null));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.set(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /**
     * Each row keeps its FileBean. The button's label, set in set, decides what a click does.
     */
    private class Holder extends BaseHolder implements View.OnClickListener {
        private TextView name, state, action, remove;
        private FileBean bean;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.download_name);
            state = view.findViewById(R.id.download_state);
            action = view.findViewById(R.id.download_action);
            remove = view.findViewById(R.id.download_remove);
            action.setOnClickListener(this);
            remove.setOnClickListener(this);
        }

        void set(FileBean bean) {
            this.bean = bean;
            name.setText(host());
            // This compares references with the running task.
            if (bean == DownLoadLists.getmRunBean()) {
                // Example: getSize 512 of mFileSize 2048 shows 25%. A size of 0 shows "准备中" and
                // avoids dividing by zero.
                state.setText(bean.mFileSize > 0 ? "下载中 " + bean.getSize() * 100 / bean.mFileSize + "%" : "准备中");
                action.setText("暂停");
            } else if (DownLoadLists.getmWaitList().contains(bean)) {
                state.setText("等待中");
                action.setText("暂停");
            } else if (DownLoadLists.getmPaseList().contains(bean)) {
                state.setText("已暂停");
                action.setText("继续");
            } else {
                // The size is rounded down to whole KB, so 1,500,000 bytes shows 1464KB.
                state.setText("已下载 " + bean.mFileSize / 1024 + "KB");
                action.setText("安装");
            }
            // The action button is hidden for tasks that cannot be paused, except on finished
            // files that can be installed.
            action.setVisibility(bean.canPase || "安装".equals(action.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
        }

        private String host() {
            // The last four characters, ".apk", are dropped, so "game.apk" gives "game". That name
            // is the key passed to the service.
            return bean.mFileName.substring(0, bean.mFileName.length() - 4);
        }

        @Override
        public void onClick(View v) {
            String text = action.getText().toString();
            if (v == remove) {
                // A finished file is deleted from disk; a task is removed through the service.
                if (bean.url.isEmpty()) new File(bean.mSaveFilePath, bean.mFileName).delete();
                else DownManageService.removeDownTask(host());
                // Only delete reloads here. Pause and resume rely on the listener's events.
                reload();
            } else if ("暂停".equals(text)) {
                DownManageService.paseDownTask(host());
            } else if ("继续".equals(text)) {
                DownManageService.AddDownTask(host(), bean.url, bean.canPase);
            } else {
                // Install also receives the name without ".apk".
                MainViewAvtivity.getmJs(DownloadActivity.this).InStallApk(host());
            }
        }
    }
}
