/*
 * Shows a finance-type certification form, either blank or filled from the user's existing record.
 * onCreate reads the stored auth state. An empty state becomes "0" and leaves the form blank for a
 * first submission; any other state switches to loading, and onPageLoad fetches the record and
 * setValueByModel fills and locks the views to match it. Choosing a position in BaseChooseActivity
 * switches between the enterprise layout (license and sign pictures) and the normal layout (one
 * related picture). The mark field tells onActivityResult which of the three pictures a chooser
 * result belongs to. Submission sends all three paths, and a cancel button asks the server to
 * withdraw a pending review.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.datamanager.UserAuthFinanceManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;
import com.lorbelix.kuaijiqianxian.model.UserAuthInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 金融基友认证详情
 *
 */
public class UserAuthFinanceActivity extends HHSoftUIBaseLoadActivity
		implements View.OnClickListener {
	/**
	 * Request code for the position chooser. It stays apart from the 188 code that
	 * onActivityResult handles as a picture result.
	 */
	private final static int REQUEST_CODE_FOR_POSITION = 0x00;
	/**
	 * 用户认证信息
	 */
	private UserAuthInfo authInfo;
	private EditText realNameEditText;
	private EditText idNumberEditText;
	private EditText authInfoEditText;
	private ImageView relatedImageView;
	private TextView postTextView;
	private ImageView licenseImageView;
	private ImageView signImageView;
	private TextView submitTextView;
	private TextView authStateTextView;
	private TextView descriptionTextView;
	private LinearLayout postLayout;
	private LinearLayout normalLayout;
	private LinearLayout financeLayout;
	private TextView cancleTextView;
	/**
	 * 用来区分选择的是哪个图片
	 */
	private int mark = 1;
	/**
	 * 认证信息
	 */
	private String authMessage = "";
	/**
	 * 岗位ID
	 */
	private String postTypeID = "0";
	/**
	 * 是不是企业认证
	 */
	private String isEnterprise = "0";
	/**
	 * 身份证
	 */
	private String idNumber = "";
	/**
	 * 真实姓名
	 */
	private String realName = "";
	/**
	 * 认证状态
	 */
	private String authState;
	/**
	 * 营业执照路径
	 */
	private String licensePath = "";
	/**
	 * 公司标识路径
	 */
	private String signPath = "";
	/**
	 * 相关证件标识路径
	 */
	private String relatedPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.auth);
		containerView().addView(initView());
		initLinstener();
		authState = UserInfoUtils.getAuthenticateState(getPageContext());
		HHSoftLogUtils.i("yys", "authState5==" + authState);
		// A missing stored state is treated as "0", the state that checkArgs uses to require
		// pictures.
		if (TextUtils.isEmpty(authState)) {
			authState = "0";
		}
		if (TextUtils.isEmpty(authState)) {
			authState = "0";
		}
		// Only non-"0" states move to loading. With "0" the blank form stays as inflated and no
		// record is requested.
		if (!"0".equals(authState)) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// checkArgs also copies the trimmed inputs into the fields that authSubmit sends, so
			// it must run first.
			case R.id.tv_user_auth_submit_finance:
				if (checkArgs()) {
					authSubmit();
				}
				break;
			case R.id.iv_user_auth_license_finance:
				// mark is set before the picker opens, because the picker result carries nothing
				// that says which image was tapped. 1 means license, 2 means sign, and 3 means the
				// related picture.
				mark = 1;
				ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(),
						1, true);
				break;
			case R.id.iv_user_auth_sign_finance:
				mark = 2;
				ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(),
						1, true);
				break;
			case R.id.ll_user_auth_position_finance://选择岗位
				intent = new Intent(getPageContext(), BaseChooseActivity.class);
				// The "mark" extra here goes to BaseChooseActivity and is separate from this
				// class's mark field.
				intent.putExtra("mark", 1);
				startActivityForResult(intent, REQUEST_CODE_FOR_POSITION);
				// All three previews go back to the placeholder at once, before any choice
				// returns. The matching path fields are cleared only when a position actually
				// comes back, in onActivityResult.
				licenseImageView.setImageResource(R.drawable.default_user_auth_finance);
				relatedImageView.setImageResource(R.drawable.default_user_auth_finance);
				signImageView.setImageResource(R.drawable.default_user_auth_finance);
				break;
			case R.id.iv_user_auth_related:
				mark = 3;
				ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(),
						1, true);
				break;
			case R.id.tv_user_auth_cancel://取消审核
				cancelAuth();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 图片选择返回
				case 188:
					if (data == null) {
						return;
					}
					List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
					// Any mark other than 1 or 2 goes to the related picture. Each pick overwrites
					// only the path and preview for the image that was last tapped.
					if (result!=null&&result.size()>0){
						if (mark == 1) {
							licensePath = result.get(0).getCompressPath();
							HHSoftImageUtils.loadImage(getPageContext(),
									R.drawable.default_user_auth_finance, licensePath, licenseImageView);
						} else if (mark == 2) {
							signPath = result.get(0).getCompressPath();
							HHSoftImageUtils.loadImage(getPageContext(),
									R.drawable.default_user_auth_finance, signPath, signImageView);
						} else {
							relatedPath = result.get(0).getCompressPath();
							HHSoftImageUtils.loadImage(getPageContext(),
									R.drawable.default_user_auth_finance, relatedPath, relatedImageView);
						}
					}
					break;
				case REQUEST_CODE_FOR_POSITION:
					if (data == null) {
						return;
					}
					// The chooser must return a PositionInfo under "model". Its ID becomes
					// postTypeID, which clears the "0" check in checkArgs.
					PositionInfo model = (PositionInfo) data.getSerializableExtra("model");
					postTypeID = model.getPositionID();
					postTextView.setText(model.getPositionName());
					String name = postTextView.getText().toString();
					// The kind is decided by comparing the displayed name with the
					// add_new_finance_enterprise string. Choosing enterprise clears relatedPath,
					// and any other position clears licensePath and signPath. So only the paths
					// for the chosen kind can be non-empty when the form is submitted.
					if (name.equals(getPageContext().getString(
							R.string.add_new_finance_enterprise))) {
						relatedPath = "";
						normalLayout.setVisibility(View.GONE);
						financeLayout.setVisibility(View.VISIBLE);
						authInfoEditText
								.setHint(R.string.enterprise_certification_description);
					} else {
						licensePath = "";
						signPath = "";
						financeLayout.setVisibility(View.GONE);
						normalLayout.setVisibility(View.VISIBLE);
						authInfoEditText.setHint(R.string.input_post);
						// Non-enterprise positions use the personal description only when the name
						// matches add_new_finance_person; every other name gets the general
						// description.
						if (name.equals(getPageContext().getString(
								R.string.add_new_finance_person))) {
							descriptionTextView.setText(R.string.person_introduce);
						} else {
							descriptionTextView.setText(R.string.complex_description);
						}
					}
					break;
			}
		}
	}

	@Override
	protected void onPageLoad() {
		String userID = UserInfoUtils.getUserID(getPageContext());
		// Code 100 carries a UserAuthInfo: its post type ID is saved, the views are filled, and
		// the page shows success. Code 101 means no record and shows the no-data state. Any other
		// code, or a network failure, shows the failed state.
		addRequestCallToMap("userAuthInfo", UserAuthFinanceManager.userAuthInfo(userID,
				(call, response) -> {
					if (100 ==response.code) {
						authInfo = (UserAuthInfo) response.object;
						UserInfoUtils.savePostTypeID(getPageContext(),
								authInfo.getPostTypeID());
						setValueByModel();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						//没有查询到认证信息
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	/**
	 * 设置值
	 */
	private void setValueByModel() {
		// The name is read back from the field after setText, so the cursor lands after the
		// displayed text.
		realNameEditText.setText(authInfo.getRealName());
		realName = realNameEditText.getText().toString().trim();
		// 将光标移至已显示文字的末尾
		realNameEditText.setSelection(realName.length());
		idNumberEditText.setText(authInfo.getIdNumber());
		authInfoEditText.setText(authInfo.getAuthenticationMessage());
		postTextView.setText(authInfo.getPositionName());
		// Taking postTypeID from the record lets checkArgs pass the post-type check without
		// choosing the position again.
		postTypeID = authInfo.getPostTypeID();
		isEnterprise = authInfo.getIsEnterprise();
		if (getPageContext().getString(R.string.add_new_finance_enterprise)
				.equals(authInfo.getPositionName())) {
			normalLayout.setVisibility(View.GONE);
			financeLayout.setVisibility(View.VISIBLE);
			// 添加图片
			List<GalleryInfo> addDynamicEntityList = authInfo
					.getAuthenticationGalleryList();
			// The enterprise previews fill only when the gallery has exactly two entries. imgType
			// "1" goes to the license view and "2" to the sign view. Other counts leave the
			// placeholders. Only the views change; the path fields stay "".
			if (addDynamicEntityList != null && addDynamicEntityList.size() == 2) {
				for (GalleryInfo model : addDynamicEntityList) {
					if ("1".equals(model.getImgType())) {
						HHSoftImageUtils.loadImage(getPageContext(),
								R.drawable.default_user_auth_finance, model.getBigImg(),
								licenseImageView);
					} else if ("2".equals(model.getImgType())) {
						HHSoftImageUtils.loadImage(getPageContext(),
								R.drawable.default_user_auth_finance, model.getBigImg(),
								signImageView);
					}
				}
			}
		} else {
			financeLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
			List<GalleryInfo> addDynamicEntityList = authInfo
					.getAuthenticationGalleryList();
			// The normal layout expects exactly one gallery entry for its related picture; any
			// other count shows nothing.
			if (addDynamicEntityList != null && addDynamicEntityList.size() == 1) {
				HHSoftImageUtils.loadImage(getPageContext(),
						R.drawable.default_user_auth_finance, addDynamicEntityList.get(0)
								.getBigImg(), relatedImageView);
			}
		}
		// State "1" locks every input and the position row, hides submit and shows the
		// pending-review text. State "2" locks them the same way and also shows the cancel button.
		// States "3" to "5" keep the inputs and submit usable and show the refusal reason,
		// cancelled text or timeout text. Any other value changes none of these views.
		if ("1".equals(authInfo.getAuthState())) {
			// 待审核
			realNameEditText.setEnabled(false);
			idNumberEditText.setEnabled(false);
			postLayout.setEnabled(false);
			authInfoEditText.setEnabled(false);
			relatedImageView.setEnabled(false);
			licenseImageView.setEnabled(false);
			signImageView.setEnabled(false);
			submitTextView.setVisibility(View.GONE);
			authStateTextView.setVisibility(View.VISIBLE);
			authStateTextView.setText(R.string.auth_examine);
		} else if ("2".equals(authInfo.getAuthState())) {
			// 受理中
			realNameEditText.setEnabled(false);
			idNumberEditText.setEnabled(false);
			postLayout.setEnabled(false);
			authInfoEditText.setEnabled(false);
			relatedImageView.setEnabled(false);
			licenseImageView.setEnabled(false);
			signImageView.setEnabled(false);
			submitTextView.setVisibility(View.GONE);
			cancleTextView.setVisibility(View.VISIBLE);//显示取消审核的按钮
			authStateTextView.setText(R.string.auth_is_dealing);
		} else if ("3".equals(authInfo.getAuthState())) {
			// 审核失败。显示失败原因
			authStateTextView.setVisibility(View.VISIBLE);
			authStateTextView.setText(authInfo.getRefuseReason());
		} else if ("4".equals(authInfo.getAuthState())) {
			// 已取消。显示已取消
			authStateTextView.setVisibility(View.VISIBLE);
			authStateTextView.setText(R.string.have_cancel);
		} else if ("5".equals(authInfo.getAuthState())) {
			// 超时。显示已超时
			authStateTextView.setVisibility(View.VISIBLE);
			authStateTextView.setText(R.string.have_over_time);
		}
		
		// The description is chosen again from the final position name, using the same rule as the
		// position result in onActivityResult.
		if (postTextView.getText().toString()
				.equals(getPageContext().getString(R.string.add_new_finance_person))) {
			descriptionTextView.setText(R.string.person_introduce);
		}else{
			descriptionTextView.setText(R.string.complex_description);
		}
	}

	/**
	 * 初始化View
	 *
	 * @return View
	 */
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_auth_finance,
				null);
		authStateTextView = (TextView) view.findViewById(R.id.tv_user_auth_state);
		submitTextView = (TextView) view.findViewById(R.id.tv_user_auth_submit_finance);
		licenseImageView = (ImageView) view
				.findViewById(R.id.iv_user_auth_license_finance);
		signImageView = (ImageView) view.findViewById(R.id.iv_user_auth_sign_finance);
		relatedImageView = (ImageView) view.findViewById(R.id.iv_user_auth_related);
		realNameEditText = (EditText) view
				.findViewById(R.id.et_user_auth_name_finance);
		idNumberEditText = (EditText) view
				.findViewById(R.id.et_user_auth_idcard_finance);
		authInfoEditText = (EditText) view
				.findViewById(R.id.et_user_auth_info_finance);
		postLayout = (LinearLayout) view
				.findViewById(R.id.ll_user_auth_position_finance);
		normalLayout = (LinearLayout) view.findViewById(R.id.ll_user_auth);
		postTextView = (TextView) view.findViewById(R.id.tv_user_auth_position);
		descriptionTextView = (TextView) view
				.findViewById(R.id.tv_user_auth_description);
		financeLayout = (LinearLayout) view
				.findViewById(R.id.ll_user_auth_finance);
		// The form starts in the normal layout, with the enterprise section and the cancel button
		// hidden until a position or a state-"2" record shows them.
		financeLayout.setVisibility(View.GONE);
		cancleTextView = (TextView) view
				.findViewById(R.id.tv_user_auth_cancel);
		cancleTextView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 初始化监听事件
	 */
	private void initLinstener() {
		submitTextView.setOnClickListener(this);
		licenseImageView.setOnClickListener(this);
		signImageView.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		relatedImageView.setOnClickListener(this);
		cancleTextView.setOnClickListener(this);
	}
	
	/**
	 * 验证参数
	 * 
	 * @return boolean
	 */
	private boolean checkArgs() {
		// 姓名
		realName = realNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_real_name);
			return false;
		}
		// 身份证号码
		idNumber = idNumberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(idNumber)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_number);
			return false;
		}
		// 岗位类型
		if ("0".equals(postTypeID)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_select_finance_post);
			return false;
		}
		// 认证信息
		authMessage = authInfoEditText.getText().toString().trim();
		if (TextUtils.isEmpty(authMessage)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_auth_info);
			return false;
		}
		if ("0".equals(authState)) {
			// 企业
			if (postTextView.getText().equals(
					getPageContext().getString(R.string.add_new_finance_enterprise))) {
				// 执照
				if (TextUtils.isEmpty(licensePath)) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(),
							R.string.input_licence_path);
					return false;
				}
				// 标识
				if (TextUtils.isEmpty(signPath)) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(),
							R.string.input_sign_path);
					return false;
				}
			} else {
				// 相关证明
				if (TextUtils.isEmpty(relatedPath)) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_auth_pic);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 认证提交
	 */
	private void authSubmit() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		String userID = UserInfoUtils.getUserID(getPageContext());
		// All three paths are sent every time. The layout switch in onActivityResult leaves the
		// paths for the unselected kind empty.
		addRequestCallToMap("userAuthFinance", UserAuthFinanceManager.userAuthFinance(userID,
				authMessage, postTypeID, idNumber, realName, licensePath, signPath,
				relatedPath, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					// On code 100 this screen reports RESULT_OK to its caller before closing.
					// Other codes only show the server's message.
					if (100 ==response.code ) {
						setResult(RESULT_OK);
						finish();
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 取消认证
	 */
	private void cancelAuth() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		String userID = UserInfoUtils.getUserID(getPageContext());
		// The cancel button is made visible only for state "2". On code 100 the screen closes
		// without setting a result.
		addRequestCallToMap("cancelAuth", UserAuthFinanceManager.cancelAuth(userID,
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 ==response.code) {
						finish();
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
