/*
 * Handles a received broadcast by handing the work to ThreadManager: when the stored sign flag is
 * not "1", it posts a notification that opens MyWebView on the sign page, briefly wakes the screen
 * and vibrates. When the flag is "1", nothing happens.
 */
package com.ixnebex.lyc.app.tools;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;

import com.ixnebex.lyc.app.main.MyNotifi;
import com.ixnebex.lyc.app.main.MyWebView;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

/**
 * 接收闹钟提醒广播
 */
@SuppressWarnings("unused")
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		
        // The flag check and the notification run as a Run passed to ThreadManager, not inline in
        // onReceive.
        ThreadManager.init().exe(new Run() {
			
			@Override
			public void exe() {
				if (!FileModify.GetSignFlag(context).equals("1")) {

					// The intent given to MyNotifi carries the Mod, MyUrl and UpData extras read
					// by MyWebView.
					Intent signIntent = new Intent(context, MyWebView.class);
					signIntent.putExtra("Mod", "MessageActivity") ;
					MyNotifi n = new MyNotifi(context, signIntent);
					signIntent.putExtra("MyUrl", "sign.html") ;
					signIntent.putExtra("UpData", "End") ;
					n.notification("又可以签到了", "赶紧点这里签到吧");
					
					Light_show(context) ;
		            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //震动效果
		    		//震动频率,第一个100指静止时间，第二个1000指震动时间，第三个500指静止，第四个1000震动  
		    		//-1不重复，0一直震动  先静止，再震动。。。。。。。
		    		long [] pattern = {100, 1000, 500, 1000}; 

		    		// Plays the pattern once, about 2.6 seconds in total (100 + 1000 + 500 + 1000
		    		// ms).
		    		vibrator.vibrate(pattern, -1) ;
				}
			}
		});
        
        
        
	}

	
    //熄屏下亮屏实现
	@SuppressWarnings("deprecation")
	private void Light_show(Context context){
    	//获取系统的键盘管理器 
        KeyguardManager km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        //创建一个键盘锁
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //解除锁屏
        kl.disableKeyguard();
        //获取power manager
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        //调出wake lock
        PowerManager.WakeLock wl = pm.newWakeLock(
        PowerManager.SCREEN_DIM_WAKE_LOCK 
        | PowerManager.ACQUIRE_CAUSES_WAKEUP, 
        "bright");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is then
        // released at once and the keyguard re-enabled, so neither stays held after this method.
        wl.acquire(); //点亮屏幕
        wl.release();
        kl.reenableKeyguard();
    }
	
}
