package com.ixnebex.lyc.jufeng.game.mvp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface fields are static, so every model shares this one list; a model whose presenter
 * disposes its subscriptions keeps its own and returns it from disposables().
 */
public interface IMvpBaseModel {
  public  List<Disposable> mDisposables=new ArrayList<>();

  default List<Disposable> disposables() {
    return mDisposables;
  }
}
