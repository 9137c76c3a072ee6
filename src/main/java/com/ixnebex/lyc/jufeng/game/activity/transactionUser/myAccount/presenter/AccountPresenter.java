/*
 * Sits between the account views and AccountModel: view actions go to the model, and results come
 * back as toasts, switch states, view refreshes or a closed screen. Changing the avatar is a
 * two-step flow driven by the activity: cropImage hands the picked image to an external crop
 * activity, then uploadImage sends the cropped file. Enabling fingerprint is gated by hardware and
 * enrollment checks and a pay-password dialog.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.model.AccountModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.model.IAccountModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.IAccountView;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;
import com.ixnebex.lyc.jufeng.game.utils.FingerprintUtils;

import java.io.File;
import java.util.List;

public class AccountPresenter extends MvpBasePresenter<IAccountView> implements IAccountPresenter {
    IAccountView view;
    IAccountModel model;

    public AccountPresenter(IAccountView view) {
        this.view = view;
        model = new AccountModel();
    }

    @Override
    public void uploadImage(final File file) {
        model.uploadImage(file, new ValueCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The model's own success message is ignored and this toast is shown instead.
                view.showToast("更新成功");
                TraderUserInfo.getInstance().setIcon();
            }

            @Override
            public void onFail(String code) {
                view.showToast(code);
            }
        });
    }

    /**
     * 裁剪图片方法实现
     */
    @Override
    public void cropImage(Activity activity, File file, Intent data, int width, int height,
                          int requestCode) {
        Uri photoUri = null;
        if (data != null)
            photoUri = data.getData();
        // Either data is null or it carries no URI; in both cases a toast is shown and no crop
        // starts.
        if (photoUri == null) {
            view.showToast("获取图片地址出错");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// x:y=1:1
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        Uri mUri;
        // Below Android N a file URI may be handed to another app; from N on that throws, so the
        // output goes through the FileProvider.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            mUri = Uri.fromFile(file);
        } else {
            mUri = FileProvider.getUriForFile(activity, "com.net1798.q5w.game.app.fileprovider", file);
        }
        intent.putExtra("output", mUri);
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //去除人脸识别
        // The cropper belongs to another app, so every activity that can handle the intent gets
        // read and write on both the source and the output URI; without this it could not read the
        // pick or write the result.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.grantUriPermission(packageName, mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The result returns to the activity's onActivityResult under requestCode;
        // AccountHeadActivity passes 200 with a 200 by 200 output.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        model.logout();
        view.showToast("退出成功");
        view.finish();
    }

    @Override
    public void fingerprintSwitch(boolean isFingerprint) {
        if (isFingerprint) {
            FingerprintUtils fingerprintUtils = FingerprintUtils.getInstance(view.getActivity());
            //硬件是否支持
            if (!fingerprintUtils.isFingerprint()) {
                view.showToast("您手机暂不支持指纹哦");
                view.setFingerprintSwitch(false);
                return;
            }
            //是否录入指纹
            if (!fingerprintUtils.isEnrolledFingerprints()) {
                view.showToast("您还没有录入指纹哦");
                view.setFingerprintSwitch(false);
                return;
            }
            // Only a confirmed pay dialog enables fingerprint in the model; a dismissed or failed
            // dialog just turns the switch back off.
            MainViewAvtivity.getmJs().openPayDialog(view.getActivity(), response -> {
                model.startFingerprint();
                view.setFingerprintSwitch(true);
            }, response -> view.setFingerprintSwitch(false), false);
        } else {
            // Turning off needs no check. In MyAccountActivity a reset to false from the branch
            // above changes the Switch, fires its listener and lands here, which calls
            // stopFingerprint.
            model.stopFingerprint();
            view.setFingerprintSwitch(false);
        }
    }

    @Override
    public void initView() {
        // The view is filled only after the model has refreshed the trader info; if the refresh
        // throws, the screen is closed.
        model.upTraderUserInfo(new ValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                view.initView();
            }

            @Override
            public void onFail(String code) {
                view.finish();
            }
        });
    }
}
