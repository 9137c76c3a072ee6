/*
 * Keeps the view through a weak reference so that a destroyed activity is not held. On detach, it
 * drops that reference and disposes each undisposed subscription the model lists. mHandler binds
 * to the Looper of the thread that constructs the presenter.
 */
package com.ixnebex.lyc.jufeng.game.mvp;

import android.os.Handler;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class MvpBasePresenter<T> implements IMvpBasePresenter<T> {
    protected Reference<T> mViewRef;
    protected  Handler mHandler=new Handler();
    protected IMvpBaseModel model;
    @Override
    public void attachView(T t) {
        mViewRef=new WeakReference<>(t);
    }

    @Override
    public T getView() {
        // Throws NullPointerException before attachView or after detechView, because mViewRef is
        // then null; check isViewAttach first.
        return mViewRef.get();
    }

    @Override
    public boolean isViewAttach() {
        return mViewRef!=null&&mViewRef.get()!=null;

    }

    @Override
    public void detechView() {
        if(mViewRef!=null){
            mViewRef.clear();
            mViewRef=null;
        }
        if (model!=null){
            for (Disposable b:model.disposables()){
                if(!b.isDisposed()){
                    b.dispose();
                    Log.e("JavaScriptObject","解除绑定: "+b.isDisposed());
                }
            }
        }

    }
}
