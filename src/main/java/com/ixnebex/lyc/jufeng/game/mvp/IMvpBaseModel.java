package com.ixnebex.lyc.jufeng.game.mvp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface fields are static, so every model shares this one list.
 */
public interface IMvpBaseModel {
  public  List<Disposable> mDisposables=new ArrayList<>();
}
