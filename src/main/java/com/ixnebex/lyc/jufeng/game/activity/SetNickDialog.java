/*
 * Abstract dialog that lets the user pick or type a nickname and sends it to the server. On
 * creation and on each refresh, six suggestion buttons are filled with a random adjective joined
 * to a random noun. Tapping a suggestion copies it into the edit field. Confirming sends userid,
 * mystr and the nickname to the SetUserInfo endpoint through ThreadManager. Only a "succeed" reply
 * calls the subclass's setNickCall. The dialog cannot be closed by tapping outside or by the back
 * key. The close button is made visible only when kind is 1.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public abstract class SetNickDialog extends Dialog implements View.OnClickListener {
    private TextView Nick_one,Nick_two,Nick_three,Nick_four,Nick_five,Nick_six,setNick; // 取名
    ImageView refresh,Close; // 刷新  关闭
    private Activity activity; //用来即使更新 UI
    private EditText Nick_con; // 昵称输入
    int uid;
    int kind=0;
    String tag="";

    /**
     * kind stays 0 here, so the close button keeps whatever visibility the layout gives it.
     */
    public SetNickDialog(@NonNull Activity context,int uid) {
        super(context, R.style.AlertDialog);
        activity = context;
        this.uid=uid;
    }
    public SetNickDialog(@NonNull Activity context,int uid,int kind) {
        super(context, R.style.AlertDialog);
        activity = context;
        this.uid=uid;
        this.kind=kind;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_nick);
        setCanceledOnTouchOutside(false);
        // Width is 60 less than UiUtils.getWindowWidth(), and height wraps the content.
        getWindow().setLayout(UiUtils.getWindowWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
        Nick_con = (EditText)findViewById(R.id.nick_content);
        refresh = (ImageView) findViewById(R.id.nick_refresh);
        Nick_one = (TextView) findViewById(R.id.nick_one);
        Nick_two = (TextView) findViewById(R.id.nick_two);
        Nick_three = (TextView) findViewById(R.id.nick_three);
        Nick_four = (TextView) findViewById(R.id.nick_four);
        Nick_five = (TextView) findViewById(R.id.nick_five);
        Nick_six = (TextView) findViewById(R.id.nick_six);
        setNick = (TextView) findViewById(R.id.dialog_ok);
        Close = (ImageView)findViewById(R.id.close_bind);
        refresh.setOnClickListener(this);
        setNick.setOnClickListener(this);
        Nick_one.setOnClickListener(this);
        Nick_two.setOnClickListener(this);
        Nick_three.setOnClickListener(this);
        Nick_four.setOnClickListener(this);
        Nick_five.setOnClickListener(this);
        Nick_six.setOnClickListener(this);
        Close.setOnClickListener(this);
        if(kind==1){
            Close.setVisibility(View.VISIBLE);
        }
        // Called last because it writes into the suggestion views and the edit field found above.
        setFondNick();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_bind://关闭提示框
               dismiss();
                break;
            case R.id.dialog_ok: // 确定

                // Only an exactly empty field is rejected; text made only of spaces passes.
                if(Nick_con.getText().toString().equals("")){
                    UiUtils.Toast(activity,"昵称不能为空");
                }else{
                    // Read before the task starts; uid is copied into a final local so the
                    // anonymous Run can use it.
                    final String mys = Router.getRouter().getLocalString("mystr");
                    final int userid = uid;
                    Log.e("SetUserInfo2",""+uid);
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Both mystr and the nickname go through encodeParam before being put
                            // in the URL. Any result other than "succeed" gives no callback and
                            // leaves the dialog open.
                            String result=Fhttp.POSTHttpAsy(AllPublicData.RequestUrl+"?sign=SetUserInfo&userid="+userid+"&mystr="+encodeParam(mys)+"&nick="+encodeParam(Nick_con.getText().toString()));
                            if(result.equals("succeed")){
                                setNickCall(Nick_con.getText().toString());
                            }
                        }
                    });
                }
                break;
            case R.id.nick_refresh: // 换一波
                setFondNick();
                break;
            case R.id.nick_one:
            case R.id.nick_two:
            case R.id.nick_three:
            case R.id.nick_four:
            case R.id.nick_five:
            case R.id.nick_six:
                // Each of the six suggestion buttons shares this branch and copies its own text
                // into the edit field.
                TextView btn = (TextView) v;
                Nick_con.setText(btn.getText());
                break;
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写 方法 点击返回键 不会关闭
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    // 设置 里边的 name
    private void setFondNick(){
        // A few nouns such as "熊猫" and "铅笔" appear twice, so they are picked about twice as often.
        String name[]={"斑马","熊猫","长颈鹿","熊猫","猩猩","海豚","海象","北极狐","无尾熊","北极熊","袋鼠","鲸鱼","牙刷","毛巾","刮胡刀","牙刷杯","指甲刀","水杯","掏耳勺","脸盆","拖鞋","马克杯","足球","篮球","乒乓球","西红柿","菠萝","香蕉","橙子","西瓜","柠檬","桃子","槟榔果","椰子",
                "草莓","树莓","蓝莓","葡萄","樱桃","栗子","山楂果","桂圆","沙果","枇杷","杨桃","榴莲","胡萝卜","苦瓜","菠菜","冬瓜","虾米","黄花菜","大鼓","小鼓","大锣","小锣","长笛","短笛","吉他","二胡","胡琴","小提琴","双簧管","钢琴","手风琴","低音炮","长方形","正方形","茶几","电脑"
                ,"鼠标","梯形","圆形","椭圆形","圆柱体","长方体","正方体","中性笔","原子笔","水性笔","投影笔","牛奶笔","毛笔","铅笔","钢笔","圆珠笔","蜡笔","铅笔","水彩笔","粉笔",
                "青蛙","雨蛙","海马","水母","海龟","贝壳","珊瑚","热带鱼","微生物","海藻","海豹","海狮"};
        String adj[]={"灵巧的","机敏的","进取的","机灵的","认真的","守信的","忠诚的","直率的","真诚的","友好的","俭朴的","礼貌的","勤劳的","幽默的","谦虚的","辛勤的","苦干的","虚心的","坚强的","豁达的","潇洒的","轩昂的","爽朗的","悠然的","坦荡的","大方的","厚道的","风度的","高雅的","情调的","淡泊的","随和的","随性的","磨磨唧唧的","大气的","柔韧的","洋气的","儒雅的","淡定的","漂亮的","可爱的","美丽的","灵秀的",
                "强壮的","丑陋的","小巧的","精致的","勤恳的","自信的","干净的","壮观的","玲珑的","健壮的","慈祥的","黑瘦的","彪壮的","强健的","刚健的","俏丽的","俊秀的","帅气的","迷人的","魅力的","腼腆的","害羞的","勇敢的","坚定的","丑不拉几的","没精打采的","青春阳光的","豁达开朗的","春风满面的","风度翩翩的","短小精悍的","欣喜若狂的","弱不禁风的","天真活泼的","天真烂漫的","天真无邪的","稚气未脱的","聪明伶俐的","机智灵巧的","手巧的","可爱的","精明的","刚强的","庸俗的","顽强的","悠然的","强悍的","强劲的","坚贞的","中坚的","剽悍的","狮子鼻的","酒糟鼻的","蒜头鼻的","塌鼻子的","鹰钩鼻的","羞怯的","高鼻梁的","圆溜溜的"};
        Random rd = new Random(); // 随机
        // Each button draws its adjective and noun independently, so two buttons can show the same
        // nickname.
        String str1 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_one.setText(str1);
        String str2 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_two.setText(str2);
        String str3 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_three.setText(str3);
        String str4 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_four.setText(str4);
        String str5 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_five.setText(str5);
        String str6 = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
        Nick_six.setText(str6);
        // The field is filled only when empty, so refresh does not overwrite typed or chosen text.
        // It uses its own draw, so it may match none of the six buttons.
        if(Nick_con.getText().toString().length()<1){
            String str = adj[rd.nextInt(adj.length)]+name[rd.nextInt(name.length)];
            Nick_con.setText(str);
        }
    }
    /**
     * Receives the field text, read inside the task handed to ThreadManager, after the server
     * replied "succeed".
     */
    public abstract void setNickCall(String str);

    /**
     * String.valueOf turns null into "null" before encoding. UTF-8 must be supported by every Java
     * platform, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
