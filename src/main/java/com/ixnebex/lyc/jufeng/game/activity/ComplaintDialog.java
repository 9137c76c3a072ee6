/*
 * Shows a dialog for filing a complaint against an item given by info_id and info_userid. onCreate
 * fetches the list of complaint types on a worker thread and passes the raw reply to a main-thread
 * Handler, which adds one radio button per entry with the entry's id as its tag. Checking a button
 * stores that id in tag. Upload refuses to send until tag is set, then posts the complaint on a
 * worker thread and toasts the server's message.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDialog extends Dialog implements View.OnClickListener{

    private EditText compaint_edit;
    private TextView upload,cancel_upload;
    private RadioGroup complain_id;
    private ImageView close_dialog;
    private Activity activity;
    /**
     * Sent as info_type; it is 2 unless the four-argument constructor supplies another value.
     */
    int type = 2;
    String info_id;
    String info_userid;
    /**
     * Empty until a radio button is checked; UploadComplain uses that to require a choice.
     */
    String tag = "";
    public ComplaintDialog(@NonNull Activity context, String info_id, String info_userid) {
        super(context, R.style.AlertDialog);
        activity = context;
        this.info_id = info_id;
        this.info_userid = info_userid;
    }
    public ComplaintDialog(@NonNull Activity context, String info_id, String info_userid, int type) {
        super(context, R.style.AlertDialog);
        activity = context;
        this.info_id = info_id;
        this.info_userid = info_userid;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.dialog_complaint);
        setCanceledOnTouchOutside(true);
        complain_id  = findViewById(R.id.compaint_id);
        compaint_edit = findViewById(R.id.compaint_edit);
        upload = findViewById(R.id.upload);
        cancel_upload = findViewById(R.id.cancel_upload);
        close_dialog = findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(this);
        upload.setOnClickListener(this);
        cancel_upload.setOnClickListener(this);
        complain_id.setOnCheckedChangeListener((group, checkedId) -> {
            // Reads back the id string that the handler stored as the button's tag.
            tag = (String) group.findViewById(checkedId).getTag();
        });
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String _data = MainViewAvtivity.getmJs().DT_Post("complaint_list", "");
                Message msg = handler.obtainMessage();
                // Message code 1 is the only case the handler processes, and it carries the raw
                // reply string.
                msg.what = 1; msg.obj = _data; handler.sendMessage(msg);
            }
        });

    }

    /**
     * Field initializers run during construction, so this no-argument Handler binds to the Looper
     * of the thread that builds the dialog. The dialog must be created on the UI thread for
     * addView to happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // Only errno 0 adds options; any other reply leaves the group empty, so
                        // upload can never get past the empty-tag check.
                        if(jsonObject.getInt("errno")==0){
                            JSONArray data = jsonObject.getJSONArray("data");
                            for(int i = 0 ; i < data.length() ; i++){
                                RadioButton radioButton = new RadioButton(activity);
                                radioButton.setText(data.getJSONObject(i).getString("type"));
                                radioButton.setTag(data.getJSONObject(i).getString("id"));
                                radioButton.setPadding(UiUtils.dp2px(5),UiUtils.dp2px(5),UiUtils.dp2px(5),UiUtils.dp2px(5));
                                radioButton.setButtonDrawable(R.drawable.complain_btn);
                                radioButton.setTextColor(Color.parseColor("#777777"));
                                radioButton.setTextSize(14f);
                                complain_id.addView(radioButton);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_dialog:cancel();break;
            case R.id.cancel_upload:cancel();break;
            case R.id.upload: UploadComplain();break;
        }
    }

    private void UploadComplain() {
        if(tag.isEmpty()){
            UiUtils.Toast(activity,"请选择投诉类型~");
            return;
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String compaint_id = "complaint_id="+tag;
                // Only the free-text explanation is URL-encoded; the other values are concatenated
                // as they are.
                String explaint = "explaint="+Uri.encode(compaint_edit.getText().toString());
                String userid = "userid="+MainViewAvtivity.mUserInfo.getUserid();
                String info_type = "info_type="+type;
                String info_id = "info_id="+ComplaintDialog.this.info_id;
                String info_userid = "info_userid="+ComplaintDialog.this.info_userid;
                String _data = MainViewAvtivity.getmJs().DT_Post("complaint", compaint_id+"&"+explaint+"&"+userid+"&"+info_type+"&"+info_id+"&"+info_userid);
                try {
                    JSONObject jsonObject = new JSONObject(_data);
                    UiUtils.Toast(getContext(),jsonObject.getString("message"));
                } catch (JSONException e) { e.printStackTrace(); }
            }
        });
        // Cancels right after queuing the upload, so the dialog closes before the server replies;
        // the result reaches the user only through the toast.
        cancel();
    }
}
