/*
 * Contract a presenter keeps for attaching, reading and detaching its view.
 */
package com.ixnebex.lyc.jufeng.game.mvp;

public interface IMvpBasePresenter<T> {
    void attachView(T t);
    T getView();
    boolean isViewAttach();
    void detechView();
}
