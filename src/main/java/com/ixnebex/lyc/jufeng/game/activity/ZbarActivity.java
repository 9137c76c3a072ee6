/*
 * Scans QR codes from a live camera preview or from a picture chosen in the gallery, then routes
 * each decoded text by its prefix. A login payload opens the picture-login screen, two web-address
 * forms open an H5 game or a game detail page, and a friend code checks friendship on a worker
 * thread before opening that user's profile. The scan-line animation is built at the first window
 * focus, once the crop view has been measured. That same moment triggers the camera permission
 * request and the first preview start. Later resumes restart scanning only when the animator
 * exists, and pauses cancel pending starts and stop the camera and animation.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.login.UsePictuerLoginActivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 扫描类<br/>
 */

public class ZbarActivity extends AppCompatActivity {

    TextView photoChoseView;
    /**
     * Main-thread handler used only for the delayed camera start; onPause clears it.
     */
    Handler handler = new Handler();

    /**
     * Null until the first window focus; once set, it tells onResume that scanning has been set
     * up.
     */
    private ValueAnimator mScanAnimator;

    private CameraPreview mPreviewView;
    private RelativeLayout mScanCropView;
    private ImageView mScanLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mPreviewView = (CameraPreview) findViewById(R.id.capture_preview);
        mScanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        mScanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // Camera decodes are delivered to resultCallback.
        mPreviewView.setScanCallback(resultCallback);
        photoChoseView = (TextView) findViewById(R.id.photo_chose);
        photoChoseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery picker uses request code 101, which onActivityResult matches.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                // 下面这句话是将打开本地相册
                startActivityForResult(intent,101);
            }
        });
    }

    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // Stops the camera and the scan line first, whatever the result.
            stopScan();
            Log.e("Zbar",result);
            // Prefixes are tested in order, and text matching none is only logged, leaving the
            // activity open with scanning stopped. The substring offsets equal the prefix lengths,
            // 25 for the games address and 43 for the download address, so only the part after
            // them is passed on.
            if(result.startsWith("login:")){
                // 登录操作
                Intent intent = new Intent(getBaseContext(), UsePictuerLoginActivity.class);
                intent.putExtra("data",result);
                startActivity(intent);
                finish();
            }else if(result.startsWith("http://web.example/games/")){
                // H5游戏页面
                MainViewAvtivity.getmJs().OpenH5(result.substring(25));
                finish();
            }else if(result.startsWith("http://store.example/sy/download.php?appid=")){
                // 打开游戏详情
                MainViewAvtivity.getmJs().OpenGameDrtails(result.substring(43));
                finish();
            }else if(result.startsWith("http://games.example?data=addFriendQrCode")){
                // 添加好友
                try {
                    // The friend prefix is 41 characters, so offset 42 also drops the one
                    // character after it; a text exactly 41 characters long throws here and is
                    // only logged.
                    addFriendTcode(result.substring(42));
                    Log.e("Zbar","获取到了好友用户名：" + result.substring(42) + " 转跳去添加");
                }catch (Exception e){
                    Log.e("Zbar",e.getMessage());
                }
            }

        }
    };

    /**
     * If f_id equals the signed-in user's id, a toast is shown and the activity closes. Otherwise
     * the server is asked whether f_id is already a friend, and the profile opens with "1" for a
     * friend or "0" otherwise.
     */
    public void addFriendTcode(final String f_id){
        if(f_id.equals(MainViewAvtivity.mUserInfo.getUserid())){
            Toast.makeText(getBaseContext(),"不能添加自己哦！",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // 判断是否好友
                    String data = MainViewAvtivity.getmJs().encryptionPost("Chat", "isFriend", "friend_id=" + f_id);
                    try{
                        // Any failure to parse the reply or read its boolean data field falls into
                        // the catch, which closes the activity without opening a profile.
                        if(new JSONObject(data).getBoolean("data")){
                            // 跳转
                            MainViewAvtivity.getmJs().openOtherPersonal(f_id,"1");
                        }else{
                            // 跳转
                            MainViewAvtivity.getmJs().openOtherPersonal(f_id,"0");
                        }
                        finish();
                    }catch (Exception e){
                        finish();
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery pick with request code 101 is handled; a cancelled pick arrives with no
        // data and is ignored.
        if(requestCode == 101 && data != null && data.getData() != null){
            Cursor cursor = getContentResolver().query(data.getData(),
                    null, null, null, null);
            if (cursor != null) {
                boolean moveToFirst = cursor.moveToFirst();
                try {
                    if (moveToFirst) {
                        // Reads the file path from the DATA column of the picked media row and
                        // decodes the image straight from that file.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        FileInputStream fis = new FileInputStream(path);
                        Bitmap bitmap;
                        try {
                            bitmap  = BitmapFactory.decodeStream(fis);
                        } finally {
                            // The stream is closed even when decoding throws.
                            fis.close();
                        }

                        String result = deCodeQR(bitmap);
                        Log.e("Zbar相册",result);

                        // Same prefix routing as the camera callback, offsets included.
                        if(result.startsWith("login:")){
                            // 登录操作
                            Intent intent = new Intent(getBaseContext(), UsePictuerLoginActivity.class);
                            intent.putExtra("data",result);
                            startActivity(intent);
                            finish();
                        }else if(result.startsWith("http://web.example/games/")){
                            // H5游戏页面
                            MainViewAvtivity.getmJs().OpenH5(result.substring(25));
                            finish();
                        }else if(result.startsWith("http://store.example/sy/download.php?appid=")){
                            // 打开游戏详情
                            MainViewAvtivity.getmJs().OpenGameDrtails(result.substring(43));
                            finish();
                        }else if(result.startsWith("http://games.example?data=addFriendQrCode")){
                            // 添加好友
                            try {
                                addFriendTcode(result.substring(42));
                                Log.e("Zbar","获取到了好友用户名：" + result.substring(42) + " 转跳去添加");
                            }catch (Exception e){
                                Log.e("Zbar",e.getMessage());
                            }
                        }


                    }
                }catch (Exception | OutOfMemoryError e){
                }finally {
                    cursor.close();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the animator is still null, so the first scan waits for
        // onWindowFocusChanged; later resumes restart scanning here.
        if (mScanAnimator != null)
            startScanUnKnowPermission();
    }

    public void onPause() {
        // Cancels a camera start still pending from startScanWithPermission so it cannot fire
        // after the pause.
        handler.removeCallbacksAndMessages(null);
        stopScan();
        super.onPause();
    }

    private void startScanUnKnowPermission() {
        // Requests the camera group: denial shows a toast and closes, a grant starts the preview,
        // and when a rationale is due a dialog lets the user proceed with or cancel the request.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .onDenied(data -> {
                    // 错误提示
                    Toast.makeText(getBaseContext(),"无摄像头权限",Toast.LENGTH_SHORT).show();
                    finish();
                })
                .onGranted(data -> {
                    // 开始预览
                    startScanWithPermission();
                })
                .rationale((context, data, executor) -> new AlertDialog.Builder(ZbarActivity.this)
                        .setTitle("友好提醒")
                        .setMessage("没有使用摄像头权限，请把权限赐给我吧！")
                        .setPositiveButton("好，给你", (dialog, which) -> {
                            dialog.cancel();
                            executor.execute();
                        })
                        .setNegativeButton("我拒绝", (dialog, which) -> {
                            dialog.cancel();
                            executor.cancel();
                        })
                        .show())
                .start();
    }

    private void startScanWithPermission() {
        // The start is posted on the main handler with a 200 ms delay instead of running at once.
        handler.postDelayed(new Run() {
            @Override
            public void exe() {
                // The animation runs only if the preview started; otherwise a non-cancelable
                // dialog closes the activity when OK is pressed.
                if (mPreviewView.start()) {
                    mScanAnimator.start();
                } else {
                    new AlertDialog.Builder(ZbarActivity.this)
                            .setTitle("警告")
                            .setMessage("启动摄像机错误")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                            .show();
                }
            }
        },200);
    }

    private void stopScan() {
        // Guards stops that come before the first focus, when the animator does not exist yet.
        if (mScanAnimator != null)
            mScanAnimator.cancel();
        mPreviewView.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Built only once, at focus time, when the crop view and scan line have been laid out and
        // report real sizes.
        if (mScanAnimator == null) {
            // Travel is the crop view's inner height minus the line's height, e.g. 600 - 10 - 20 -
            // 20 = 550 px for a 600 px view with 20 px top and bottom padding and a 10 px line.
            final int distance = mScanCropView.getMeasuredHeight() - mScanLine.getHeight() - mScanCropView.getPaddingTop() - mScanCropView.getPaddingBottom();
            // The line moves from 0 to that distance in 3 s, then back, repeating forever.
            mScanAnimator = ObjectAnimator.ofFloat(mScanLine, "translationY", 0F, (float) distance).setDuration(3000);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);

            startScanUnKnowPermission();
        }
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride equal to the width, into an int
     * array; a 400x300 image gives 120000 entries. These are fed as luminance to a hybrid
     * binarizer and decoded with the QR reader, and decode exceptions are only printed.
     */
    public String deCodeQR(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width*height];
        bitmap.getPixels(pixels,0,width,0,0,width,height);
        RGBLuminanceSource source = new RGBLuminanceSource(width,height,pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result = null;
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return  result.getText();
    }
}
