/*
 * Shows the user's QR code page, with a background image, a QR image and an invite-code line
 * filled from a MyQrModel, plus a top-bar button that saves the whole page as a JPEG. onPageLoad
 * starts a background request that parses the reply into model and posts GET_EXTEND_QR with the
 * reply code, which processHandlerMsg turns into a load state. Saving draws the page view into a
 * bitmap on the main thread, writes it from a worker thread and posts SAVE_PHOTO with the saved
 * path for a toast. Both workers report back to the UI only through handler messages.
 */
package com.albetia.lovebook.second.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ModelParseUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.MyQrModel;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.File;

/**
 * 
 * 〈〈我的二维码页面〉〉 
 *
 */
public class UserQrCodeActivity extends BaseActivity2 implements OnClickListener {
	/**
	 * Message codes carried in msg.what: GET_EXTEND_QR reports the QR request result, and
	 * SAVE_PHOTO carries the text for the saved-file toast.
	 */
	private static final int SAVE_PHOTO =1;
	private static final int GET_EXTEND_QR = 0;
	
	/**
	 * Root of the inflated layout. savePhoto renders this whole view, so the saved image holds the
	 * background, the QR code and the invite code together.
	 */
	private View view;
	private ImageView bgImageView,qrImageView;
	private TextView inviteCodeTextView;
	
	/**
	 * Filled by the worker in getExtendQr and read by initValues for the two image URLs and the
	 * invite code.
	 */
	private MyQrModel model;
	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.dc_extend_qr);
		return false;
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for every message, which also closes the saving dialog that savePhoto opens.
		ToastDialogUtils.getInstance().dismissDialog();
		switch(msg.what){
		case GET_EXTEND_QR:
			// The reply code picks the load state: -1 gives FAILED, 100 gives SUCCESS, and any
			// other value, such as 0, gives NODATA.
			int code = msg.arg1;
			if(code == -1){
				changeLoadState(LoadState.FAILED);
			}else if(code == 100){
				changeLoadState(LoadState.SUCCESS);
			}else{
				changeLoadState(LoadState.NODATA);
			}
			break;
		case SAVE_PHOTO:
			ToastDialogUtils.getInstance().showToast(getPageContext(), (String)msg.obj);
			break;
		}
	}

	@Override
	public void initValues() {
		DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
		// Puts the save icon at the right of the top bar's more view; clicks on its layout reach
		// onClick.
		manager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.save_img, 0);
		manager.getMoreLayout().setOnClickListener(this);
		
		// The transparent placeholder and error drawables leave the image empty instead of showing
		// a default picture while loading or after a failure.
		Glide.with(getApplicationContext()).load(model.getBackground_img()).placeholder(new ColorDrawable(Color.TRANSPARENT)).centerCrop().error(new ColorDrawable(Color.TRANSPARENT)).into(bgImageView);
		Glide.with(getApplicationContext()).load(model.getQr_code()).placeholder(new ColorDrawable(Color.TRANSPARENT)).centerCrop().error(new ColorDrawable(Color.TRANSPARENT)).into(qrImageView);
		String format = getString(R.string.qr_format_invite_code);
		// Inserts the invite code into the qr_format_invite_code resource string.
		String inviteCode = String.format(format, model.getInvite_code());
		inviteCodeTextView.setText(inviteCode);
	}

	@Override
	public View initView() {
		view = View.inflate(getPageContext(), R.layout.wjh_activity_extend_qr,null);
		bgImageView = (ImageView) getViewByID(view, R.id.img_eqr_bg);
		qrImageView = (ImageView) getViewByID(view, R.id.img_eqr_qr);
		inviteCodeTextView = (TextView) getViewByID(view, R.id.tv_eqr_invite_code);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the top bar's more layout is registered with this listener, so this is the one id
		// that needs handling.
		case R.id.hh_ll_top_more:// 保存二维码
			savePhoto();
			break;
		}
	}

	@Override
	public void onPageLoad() {
		getExtendQr();
	}
	private void getExtendQr(){
		final String userId = UserPrefs.getUserId(getPageContext());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This network call blocks, so it runs off the main thread; its result
							// reaches the UI only through the handler message.
							String json = UserApi.getUserCodeInfo(userId);
							// 解析json数据
						   model = ModelParseUtils.parseObject(MyQrModel.class, json);
							int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
							Message msg = getNewHandlerMessage();
							msg.what = GET_EXTEND_QR;
							msg.arg1 = code;
							sendHandlerMessage(msg);
						}
					}).start();
			}
		}).start();
	}
	/**
	 * 保存二维码图片
	 */
	private void savePhoto(){
		// Using the current time in milliseconds as the file name gives each save its own file
		// under qrCodePath.
		final String photoPath = StoragePaths.qrCodePath+System.currentTimeMillis()+".jpg";
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.save_ing, false);
		//将view创建成图片并保存
		// The view is drawn here on the main thread; the worker writes a copy, which
		// saveBitmapToFile recycles, so the view's drawing cache stays usable for the next save.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Creates the target directory before the write, because the file goes into
				// qrCodePath.
				File dir = new File(StoragePaths.qrCodePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, photoPath);
				Message msg = getNewHandlerMessage();
				msg.what = SAVE_PHOTO;
				// The toast text is the format_save_photo_path string with the saved path
				// inserted.
				msg.obj = getString(R.string.format_save_photo_path,photoPath);
				sendHandlerMessage(msg);
			}
		}).start();
	}
}
