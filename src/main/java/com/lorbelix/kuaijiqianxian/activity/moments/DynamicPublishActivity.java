/*
 * Composes and publishes a post made of text, up to nine images or one video, and an optional
 * place. The submit button is enabled only while the trimmed text is non-empty, and every text
 * change re-runs that check. A place picked in PositionListActivity comes back through
 * onActivityResult and is written into the shared publishReq, which initValues seeds with the
 * stored user's id, login name and coordinates. On submit, dynamicPublic copies the text and
 * chosen media into publishReq and publish sends it. Response code 100 returns RESULT_OK and
 * closes the screen; any other code leaves it open for editing.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;
import com.zenvirix.module.upload.BaseUploadImageVideoView;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.param.MomentsPublishReq;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.MessageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicPublishActivity extends HHSoftUIBaseActivity{

    private TextView locationTextView;
    private EditText contentEditText;
    private BaseUploadImageVideoView imageVideoView;

    /**
     * Request code for launching PositionListActivity; onActivityResult matches it to read the
     * place extras.
     */
    public static final int RESULT_CHOOSE_POSITION = 20;
    /**
     * Request code whose result carries PictureSelector media, which onActivityResult turns into
     * upload models.
     */
    public static final int CHOOSE_REQUEST = 188;

    /**
     * Filled only from the place picker's result extras; coordinates stay strings, as they arrive
     * in the extras.
     */
    private String cityName,address,lon,lat;

    /**
     * Keys read from this map: user_id, login_name, lat, lon, nick_name, sex and
     * authenticate_state.
     */
    private Map<String,String> userInfoMap;
    /**
     * Created once in initValues and then changed by the place result and by dynamicPublic, so a
     * place chosen before submitting is carried into the request.
     */
    private MomentsPublishReq publishReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.fiscal_circle_dynamic_publish);

        topViewManager().moreLayout().setGravity(Gravity.CENTER);
        topViewManager().moreTextView().getLayoutParams().height = RadioGroup.LayoutParams.WRAP_CONTENT;
        topViewManager().moreTextView().setText(R.string.submit);
        topViewManager().moreTextView().setTextColor(getResources().getColor(R.color.text_white));
        topViewManager().moreTextView().setBackgroundResource(R.drawable.shape_bg_login_btn_90);
        // 4dp is the unit here: text padding is 8dp across and 4dp down, and the right edge of the
        // top bar gets 16dp.
        int padding = HHSoftDensityUtils.dip2px(getPageContext(),4F);
        topViewManager().moreTextView().setPadding(padding*2,padding,padding*2,padding);
        topViewManager().moreLayout().setPadding(0,0,4*padding,0);

        // initView must run first, because initValues and initListeners use the views it looks up.
        initView();
        initValues();
        initListeners();

    }

    private void initView(){
        View view = View.inflate(getPageContext(), R.layout.activity_fiscal_circle_dynamic_publish, null);
        contentEditText = view.findViewById(R.id.et_publish_content);
        imageVideoView = view.findViewById(R.id.uv_publish_image_and_video);
        locationTextView = view.findViewById(R.id.tv_publish_location);

        containerView().addView(view);
    }

    private void initValues() {
        // Sets the button's starting state from the current text before any listener is attached.
        setPublishState();

        // Images are laid out across the screen width minus 30dp, with 10dp gaps. For example, a
        // 1080px screen at density 3 gives 1080 - 90 = 990px.
        BaseUploadImageVideoView.Builder builder = new BaseUploadImageVideoView.Builder(getPageContext())
                .maxCount(9) //最大多少图片
                .paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))//padding和margin距离
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30)) //ui总宽度
                .mediaType(BaseUploadImageVideoView.MediaType.IMAGE_AND_VIDEO)
                .uploadImageListener(new BaseUploadImageVideoView.IGalleryUploadImageListener() {
                    @Override
                    public void onChooseImage(int position) {
                        // The tapped slot position is passed through, with the final flag true for
                        // the image case.
                        ImageUtils.pictureChoose(getPageContext(),PictureMimeType.ofImage(),position,true);
                    }

                    @Override
                    public void onDeleteImage(int position, String imagePath) {

                    }

                    @Override
                    public void onChooseVideo() {
                        // A video pick passes 1 and false, unlike the image pick.
                        ImageUtils.pictureChoose(getPageContext(),PictureMimeType.ofVideo(),1,false);
                    }

                    @Override
                    public void onVideoPlay(String videoPath) {
                        ImageUtils.pictureVideoPlay(getPageContext(),videoPath);
                    }

                    @Override
                    public void onLoadImage(String url, ImageView imageView) {
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_1_1, url, imageView);
                    }

                    @Override
                    public void onBrowerImage(int position, List<BaseUploadImageVideoModel> list) {
                        ImageUtils.pictureBrowser(getPageContext(), position, list);
                    }

                });
        imageVideoView.init(builder);

        // This map supplies both the request's identity fields and the fallback coordinates.
        userInfoMap = UserInfoUtils.getUserInfoByCircle(getPageContext());

        publishReq = new MomentsPublishReq();
        publishReq.setUserId(userInfoMap.get("user_id"));
        publishReq.setLoginName(userInfoMap.get("login_name"));
        // These are the user's stored coordinates, used until a place result overwrites them
        // through setLa and setLo.
        publishReq.setLa(userInfoMap.get("lat"));
        publishReq.setLo(userInfoMap.get("lon"));
    }

    private void initListeners() {
        // Back asks for confirmation and does not close directly.
        topViewManager().backTextView().setOnClickListener(view -> showExitDialog());

        topViewManager().moreTextView().setOnClickListener(view -> {
            // The text is checked again at click time; empty or whitespace-only text only shows a
            // toast.
            if (isPublish()){
                dynamicPublic();
            }else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.publish_null_tip);
            }
        });

        locationTextView.setOnClickListener(view -> startActivityForResult(new Intent(getPageContext(),PositionListActivity.class),RESULT_CHOOSE_POSITION));

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit, so the button dims as soon as the text becomes blank.
                setPublishState();
            }
        });

    }

    private boolean isPublish(){
        // Text is trimmed first, so "   " becomes "" and counts as empty.
        boolean isContentNull = TextUtils.isEmpty(contentEditText.getText().toString().trim());

        return !(isContentNull);
    }

    private void dynamicPublic(){
        // Hides the keyboard before the progress dialog appears.
        SystemUtils.hideSystemKeyBoard(getPageContext(),contentEditText);
        String content = contentEditText.getText().toString().trim();
        publishReq.setContent(content);
        // A new message id is made on every submit, so a retry after a failure sends a different
        // id.
        publishReq.setMsgId(MessageUtils.createMsgID());
        // The media getters are read at submit time, so the request reflects the view's current
        // picks.
        publishReq.setGalleryList(imageVideoView.getChooseImageList());
        publishReq.setVideoImagePath(imageVideoView.getChooseVideoImagePath());
        publishReq.setVideoPath(imageVideoView.getChooseVideoPath());

        //上传之后的数据实体
        DynamicInfo dynamicInfo = new DynamicInfo();
        dynamicInfo.setWordsID(publishReq.getMsgId());
        dynamicInfo.setPublishTime(getString(R.string.dynamic_publish_time_default));
        dynamicInfo.setContent(publishReq.getContent());
        dynamicInfo.setLoginName(userInfoMap.get("login_name"));
        dynamicInfo.setUserName(userInfoMap.get("nick_name"));
        dynamicInfo.setUserID(publishReq.getUserId());
        dynamicInfo.setPraiseNum("0");
        dynamicInfo.setAddress(publishReq.getAddress());
        dynamicInfo.setCommentNum("0");
        dynamicInfo.setDistance("0m");
        dynamicInfo.setIsPraise("0");
        dynamicInfo.setSex(userInfoMap.get("sex"));
        dynamicInfo.setUserCertState(userInfoMap.get("authenticate_state"));
        dynamicInfo.setMsgType("0");
        dynamicInfo.setShareID("0");
        dynamicInfo.setLocal(true);
        dynamicInfo.setCommentInfos(new ArrayList<>());
        dynamicInfo.setPraiseInfos(new ArrayList<>());

        // A video goes first as type "2", with the video as the big image and its cover as the
        // thumbnail. Each chosen image follows as type "1", in the view's order.
        List<GalleryInfo> galleryInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(imageVideoView.getChooseVideoPath())){
            GalleryInfo galleryInfo = new GalleryInfo();
            galleryInfo.setBigImg(imageVideoView.getChooseVideoPath());
            galleryInfo.setThumbImg(imageVideoView.getChooseVideoImagePath());
            galleryInfo.setImgType("2");
            galleryInfos.add(galleryInfo);
        }
        for (int i=0;i<imageVideoView.getChooseImageList().size();i++){
            GalleryInfo galleryInfo = new GalleryInfo();
            galleryInfo.setBigImg(imageVideoView.getChooseImageList().get(i).getBigImage());
            galleryInfo.setThumbImg(imageVideoView.getChooseImageList().get(i).getThumbImage());
            galleryInfo.setImgType("1");
            galleryInfos.add(galleryInfo);
        }
        dynamicInfo.setGalleryInfos(galleryInfos);

        publish();
    }

    private void publish() {
        // The success callback dismisses this dialog. Failures go to
        // ResponseUtils.defaultFailureCallBack with the call.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // The call is registered under the key "dynamicPublish" through addRequestCallToMap.
        addRequestCallToMap("dynamicPublish",MomentsDataManager.dynamicPublish(publishReq,(call,response)-> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                // The server message is shown for every code. Only 100 sets RESULT_OK and closes
                // the screen.
                HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                if (100 == response.code){
                    setResult(RESULT_OK);
                    finish();
                }
            },(call,e)-> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    private void setPublishState(){
        if (!isPublish()){
            // Dims the button to 40% opacity as well as disabling it.
            topViewManager().moreTextView().setAlpha(0.4F);
            topViewManager().moreTextView().setEnabled(false);
        }else {
            topViewManager().moreTextView().setAlpha(1F);
            topViewManager().moreTextView().setEnabled(true);
        }
    }

    private void showExitDialog(){
        // The dialog is dismissed on any choice. The screen closes only on POSITIVE.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.exit_publish_tip), (dialog, which) ->
        {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == which){
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK is ignored, so backing out of the place list or the picker
        // changes nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case RESULT_CHOOSE_POSITION: {
                    // Returns with no change when the result has no data.
                    if (data == null) return;

                    cityName = data.getStringExtra("cityName");
                    address = data.getStringExtra("address");
                    lon = data.getStringExtra("lon");
                    lat = data.getStringExtra("lat");

                    // Label rules: an empty address shows the default address string; an address
                    // with no city shows only the address; otherwise it shows city·address, e.g.
                    // "C" and "A" give "C·A".
                    if (TextUtils.isEmpty(address)){
                        locationTextView.setText(R.string.address);
                    }else {
                        if (TextUtils.isEmpty(cityName)){
                            locationTextView.setText(address);
                        }else {
                            locationTextView.setText(cityName + "·" + address);
                        }
                    }

                    // Choosing "no place" in PositionListActivity sends an empty address with lon
                    // and lat "0", and that replaces the stored user coordinates here.
                    publishReq.setLo(lon);
                    publishReq.setLa(lat);
                    publishReq.setAddress(address);
                    break;
                }
                case CHOOSE_REQUEST:
                    if (data == null) return;

                    // Each LocalMedia is wrapped and appended to the view. A null or empty list
                    // leaves the view unchanged.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    if (list != null && list.size()>0){
                        List<BaseUploadImageVideoModel> models = new ArrayList<>();
                        for (LocalMedia media : list){
                            BaseUploadImageVideoModel model = new BaseUploadImageVideoModel(media);
                            models.add(model);
                        }
                        imageVideoView.addItemsForModelArray(models);
                    }
                    break;
            }
        }
    }

}
