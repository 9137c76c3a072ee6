/*
 * Pairs the invite screen's view callbacks with its presenter; upData fetches the statistics and
 * reports them back through setPtb and setPeople.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

public interface InviteContract {
    interface View{
        void main(Runnable runnable);
        void setPtb(String string);
        void setPeople(String string);
    }
    interface Persenter{
        void setmView(View view);
        void cleanView();
        void upData();
    }
}
