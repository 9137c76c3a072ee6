/*
 * Gathers diagnostic values from the JavaScript bridge, router storage, build info and screen
 * metrics into key:::value strings. They are shown as striped rows in a RecyclerView created in
 * code. onCreate turns on debug logging and WebView debugging, and creates a bridge object if none
 * is set. Each onResume rebuilds the rows on a worker thread and swaps them into list on the main
 * thread. A row whose key is in clickMap gets that listener, and the 刷新H5 row runs UpLocaFile.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.tools.UpLocaFile;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Debug page listing app, user and device state as key/value rows. */
public class MouseDoorActivity extends Activity {

	private RecyclerView recyclerView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static flag stays on for the whole process after this screen opens, and nothing
		// here resets it.
		Log.isDebug=true;
		// setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		recyclerView=new RecyclerView(getBaseContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		setContentView(recyclerView);
		adapter=new MyAdapter();
		recyclerView.setAdapter(adapter);
		// addData calls getmJs() on every resume, so a bridge is created here when none is set.
		if(MainViewAvtivity.getmJs()==null)
			MainViewAvtivity.setmJs(new JavaScriptObject(this,"NO"));
	}

	@Override
	protected void onResume() {
		super.onResume();


		ThreadManager.init().exe(new Run() {
			@Override
			public void exe() {
				addData();
			}
		});
	}
	/**
	 * Rows shown by the adapter. They are read on the UI thread and replaced only inside the
	 * postMain callback.
	 */
	ArrayList<String>list=new ArrayList<String>();
	private void addData() {
		// built aside: the adapter's list changes only on the UI thread, together with its notify
		ArrayList<String> list = new ArrayList<String>();
		list.add("后门信息"+":::作者:example_dev");
		// Bridge values that parse as JSON are pretty-printed with an indent of four spaces; any
		// other text appears unchanged.
		list.add("IsLogin"+":::"+FormatPrint(MainViewAvtivity.getmJs().IsLogin()));
		list.add("UserInfo"+":::"+FormatPrint(MainViewAvtivity.getmJs().GetUserInfo()));
		list.add("LoginState"+":::"+FormatPrint(MainViewAvtivity.getmJs().LoginState()));
		list.add("AppInfo"+":::"+FormatPrint(MainViewAvtivity.getmJs().GetAppInfo()));
		list.add("Channel"+":::"+AllPublicData.Channel);
		list.add("销售渠道标识"+":::");
		list.add("packageName"+":::"+getPackageName());
		list.add("LocalClassName"+":::"+getLocalClassName());
		list.add("mystr"+":::"+Router.getRouter().getLocalString("mystr"));
		list.add("user_token"+":::"+Router.getRouter().getLocalString("user_token"));
		list.add("user_userid"+":::"+Router.getRouter().getLocalString("user_userid"));
		list.add("XGPushState"+":::"+RouterList.get().value("data_local_pull").callBack(String.class,"ERROR","XGPushState"));
		list.add("手机型号(Build.MODEL)"+":::"+ Build.MODEL);
		list.add("Build.ID"+":::"+ Build.ID);
		list.add("Build.USER"+":::"+ Build.USER);
		list.add("DPI"+":::"+ getResources().getString(R.string.dimens));
		list.add("Height"+":::"+ UiUtils.getWindowHeight());
		list.add("Width"+":::"+ UiUtils.getWindowWidth());
		list.add("DipSize"+":::"+ UiUtils.dip());
		// The key before ::: must match the clickMap key exactly for the listener to attach in
		// MyHolder.set.
		list.add("刷新H5:::点击刷新");
		// This is registered again on every resume, but put replaces the entry under the same key,
		// so the map keeps one listener.
		clickMap.put("刷新H5", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click goes through HandlerUtils and then hands UpLocaFile to the thread
				// pool, so the refresh work itself runs off the UI thread.
				HandlerUtils.post(new Run() {
					@Override
					public void exe() {
						ThreadManager.init().exe(new UpLocaFile());
					}
				});
			}
		});
		HandlerUtils.postMain(new Runnable() {
			@Override
			public void run() {
				MouseDoorActivity.this.list.clear();
				MouseDoorActivity.this.list.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	HashMap<String,View.OnClickListener> clickMap=new HashMap<String,View.OnClickListener>();
	/**
	 * Tries an object first, then an array. Text that is neither, such as a plain word, is
	 * returned as given. For example, {"a":1} comes back as an indented multi-line block.
	 */
	private String FormatPrint(String json)  {
		String print="";
		try {
			print= new JSONObject(json).toString(4);
		} catch (JSONException e) {
			try {
				print= new JSONArray(json).toString(4);
			} catch (JSONException e1) {
				print=json;
			}
		}
		return print;
	}

	private class MyHolder extends RecyclerView.ViewHolder{
		private TextView key;
		private TextView value;
		private View content;
		public MyHolder(View itemView) {
			super(itemView);
			key = (TextView) itemView.findViewById(R.id.key);
			value = (TextView) itemView.findViewById(R.id.value);
			content=itemView.findViewById(R.id.content);
		}

		/**
		 * Even positions get the darker grey and odd positions the lighter one, which gives
		 * striped rows. The split on ::: yields key and value. For 销售渠道标识::: the trailing empty
		 * part is dropped, so the length is 1 and the value text is not set.
		 */
		public void set(String key_value, int postion) {
			switch (postion%2){
				case 0:
					content.setBackgroundColor(0xffcccccc);
					break;
				case 1:
					content.setBackgroundColor(0xffeeeeee);
					break;
			}
			String[] split = key_value.split(":::");
			if(split.length>0){
				key.setText(split[0]);
				View.OnClickListener listener = clickMap.get(split[0]);
				// A listener is set for every row, and it is null when the key has no entry, which
				// clears any listener left on a recycled holder.
				click(listener);
			}
			if(split.length>1){
				value.setText(split[1]);
			}
		}
		public void click(View.OnClickListener l){
			itemView.setOnClickListener(l);
		}
	}

	private class MyAdapter extends RecyclerView.Adapter<MyHolder>{
		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the base context and no parent, so the row's root layout params are
			// not taken from the RecyclerView.
			return new MyHolder(View.inflate(getBaseContext(),R.layout.item_mouse,null));
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {
			holder.set(list.get(position),position);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}
}
