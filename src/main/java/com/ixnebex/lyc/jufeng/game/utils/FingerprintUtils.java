/*
 * Wraps fingerprint authentication behind one process-wide instance. The constructor checks for
 * sensor hardware through FingerprintManagerCompat on API 28 and up, or through the platform
 * FingerprintManager on API 23 to 27, and only the matching manager field is set. Callers register
 * callbacks with the chaining setters and then call startFingerprint. Its callback object reads
 * those fields only when an event arrives, so a setter called after the start still takes effect.
 * stopFingerprint cancels the session through whichever cancellation signal startFingerprint
 * created.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.widget.Toast;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

public class FingerprintUtils {

    /**
     * Decides which of the two manager fields is used everywhere below; below API 23 neither is
     * set and isFingerprint stays false.
     */
    private boolean isGtP = false;//Android P
    private boolean isFingerprint=false;
    private Context context;
    /**
     * Callback fields shared by both authentication paths; each may be null, in which case that
     * event only reaches the superclass.
     */
    private FingerprintCallBack onSuccess;
    private FingerprintCallBack onFail;
    private FingerprintCallBack onError;
    private FingerprintOnNext onNext;

    /**
     * Only one of the two signals is in use, matching isGtP; stopFingerprint nulls it after
     * cancelling.
     */
    private CancellationSignal signal;
    private android.support.v4.os.CancellationSignal v4Signal;
    private FingerprintManagerCompat fingerprintCompat;
    private FingerprintManager fingerprintManager;//used below Build.VERSION_CODES.P
    private static FingerprintUtils sFingerprintUtils;
    KeyStore keyStore;

    /**
     * Runs once per process through getInstance, so hardware detection reflects the device at
     * first use.
     */
    private FingerprintUtils(Context context) {
        this.context = context;
        isGtP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (isGtP){
            fingerprintCompat = FingerprintManagerCompat.from(context);
            isFingerprint=fingerprintCompat.isHardwareDetected();
        }else if (Build.VERSION.SDK_INT>=23){
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            isFingerprint=fingerprintManager!=null && fingerprintManager.isHardwareDetected();
        }

    }

    /**
     * Keeps the application context of the first caller; context arguments on later calls are
     * ignored.
     */
    public static synchronized FingerprintUtils getInstance(Context context) {
        if (sFingerprintUtils == null) {
            synchronized (FingerprintUtils.class) {
                if (sFingerprintUtils == null) {
                    sFingerprintUtils = new FingerprintUtils(context.getApplicationContext());
                }
            }
        }
        return sFingerprintUtils;
    }

    /**
     * Check if your equipment supports fingerprinting
     *
     * @return true：support
     */
    public boolean isFingerprint(){
        return isFingerprint;
    }

    /**
     * Determine if there is an existing fingerprint record
     *
     * @return true：Yes
     */
    public boolean isEnrolledFingerprints() {
        // Returns false below API 23, and on API 23 to 27 also when the system returned no
        // FingerprintManager.
        boolean isEnroll = false;
        if (isGtP) isEnroll = fingerprintCompat.hasEnrolledFingerprints();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            isEnroll = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        return isEnroll;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator=KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("AndroidKeyStore", KeyProperties.PURPOSE_ENCRYPT|KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns this once authentication has been requested, and null when the device has no sensor
     * or no enrolled fingerprint, so a chained call after it must check for null. Each call
     * creates a new cancellation signal and overwrites the field, so stopFingerprint cancels only
     * the latest session.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintUtils startFingerprint() {
        if (isFingerprint){
            if (isEnrolledFingerprints()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if (isGtP) {
                    v4Signal = new android.support.v4.os.CancellationSignal();
                    // A null crypto object means a success only confirms a recognised finger and
                    // unlocks no key. The four callbacks below mirror those of the platform path.
                    fingerprintCompat.authenticate(null, 0, v4Signal, new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            super.onAuthenticationError(errMsgId, errString);
                            // Error code 5 does not reach onError; every other error code does.
                            if (onError != null && errMsgId != 5) onError.callBack();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            super.onAuthenticationHelp(helpMsgId, helpString);
                            // Help text from the sensor is shown as a short Toast on the
                            // application context before the help code is passed to onNext.
                            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                            toast.setText(helpString);
                            toast.show();
                            if (onNext != null) onNext.onNext(helpMsgId);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            if (onSuccess != null) onSuccess.callBack();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            if (onFail != null) onFail.callBack();
                        }
                    }, null);
                } else {
                    signal = new CancellationSignal();
                    // Same dispatch as the compat path: error code 5 is dropped, help shows a
                    // Toast and calls onNext, success calls onSuccess and an unrecognised finger
                    // calls onFail.
                    fingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            if (onError != null && errorCode != 5) onError.callBack();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                            toast.setText(helpString);
                            toast.show();
                            if (onNext != null) onNext.onNext(helpCode);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            if (onSuccess != null) onSuccess.callBack();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            if (onFail != null) onFail.callBack();
                        }
                    }, null);
                }
                return this;
            }
        }
        return null;
    }

    /**
     * Does nothing for a signal that was never created, and nulls each cancelled signal so a
     * second call is a no-op; returns this for chaining.
     */
    public FingerprintUtils stopFingerprint(){
        if (signal!=null){
            signal.cancel();
            signal = null;
        }
        if (v4Signal!=null){
            v4Signal.cancel();
            v4Signal=null;
        }
        return this;
    }

    /**
     * The four setters each store one handler, replacing any earlier one, and return this so they
     * can be chained before startFingerprint.
     */
    public FingerprintUtils onSuccess(FingerprintCallBack onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public FingerprintUtils onFail(FingerprintCallBack onFail) {
        this.onFail = onFail;
        return this;
    }

    public FingerprintUtils onError(FingerprintCallBack onError) {
        this.onError = onError;
        return this;
    }

    public FingerprintUtils onNext(FingerprintOnNext onNext) {
        this.onNext = onNext;
        return this;
    }

    public interface FingerprintCallBack {
        void callBack();
    }
    /**
     * Receives the help code from onAuthenticationHelp.
     */
    public interface FingerprintOnNext{
        void onNext(int type);
    }
}
