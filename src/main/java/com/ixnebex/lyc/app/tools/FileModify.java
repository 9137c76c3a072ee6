/*
 * Static helpers for an Android app that scan installed packages and APK files, keep a local
 * request cache through DbHelper, read and write files, report the network type and set up WebView
 * caching. Results often go back as '#'-terminated strings or JSON text. The helpers share flags
 * in AllPublicData. GetMyGameDatas rebuilds AllPublicData.appinfo only while UpDatas is false, and
 * InStallApk clears that flag so the next call scans again. initWebViewCache and clearWebViewCache
 * must agree on the "/webcache" folder under the files directory.
 */
package com.ixnebex.lyc.app.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.Appinfo;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every member is static; the constructor only stores the context it is given.
 */
@SuppressLint({ "NewApi", "WorldReadableFiles" })
public class FileModify {

	public static final String INSTALL_NON_MARKET_APPS = "install_non_market_apps";
	Context context;
	private final static String TAG = "FileModify";
	public FileModify(Context c){
		context=c;
	}
	// Returns "1" only when the server reply parses as JSON with an integer "signed" equal to 1.
	// Any other value, a missing key or a reply that is not JSON gives "0".
	public static String GetSignFlag(Context context){
		UserConfig userConfig =new UserConfig(context);
		userConfig.getUser();
		UserConfig o_userConfig = new UserConfig(context);
		SdkUser _osdkUser = o_userConfig.getUser();
		String mys=Router.getRouter().getLocalString("mystr");
		// The user id and the router's local "mystr" value go into the query string, and the
		// returned text is parsed directly as JSON.
		String dataflag=Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetSignInfo&userid=" +_osdkUser._id+"&mystr="+mys);
		try {
			 JSONObject json=new JSONObject(dataflag);
			 // getInt throws JSONException when "signed" is missing or not numeric, so those
			 // replies also fall through to "0".
			 if(json.getInt("signed")==1){
				 return "1";
			 }
		} catch (JSONException e) {
			Log.e(TAG, "", e);
		}
		return "0";
	}
	// 得到网络图片
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			// Any failure returns null: a bad URL, no connection within 4000 ms, or a stream that
			// BitmapFactory cannot decode.
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置连接超时时间为4000毫秒
			conn.setConnectTimeout(4000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

		return bitmap;

	}
	// mkdirs also creates any missing parent folders, and an existing path is left untouched.
	public static void createDir(String str) {
		File destDir = new File(str);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	// Returns the same external storage root as getSDPath, but through getPath instead of
	// getAbsolutePath.
	public static String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	// Entries named "cpu" followed by one or more digits are counted. If the
	// listing fails, this falls back to 1.
	public static int getNumCores() {
	    //Private Class to display only CPU devices in the directory listing
	    class CpuFilter implements FileFilter {
	        /**
	         * Pattern.matches must match the whole name, so cpu0 and cpu12 are counted while
	         * cpufreq and cpuidle are not.
	         */
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by one or more digits
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }

	    // If the folder cannot be listed, listFiles returns null and files.length throws
	    // NullPointerException, which the catch turns into the fallback value.
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());

	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	    	Log.e(TAG, "", e);
	        //Default to return 1 core
	        return 1;
	    }      
	}
	// Asks the launcher, through a broadcast, to add a home-screen shortcut that starts MyGame in
	// this package and carries the label as the "tName" extra.
	public static void addShortCut(Context context,String tName){
	        // 添加快捷方式
	        Intent shortcut = new Intent(
	                "com.android.launcher.action.INSTALL_SHORTCUT");
	 
	        // 快捷方式名称
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, tName);
	        // With "duplicate" false the launcher is asked not to add a second shortcut with the
	        // same name.
	        shortcut.putExtra("duplicate", false); // 不允许重复创建
	 
	        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
	        shortcutIntent.putExtra("tName", tName);


	        // 指定快捷方式启动的对象
			shortcutIntent.setClassName(context.getPackageName(), "com.ixnebex.lyc.app.main.MyGame");
			// CLEAR_TOP means that if MyGame is already in the task, the activities above it are
			// closed instead of a new copy being stacked.
			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // 设置关联程序
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	 
	        // 快捷图片
			Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,
					R.drawable.q5wan_app_my_game_centre_icon);
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	 
	        // The broadcast gets no reply, so the caller cannot tell whether the shortcut was
	        // added.
	        context.sendBroadcast(shortcut);

	}
	// Reads the package name from an APK file without installing it. Returns "" when the context
	// is null or the archive cannot be parsed.
	public static String GetApkPackageName(Context context,String pathName){
		if(context!=null)
		{
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null){
				return packageInfo.applicationInfo.packageName;
			}

		}
		return "";
	}
	public static void GetMyGameDatas(Context context) {
		if(context!=null){
			// The lock stops two callers from clearing and refilling the shared list at the same
			// time. Because UpDatas is checked inside the lock, only the first caller scans, and
			// later ones return at once until the flag is cleared again.
			synchronized(FileModify.class){
				if(!AllPublicData.UpDatas){
					AllPublicData.appinfo.clear();// 先清空
					PackageManager pManager = context.getPackageManager();
					List<PackageInfo> paklist = null;
					try {
						paklist = pManager.getInstalledPackages(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (paklist != null) {
						for (PackageInfo temps : paklist) {

							// System apps are skipped, so only user-installed packages can reach
							// the suffix filter.
							if ((temps.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)// 判断非系统APP
							{
								
								
								if (checkGamePackage(temps.applicationInfo.packageName)) {
									Appinfo ainfo = new Appinfo();
									String tName = temps.applicationInfo.loadLabel(context.getPackageManager()).toString();
									// Labels are cut to four characters, for example "ABCDEFG"
									// becomes "ABCD", and shorter labels are kept whole.
									if (tName.length() >= 4) {
										tName = tName.substring(0, 4);
									}
									ainfo.AppName =tName;
									ainfo.PackName = temps.applicationInfo.packageName;
									ainfo.Appicon = temps.applicationInfo
											.loadIcon(context.getPackageManager()); // 图标
									ainfo.VersionName = temps.versionName;
									try {
										// A context for the other package is needed to read its
										// manifest meta-data. host stays unset when there is no
										// meta-data or no "APPID" key.
										Context apprcontext = context.createPackageContext(ainfo.PackName,
												Context.CONTEXT_INCLUDE_CODE
														| Context.CONTEXT_IGNORE_SECURITY);
										ApplicationInfo appInfo = apprcontext.getPackageManager().getApplicationInfo(ainfo.PackName,
												PackageManager.GET_META_DATA);// 读取 meta-data 中的 APPID
										if (appInfo.metaData != null)
											ainfo.host = appInfo.metaData.getString("APPID");
									} catch (PackageManager.NameNotFoundException e) {
										// If the package disappears between listing and this
										// lookup, the entry is still added, only without host.
										e.printStackTrace();
									}
									AllPublicData.appinfo.add(ainfo); // 安装的APP
								}
							}
						}
					}
					
					// The JS bridge is told the list changed only when the main view has one.
					if (MainViewAvtivity.getmJs() != null) {
						MainViewAvtivity.getmJs().SendMessage("", "UP_DATA");
					}
					// The flag is set after the scan, so later calls do nothing until InStallApk
					// resets it.
					AllPublicData.UpDatas = true;
				}
			}
		}
	}

	/**
	 * 判断是否需要收集改app信息
	 */
	private static boolean checkGamePackage(String s) {
		// This is a suffix test: with a list entry ".game", "com.x.game" is collected but
		// "com.game.x" is not.
		for (String str : AllPublicData.CheckGamePackage) {
			if (s.endsWith(str))
				return true;
		}
		return false;
	}

	// datas must be "sign=...&packname=...&page=..." in that order. For example,
	// "sign=list&packname=com.a&page=2" stores sign "list", packname "com.a", page "2", together
	// with reqData. An empty reqData or the text "error" stores nothing and returns false.
	public static boolean SaveDataLoca(String reqData, String datas, DbHelper requestDb) {
		if (reqData.equals("error") || reqData.equals("") || !verify_data(datas))
			return false;
		String[] tempd = datas.split("&");
		// Everything after the first '=' is kept, so "page=a=b" gives "a=b".
		tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
				tempd[0].length());
		tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
				tempd[1].length());
		tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
				tempd[2].length());
		ContentValues values = new ContentValues();
		values.put("sign", tempd[0]);
		values.put("packname", tempd[1]);
		values.put("reqdata", reqData);
		values.put("page", tempd[2]);
		// The keys are checked before the null test, so a malformed datas string throws even when
		// requestDb is null.
		if (requestDb != null)
			requestDb.insert(values);
		else
			return false;
		return true;
	}
	// Same parsing and checks as SaveDataLoca, but the row goes through DbHelper.insert2.
	// GetLocaData2 and DeleteLocaData2 use the matching queryWhere2 and deleteWhere2.
	public static boolean SaveDataLoca2(String reqData, String datas, DbHelper requestDb) {
		if (reqData.equals("error") || reqData.equals("") || !verify_data(datas))
			return false;
		String[] tempd = datas.split("&");
		tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
				tempd[0].length());
		tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
				tempd[1].length());
		tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
				tempd[2].length());
		ContentValues values = new ContentValues();
		values.put("sign", tempd[0]);
		values.put("packname", tempd[1]);
		values.put("reqdata", reqData);
		values.put("page", tempd[2]);
		if (requestDb != null)
			requestDb.insert2(values);
		else
			return false;
		return true;
	}
	private static boolean verify_data(String data)
	{
		// Only the part before the first '=' of each of the first three '&' pieces is checked, and
		// pieces after the third are ignored. Fewer than three pieces, or a piece without '=',
		// throws an index exception instead of returning false.
		String[] tempd = data.split("&");
		tempd[0] = tempd[0].substring(0,tempd[0].indexOf("="));
		tempd[1] = tempd[1].substring(0,tempd[1].indexOf("="));
		tempd[2] = tempd[2].substring(0,tempd[2].indexOf("="));
		// The keys must be sign, packname and page exactly and in this order, so
		// "packname=x&sign=y&page=1" is rejected.
		if(!tempd[0].equals("sign") || !tempd[1].equals("packname") || !tempd[2].equals("page"))
			return false;
		return true;
	}
	// Returns reqdata from the first row that matches sign, packname and page. It returns "" when
	// the keys are invalid, when no row matches, or when the stored text is "null".
	public static String GetLocaData(String datas, DbHelper requestDb) {
		String sReqData="";
		if(verify_data(datas))
		{
			String[] tempd = datas.split("&");
			tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
					tempd[0].length());
			tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
					tempd[1].length());
			tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
					tempd[2].length());

			// queryWhere gets the three values in the order sign, packname, page.
			Cursor cursor = requestDb.queryWhere(tempd);

			if (cursor.moveToFirst()) {
				sReqData=cursor.getString(cursor
						.getColumnIndex("reqdata"));
				if(sReqData.equals("null"))
					sReqData="";
			}
			if(cursor!=null)
				cursor.close();
		}
		return sReqData;
	}
	public static String GetLocaData2(String datas, DbHelper requestDb) {
		String sReqData="";
		if(verify_data(datas))
		{
			String[] tempd = datas.split("&");
			tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
					tempd[0].length());
			tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
					tempd[1].length());
			tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
					tempd[2].length());

			// Same lookup as GetLocaData, but through queryWhere2.
			Cursor cursor = requestDb.queryWhere2(tempd);

			if (cursor.moveToFirst()) {
				sReqData=cursor.getString(cursor
						.getColumnIndex("reqdata"));
				if(sReqData.equals("null"))
					sReqData="";
			}
			if(cursor!=null)
				cursor.close();
		}
		return sReqData;
	}
	// Deletes the rows that match the three values. Invalid keys make it do nothing, and the
	// caller is not told.
	public static void DeleteLocaData(String datas, DbHelper requestDb) {
		if(verify_data(datas))
		{
			String[] tempd = datas.split("&");
			tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
					tempd[0].length());
			tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
					tempd[1].length());
			tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
					tempd[2].length());
			requestDb.deleteWhere(tempd);
		}
	}
	public static void DeleteLocaData2(String datas, DbHelper requestDb) {
		if(verify_data(datas))
		{
			String[] tempd = datas.split("&");
			tempd[0] = tempd[0].substring(tempd[0].indexOf("=") + 1,
					tempd[0].length());
			tempd[1] = tempd[1].substring(tempd[1].indexOf("=") + 1,
					tempd[1].length());
			tempd[2] = tempd[2].substring(tempd[2].indexOf("=") + 1,
					tempd[2].length());
			// Same as DeleteLocaData, but through deleteWhere2.
			requestDb.deleteWhere2(tempd);
		}
	}
	// Joins the reqdata of every row that queryWhere1 returns, putting '#' after each. Rows "a"
	// and "b" give "a#b#", and no rows give "". datas is passed on unparsed, and verify_data does
	// not check it.
	public static String GetLocaDown(String datas, DbHelper requestDb) {
		String sReqData="";
		Cursor cursor=requestDb.queryWhere1(datas);
		
		if(cursor.moveToFirst()){
		  while (!cursor.isAfterLast()){
			  // If getString returns null for an SQL NULL column, the concatenation adds the text
			  // "null#".
			  sReqData+=cursor.getString(cursor.getColumnIndex("reqdata"))+"#";
			  cursor.moveToNext();
		  }
		}
		if(cursor!=null)
			cursor.close();
		return sReqData;
	}

	public static String GetLocalPackageName(Context context) {


		String packnames = "";
		PackageManager pManager = context.getPackageManager();
		// The result is one JSON object per non-system
		// app, each followed by "#". For example: {"PName":"com.a"}#{"PName":"com.b"}#
		List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		
		for (PackageInfo temps : paklist) {

			// Unlike GetMyGameDatas, no suffix filter is applied, so every user-installed package
			// is listed.
			if ((temps.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)// 判断非系统APP
			{

					try {
					JSONObject json = new JSONObject();
					json.put("PName", temps.packageName);
					packnames += json.toString()+ "#";
				} catch (JSONException e) {
					Log.e(TAG, "", e);
				}
			}
		}
		return packnames;
	}
	// Opens the system package installer for the APK. It does nothing when the context is null or
	// the path is empty.
	public static void InStallApk(Context context,String apkPath){
		if(context!=null&&!TextUtils.isEmpty(apkPath))
		{
			File file =new File(apkPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri apkUri = FileProvider.getUriForFile(context, "com.ixnebex.lyc.jufeng.game.fileprovider",file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			}
			context.startActivity(intent);
			// The flags change as soon as the installer screen is started, not when the install
			// finishes, so the next GetMyGameDatas call scans again.
			AllPublicData.UpDatas=false;
			AllPublicData.UpNetworkDatas=true;
		}
	}
	public static void SetAppInfo(String setstr,Context context){
		// setstr must hold a key and a value joined by '#'. "a#b" calls open("a","b"), and a
		// string without '#' throws ArrayIndexOutOfBoundsException.
		String[] setdata=setstr.split("#");
		RouterList.get().value("data_local_push").open(setdata[0],setdata[1]);
	}
	// Builds a JSON object with one entry for each name in AllPublicData.appsetting. Each value
	// comes from the "data_local_pull" route, with "" as the default.
	public static String GetAppInfo(Context context){
		JSONObject json=new JSONObject();
		String str;
		for(String sets:AllPublicData.appsetting){
			try {
				str=RouterList.get().value("data_local_pull").callBack(String.class,"",sets);
				// JSONObject.put with a null value removes the key, so a setting that returns null
				// is left out of the result.
				json.put(sets,str);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return json.toString();
	}
	// Returns "WIFI", "2G", "3G", "4G" or the raw mobile subtype name. It returns "" when there is
	// no connected network or the network is neither Wi-Fi nor mobile.
	public static  String GetNetworkType(Context context) {
		String strNetworkType = "";

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String _strSubTypeName = networkInfo.getSubtypeName();
				// TD-SCDMA networkType is 17
				int networkType = networkInfo.getSubtype();
				switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:// api<8 : replace by 11
						strNetworkType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 14
					case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 12
					case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by 15
						strNetworkType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:    // api<11 : replace by 13
						strNetworkType = "4G";
						break;
					// Subtypes not listed above are matched by name. For example, "WCDMA" in any
					// letter case becomes "3G", and any other name is returned unchanged.
					default:
						// 中国移动 联通 电信 三种3G制式
						if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
								|| _strSubTypeName.equalsIgnoreCase("WCDMA")
								|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
							strNetworkType = "3G";
						} else {
							strNetworkType = _strSubTypeName;
						}
						break;
				}
			}
		}
		return strNetworkType;
	}
	public static String getRootPath() {
		// Environment.getRootDirectory is the system partition, not the external storage root.
		return Environment.getRootDirectory().getPath();
	}
	// 阻塞等待获取远程文件大小
	public static long GetFileAllSize(String url) {
		// One-element arrays let the anonymous consumer write results that this method can read
		// after it returns.
		final boolean[] isfun = {false};
		final long[] size = {0};
		Fhttp.HttpSize(url).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long s) {
				isfun[0] =true;
				size[0]=s.longValue();
			}
		});
		// The calling thread polls every 10 ms and stays blocked until the size arrives, so it
		// should not be the UI thread.
		while (!isfun[0]){
			SystemClock.sleep(10);
		}
		return size[0];
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	

	
	// 读取APK，生成APK列表
	public static String GetFileList(String path) {
		File[] tempList = new File(path).listFiles();
		String list = "";
		if (tempList != null) {
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile()) {
					String tempname = tempList[i].getName().toString();
					// The extension check is case-sensitive, so "X.APK" is skipped. A name without
					// a dot is compared whole.
					if (tempname
							.substring(tempname.lastIndexOf(".") + 1, tempname.length())
							.equals("apk")) {
						tempname = tempname
								.substring(0, tempname.length() - 4);
						list += tempname + "#";
					}
				}
			}
		}
		return list;
	}

	// True only when the fixed-name APK under rootpath can be parsed and its versionName differs
	// from this app's. rootpath must end with a separator because the name is added without one.
	public static boolean HasAPK(Context context, String rootpath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo = pm.getPackageArchiveInfo(rootpath
				+ "q5wanAppBox.apk", PackageManager.GET_ACTIVITIES);

		if (pinfo != null) {
			if (pinfo.versionName.equals(getVersion(context)))
				return false;
		} else
			return false;
		return true;

	}

	public static String getVersion(Context context) {
		String versionName;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			// "0.0.0" is returned when this package's own info cannot be read.
			versionName = "0.0.0";

			Log.e(TAG, "", e);
		}
		return versionName;
	}

	/**
	 * 删除文件
	 */

	public static boolean DeleteFile(String path) {

		// Deletes regular files only. A directory or a missing path returns false without any
		// change.
		File file = new File(path);
		if (file.isFile() && file.exists()) // 判断文件是否存在
		{

			return file.delete();

		}
		return false;

	}

	/**
	 * 根据路径打开图片
	 * 
	 * @param pathString
	 * @return
	 */
	public static Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file is missing or is not an image that BitmapFactory can decode.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
			// 读取失败时返回 null
		}

		return bitmap;
	}
	
	public static boolean ExistsFileHas(String pathString) {
		File file = new File(pathString);
		// Directories count as missing here.
		if(file.exists() && file.isFile())
		         return true;
		else return false;
        
	}

	/**
	 * 创建自己的文件夹和文件
	 * 
	 * @param pathName
	 * @param fileName
	 * @param content
	 */
	@SuppressLint("SdCardPath")
	public static void writeFileToSD(String pathName, String fileName,String content) {
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 检查是否存在
		// When external storage is not mounted, the call silently writes nothing.
		if (sdCardExist) { // 存在
			// 创建文件夹和文件
			try {
				// 要生成文件的路径
				File path = new File(pathName);
				// pathName and fileName are joined with no separator, so pathName must end with
				// one.
				File file = new File(pathName + fileName);
				// 判断文件夹是否存在
				if (!path.exists()) {
					// mkdir creates only the last folder, so its parent must already exist.
					path.mkdir();
				}
				if (!file.exists()) {
					file.createNewFile();
				} else {
					// An existing file is deleted and created again, so the new content replaces
					// the old instead of being added to it.
					file.delete();
					file.createNewFile();
				}
				// 将String保存到文件
				FileOutputStream stream = new FileOutputStream(file);
				try {
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					byte[] buf = content.getBytes();
					stream.write(buf);
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param filen
	 *            文件名
	 * @param content
	 *            内容
	 */

	public static void FileSave(Context context, String filen, String content)  throws IOException {

			// Writes to app-private internal storage. MODE_PRIVATE replaces any existing file, and
			// IOException goes to the caller instead of being logged.
			FileOutputStream fos = context.openFileOutput(filen, Context.MODE_PRIVATE);
			try {
				fos.write(content.getBytes());
			} finally {
				fos.close();
			}


	}

	/**
	 * 读取SD卡中文本文件
	 */

	public static String readSDFile(String fileName) {
		// If an IOException happens partway through, the text read so far is still returned.
		StringBuffer sb = new StringBuffer();
		File file = new File(fileName);
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
			int c;
			// The file is decoded as UTF-8, so multi-byte characters are read
			// intact. A missing file yields "".
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			reader.close();
		} catch (FileNotFoundException e) {

			Log.e(TAG, "", e);

		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		return sb.toString();
	}

	public void clearWebViewCache(Context context) {

		// 清理Webview缓存数据库
		try {
			// deleteDatabase returns false for a missing database and does not throw.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		// This must match the cacheDirPath that initWebViewCache sets, or the configured cache is
		// not cleared.
		// WebView缓存文件
		File appCacheDir = new File(context.getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir = new File(context.getCacheDir()
				.getAbsolutePath() + "/webviewCache");

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	// Deletes a path and, for a directory, everything inside it. Children are removed first
	// because File.delete fails on a directory that is not empty.
	public static void deleteFile(File file) {

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// For a file this second delete is a harmless no-op. For a directory it removes the
			// folder, which is now empty.
			file.delete();
		}
	}

	// The rename happens only when the source is an existing regular file. Directories and missing
	// sources are left as they are.
	public static void renameFile(String filen, String newfilen) {
		File newFile = new File(newfilen);
		File file = new File(filen);
		if (file.exists() && file.isFile()) {
			file.renameTo(newFile);
		}
	}
	// No request method is set, so HttpURLConnection's default is used. The body stream is
	// returned only on HTTP 200, otherwise null, and the caller must close it.
	public InputStream streampost(String remote_addr) {
		InputStream ins = null;
		URL infoUrl = null;
		try {
			infoUrl = new URL(remote_addr);
			URLConnection connection = null;

			connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				ins = httpConnection.getInputStream();
			}
		} catch (MalformedURLException e1) {
			Log.e(TAG, "", e1);
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		return ins;
	}
	@SuppressLint("NewApi")
	public void manageException() {// 异常处理
		// The thread policy affects only the thread that calls this. It logs disk reads, disk
		// writes and network use on that thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process when a SQLite cursor or database is garbage-collected
		// without being closed.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebViewCache(WebView mWebView,Context context) {
		// The interval is fetched from "data_local_pull" only while it is still 0, with 3600000 as
		// the fallback. Any value that is not 0 is kept.
		if(AllPublicData.Data_Save_Interval==0) {
			AllPublicData.Data_Save_Interval = RouterList.get().value("data_local_pull").callBack(Integer.class,3600000,"Data_Save_Interval").intValue();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		String cacheDirPath = "";
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

		// 设置缓存模式
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 开启DOM storage API功能
		mWebView.getSettings().setDomStorageEnabled(true);
		// 开启database storage API功能
		mWebView.getSettings().setDatabaseEnabled(true);


		// 设置数据库缓存路径
		cacheDirPath = context.getFilesDir().getAbsolutePath() + "/webcache";
		// This folder is the same "/webcache" folder that clearWebViewCache removes.
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		// 设置Application Caches 缓存目录
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		// 开启Application Caches功能
		mWebView.getSettings().setAppCacheEnabled(true);

		// The WebView's state is not saved in the activity's saved instance state.
		mWebView.setSaveEnabled(false);

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setBlockNetworkImage(false);// 允许加载网络图片
		mWebView.getSettings().setAppCacheEnabled(true);// 设置开启缓存

		// This replaces the LOAD_DEFAULT mode set earlier. Cached pages are used even when stale,
		// and the network is used only when nothing is cached.
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		mWebView.buildDrawingCache(true);
		mWebView.setDrawingCacheEnabled(true);
	}
}
