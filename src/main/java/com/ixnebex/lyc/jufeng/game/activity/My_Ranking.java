/*
 * Shows the user's "game life" page: seven leaderboard rows with the user's rank, four medal tiles
 * and four life-stat tiles. onCreate runs init, which binds the views and fills every row and tile
 * with placeholders, then initData fetches rank data on a ThreadManager worker. The worker slices
 * the raw response into three JSON pieces and parses them into beans. It writes the results into
 * the shared fields rankNum, badge and the four life strings, and only then sends
 * GET_RANKING_DATA. The main-thread handler copies those fields into the rows and tiles. Taps on
 * tiles go through onClick to web pages or a routed screen.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.MyRankBean;
import com.ixnebex.lyc.jufeng.game.data.RankingBean;
import com.ixnebex.lyc.jufeng.game.data.bean.MedalBean;
import com.ixnebex.lyc.jufeng.game.data.bean.MyLifeBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.MyRankingHolder;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class My_Ranking extends BaseActivity implements View.OnClickListener {

	private Context context;

	private RecyclerView mList;
	private ImageView mIcon;
	private TextView mName;
	private LinearLayoutManager mLayoutManager;
	private MyAdapter myAdapter;

	/**
	 * These are parallel arrays: row i of list pairs ranking_photo[i], ranking_name[i] and
	 * rankNum[i]. Each holds seven entries, matching the hard-coded 7 in the loops.
	 */
	private int[] ranking_photo = {R.mipmap.ranking1,R.mipmap.ranking2,
			R.mipmap.ranking3,R.mipmap.ranking4,R.mipmap.ranking5,
			R.mipmap.ranking7,R.mipmap.ranking8};
	private String[] ranking_name = {"积分榜","土豪榜(周)","土豪榜(总)",
			"签到榜","邀请榜","游戏时长榜","游戏数量榜"};

	/**
	 * Each medal array is indexed by a level 0..3 taken from badge. Index 0 is the image init
	 * shows before any data arrives.
	 */
	private int[] chargeBadge = {R.mipmap.badge1,R.mipmap.badge11_3,
			R.mipmap.badge14_6,R.mipmap.badge17_9};
	private int[] signBadge = {R.mipmap.badge2,R.mipmap.badge21_3,
			R.mipmap.badge24_6,R.mipmap.badge27_9};
	private int[] commentBadge = {R.mipmap.badge3,R.mipmap.badge31_3,
			R.mipmap.badge34_6,R.mipmap.badge37_9};
	private int[] inviteBadge = {R.mipmap.badge4,R.mipmap.badge41_3,
			R.mipmap.badge44_6,R.mipmap.badge47_9};
	private int[] badge = {0,0,0,0};//根据badge的值来显示图片，0表示无勋章，1表示初级勋章，2表示中级，3表示高级


	View mrecharge,msign,mcomment,minvite;//勋章
	View mlifefootprint,mlifecomment,mlifesign,mlifeachieve;//人生

	List<RankingBean> list = new ArrayList<>();
	String mfootprintdata;
	String mcommentdata;
	String msigndata;
	String machievedata;

	/**
	 * The worker writes one rank per leaderboard here. A value of 0 means no rank, and the handler
	 * leaves that row unchanged.
	 */
	private int[] rankNum = {0,0,0,0,0,0,0};

	private static final int GET_RANKING_DATA = 1;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what){
				case GET_RANKING_DATA:

					for (int i = 0;i < 7;i++){
						// Rows with rank 0 are skipped. Payload "1" makes the adapter redraw only
						// the rank label of that row.
						if (rankNum[i] != 0){
							list.get(i).setGetRankingOrNot(rankNum[i]);
							myAdapter.notifyItemChanged(i,"1");
						}
					}

					//填入人生
					fillView(mlifefootprint,R.mipmap.life_footprint, mfootprintdata);
					fillView(mlifecomment,R.mipmap.life_comment, mcommentdata);
					fillView(mlifesign,R.mipmap.life_sign, msigndata);
					fillView(mlifeachieve,R.mipmap.life_achievement, machievedata);
					//擦除和交换 //充值、签到、评论、邀请
					//签到和评论互换
					int x = badge[1];
					badge[1] = badge[2];
					badge[2] = x;

					// Maps a server rank 0..9 to a level 0..3: 1–3 become 1, 4–6 become 2, 7–9
					// become 3, and 0 stays 0. The ifs cannot chain, because each result lies
					// below the next range; for example 5 becomes 2, and 2 fails the 2 > 6 test.
					// Values outside 0..9 are left unchanged and index past the four-entry arrays
					// below.
					for (int i = 0;i < 4;i++){
						if (badge[i] > 0 && badge[i] <= 3)
							badge[i] = 1;
						if (badge[i] > 3 && badge[i] <= 6)
							badge[i] = 2;
						if (badge[i] > 6 && badge[i] <= 9)
							badge[i] = 3;
					}

					//填入勋章
						fillView(mrecharge,chargeBadge[badge[0]], "充值达人");
						fillView(msign,signBadge[badge[1]], "签到达人");
						fillView(mcomment,commentBadge[badge[2]], "点评达人");
						fillView(minvite,inviteBadge[badge[3]], "邀请达人");
					break;
			}
		}
	};

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		init();
		initData();
	}

	private void init(){
		// Top padding equal to the status bar height keeps the content below the status bar.
		findViewById(R.id.linear).setPadding(0,Utils.getStatusBarHeight(this),0,0);
		mList = findViewById(R.id.my_ranking_list);
		mIcon = findViewById(R.id.my_ranking_icon);
		mName = findViewById(R.id.my_ranking_name);

		//勋章
		mrecharge = findViewById(R.id.table_modal_recharge);
		msign = findViewById(R.id.table_modal_sign);
		mcomment = findViewById(R.id.table_modal_comment);
		minvite = findViewById(R.id.table_modal_invite);

		//人生
		mlifeachieve = findViewById(R.id.table_end_achieve);
		mlifecomment = findViewById(R.id.table_end_comment);
		mlifefootprint = findViewById(R.id.table_end_footprint);
		mlifesign = findViewById(R.id.table_end_sign);

		//Rc相关
		mLayoutManager = new LinearLayoutManager(this);
		mList.setLayoutManager(mLayoutManager);
		myAdapter = new MyAdapter();
		mList.setAdapter(myAdapter);
		mList.setNestedScrollingEnabled(false);

		//填入勋章
			fillView(mrecharge,R.mipmap.badge1, "充值达人");
			fillView(msign,R.mipmap.badge2, "签到达人");
			fillView(mcomment,R.mipmap.badge3, "点评达人");
			fillView(minvite,R.mipmap.badge4, "邀请达人");

		//数据填入内存
		for (int i = 0;i < 7;i++){
			list.add(new RankingBean(ranking_photo[i],ranking_name[i],rankNum[i]));
		}

		// "-" is a placeholder until the handler fills in the server values.
		fillFootView(mlifefootprint,R.mipmap.life_footprint, "-","足迹");
		fillFootView(mlifecomment,R.mipmap.life_comment, "-","点评");
		fillFootView(mlifesign,R.mipmap.life_sign, "-","签到");
		fillFootView(mlifeachieve,R.mipmap.life_achievement, "-","成就");
		UiUtils.HttpDrawView(mIcon,MainViewAvtivity.mUserInfo.getHaedIcon(),R.mipmap.def_icon);
		mName.setText(MainViewAvtivity.mUserInfo.getNick());


	}

	private void initData(){
		ThreadManager.init().exe(new Run() {
			@Override
			public void exe() {

				String userid = UserInfor.userInfor.getUserid();
				String jsonobject = MainViewAvtivity.getmJs().GetMyRankData(userid);
				Log.e(TAG, "exe: "+ jsonobject);
				// If the response is null or lacks any of the three key words, the worker returns
				// and the placeholders stay, because no message is sent.
				if (jsonobject == null || jsonobject.indexOf("items") < 0 || jsonobject.indexOf("medal") < 0 || jsonobject.indexOf("data") < 0)
					return;
				// For a response shaped like {"items":[...],"medal":[...],"data":{...}},
				// indexOf("items")+7 skips items": and lands on [. indexOf("medal")-2 stops before
				// ," so the result is [...]. Likewise "medal"+7 and "data"+6 skip the key and ":,
				// and length-1 drops the closing brace. This relies on the keys appearing first in
				// this order, with no spaces around colons and commas.
				String rankjson = jsonobject.substring(jsonobject.indexOf("items") + 7,jsonobject.indexOf("medal")-2);
				String myjson = jsonobject.substring(jsonobject.indexOf("data") + 6,jsonobject.length()-1);
				String mymodal = jsonobject.substring(jsonobject.indexOf("medal") + 7,jsonobject.indexOf("data")-2);

				List<MyRankBean> myrankdata = MyRankBean.rankingAll(rankjson);
				MyLifeBean myLifeBean = MyLifeBean.mylife(myjson);
				List<MedalBean> myMedalBean = MedalBean.medaldata(mymodal);

					mfootprintdata = myLifeBean.getFootprint();
					mcommentdata = myLifeBean.getComment();
					msigndata = myLifeBean.getSign();
					machievedata = myLifeBean.getAchievement();

					// This needs at least four medals and seven ranks, all numeric. Otherwise an
					// exception ends the worker before the message is sent.
					for (int i = 0; i < 4;i++){
						badge[i] = Integer.parseInt(myMedalBean.get(i).getMedal_rank());
					}

					for (int i = 0;i < 7;i++){
						rankNum[i] = Integer.parseInt(myrankdata.get(i).getRank());
					}

					handler.sendEmptyMessage(GET_RANKING_DATA);
			}
		});


	}

	/**
	 * The view must contain children with the ids image and content. It registers this activity as
	 * its click listener, so onClick can tell tiles apart by reference. The handler calls it again
	 * on the same views to replace their content.
	 */
	private void fillView(View view,int id,String cont){
		((ImageView)view.findViewById(R.id.image)).setImageResource(id);
		((TextView)view.findViewById(R.id.content)).setText(cont);
		view.setOnClickListener(this);
	}

	private void fillFootView(View view,int id,String cont,String title){
		// A tile may lack a title child; then only the image and content are filled.
		TextView titleTv = view.findViewById(R.id.title);
		if (titleTv != null)
			titleTv.setText(title);
		fillView(view,id,cont);
	}

	@Override
	public String setViewTitle() {
		return "游戏人生";
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_ranking;
	}

	@Override
	protected void setBeforeContentView() {

	}

	@Override
	public List<String> permission() {
		return null;
	}

	@Override
	public void permissionSuccess(String per) {

	}

	@Override
	public void permissionLoss(String per) {

	}

	@Override
	protected String getPromptPermissionUsed() {
		return null;
	}

	private final static String MEDAL_PAGE = "medal/medal.html";

	@Override
	public void onClick(View view) {
        // Medal tiles open the medal page with the current time as the query, so each URL differs.
        // The fragment selects the medal: charge #1, comment #2, sign #3, invite #4.
        if (view == mrecharge){
			MainViewAvtivity.getmJs().OpenUrl(MEDAL_PAGE + "?" + System.currentTimeMillis() + "#1", "4");
		}else if (view == msign){
			MainViewAvtivity.getmJs().OpenUrl(MEDAL_PAGE + "?" + System.currentTimeMillis() + "#3", "4");
		}else if (view == mcomment){
			MainViewAvtivity.getmJs().OpenUrl(MEDAL_PAGE + "?" + System.currentTimeMillis() + "#2", "4");
		}else if (view == minvite){
			MainViewAvtivity.getmJs().OpenUrl(MEDAL_PAGE + "?" + System.currentTimeMillis() + "#4", "4");
		}else if (view == mlifeachieve){
			MainViewAvtivity.getmJs().OpenUrl("achievement/acIndex.html", "1");
		}else if (view == mlifecomment){
			// The comment life tile only shows a toast.
			UiUtils.Toast(this, "功能待开放");
		}else if (view == mlifefootprint){
			RouterList.get().value("smallfeatures_footprint_open").open(this);
		} else if (view == mlifesign){
			MainViewAvtivity.getmJs().OpenUrl( "sign.html","");
		}
	}

	public class MyAdapter extends RecyclerView.Adapter<MyRankingHolder> {

		@NonNull
		@Override
		public MyRankingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// The holder builds its own view from the context; viewType is not used.
			return new MyRankingHolder(getBaseContext());
		}

		@Override
		public void onBindViewHolder(@NonNull MyRankingHolder holder, int position) {

		}

		@Override
		public void onBindViewHolder(@NonNull MyRankingHolder holder, int position, @NonNull List<Object> payloads) {
			// super calls the empty two-argument onBindViewHolder, so all binding happens here.
			// Empty payloads mean a full bind of icon, name and rank; payload "1" from the handler
			// redraws only the rank.
			super.onBindViewHolder(holder, position, payloads);
			if (payloads.isEmpty()){

				holder.mIcon.setImageResource(list.get(position).getIcon());
				holder.mName.setText(list.get(position).getName());

				int rank = list.get(position).getGetRankingOrNot();

				// Ranks 1–3 get their own backgrounds and 4–99 share ranking_img2; for example,
				// rank 12 shows "No.12" on ranking_img2. A rank of 0 or of 100 and above leaves
				// the label untouched.
				if (rank == 1){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img1);
				}else if (rank == 2){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img2);
				}else if (rank ==3){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img3);
				}

				if (rank > 3 && rank < 100){
					holder.mRank.setText("No." + rank);
					holder.mRank.setBackgroundResource(R.mipmap.ranking_img2);
				}

			}else if (payloads.get(0).equals("1")){
				int rank = list.get(position).getGetRankingOrNot();

				if (rank == 1){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img1);
				}else if (rank == 2){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img2);
				}else if (rank ==3){
					holder.mRank.setText("No."+ rank);
					holder.mRank.setBackgroundResource(R.mipmap.rank_img3);
				}

				if (rank > 3 && rank < 100){
					holder.mRank.setText("No." + rank);
					holder.mRank.setBackgroundResource(R.mipmap.ranking_img2);
				}

			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

}
