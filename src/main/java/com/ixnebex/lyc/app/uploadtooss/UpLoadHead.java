/*
 * Lets the user replace their avatar: a dialog offers the camera or the gallery, and the chosen
 * image goes to the system crop activity, which writes a 200 by 200 square to mOutputFile. Both
 * picker choices return with request code CROP, which starts the crop with CROP_PICTURE, and that
 * result starts the upload on a worker thread. UpData reports to mHandler on the main thread. On
 * success the handler clears Glide's caches and the app cache, stores the new picture in a
 * CacheBytes entry keyed by the big avatar address, and sends an UP_IMAGE message to the main
 * page. Cancelling any step finishes the activity.
 */
package com.ixnebex.lyc.app.uploadtooss;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterBean;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.ImageUtils;
import com.ixnebex.lyc.app.tools.cache.CacheBytes;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.BaseActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.LmitManager;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WorldWriteableFiles")
public class UpLoadHead extends BaseActivity {
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE match the indexes of the two dialog items, "拍照" and "相册", as
     * passed to the click listener's which argument.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int TAKE_PICTURE = 0;
    /**
     * Request codes for startActivityForResult; the upload codes below reuse the values 1 and 2,
     * but as Message.what values they do not clash.
     */
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int UP_SUCCESS = 1;
    private static final int UP_ERROR = 2;
    private static String HeadImgSmall = "";
    private AlertDialog alertDialog;
    /**
     * Set by cropImage to the file the crop activity writes, then read by UpData and mHandler; it
     * must be set before the CROP_PICTURE result arrives.
     */
    private File mOutputFile;
    private String haedsMiddle;
    private String haedsBig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LmitManager.checkPermission(this);

    }

    @Override
    protected void setBeforeContentView() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.q5wan_app_uploadhead;
    }

    @Override
    public List<String> permission() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(Manifest.permission.CAMERA);
        return strings;
    }

    @Override
    public void permissionSuccess(String per) {
        // Opens the picker dialog once the CAMERA permission listed in permission() is reported
        // granted.
        showPicturePicker(this);
    }

    @Override
    public void permissionLoss(String per) {

    }

    @Override
    protected String getPromptPermissionUsed() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        // Returning false leaves the key unconsumed, so the default back handling also runs after
        // finish().
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or failure closes the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CROP:  //拍照或图库选择的图片
                    // A gallery pick returns its address in data; when the camera returns none,
                    // the capture path that showPicturePicker gave it is rebuilt below.
                    Uri uri = null;
                    if (data != null) {
                        uri = data.getData();
                    }
                    if (uri == null) { //拍照图片

                        File file = new File(Environment.getExternalStorageDirectory(),
                                "/5qwan/temp/img/cahead.jpg");
                        uri = Uri.fromFile(file);
                    }
                    if (uri == null) {
                        toast("获取图片地址出错");
                        finish();
                        break;
                    }
                    String path = ImageUtils.getImagePath(uri, this);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            uri = FileProvider.getUriForFile(getBaseContext(),
                                    "com.net1798.q5w.game.app.fileprovider", new File(path));
                        }catch (Exception e){
                            toast("头像不可选");
                            finish();
                            break;
                        }
                    }else{
                        uri = Uri.parse("file://" + path);
                    }

                    // Both sides of the crop are 200 px, and its result returns with CROP_PICTURE.
                    cropImage(uri, 200, 200, CROP_PICTURE);//裁剪图片
                    break;
                case CROP_PICTURE:  //小图片
                    toast("上传头像中");
                    // The upload does network work, so it runs on a ThreadManager thread instead
                    // of the main thread.
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            UpData();
                        }
                    });
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * 上传图片
     */
    private void UpData() {
        UserConfig configs = new UserConfig(getApplicationContext());
        SdkUser user = configs.getUser();
        String mystr = Router.getRouter().getLocalString("mystr");
        // The request address is built from the server base, the stored user's id, the router's
        // locally saved mystr value and the app channel.
        final String url = AllPublicData.RequestUrl + "?sign=uploadHeadIcon&userid=" + user._id + "&mystr=" + mystr + "&&key=123&channel=" + AllPublicData.Channel;
        try {

            String re = Fhttp.POSTFile(url, mOutputFile);
            JSONObject json = new JSONObject(re);
            Log.i(TAG, "Post Image:" + re);
            android.util.Log.e(TAG,"UpData: "+json);
            final Message msg = new Message();
            // A response code of 0 marks success, and only then does the message carry the
            // uploaded file's path.
            if (json.getInt("code") == 0) {
                msg.what = UP_SUCCESS;
                msg.obj = mOutputFile.getAbsolutePath();
            } else {
                msg.what = UP_ERROR;
            }
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            // A failure to read the file and a failure to parse the reply both become UP_ERROR, so
            // these cases also end in a toast.
            mHandler.sendEmptyMessage(UP_ERROR);
            Log.i(TAG, "Post Image Error 本地文件打开读取");
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(UP_ERROR);
            Log.i(TAG, "Post Image Error 请求解析错误");
            e.printStackTrace();
        }
        // The activity finishes straight after posting; mHandler still delivers the message, and
        // its toasts use the application context, which outlives the activity.
        finish();

    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UP_SUCCESS) {
                final String pathname = (String) msg.obj;
                // Glide's memory cache may only be cleared on the main thread.
                Glide.get(getApplicationContext()).clearMemory();

                // Glide's disk cache clear and the file copy must stay off the main thread, so
                // they run on a ThreadManager thread.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        UserConfig userConfig = new UserConfig(getApplicationContext());
                        // The CacheBytes key is the MD5 of this exact big-size address, so only a
                        // reader using the same address and the default "Cache" path finds the new
                        // picture.
                        String imgUrl = String.format(AllPublicData.RequestHeadURL + "?size=big&uid=%s", userConfig.getUser()._id);
                        // Clears Glide's disk cache, which holds the big head image, so the old
                        // picture is not shown again.
                        Glide.get(getApplicationContext()).clearDiskCache();
                        // Drops the app's own picture cache, where the views keep the avatar under
                        // each address they name, so they fetch the new picture.
                        RouterList.get().value(RouterBean.DATA_CACHE_CLEAR_OPEN).open();
                        // Passing true makes the entry readable by getBytes even though the
                        // address has no "cache=true" marker.
                        CacheBytes cacheBytes = new CacheBytes(imgUrl,true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(new File(pathname));
                            byte[] buf = new byte[1024];
                            int len = 0;
                            // Reads the whole cropped file into memory in 1 KB steps, because
                            // putBytes stores a single array behind a fresh timestamp.
                            while ((len = fis.read(buf)) != -1) {
                                baos.write(buf, 0, len);
                            }
                            fis.close();
                            cacheBytes.putBytes(baos.toByteArray());
                            baos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Sent once the copy has been attempted, whether or not it succeeded,
                        // since the read exceptions above are only printed.
                        MainViewAvtivity.getmJs().SendMessage("", "UP_IMAGE");
                    }
                });
                UiUtils.Toast(getApplicationContext(), "上传成功");
            } else {
                UiUtils.Toast(getApplicationContext(), "上传失败");
            }
        }
    };

    /**
     * 对图片进行缩放
     *
     * @param width
     */
    private Bitmap zoomBitMap(Bitmap bitMap,
                              int width, int height
    ) {
        // Each factor divides by the size plus 0.5; for example, a 400 by 300 bitmap zoomed to 200
        // by 200 gets 200/400.5 ≈ 0.4994 and 200/300.5 ≈ 0.6656, so the output lands just under
        // the requested size.
        float w = width / (bitMap.getWidth() + 0.5f);
        float h = height / (bitMap.getHeight() + 0.5f);
        Matrix matrix = new Matrix();
        matrix.setScale(w, h);
        return Bitmap.createBitmap(bitMap, 0, 0,
                bitMap.getWidth(), bitMap.getHeight(), matrix,
                true);
    }

    public void showPicturePicker(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel, like the cancel listener added after show(), finishes the activity.
                UpLoadHead.this.finish();
            }
        });
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            int REQUEST_CODE;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE:
                        String fileName = "cahead.jpg";
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Both choices use request code CROP, so onActivityResult handles them
                        // together and tells them apart by whether data carries an address.
                        REQUEST_CODE = CROP;
                        File file = new File(Environment
                                .getExternalStorageDirectory(),
                                "/5qwan/temp/img/" + fileName);
                        Uri imageUri;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageUri = Uri.fromFile(file);//从文件中创建uri
                        } else {
                            imageUri = FileProvider.getUriForFile(context, "com.net1798.q5w.game.app.fileprovider", file);
                        }
                        // 验证文件夹是否存在
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // 文件是否存在,删除文件
                        if (file.exists()) {
                            file.delete();
                        }
                        ClipData.Item item = new ClipData.Item(file.getAbsolutePath());
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageUri);
                        // The camera writes its capture to imageUri, the same path
                        // onActivityResult falls back to.
                        startActivityForResult(openCameraIntent, REQUEST_CODE);
                        break;
                    case CHOOSE_PICTURE:
                        //调用系统图库
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        REQUEST_CODE = CROP;
                        // Asks for any image type from apps that handle ACTION_GET_CONTENT; the
                        // picked item's address comes back in the result data.
                        openAlbumIntent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE);
                        break;
                }

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        // Back presses or outside taps that cancel the dialog also finish the activity.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                UpLoadHead.this.finish();
            }
        });
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param outputY
     * @param outputX
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);


        // The crop always goes to this fixed file under AllPublicData.StartImgPath, replacing any
        // earlier one, and UpData uploads it afterwards.
        mOutputFile = new File(AllPublicData.StartImgPath + "haeds.jpg");
        if (!mOutputFile.getParentFile().exists()) {
            mOutputFile.getParentFile().mkdirs();
        }

        Uri uriForFile = null;
        // From Android N the output file is handed over as a FileProvider address, following the
        // same rule as the input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(getBaseContext(), "com.net1798.q5w.game.app.fileprovider", new File(mOutputFile.getAbsoluteFile().toString()));
        } else {
            uriForFile = Uri.fromFile(new File(mOutputFile.getAbsoluteFile().toString()));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Content addresses can only be opened by apps granted access, so each activity that can
        // handle the crop intent gets read and write rights on both the input and the output
        // address.
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, requestCode);
    }
}
