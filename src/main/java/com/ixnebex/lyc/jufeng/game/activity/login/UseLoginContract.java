/*
 * Pairs the login screen with its presenter: the view supplies data, closes and runs given tasks,
 * and the presenter checks and submits the login.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

public interface UseLoginContract {
    public interface View{
        String getData();
        void close();
        void mainRun(Runnable runnable);
    }


    public interface Persenter{
        void setView(View view);
        void dropView();
        void testLogin();
        void subLogin();
    }


}
