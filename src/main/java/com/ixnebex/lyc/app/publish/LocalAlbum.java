/*
 * An activity that lets the user browse local images folder by folder and pick up to a set number
 * of them, or take one new photo with the camera. One RecyclerView and one adapter serve two
 * modes: a folder list and a three-column image grid. The field type picks the mode, and the
 * adapter reports it as the view type for every row. Folder data, the checked list, the camera
 * path and the result flag all live in the LocalImageHelper singleton, which the activity reads
 * and fills. Each exit marks the result ok before finishing: the back view, send, the back key at
 * folder level, and a finished camera capture.
 */
package com.ixnebex.lyc.app.publish;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.BaseActivity;
import com.ixnebex.lyc.app.publish.LocalImageHelper.LocalFile;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @description: 这个类是本地获取图片，可以获取多选图片，选中的图片通过LocalImageHelper取值
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class LocalAlbum extends BaseActivity {

	private static final String TAG = "LocalAlbum";
	/**
	 * TITLE and CONTENT serve both as the current mode and as the adapter's view types.
	 */
	private static final int TITLE = 1;
	private static final int CONTENT = 2;
	private TextView title;
	private TextView selectType;
	private TextView send;
	View camera;
	private View back;
	private RecyclerView item_view;

	private int type = TITLE;
	private MyAdapter adapter;
	private GridLayoutManager gridLayoutManager;
	private LinearLayoutManager layoutManager;
	LocalImageHelper helper;
	/**
	 * Key into the helper's folder map for the open folder; it stays null until a folder row is
	 * tapped.
	 */
	private String folder;
	/**
	 * Folder names in key-set order; a row's position in folder mode indexes this list.
	 */
	private ArrayList<String> itemData = new ArrayList<String>();
	/**
	 * Upper limit on picked images, taken from the "picture_size" extra and 9 when the extra is
	 * absent.
	 */
	private int mSelectNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.q5wan_app_viewimg_local_album);
		mSelectNumber = getIntent().getIntExtra("picture_size", 9);

		// initData fills itemData before initView attaches the adapter, so the first layout
		// already has the folder names.
		initData();
		initView();
	}

	private void initView() {
		camera = (View) findViewById(R.id.loacal_album_camera);
		back = (View) findViewById(R.id.album_back);
		title = (TextView) findViewById(R.id.title);
		selectType = (TextView) findViewById(R.id.select_type);
		send = (TextView) findViewById(R.id.send);
		item_view = (RecyclerView) findViewById(R.id.item_view);
		setView();
	}

	private void setView() {
		title.setText("目录");
		selectType.setText("选择相册");

		// Both layout managers are kept and swapped on the same RecyclerView when the mode
		// changes: linear for folders, a grid of 3 columns for images.
		layoutManager = new LinearLayoutManager(getBaseContext());
		gridLayoutManager = new GridLayoutManager(getBaseContext(), 3);

		item_view.setLayoutManager(layoutManager);
		adapter = new MyAdapter();
		item_view.setAdapter(adapter);
		// Back and send act the same: the picks stay in the helper's checked list and only the
		// result flag is set.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalImageHelper.getInstance().setResultOk(true);
				finish();
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalImageHelper.getInstance().setResultOk(true);
				finish();
			}
		});
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera is refused once getCurrentSize plus the checked count reaches the
				// limit; e.g. with a limit of 9, a current size of 3 and 6 checked gives 9 >= 9,
				// so only the toast shows.
				if (LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size() >= mSelectNumber) {
					UiUtils.Toast(LocalAlbum.this, "最多选择" + mSelectNumber + "张图片");
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (intent != null) {
						// 设置系统相机拍摄照片完成后图片文件的存放地址
						String cameraPath = LocalImageHelper.getInstance().setCameraImgPath();
						File file = new File(cameraPath);
						// The parent directory must exist before the camera app can write the
						// output file there.
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
								? FileProvider.getUriForFile(LocalAlbum.this, "com.net1798.q5w.game.app.fileprovider", file) : Uri.fromFile(file));
						// Request code 1 is the case handled in onActivityResult.
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}

	private void initData() {
		helper = LocalImageHelper.getInstance();
		// If the helper is not initialised, itemData stays empty and the folder list shows no
		// rows.
		if (helper.isInited()) {
			Set<String> strings = helper.getFolderMap().keySet();

			// Clearing first keeps a repeated call from duplicating folder names.
			itemData.clear();
			for (String string : strings) {
				itemData.add(string);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		// The back key in image mode returns to the folder list instead of leaving; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type != TITLE) {
				item_view.setLayoutManager(layoutManager);
				type = TITLE;
				selectType.setText("选择相册");
				title.setText("目录");
				// Every row's view type changes with the mode, so the whole data set is refreshed
				// to rebuild the holders.
				adapter.notifyDataSetChanged();
			} else {
				LocalImageHelper.getInstance().setResultOk(true);
				finish();
			}
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;

	}

	class BaseHolder extends ViewHolder {

		public BaseHolder(View itemView) {
			super(itemView);
		}
	}

	class TitleHolder extends BaseHolder implements OnClickListener {
		private TextView content;
		private String title;
		private ImageView icon;

		public TitleHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			content = (TextView) itemView.findViewById(R.id.content);
		}

		/**
		 * Shows the folder name with its image count, e.g. "Camera(12)", uses the given file as
		 * the icon, and keeps the name for onClick.
		 */
		public void setView(CharSequence cha, int size, LocalImageHelper.LocalFile ic) {
			content.setText(cha + "(" + size + ")");
			title = cha.toString();
			/** 设置icon **/

			Glide.with(getBaseContext()).load(ic.getOriginalUri()).into(icon);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Opening a folder switches to grid mode and makes this folder's list the adapter's
			// data.
			item_view.setLayoutManager(gridLayoutManager);
			folder = title;
			type = CONTENT;
			selectType.setText("选择图片");
			LocalAlbum.this.title.setText(folder);
			adapter.notifyDataSetChanged();
		}

	}

	class ContentHolder extends BaseHolder implements OnClickListener {
		private ImageView select;
		private ImageView icon;
		private LocalImageHelper.LocalFile data;

		public ContentHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			select = (ImageView) itemView.findViewById(R.id.select);
		}

		public void setView(LocalImageHelper.LocalFile data) {
			this.data = data;

			Glide.with(getBaseContext()).load(data.getOriginalUri()).into(icon);

			// The checked state is read from the helper's list on each bind, so a recycled holder
			// never keeps the previous image's mark.
			if (LocalImageHelper.getInstance().getCheckedItems().contains(data)) {
				select.setImageResource(R.drawable.albumset_selected);
				// The drawable id is also stored as a tag, so onClick can tell the current state
				// without searching the checked list.
				select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_selected);
			} else {
				select.setImageResource(R.drawable.albumset_preselected);
				select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_preselected);
			}
			select.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only taps on the select mark toggle the choice.
			if (v == select) {
				int flag = (Integer) select.getTag(R.id.RESOURCE_ID);
				if (flag == R.drawable.albumset_preselected) {
					// The mark flips to selected only if addItemData accepted the image; at the
					// limit it stays unselected.
					if (addItemData(data)) {
						select.setImageResource(R.drawable.albumset_selected);
						select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_selected);
					}
				} else {
					select.setImageResource(R.drawable.albumset_preselected);
					select.setTag(R.id.RESOURCE_ID, R.drawable.albumset_preselected);
					removeItemData(data);
				}
			}
		}
	}

	class MyAdapter extends Adapter {

		@Override
		public int getItemViewType(int position) {
			// Every position reports the same type, the current mode, so all rows change kind
			// together.
			return type;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return (viewType == TITLE) ? new TitleHolder(View.inflate(getBaseContext(), R.layout.item_album_title, null)) : ((viewType == CONTENT) ? new ContentHolder(View.inflate(getBaseContext(), R.layout.item_album_content, null)) : null);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (holder instanceof TitleHolder) {
				TitleHolder holder2 = (TitleHolder) holder;
				String s = itemData.get(position);
				// The count and icon come from the folder's list, so every folder in the map needs
				// at least one file or get(0) throws.
				holder2.setView(s, helper.getFolderMap().get(s).size(), helper.getFolderMap().get(s).get(0));
			} else if (holder instanceof ContentHolder) {
				ContentHolder holder2 = (ContentHolder) holder;
				holder2.setView(helper.getFolderMap().get(folder).get(position));
			}
		}

		@Override
		public int getItemCount() {
			List<LocalFile> list = helper.getFolderMap().get(folder);
			// In image mode a folder with no list in the map gives no rows.
			return (type == TITLE) ? itemData.size() : ((list == null) ? 0 : list.size());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture with request code 1 is handled; a cancelled camera leaves the
		// selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String cameraPath = LocalImageHelper.getInstance().getCameraImgPath();
				// An empty path or a missing file shows a failure toast and keeps the activity
				// open.
				if (StringUtils.isEmpty(cameraPath)) {
					UiUtils.Toast(this, "图片获取失败");
					return;
				}
				File file = new File(cameraPath);
				if (!file.exists()) {
					UiUtils.Toast(this, "图片获取失败");
					return;
				}
				// The same file URI string is used as both the thumbnail and the original.
				Uri mImageCaptureUri = Uri.fromFile(file);

				LocalImageHelper.LocalFile images = new LocalImageHelper.LocalFile();
				images.setThumbnailUri(mImageCaptureUri.toString());
				images.setOriginalUri(mImageCaptureUri.toString());
				int degree = getBitmapDegree(cameraPath);
				images.setOrientation(degree);
				addItemData(images);
				LocalImageHelper.getInstance().setResultOk(true);
				// Finishing is delayed by 1000 ms after the photo is added and the result flag is
				// set.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int getBitmapDegree(String path) {
		// Stays 0 for normal, flipped or unknown orientation values and when the EXIF read fails.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation tags map to 90, 180 or 270 degrees.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		return degree;
	}

	/**
	 * 返回值表明新数据是否加入了队列
	 */
	private boolean addItemData(LocalImageHelper.LocalFile data) {
		boolean mChange = false;
		// size > mSelectNumber - 1 means the list is already full; with a limit of 9, 8 checked
		// accepts one more and 9 checked is refused.
		if (LocalImageHelper.getInstance().getCheckedItems().size() > mSelectNumber - 1) {
			UiUtils.Toast(getBaseContext(), "选择图片不能超过" + mSelectNumber + "张");
		} else {
			LocalImageHelper.getInstance().getCheckedItems().add(data);
			// The send label shows the new count, e.g. "完成(3)".
			send.setText("完成(" + LocalImageHelper.getInstance().getCheckedItems().size() + ")");
			mChange = true;
		}
		return mChange;
	}

	/**
	 * 从已选队列中移除数据
	 */
	private void removeItemData(LocalImageHelper.LocalFile data) {
		// Removal also refreshes the count on the send label.
		LocalImageHelper.getInstance().getCheckedItems().remove(data);
		send.setText("完成(" + LocalImageHelper.getInstance().getCheckedItems().size() + ")");
	}

}
