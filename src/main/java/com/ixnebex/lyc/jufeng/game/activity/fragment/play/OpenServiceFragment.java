/*
 * Shows game servers in a grid, grouped by opening day and hour, using the base fragment's loader
 * with the getOpenServer request. After each load, changeItems sorts the raw list and inserts
 * synthetic day and hour rows, tagging them with the dtype codes 998 and 999.
 * adapterGetItemViewType and the span lookup both read that code, so header rows fill the whole
 * width and server rows take one column. Three holder types draw the rows, and tapping a server
 * row opens that game's details through the main activity.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.OpenServer;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class OpenServiceFragment extends PlayBaseFragment<OpenServer> {
	
	private static final int CONTENT_TYPE = 3;
	private static final int SPLIT_DAY_TYPE = 2;
	private static final int ITEM_TITLE_TYPE = 1;
	/**
	 * Marker dtype values, set only on the synthetic rows built in changeItems; both the view type
	 * and the span size are chosen from them.
	 */
	private static final String ITEM_TITLE = "999";
	private static final String SPLIT_DAY = "998";
	private static final String TAG = "OpenServiceFragment";
	private int count;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The base scroll listener loads further pages only while isload is true, so this list
		// only ever loads page 1, on open or by swiping.
		isload = false;
		items.clear();
		// Three columns when UiUtils.IsFlatPhone is true, otherwise two. This must be set before
		// super.onActivityCreated, which builds the GridLayoutManager from getApanCount.
		count = UiUtils.IsFlatPhone(myContext) ? 3 : 2;
		// The message is queued, so the load starts after super has created the adapter and layout
		// manager.
		handler.sendEmptyMessage(RELOAD_DATA);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public int getApanCount() {
		return count;
	}

	@Override
	public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
		return new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				String dtype;
				// While items is empty the adapter shows a single placeholder row, which takes the
				// full width.
				if (items.size() != 0) {
					dtype = items.get(position).getDtype();
					return ITEM_TITLE.equals(dtype) ? count : SPLIT_DAY.equals(dtype) ? count : 1;
				}
				else
					return count;
			}
		};
	}

	@Override
	protected void adapterOnBindViewHolder(BaseHolder holder, int position) {

		if (holder instanceof Holder) {
			((Holder) holder).set(items.get(position));
		}
	}

	@Override
	protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
		Holder holder = null;
		switch (viewType) {
			case ITEM_TITLE_TYPE:
				holder = new TitleHolder(View.inflate(myContext, R.layout.item_openservice_title, null));
				break;
			case SPLIT_DAY_TYPE:
				holder = new SplitDayHolder(View.inflate(myContext, R.layout.item_openservice_splitday, null));
				break;
			case CONTENT_TYPE:
				holder = new ContentHolder(View.inflate(myContext, R.layout.item_openservice_content, null));
				break;
		}
		return holder;
	}

	@Override
	protected int adapterGetItemViewType(int position) {
		String dtype = items.get(position).getDtype();
		return ITEM_TITLE.equals(dtype) ? ITEM_TITLE_TYPE : SPLIT_DAY.equals(dtype) ? SPLIT_DAY_TYPE : CONTENT_TYPE;
	}

	@Override
	protected String getRequestPar() {
		return "sign=getOpenServer";
	}

	@Override
	protected List createJson(String data) {
		return OpenServer.arrayOpenServerFromData(data);
	}
	
	@Override
	protected void changeItems(ArrayList<OpenServer> item) {
		
		Collections.sort(item, new Comparator<OpenServer>() {
			
			private long now;
			private long dayEnd;
			private long lastEnd;
			
			// Captures the current time and the end of today (23:59:59), both in seconds, once
			// before sorting, so every comparison uses the same bounds.
			public Comparator<OpenServer> init() {
				Calendar instance = Calendar.getInstance(Locale.CHINA);
				instance.setTimeInMillis(System.currentTimeMillis());
				now = instance.getTimeInMillis() / 1000;
				instance.set(Calendar.HOUR_OF_DAY, 23);
				instance.set(Calendar.MINUTE, 59);
				instance.set(Calendar.SECOND, 59);
				dayEnd = instance.getTimeInMillis() / 1000;
				lastEnd = dayEnd - 24 * 60 * 60;
				return this;
			}
			
			// Orders upcoming servers today first, then later days, then already opened ones (newest first)
			private long shortTime(long opentime, long opentime1) {
				
				// Sorts into three groups: upcoming today [now, dayEnd), then on or after dayEnd,
				// then already past (< now). The first two run ascending and past ones descending.
				// With now=1000 and dayEnd=5000, comparing 2000 with 6000 returns -1, so today
				// comes first; comparing 500 with 800 returns 300, so 800 sorts ahead of 500.
				if (opentime >= dayEnd) {
					if (opentime1 >= dayEnd) return opentime - opentime1;
					else return 1;
				} else {
					if (opentime >= now) {
						if (opentime1 >= dayEnd) return -1;
						else if (opentime1 >= now) return opentime - opentime1;
						else return -1;
					} else {
						if (opentime1 >= dayEnd) return -1;
						else if (opentime1 < now) return opentime1 - opentime;
						else return 1;
					}
				}
			}
			
			@Override
			public int compare(OpenServer lhs, OpenServer rhs) {
				
				// Open times are epoch seconds stored as strings. A non-numeric value makes
				// Long.valueOf throw, and addData's catch stops that load.
				long opentime = Long.valueOf(lhs.getOpenTime());
				long opentime1 = Long.valueOf(rhs.getOpenTime());
				
				return (int) shortTime(opentime, opentime1);
			}
			
			
		}.init());
		
		
		Calendar calendar = new GregorianCalendar();
		
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		
		// Only today's day-of-year and year are read from this calendar; it is then reused to
		// decode each item's open time.
		int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
		int nowYear = calendar.get(Calendar.YEAR);
		int day = -1;
		int hour = -1;
		
		List<OpenServer> itemsData = new ArrayList<>();
		for (int len = 0; len < item.size(); len++) {
			
			OpenServer openServer = item.get(len);
			
			long openTime = Long.valueOf(openServer.getOpenTime());
			calendar.setTimeInMillis(openTime * 1000);
			
			int dayYear = calendar.get(Calendar.DAY_OF_YEAR);
			
			// The list is already sorted, so a day header is added each time the day-of-year
			// differs from the previous row's.
			if (day != dayYear) {
				
				day = dayYear;
				// Resetting hour forces an hour title after every day header, even when the hour
				// matches the previous day's last row.
				hour = -1;
				
				OpenServer object = new OpenServer();
				// Days from today to the item's day, corrected across year boundaries. For
				// example, if today is day 365 of a 365-day year and the item is on day 1 of the
				// next year, then 1-365 = -364, plus 365 gives 1, the tomorrow label.
				int i = dayYear - nowDay;
				for (int y = nowYear; y < calendar.get(Calendar.YEAR); y++)
					i += new GregorianCalendar(y, 0, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
				for (int y = calendar.get(Calendar.YEAR); y < nowYear; y++)
					i -= new GregorianCalendar(y, 0, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
				
				// 0 and 1 get the today and tomorrow labels. Other positive offsets get a
				// month-day upcoming label, negative ones a month-day opened label; MONTH is
				// zero-based, hence the +1.
				switch (i) {
					case 0:
						object.setAppname("今日新服");
						break;
					case 1:
						object.setAppname("明日新服");
						break;
					default:
						if (i > 0) {
							object.setAppname(String.format("%s-%s 新服预告", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
						}
						else
							object.setAppname(String.format("%s-%s 已开服", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
						break;
				}
				
				object.setDay(dayYear);
				object.setDtype(SPLIT_DAY);
				itemsData.add(object);
			}
			
			int itemHour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour != itemHour) {
				
				hour = itemHour;
				
				OpenServer ohour = new OpenServer();
				// The hour title carries its "H:00" label in the openTime field, which TitleHolder
				// displays.
				ohour.setOpenTime(itemHour + ":00");
				ohour.setDay(dayYear);
				ohour.setDtype(ITEM_TITLE);
				itemsData.add(ohour);
			}
			
			openServer.setDay(dayYear);
			itemsData.add(openServer);
		}
		
		// The list is refilled in place because addData hands this same list object to the handler
		// as the loaded result.
		item.clear();
		item.addAll(itemsData);
	}

	private class TitleHolder extends Holder {
		
		private TextView name;
		
		public TitleHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
		}

		@Override
		public void set(OpenServer server) {
			// Shows the "H:00" text that changeItems stored in openTime.
			name.setText(server.getOpenTime());
		}
	}
	
	private class SplitDayHolder extends Holder {
		
		private TextView name;
		
		public SplitDayHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
		}

		@Override
		public void set(OpenServer server) {
			// Shows the day label that changeItems stored in appname.
			name.setText(server.getAppname());
		}
	}
	
	private class ContentHolder extends Holder implements View.OnClickListener {
		
		TextView name;
		TextView server;
		ImageView icon;
		private OpenServer bean;
		
		public ContentHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
			server = (TextView) itemView.findViewById(R.id.server);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			itemView.setOnClickListener(this);
		}

		@Override
		public void set(OpenServer bean) {
			this.bean = bean;
			// The icon is requested only when the server has an icon set.
			if (bean.getIcons() != null)
				Glide.with(OpenServiceFragment.this.getContext())
					.load(bean.getIcons().get$64x64())
					.into(icon);
			server.setText(bean.getSname());
			name.setText(bean.getAppname());
		}

		@Override
		public void onClick(View v) {
			// Uses the bean from the most recent set call, so the click always matches the row
			// currently bound.
			MainViewAvtivity.getmJs().OpenGameDrtails(bean.getAppid());
		}
	}

	/**
	 * Gives every row holder a set method, so adapterOnBindViewHolder can bind any row without
	 * checking its type.
	 */
	private abstract class Holder extends BaseHolder {
		public Holder(View itemView) {
			super(itemView);
		}
		abstract void set(OpenServer server);
	}

}
