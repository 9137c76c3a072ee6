/*
 * Base fragment for paged lists. It builds a status-bar spacer above a SwipeRefreshLayout that
 * wraps a RecyclerView, and loads data on ThreadManager worker threads. addData posts the
 * subclass's getRequestPar with a page number, parses with createJson, lets changeItems reshape
 * the merged list, then hands it to handler, which swaps items and refreshes the adapter on the
 * handler's thread. isRefresh blocks overlapping loads and is cleared when that message is
 * handled. While items is empty, the adapter shows one placeholder row that either starts a load
 * or shows the no-data view.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayBaseFragment<T> extends Fragment {
	
	protected static final int HANDLER_UP_ITEM = 3;
	protected static final int RELOAD_DATA = 2;
	protected static final int HANDLER_UP_ADAPTER_ALL = 1;
	
	public Context myContext;
	protected RecyclerView recycler;
	public List<T> items = new ArrayList<>();
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_UP_ADAPTER_ALL:
					// A null obj means the parse failed or the page was empty; the old list is
					// kept, but the spinner and isRefresh are still reset.
					if (msg.obj != null)
						items = (List<T>) msg.obj;
					adapter.notifyDataSetChanged();
					swipe.setRefreshing(false);
					// Clearing the flag here is what allows addData to run again.
					isRefresh = false;
					break;
				case RELOAD_DATA:
					// A reload always starts over from page 1 on a worker thread.
					ThreadManager.init().exe(new Run() {
						@Override
						public void exe() {
							page = 1;
							addData();
						}
					});
					break;
				case HANDLER_UP_ITEM:
					// Redraws the single row whose index is passed in arg1.
					adapter.notifyItemChanged(msg.arg1);
					break;
			}
		}
	};
	private static final int TYPE_NO_DATA = 100;
	private static final String TAG = "PlayBaseFragment";
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		myContext = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		swipe = new SwipeRefreshLayout(myContext);
		swipe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		swipe.setBackgroundResource(R.color.theme_color_one_contra);
		
		recycler = new RecyclerView(myContext);
		recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		swipe.addView(recycler);
		
		LinearLayout linearLayout = new LinearLayout(myContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Placeholder for the status bar area
		View child = new View(myContext);
		// The spacer is as tall as the status bar: white on Android M and above, otherwise black
		// at alpha 20.
		child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(myContext)));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			child.setBackgroundColor(Color.WHITE);
		else
			 child.setBackgroundColor(Color.argb(20, 0, 0, 0));
		linearLayout.addView(child);
		linearLayout.addView(swipe);
		return linearLayout;
	}

	private SwipeRefreshLayout swipe;

	@Override
	public void onResume() {
		super.onResume();
		// Retries when nothing is shown, for example after the first load failed or returned
		// nothing.
		if (items.size() == 0)
			handler.sendEmptyMessage(RELOAD_DATA);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getApanCount is read only here, so subclasses must set their column count before calling
		// super.onActivityCreated.
		layout = new GridLayoutManager(myContext, getApanCount()) {
			@Override
			public boolean supportsPredictiveItemAnimations() {
				// Layout could run while items and the adapter disagree. The catch keeps the
				// resulting index error from crashing.
				return false;
			}
			
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				try {
					super.onLayoutChildren(recycler, state);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		};
		layout.setSpanSizeLookup(getSpanSizeLookup());
		recycler.setLayoutManager(layout);
		adapter = new MyAdapter();
		recycler.setAdapter(adapter);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// A swipe during an active load starts nothing; that load's handler message stops
				// the spinner.
				if (!isRefresh) {
					ThreadManager.init().exe(new Run() {
						@Override
						public void exe() {
							page = 1;
							addData();
						}
					});
				}
			}
		});
		
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				// Load the next page when nearing the end of the list
				int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
				// Fires once the last visible index is within two rows of the end. For example,
				// with 20 items, index 18 > 17 triggers the next page.
				if (lastVisibleItemPosition > items.size() - 3 && isload && !isRefresh)
					ThreadManager.init().exe(new Run() {
						@Override
						public void exe() {
							addData();
						}
					});
			}
		});
		
	}

	private void addData() {
		// Runs on a worker thread and returns at once while another load is marked active.
		if (isRefresh) {
			return;
		}
		isRefresh = true;
		
		// The request is getRequestPar followed by the current page number and cache=true.
		String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, getRequestPar() + "&page=" + page + "&cache=true");
		
		ArrayList<T> item = new ArrayList<>();
		ArrayList<T> loaded = null;
		// Pages after the first are appended to the current items; page 1 replaces them.
		if (page != 1) {
			item.addAll(items);
		}
		try  {
			List<T> json = createJson(data);
			if (json != null) {
				item.addAll(json);
				
				if (item.size() != 0)
					changeItems(item);
				// An empty page leaves loaded null, so the shown list is kept while page still
				// advances.
				if (json.size() != 0)
					loaded = item;
				page++;
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		// Posted whether or not parsing succeeded, so isRefresh is cleared and the spinner stops.
		handler.obtainMessage(HANDLER_UP_ADAPTER_ALL, loaded).sendToTarget();
	}
	
	/**
	 * Hook called with the merged, non-empty list before it is shown. Subclasses may reorder it or
	 * insert rows in place.
	 */
	protected void changeItems(ArrayList<T> item) {
	
	}
	
	private GridLayoutManager layout;
	protected int page = 1;
	/**
	 * Starts true, so the first bind of the placeholder row shows the spinner and starts the first
	 * load.
	 */
	private boolean isRefresh = true;
	private PlayBaseFragment<T>.MyAdapter adapter;
	
	public boolean isload = true;
	
	/**
	 * Single column by default.
	 */
	public int getApanCount() {
		return 1;
	}
	
	/**
	 * By default every row takes one span.
	 */
	public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
		return new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		};
	}

	private int apanCount;
	protected abstract int adapterGetItemViewType(int position);

	protected abstract void adapterOnBindViewHolder(BaseHolder holder, int position);

	protected abstract BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType);
	
	protected abstract String getRequestPar();
	
	protected abstract List<T> createJson(String data);
	
	private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {
		@Override
		public int getItemViewType(int position) {
			// With no items, one TYPE_NO_DATA placeholder row stands in for the list.
			return items.size() == 0 ? TYPE_NO_DATA : adapterGetItemViewType(position);
		}

		@Override
		public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseHolder holder;
			if (viewType == TYPE_NO_DATA) {
				View inflate = View.inflate(myContext, R.layout.item_default, null);
				// The placeholder is sized to fill the recycler.
				inflate.setLayoutParams(new ViewGroup.LayoutParams(recycler.getWidth(), recycler.getHeight()));
				holder = new DefaultHolder(inflate);
			} else holder = adapterOnCreateViewHolder(parent, viewType);
			return holder;
		}

		@Override
		public void onBindViewHolder(BaseHolder holder, int position) {
			if (items.size() != 0)
				adapterOnBindViewHolder(holder, position);
			else
				((DefaultHolder)holder).set();
		}

		@Override
		public int getItemCount() {
			return items.size() == 0 ? 1 : items.size();
		}

	}
	
	private class DefaultHolder extends BaseHolder {
		
		private View notData;
		
		public DefaultHolder(View view) {
			super(view);
			notData = view.findViewById(R.id.pre_not_data);
		}
		
		public void set() {
			// On the first bind, isRefresh is still true, so the no-data view is hidden and a load
			// starts. The worker clears the flag before addData so the guard there lets the load
			// through. Later empty binds show the no-data view instead.
			if (isRefresh) {
				notData.setVisibility(View.GONE);
				swipe.setRefreshing(true);
				ThreadManager.init().exe(new Run() {
					@Override
					public void exe() {
						isRefresh = false;
						addData();
					}
				});
			} else notData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Narrows the project's holder type so the adapter and subclass holders share one base type.
	 */
	protected abstract class BaseHolder extends com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder {
		public BaseHolder(View itemView) {
			super(itemView);
		}
	}
	
}
