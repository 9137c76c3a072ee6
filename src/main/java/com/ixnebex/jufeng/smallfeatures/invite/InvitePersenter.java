/*
 * Loads the current user's invite earnings and invite count and pushes them to the attached view.
 * upData runs the request through ThreadManager, reads "earnings" and "count" from the response's
 * "data" object, and reports both as strings. setmView must be called first, and cleanView
 * releases the view when the screen closes.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.routing.RouterList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePersenter implements InviteContract.Persenter {

    private InviteContract.View mView;

    @Override
    public void setmView(InviteContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void cleanView() {
        mView = null;
    }

    @Override
    public void upData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                // A null response leaves the view untouched and shows no error.
                JSONObject jsonObject = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, "sign=invite_mydata&user_id="+UserInfor.userInfor.getUserid());
                if (jsonObject != null){
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String earnings = data.getString("earnings");
                        String count = data.getString("count");
                        // the view may have been cleaned while the request was running
                        InviteContract.View view = mView;
                        if (view != null) {
                            view.setPtb(earnings);
                            view.setPeople(count);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
