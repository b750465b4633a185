/*
 * Shows an enlarged preview image of a frame product. onPageLoad starts a background request for
 * the product_id intent extra, and the result is parsed into model only on code 100.
 * processHandlerMsg turns the response code into a load state. initValues reads model, which only
 * that thread sets, and sizes the image from the width and height encoded in the preview file
 * name.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.creative.CreativePhotoFramePreviewModel;

/**
 * 照片框商品预览的放大图
 */
public class CreativePhotoFramePreviewActivity extends BaseActivity2 {

	private static final int MSG_WHAT_GET_PHOTO_FRAME_PREVIEW = 0;
	private ImageView imageView;
	private CreativePhotoFramePreviewModel model;

	/**
	 * 获取最大矩形框
	 * @return 宽和高
	 */
	private int[] getMaxRect(){
		int pageW = ScreenUtils.getScreenWidth(getPageContext());
		// Usable height is the screen height minus the status bar and a 48dp title bar.
		int pageH = ScreenUtils.getScreenHeight(getPageContext()) - ScreenUtils.getStatusBarHeight(getPageContext()) - DensityUtils.dip2px(getPageContext(), 48);

		// 从预览图文件名中解析宽和高
		String previewImg=model.getPreview_img();
		// Takes the text between the last "_" and the last "."; for example "frame_600x400.jpg"
		// gives "600x400", split into 600 and 400, a ratio of 1.5.
		previewImg=previewImg.substring(previewImg.lastIndexOf("_")+1,previewImg.lastIndexOf("."));
		String[] sizes=previewImg.split("x");
		double wDS=1*NumberUtils.parseInt(sizes[0],0);
		double hDS=1*NumberUtils.parseInt(sizes[1],0);
		double whDS = wDS / hDS;
		// A narrower image than the area fills the height, and a wider one fills the width, so the
		// image keeps its ratio.
		if (whDS < pageW / (1F * pageH))//缩至整的高度
		{
			pageW = (int) (pageH * whDS);
		} else {//缩至整的宽度
			pageH = (int) (pageW / whDS);
		}
		return new int[]{pageW,pageH};
	}

	/**
	 * 获取详情
	 */
	private void getPhtotFramePreview() {
		final String product_id = getIntent().getStringExtra("product_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String preview = StoreApi.getProductPreviewImg(product_id);
				// A code of 100 means success.
				int responseCode = com.albetia.lovebook.api.JsonUtils.parseCode(preview);
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_GET_PHOTO_FRAME_PREVIEW;
				msg.arg1 = responseCode;
				// model is parsed only on code 100; for any other code it keeps its previous
				// value.
				if (responseCode == 100) {
					model = JsonUtils.parseModel(CreativePhotoFramePreviewModel.class, preview);
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.cpfp_preview);
		return false;
	}

	@Override
	public void initValues() {
		// The image is sized and loaded only when a preview path is present.
		if (!TextUtils.isEmpty(model.getPreview_img()))
		{
			int[] size=getMaxRect();
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(size[0],size[1]);
			imageView.setLayoutParams(layoutParams);
			WorkPageUtils.showRectImage(R.drawable.default_img_3_2,model.getPreview_img(),imageView,size[0],size[1]);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_creative_activity_photo_frame_preview, null);
		imageView = (ImageView) getViewByID(view, R.id.img_scpfp);
		return view;
	}

	@Override
	public void onPageLoad() {
		getPhtotFramePreview();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		if (msg.what == MSG_WHAT_GET_PHOTO_FRAME_PREVIEW) {
			// -1 and 100001 map to FAILED, 100 maps to SUCCESS, and any other code leaves NODATA.
			LoadState loadState=LoadState.NODATA;
			switch (msg.arg1)
			{
				case -1:
					loadState=LoadState.FAILED;
					break;
				case 100:
					loadState=LoadState.SUCCESS;
					break;
				case 100001:
					loadState=LoadState.FAILED;
					break;
			}
			changeLoadState(loadState);
		}
	}
}
