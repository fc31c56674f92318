/*
 * Shows the signed-in user's profile and lets the user change one field at a time. onCreate
 * inflates the layout, wires clicks and sets the LOADING state, and onPageLoad fetches the profile
 * into userInfo and fills the views through setValuesByModel. Each edit starts from onClick,
 * either through an in-page picker or another screen whose answer comes back in onActivityResult,
 * and ends in editInformation with a type code and value. On a successful save, editInformation
 * caches some fields locally and calls onPageLoad again, so the screen is refilled from the
 * server. The region fields and savePath carry values from the step that picks them to the save
 * callback that later reads them.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserAuthFinanceActivity;
import com.lorbelix.kuaijiqianxian.activity.login.RegionSelectListActivity;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Describ:用户信息
 */
public class UserInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /***********************
     * 修改昵称 *
     ***********************/
    private static final int INFORMATION_REQUEST_EDIT_NAME = 10;
    /***********************
     * 修改签名 *
     ***********************/
    private static final int INFORMATION_REQUEST_EDIT_SIGNATURE = 11;
    /***********************
     * 选择地区 *
     ***********************/
    private static final int INFORMATION_REQUEST_LOCATION_SELECT_CODE = 12;
    /***********************
     * 毕业院校 *
     ***********************/
    private static final int INFORMATION_REQUEST_EDIT_SCHOOL = 13;

    /**
     * Request code for the authentication screen; when it returns RESULT_OK, onActivityResult puts
     * the page back into the LOADING state, the same state onCreate sets.
     */
    private static final int AUTH_STATE_CODE = 1;

    /**
     * Path of the compressed crop target, set in the 188 result branch and uploaded by the 1002
     * branch; it stays "" until an image has been picked, so the 1002 branch sends whatever value
     * was last stored here.
     */
    private String savePath = "";
    /**
     * Null until onPageLoad gets code 100; the click handlers that read it (name, school,
     * signature, authentication) assume a successful load has already happened.
     */
    private UserInfo userInfo;

    private ImageView headImageView;
    private TextView nameTextView;
    private TextView accountIDTextView;
    private TextView stateTextView;
    private TextView regionTextView;
    private TextView schoolTextView;
    private TextView sexTextView;
    private TextView birthdayTextView;
    private TextView signatureTextView;
    private LinearLayout inAlbumLayout;
    private LinearLayout nameLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout stateLayout;
    private LinearLayout regionLayout;
    private LinearLayout schoolLayout;
    private LinearLayout sexLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout signatureLayout;
    private LinearLayout albumLayout;
    /**
     * Region values from the region picker, kept in fields because editInformation's callback for
     * type "2" saves them later, after the request returns.
     */
    private String provinceID;
    private String provinceName;
    private String cityID;
    private String cityName;
    private String districtID;
    private String districtName;
    /**
     * Birthday as "yyyy-MM-dd" from the date picker, and sex as the picker index in text form ("0"
     * or "1").
     */
    private String birthday;
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base load activity supplies the title bar, the container and the load-state manager
        // that this screen uses.
        topViewManager().titleTextView().setText(R.string.user_information);

        initView();
        initListener();

        // The page starts in LOADING; the fetch itself is done in onPageLoad, which the save
        // callback in editInformation also calls to refresh the page.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        // Inflated with no parent and then added to the base class's container, so every view
        // lookup below runs on this detached tree first.
        View view = View.inflate(getPageContext(), R.layout.activity_user_information, null);
        headImageView = (ImageView) view.findViewById(R.id.iv_information_head_img);
        nameTextView = (TextView) view.findViewById(R.id.tv_information_nick_name);
        accountIDTextView = (TextView) view.findViewById(R.id.tv_information_ID);
        stateTextView = (TextView) view.findViewById(R.id.tv_information_authentication_state);
        regionTextView = (TextView) view.findViewById(R.id.tv_information_region);
        schoolTextView = (TextView) view.findViewById(R.id.tv_information_school);
        sexTextView = (TextView) view.findViewById(R.id.tv_information_sex);
        birthdayTextView = (TextView) view.findViewById(R.id.tv_information_birthday);
        signatureTextView = (TextView) view.findViewById(R.id.tv_information_signature);

        inAlbumLayout = (LinearLayout) view.findViewById(R.id.ll_information_in_album);
        nameLayout = (LinearLayout) view.findViewById(R.id.ll_information_name);
        qrCodeLayout = (LinearLayout) view.findViewById(R.id.ll_information_qr_code);
        stateLayout = (LinearLayout) view.findViewById(R.id.ll_information_authentication_state);
        schoolLayout = (LinearLayout) view.findViewById(R.id.ll_information_school);
        regionLayout = (LinearLayout) view.findViewById(R.id.ll_information_region);
        sexLayout = (LinearLayout) view.findViewById(R.id.ll_information_sex);
        birthdayLayout = (LinearLayout) view.findViewById(R.id.ll_information_birthday);
        signatureLayout = (LinearLayout) view.findViewById(R.id.ll_information_signature);
        albumLayout = (LinearLayout) view.findViewById(R.id.ll_information_album);

        // Added only after all views are looked up.
        containerView().addView(view);
    }

    private void initListener() {
        // All clickable rows share this activity as listener and are told apart by view id in
        // onClick; inAlbumLayout gets no listener, so taps on the thumbnails themselves do nothing
        // here.
        headImageView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Loads the current user's profile. Code 100 stores the model, caches the authentication
        // state, fills the views and shows SUCCESS; 101 shows NODATA; any other code or a network
        // failure shows FAILED.
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Registered under the key "userData", so a refresh made after an edit uses the same key
        // as the first load.
        addRequestCallToMap("userData", UserDataManager.userData(userID, (call, response) -> {
            int code = response.code;
            if (100 == code) {
                userInfo = (UserInfo) response.object;
                // The authentication state is cached locally on every load, so a value changed on
                // the authentication screen is stored again on the next successful reload.
                UserInfoUtils.saveUserInfo(getPageContext(), "authenticate_state", userInfo.getAuthenticationState());
                setValuesByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * Copies userInfo into the views and rebuilds the album strip from scratch each time, so
     * repeated reloads never stack thumbnails.
     */
    private void setValuesByModel() {
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, userInfo.getHeadImg(), headImageView);
        nameTextView.setText(userInfo.getNickName());
        accountIDTextView.setText(userInfo.getAccountIDNum());
        stateTextView.setText(userInfo.getAuthenticationMessage());
        // Names are joined with no separator, so a province, a city and a district of two
        // characters each give one six-character string.
        regionTextView.setText(userInfo.getProvinceName() + userInfo.getCityName() + userInfo.getDistrictName());
        schoolTextView.setText(userInfo.getGraduationSchool());
        // Only "0" counts as male; any other value, including null or empty, shows female. This
        // matches showSexWindow, whose index 0 is male.
        if ("0".equals(userInfo.getSex())) {
            sexTextView.setText(R.string.male);
        } else {
            sexTextView.setText(R.string.female);
        }
        // Takes the first 10 characters, the length of a yyyy-MM-dd date; a birthday string
        // shorter than 10 characters or a null birthday throws here.
        birthdayTextView.setText(userInfo.getBirthday().substring(0, 10));
        signatureTextView.setText(userInfo.getUserSign());
        // 相册图片
        List<GalleryInfo> galleryInfos = userInfo.getGalleryInfos();
        // The strip is cleared and made visible before the branches, so an empty list hides it and
        // a non-empty one shows it again after an earlier empty load.
        inAlbumLayout.removeAllViews();
        inAlbumLayout.setVisibility(View.VISIBLE);
        // The 10dp left padding set on each thumbnail below, turned into pixels once for the
        // current screen density.
        int dip2px = HHSoftDensityUtils.dip2px(getPageContext(), 10);
        // At most three thumbnails are shown: with two images both are added, and with five only
        // indexes 0 to 2 are added.
        if (galleryInfos == null || galleryInfos.size() == 0) {
            inAlbumLayout.setVisibility(View.GONE);
        } else if (galleryInfos.size() <= 3) {
            for (int i = 0; i < galleryInfos.size(); i++) {
                ImageView imageView = new ImageView(getPageContext());
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, galleryInfos.get(i).getThumbImg(), imageView);
                imageView.setPadding(dip2px, 0, 0, 0);
                inAlbumLayout.addView(imageView);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(getPageContext());
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, galleryInfos.get(i).getThumbImg(), imageView);
                imageView.setPadding(dip2px, 0, 0, 0);
                inAlbumLayout.addView(imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Text fields (name, school, signature) open EditTextActivity with a title and the current
        // text, and their results come back under their own request codes; sex and birthday use
        // pickers inside this page; album and QR code open screens without waiting for a result.
        switch (v.getId()) {
            case R.id.ll_information_name: // 昵称
                Intent nameIntent = new Intent(getPageContext(), EditTextActivity.class);
                nameIntent.putExtra("title", getString(R.string.modify_name));
                nameIntent.putExtra("text", userInfo.getNickName());
                startActivityForResult(nameIntent, INFORMATION_REQUEST_EDIT_NAME);
                break;
            case R.id.ll_information_region:
                // 跳转至选择地区页面
                Intent locationIntent = new Intent(getPageContext(), RegionSelectListActivity.class);
                startActivityForResult(locationIntent, INFORMATION_REQUEST_LOCATION_SELECT_CODE);
                break;
            case R.id.ll_information_school:
                Intent schoolIntent = new Intent(getPageContext(), EditTextActivity.class);
                schoolIntent.putExtra("title", getString(R.string.modify_school));
                schoolIntent.putExtra("text", userInfo.getGraduationSchool());
                startActivityForResult(schoolIntent, INFORMATION_REQUEST_EDIT_SCHOOL);
                break;
            case R.id.ll_information_sex: // 性别
                showSexWindow();
                break;
            case R.id.ll_information_birthday: // 出生年月
                showTimeWindow();
                break;
            case R.id.ll_information_signature: // 签名
                Intent signatureIntent = new Intent(getPageContext(), EditTextActivity.class);
                signatureIntent.putExtra("title", getString(R.string.modify_signature));
                signatureIntent.putExtra("text", userInfo.getUserSign());
                startActivityForResult(signatureIntent, INFORMATION_REQUEST_EDIT_SIGNATURE);
                break;
            case R.id.iv_information_head_img: // 头像
                // A granted camera and storage permission opens the image chooser for one image;
                // otherwise permission is requested, and the user must tap the head image again
                // after granting it.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.ll_information_album: // 相册
                startActivity(new Intent(getPageContext(), AlbumListActivity.class));
                break;
            case R.id.ll_information_qr_code:
                startActivity(new Intent(getPageContext(), QRShowActivity.class));
                break;
            case R.id.ll_information_authentication_state:
                Intent intent = new Intent(getPageContext(), UserAuthFinanceActivity.class);
                // Passes the current authentication state in; a RESULT_OK reply resets the page to
                // LOADING.
                intent.putExtra("authState", userInfo.getAuthenticationState());
                startActivityForResult(intent, AUTH_STATE_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showTimeWindow() {
        // The picker opens on the current date; confirming formats the chosen date as yyyy-MM-dd,
        // shows it at once and saves it as type "5" before the server has answered.
        Calendar calendar = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerBuilder(getPageContext(), (date, v) -> {
            birthday = HHSoftDateUtils.convertDateToString(date, "yyyy-MM-dd");
            birthdayTextView.setText(birthday);
            // The view is updated before the save; if the save fails, the text stays until the
            // next reload.
            editInformation("5", birthday, "", "");
        }).setDate(calendar).build();
        pvTime.show();
    }

    /**
     * 性别选择器
     */
    private void showSexWindow() {
        // The list order defines the stored value: the index options1 becomes the sex string, so
        // male is sent as "0" and female as "1", matching the check in setValuesByModel.
        List<String> options1Items = new ArrayList<>();
        options1Items.add(getString(R.string.male));
        options1Items.add(getString(R.string.female));
        OptionsPickerView pvEducation = new OptionsPickerBuilder(getPageContext(), (options1, options2, options3, v) -> {
            sex = options1 + "";
            sexTextView.setText(options1Items.get(options1));
            // Saved as type "4"; the label is changed before the server replies.
            editInformation("4", sex, "", "");
        }).setLineSpacingMultiplier(2.5f).build();
        pvEducation.setPicker(options1Items);
        pvEducation.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, so a cancelled editor or picker
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AUTH_STATE_CODE:
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    break;
                // Takes the first picked image, creates a fresh file path for the compressed
                // output and starts a square crop on it (aspect 1:1, size argument 300), writing
                // the crop result to savePath.
                case 188: // 图片选择
                    if (data == null) {
                        return;
                    }
                    // An empty or null selection leaves savePath unchanged and starts no crop.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result != null && result.size() > 0) {
                        // 创建缓存文件
                        savePath = ImageUtils.createDefaultCompressPath();
                        // 裁剪
                        SystemUtils.cropImage(this, result.get(0).getPath(), savePath, 1, 1, 300);
                    }
                    break;
                // Uploads the file at savePath as the head image with type "1", passing the path
                // as filePath and an empty str.
                case 1002:
                    editInformation("1", "", savePath, "");
                    break;
                case INFORMATION_REQUEST_EDIT_NAME:
                    if (data != null) {
                        // Each text editor returns its text under "content"; the label is updated
                        // first and then saved, name as "3", signature as "6", school as "8".
                        String nickName = data.getStringExtra("content");
                        nameTextView.setText(nickName);
                        editInformation("3", nickName, "", "");
                    }
                    break;
                case INFORMATION_REQUEST_EDIT_SIGNATURE:
                    if (data != null) {
                        String content = data.getStringExtra("content");
                        signatureTextView.setText(content);
                        editInformation("6", content, "", "");
                    }
                    break;
                case INFORMATION_REQUEST_EDIT_SCHOOL:
                    if (data != null) {
                        String school = data.getStringExtra("content");
                        schoolTextView.setText(school);
                        editInformation("8", school, "", "");
                    }
                    break;
                case INFORMATION_REQUEST_LOCATION_SELECT_CODE:
                    if (data != null) {
                        // All six region extras are kept in fields for the save callback; the
                        // names are shown joined, and the IDs are sent as one comma-joined value,
                        // for example provinceID "11", cityID "1101" and districtID "110101" give
                        // "11,1101,110101", with type "2".
                        provinceName = data.getStringExtra("provinceName");
                        provinceID = data.getStringExtra("provinceID");
                        cityName = data.getStringExtra("cityName");
                        cityID = data.getStringExtra("cityID");
                        districtName = data.getStringExtra("districtName");
                        districtID = data.getStringExtra("districtID");
                        regionTextView.setText(provinceName + cityName + districtName);
                        editInformation("2", provinceID + "," + cityID + "," + districtID, "", "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one profile change: type picks the field, str is the text value, filePath is an upload
     * path and identity is empty in every call here. The progress dialog is closed only in the
     * success callback; the failure path goes to ResponseUtils.defaultFailureCallBack instead.
     */
    private void editInformation(String type, String str, String filePath, String identity) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Registered under one key, "editUserData", for every type, so each edit uses the same key
        // as the one before it.
        addRequestCallToMap("editUserData", UserDataManager.editUserData(userID, type, str, filePath, identity, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The server message is shown as a toast whatever code comes back.
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            int code = response.code;
            // Codes 100 and -1 are both handled as a successful save; any other code only shows
            // the toast and leaves the page as it is, with the optimistic label changes still on
            // screen.
            if (100 == code || -1 == code) {
                if ("1".equals(type)) {
                    // For a head upload the response object is taken as the new image URL, cached
                    // locally and pushed to the chat profile as its image.
                    String headUrl = (String) response.object;
                    UserInfoUtils.saveUserInfo(getPageContext(), "head_img", headUrl);
                    HashMap<String, Object> profileMap = new HashMap<>();
                    profileMap.put("Tag_Profile_IM_Image", headUrl);
                    FriendshipManager.modifySelfProfile(profileMap);
                } else if ("2".equals(type)) {
                    // Only the province and city are cached locally; the district ID and name are
                    // sent to the server but not stored here.
                    UserInfoUtils.saveUserInfo(getPageContext(), "province_id", provinceID);
                    UserInfoUtils.saveUserInfo(getPageContext(), "city_id", cityID);
                    UserInfoUtils.saveUserInfo(getPageContext(), "province_name", provinceName);
                    UserInfoUtils.saveUserInfo(getPageContext(), "city_name", cityName);
                } else if ("3".equals(type)) {
                    // The new nickname is cached and pushed to the chat profile as its nick, so
                    // chat screens show the same name.
                    UserInfoUtils.saveUserInfo(getPageContext(), "nick_name", str);
                    HashMap<String, Object> profileMap = new HashMap<>();
                    profileMap.put("Tag_Profile_IM_Nick", str);
                    FriendshipManager.modifySelfProfile(profileMap);
                }
                // Reloads the whole profile after any successful save, which redraws every view
                // from the server's data, including the album strip.
                onPageLoad();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
