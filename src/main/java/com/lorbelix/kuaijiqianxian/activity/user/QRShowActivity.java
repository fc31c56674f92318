/*
 * Shows the signed-in user's QR code card with avatar, nickname and account ID, and lets the user
 * save or share a picture of that card. onCreate builds the views and sets the LOADING state.
 * onPageLoad then fetches the user's info, and on success a background thread encodes the user ID
 * into a QR bitmap. The bitmap is handed back to the UI thread, which fills the card and switches
 * to SUCCESS. setValuesByModel registers the page on EventBus so share results reach
 * thirdShareEvent, and save and share both capture the card layout's drawing cache.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.zxing.utils.QRCodeMatrix;
import com.zenvirix.module.zxing.utils.QRUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.constant.ConstantParam;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示个人二维码页面
 */
public class QRShowActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;
	/**
	 * 头像
	 */
	private ImageView headImageView;
	/**
	 * 二维码
	 */
	ImageView qrImageView;
	/**
	 * 用于生成保存或者分享的二维码图片
	 */
	private LinearLayout qrLayout;
	/**
	 * 昵称
	 */
	private TextView nameTextView;
	/**
	 * 用户ID
	 */
	private TextView IDTextView;
	/**
	 * 保存按钮
	 */
	private TextView saveTextView;
	/**
	 * 分享按钮
	 */
	private TextView shareTextView;
	/**
	 * 屏幕宽度
	 */
	private int width;

	/**
	 * Written by the worker thread in onPageLoad and read in its runOnUiThread callback; null
	 * there means QR generation threw.
	 */
	Bitmap userBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.qr_code_card);
		width = HHSoftScreenUtils.screenWidth(getPageContext());
		initView();
		initListener();
		// The page starts in LOADING; onPageLoad later moves it to SUCCESS, NODATA or FAILED.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		// Inflated without a parent; it is attached to the base class's container at the end of
		// this method.
		View view = View.inflate(getPageContext(), R.layout.activity_show_qr,
							null);
		// qrLayout is the region captured as an image in onClick, so whatever the layout puts
		// inside it ends up in saved and shared pictures.
		qrLayout = (LinearLayout) view.findViewById(R.id.ll_show_qr);
		qrImageView = (ImageView) view.findViewById(R.id.iv_show_qr_code);
		headImageView = (ImageView) view
				.findViewById(R.id.iv_show_qr_code_headImg);
		nameTextView = (TextView) view.findViewById(R.id.tv_show_qr_code_name);
		IDTextView = (TextView) view.findViewById(R.id.tv_show_qr_code_ID);
		saveTextView = (TextView) view.findViewById(R.id.tv_show_qr_code_save);
		shareTextView = (TextView) view.findViewById(R.id.tv_show_qr_code_share);
		containerView().addView(view);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		saveTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}

	/**
	 * 开始加载数据
	 */
	@Override
	protected void onPageLoad() {
		// Registered under the key getUserQrCode. Code 100 carries the user info, 101 shows the
		// no-data state, and a request failure shows FAILED.
		addRequestCallToMap("getUserQrCode", UserDataManager.getUserQrCode(UserInfoUtils.getUserID(getPageContext())
						, (call, response) -> {
						if (100 == response.code) {
							userInfo = (UserInfo) response.object;
							// QR encoding runs off the UI thread, and views are touched only
							// inside runOnUiThread below.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String userID = UserInfoUtils.getUserID(getPageContext());
									String userIDStr = "\"type\":\""+ HHSoftEncodeUtils.encodeBase64("user")+"\",";
									String  valueStr ="\"values\":\""+ HHSoftEncodeUtils.encodeBase64(userID)+"\"";
									// Example for user ID 42: the JSON is
									// {"type":"dXNlcg==","values":"NDI="}, which is URL-encoded,
									// prefixed with q= and wrapped by QRUtils.createQrCodeUrl
									// under the user type.
									String userQrUrl = QRUtils.createQrCodeUrl("user","q=" + HHSoftEncodeUtils.encodeURL("{"+userIDStr+valueStr+"}"));
									try {
										// The size argument is 180dp converted to pixels, e.g. 540
										// px on a density-3 screen.
										userBitmap = QRCodeMatrix.createQRCode(userQrUrl, HHSoftDensityUtils.dip2px(getPageContext(),180));
									} catch (Exception e) {
										e.printStackTrace();
										// Any encoding error becomes a null bitmap, which the UI
										// callback turns into FAILED with the create-code-failed
										// hint.
										userBitmap = null;
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (userBitmap == null) {
												loadViewManager().changeLoadStateWithHint(HHSoftLoadStatus.FAILED,getString(R.string.create_code_failed));
											} else {
												qrImageView.setImageBitmap(userBitmap);
												// userInfo was assigned before this thread started,
												// so setValuesByModel can read it here.
												setValuesByModel();
												loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
											}
										}
									});
								}
							}).start();
						} else if (101 == response.code) {
							loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
						}
				}, (call, throwable) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	
	final void setValuesByModel() {
		// The isRegistered check stops a repeated call from registering twice, which EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, userInfo.getHeadImg(), headImageView);
		nameTextView.setText(userInfo.getNickName());
		IDTextView.setText(this.getString(R.string.user_ID,userInfo.getAccountIDNum()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void thirdShareEvent(Event.ThirdShareEvent shareEvent){
		// Result 1 shows the success toast, 3 the cancel toast, and every other value the failure
		// toast.
		if(1 == shareEvent.getShareResult()){
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
		}else if(3 == shareEvent.getShareResult()){
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
		}else{
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
		}
	}
	@Override
	public void onClick(View v) {
		// The cache is taken before branching, so save and share both use a bitmap of the card as
		// it is currently laid out.
		qrLayout.buildDrawingCache();
		Bitmap bitmap = qrLayout.getDrawingCache();
		switch (v.getId()) {
		case R.id.tv_show_qr_code_save:// 保存图片
			HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
			StringBuilder sb = new StringBuilder();
			sb.append(ConstantParam.IMAGE_SAVE_CACHE);
			// File name example: nickname Tom and user ID 42 give IMAGE_SAVE_CACHE + "Tom_42" +
			// the qr_code string + ".jpg".
			sb.append(userInfo.getNickName());
			sb.append("_");
			sb.append(UserInfoUtils.getUserID(getPageContext()));
			sb.append(getString(R.string.qr_code));
			sb.append(".jpg");
			// Saved at quality 100. The album refresh and the toast showing the path happen only
			// when the write returns true, and a failed write shows nothing.
			if(HHSoftFileUtils.saveBitmapToFile(bitmap, sb.toString(), 100)){
				SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), sb.toString());
				HHSoftTipUtils.getInstance().showToast(getPageContext(),
						String.format(getString(R.string.have_save), sb.toString()));
			}
			break;
		case R.id.tv_show_qr_code_share:// 分享图片
			final HHSoftShareInfo info = new HHSoftShareInfo();
			// The dialog reports the chosen row of qr_code_share_path as an Integer; rows 0 to 2
			// map to thirdShare channels 0 to 2, and any other row does nothing.
			DialogUtils.showOperDialog(getPageContext(),R.array.qr_code_share_path, obj -> {
					int position = (Integer) obj;
					switch (position) {
						case 0:
							info.setActivity(QRShowActivity.this);
							info.setWechatShareType(1);
							// Rows 0 and 1 differ only in the WeChat share scene, 0 versus 1; both
							// use share type 1 and the card bitmap as thumbnail.
							info.setWechatShareScene(0);
							info.setThumpBitmap(bitmap);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// thirdShare is called on a fresh thread rather than on the UI
									// thread.
									HHSoftThirdTools.getInstance().thirdShare(0, info);
								}
							}).start();
							break;
						case 1:
							info.setActivity(QRShowActivity.this);
							info.setWechatShareType(1);
							info.setWechatShareScene(1);
							info.setThumpBitmap(bitmap);
							new Thread(new Runnable() {
								@Override
								public void run() {
									HHSoftThirdTools.getInstance().thirdShare(1, info);
								}
							}).start();
							break;
						case 2:
							info.setActivity(QRShowActivity.this);
							info.setQqShareType(1);
							info.setShareTitle(getString(R.string.share_qq));
							info.setShareDesc(getString(R.string.share_qq_des));
							info.setThumpBitmap(bitmap);
							// Besides the title, description and thumbnail, the QQ path also gets
							// a local image path from ImageUtils.createDefaultCompressPath.
							info.setLocalImagePath(ImageUtils.createDefaultCompressPath());
							// 第三方分享
							new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(2, info)).start();
							break;
						default:
							break;
					}
			});
			break;
		default:
			break;
		}
	}
}
