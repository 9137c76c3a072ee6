/*
 * A bottom-anchored input dialog for writing a comment or reply, with a seven-column grid of face
 * images that insert inline tokens into the text. Each edit switches the action label between
 * cancel and send. Sending trims the text and posts it inside a Run handed to ThreadManager; on
 * success the caller's Run is posted to the main thread and the dialog closes. A HeightProvider
 * reports heights that size the face panel's container while the panel is hidden, and cancel
 * dismisses that provider along with the dialog.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.HeightProvider;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentDialog extends Dialog {

  private EditText mEditText;
  private TextView mTextView;
  private RecyclerView mRecyclerView;
  private ImageView faceImage;
  /**
   * True once the field holds any character, even only spaces; decides whether tapping the action
   * label sends or cancels.
   */
  private boolean canSend = false;
  private Activity activity;
  /**
   * Static: the constructor's values are shared across instances, and replyComment's Run reads
   * them when it executes.
   */
  private static String type;
  private static String tarId;
  private static String parId;
  private static Run run;
  /**
   * Created in onCreate; cancel checks it for null, so cancelling before onCreate skips the
   * dismissal.
   */
  HeightProvider heightProvider;
  private String hintText;

  public DynamicCommentDialog(Activity activity, String type, String tarId, String parId,String hintText, Run run) {
    super(activity, R.style.inputDialog);
    this.activity = activity;
    this.type = type;
    this.tarId = tarId;
    this.parId = parId;
    this.hintText = hintText;
    this.run = run;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dynamic_comment_dialog);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
    mEditText = (EditText) findViewById(R.id.et_dynamic_comment);
    mTextView = (TextView) findViewById(R.id.tv_dynamic_comment);
    mRecyclerView = (RecyclerView) findViewById(R.id.rv_dynamic_comment);
    faceImage = (ImageView) findViewById(R.id.iv_dynamic_comment_face);
    // Seven faces per row over the 128 cells FaceAdapter supplies.
    mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
    mRecyclerView.setAdapter(new FaceAdapter());
    mEditText.setHint(hintText);
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit: an empty field gets the grey cancel label, any text the green send
        // label, and canSend follows the same choice.
        if (TextUtils.isEmpty(s)) {
          canSend = false;
          mTextView.setTextColor(Color.parseColor("#999999"));
          mTextView.setText("取消");
        } else {
          canSend = true;
          mTextView.setTextColor(Color.parseColor("#6bbd03"));
          mTextView.setText("发送");
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    mTextView.setOnClickListener(v -> {
      if (canSend) {
        // Trimming means a field of only spaces reaches replyComment as an empty string and gets
        // the empty-content toast instead of a post.
        replyComment(mEditText.getText().toString().trim());
      } else {
        cancel();
      }
    });
    mEditText.setOnClickListener(v -> {
      // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
      mRecyclerView.setVisibility(View.INVISIBLE);
    });
    faceImage.setOnClickListener(v -> {
      // Acts only while the panel is hidden: it shows the faces and closes the soft keyboard; a
      // tap while the panel is visible does nothing.
      if (mRecyclerView.getVisibility() == View.INVISIBLE) {
        mRecyclerView.setVisibility(View.VISIBLE);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
          manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
      }
    });

    heightProvider = new HeightProvider(activity).init().setHeightListener(height -> {
      // Each reported height is applied to the panel's container only while the faces are not
      // shown, so the panel later opens at that height; while they are visible the height is left
      // unchanged.
      if (mRecyclerView.getVisibility() != View.VISIBLE) {
        mRecyclerView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = findViewById(R.id.rv_dynamic_comment_layout).getLayoutParams();
        params.height = height;
        findViewById(R.id.rv_dynamic_comment_layout).setLayoutParams(params);
      }
    });
    mEditText.setFocusable(true);
    mEditText.setFocusableInTouchMode(true);
    mEditText.requestFocus();
    // A tap on the background closes the dialog, the same as the cancel label.
    findViewById(R.id.bg_dynamic_comment).setOnClickListener(v -> {
      cancel();
    });
  }

  @Override
  public void cancel() {
    super.cancel();
    // runOnUiThread runs the dismissal at once on the UI thread, or posts it there when called
    // from another thread, such as the Run in replyComment.
    activity.runOnUiThread(new Run() {

      @Override
      public void exe() {
        if (heightProvider != null && heightProvider.isShowing())
          heightProvider.dismiss();
      }
    });
  }

  public void replyComment(final String content) {
    if(TextUtils.isEmpty(content)){
      Toast.makeText(MyAppcation.appContext,"内容不能为空",Toast.LENGTH_SHORT).show();
    }else{
      ThreadManager.init().exe(new Run() {
      @Override
      public void exe() {
        // The comment text is form-encoded into the form string, together with the current user's
        // id and account.
        String params = String.format("comment=%s&type=%s&target_id=%s&parent_id=%s&user_id=%s&account=%s", Uri.encode(content), type, tarId, parId, MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount());
        // The answer is parsed as JSON; text that is not JSON or lacks errno falls to the catch
        // below.
        String result = MainViewAvtivity.getmJs().DT_Post("comment", params);

        try {
          JSONObject object = new JSONObject(result);
          int errno = object.getInt("errno");
          if (errno == 0) {
            // The caller's Run is posted before the dialog closes; parId "0" picks the comment
            // toast, any other value the reply toast.
            HandlerUtils.postMain(run);
            if ("0".equals(parId)) {
              MainViewAvtivity.getmJs().showToast("评论成功");
            } else {
              MainViewAvtivity.getmJs().showToast("回复成功");

            }
            DynamicCommentDialog.this.cancel();
          } else {
            // For a non-zero errno the dialog stays open with the text intact, so the user can
            // send again; the answer's message is shown.
            MainViewAvtivity.getmJs().showToast(object.getString("message"));
          }
        } catch (JSONException e) {
          // A failed parse keeps the dialog open and shows the comment or reply failure toast,
          // chosen by the same parId test.
          if ("0".equals(parId)) {
            MainViewAvtivity.getmJs().showToast("评论失败");
          } else {
            MainViewAvtivity.getmJs().showToast("回复失败");

          }
        }
      }
    });
    }

  }

  /**
   * 获得Assets文件目录下的图片
   */
  private Bitmap getImageFromAssetsFile(String fileName) {
    // Returns null when the asset cannot be opened, and decodeStream gives null for data it cannot
    // decode.
    Bitmap image = null;
    AssetManager am = activity.getResources().getAssets();
    try {
      InputStream is = am.open(fileName);
      image = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return image;
  }

  /**
   * The cell at position p shows the asset images/faces/faces(p+1).gif, and tapping it inserts the
   * token [em_(p+1)] drawn as that image.
   */
  class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceHolder> {

    @NonNull
    @Override
    public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Cells are built in code: a centred row wrapping a 20dp square image with 10px top and
      // bottom margins.
      LinearLayout view = new LinearLayout(activity);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      view.setGravity(Gravity.CENTER);
      view.setLayoutParams(lp);
      ImageView imageView = new ImageView(activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.dp2px(20), UiUtils.dp2px(20));
      layoutParams.setMargins(0, 10, 0, 10);
      imageView.setLayoutParams(layoutParams);
      view.addView(imageView);
      return new FaceHolder(view, imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull FaceHolder holder, int position) {

      Glide.with(activity).asBitmap().load(getImageFromAssetsFile("images/faces/faces" + (position + 1) + ".gif")).into(holder.mImageView);
      holder.itemView.setOnClickListener(v -> {
        // Example: position 4 gives the token [em_5], six characters, all covered by one 16dp
        // ImageSpan, so the text keeps the token while the field shows the face.
        String txt = "[em_" + (position + 1) + "]";
        SpannableString spannableString = new SpannableString(txt);
        Drawable drawable = new BitmapDrawable(getImageFromAssetsFile("images/faces/faces" + (position + 1) + ".gif"));
        drawable.setBounds(0, 0, UiUtils.dp2px(16), UiUtils.dp2px(16));
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The token goes in at the cursor, or is appended when the cursor is at the end; resetting
        // the text and moving the selection by the token's length puts the cursor just after it,
        // e.g. index 3 plus 6 gives 9.
        int index = mEditText.getSelectionEnd();
        Editable editable = mEditText.getText();
        if (index < editable.length()) {
          editable.insert(index, spannableString);
        } else {
          editable.append(spannableString);
        }
        mEditText.setText(editable);
        mEditText.setSelection(index + spannableString.length());
      });
    }

    @Override
    public int getItemCount() {
      // Fixed count, matching the assets faces1 to faces128.
      return 128;
    }

    class FaceHolder extends RecyclerView.ViewHolder {
      ImageView mImageView;

      public FaceHolder(View itemView, ImageView imageView) {
        super(itemView);
        mImageView = imageView;
      }
    }
  }
}
