/*
 * Screen for creating a new job listing or editing an existing one, chosen by whether the
 * launching intent carries a "recruitmentID" extra. onCreate first asks the server for the user's
 * role. Only a code 100 reply inflates the form, attaches listeners and moves the load state to
 * loading; any other code closes the page. In edit mode onPageLoad fetches the listing and fills
 * the form and switches, otherwise the page shows an empty form. Three "0"/"1" string flags hold
 * the negotiable, communicate-now and special-information switches; onClick flips them and they
 * are sent unchanged when the submit button creates or edits the listing, and a code 100 reply
 * sets RESULT_OK and closes the page.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserRoleInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 发布招聘页
 *
 */
public class RecruitmentPostActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * The view references below stay null until initView runs inside the role reply, so any code
     * that touches them must run after that reply has arrived.
     */
    private EditText titleEditText;
    private EditText descriptionEditText;
    private LinearLayout wageLinearLayout;
    private EditText minWageEditText;
    private EditText maxWageEditText;
    private TextView negotiableTextView;
    private TextView communicateNowTextView;
    private TextView specialInformationTextView;
    private LinearLayout specialLinearLayout;
    private TextView postRecruitmentTextView;

    /**
     * 是否面议
     */
    private String isNegotiable = "0";
    /**
     * 是否立即沟通
     */
    private String isCommunicateNow = "0";
    /**
     * 是否发布特殊信息
     */
    private String isSpecialInformation = "0";
    /**
     * These are the salary strings actually sent: the trimmed field text when wages are given, or
     * "0" and "0" when negotiable. They are set again on every submit.
     */
    private String minSalary, maxSalary;
    /**
     * Set only in edit mode, from a successful bindData reply.
     */
    private RecruitmentInfo recruitmentInfo;
    /**
     * Set from the role reply just before initView runs; initView reads its manager flag, so it
     * must be non-null by then.
     */
    private UserRoleInfo userRoleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.post_recruitment);
        // Building the form waits for the role reply, so the content area stays empty until that
        // reply arrives.
        getUserRole();
    }

    @Override
    protected void onPageLoad() {
        // The same extra also chooses the submit path in onClick, so edit versus create stays
        // fixed for the life of the page.
        if (getIntent().getStringExtra("recruitmentID") != null) {
            // bindData writes into the form views, so it depends on initView having already run.
            bindData();
        } else {
            // Create mode has nothing to fetch, so the empty form is shown at once.
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        }
    }

    /**
     *  获取用户身份
     */
    private void getUserRole(){
        // The form is built only after the role comes back, because initView reads userRoleInfo to
        // decide whether the special section shows. On any code other than 100, the server
        // message is shown and the page closes.
        addRequestCallToMap("userRole", RecruitmentDataManager.userRole(UserInfoUtils.getUserID(getPageContext())
                , (call, response) -> {
                    if (100 == response.code){
                        userRoleInfo = (UserRoleInfo) response.object;
                        containerView().addView(initView());
                        initListener();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        finish();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning negotiable on hides the wage row and highlights the option in orange;
            // turning it off shows the row again. Text typed into the wage fields is kept while
            // the row is hidden, but submit ignores it while the flag is "1".
            case R.id.tv_negotiable:
                if ("1".equals(isNegotiable)) {
                    isNegotiable = "0";
                    wageLinearLayout.setVisibility(View.VISIBLE);
                    negotiableTextView.setTextColor(getResources().getColor(R.color.text_gray));
                    negotiableTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_recruitment, 0, 0, 0);
                } else {
                    isNegotiable = "1";
                    wageLinearLayout.setVisibility(View.GONE);
                    negotiableTextView.setTextColor(getResources().getColor(R.color.orange));
                    negotiableTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_recruitment, 0, 0, 0);
                }
                break;
            // Only the right-hand icon shows the state here; the flag value is what gets sent.
            case R.id.tv_communicate_now:
                if ("1".equals(isCommunicateNow)) {
                    isCommunicateNow = "0";
                    communicateNowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recruitment_close, 0);
                } else {
                    isCommunicateNow = "1";
                    communicateNowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recruitment_open, 0);
                }
                break;
            case R.id.tv_special_information:
                if ("1".equals(isSpecialInformation)) {
                    isSpecialInformation = "0";
                    specialInformationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.recruitment_close, 0);
                } else {
                    isSpecialInformation = "1";
                    specialInformationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.recruitment_open, 0);
                }
                break;
            case R.id.tv_post_recruitment:
                if (getIntent().getStringExtra("recruitmentID") != null) {//这是修改
                    // Validation stops at the first failure: title, then description, then wage.
                    // The wage check fails only when negotiable is off and both fields are empty,
                    // so min "3000" with max empty passes and sends "3000" and "". The checks use
                    // untrimmed text, so a title of only spaces passes and is sent as "".
                    if (titleEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_title);
                    } else if (descriptionEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_desc);
                    } else if ("0".equals(isNegotiable) && minWageEditText.getText().toString().isEmpty()
                            && maxWageEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_salary);
                    } else {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        // A negotiable listing sends "0" for both salaries, and bindData reads
                        // that pair back as negotiable when the listing is reopened.
                        if ("0".equals(isNegotiable)) {
                            minSalary = minWageEditText.getText().toString().trim();
                            maxSalary = maxWageEditText.getText().toString().trim();
                        } else {
                            minSalary = "0";
                            maxSalary = "0";
                        }
                        // The edit request targets the listing id from the intent and sends no
                        // region. The create path below adds province, city and district from
                        // stored user settings.
                        addRequestCallToMap("editRecruitment", RecruitmentDataManager
                                .editRecruitment(UserInfoUtils.getUserID(getPageContext()),
                                        getIntent().getStringExtra("recruitmentID")
                                        , titleEditText.getText().toString().trim(),
                                        descriptionEditText.getText().toString().trim(),
                                        isNegotiable, minSalary, maxSalary, isCommunicateNow, isSpecialInformation, (call, response) -> {
                                            // The server message is shown whatever the code. Only
                                            // 100 reports RESULT_OK to the caller and closes;
                                            // other codes leave the form open for another try.
                                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                            if (100 == response.code) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));


                    }
                } else {
                    // The create path applies the same checks and salary rules as the edit path
                    // above.
                    if (titleEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_title);
                    } else if (descriptionEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_desc);
                    } else if ("0".equals(isNegotiable) && minWageEditText.getText().toString().isEmpty()
                            && maxWageEditText.getText().toString().isEmpty()) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.enter_salary);
                    } else {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        if ("0".equals(isNegotiable)) {
                            minSalary = minWageEditText.getText().toString().trim();
                            maxSalary = maxWageEditText.getText().toString().trim();
                        } else {
                            minSalary = "0";
                            maxSalary = "0";
                        }
                        // The region ids come from UserInfoUtils, not from the form, so the
                        // listing uses whichever province, city and district were stored for
                        // posting.
                        addRequestCallToMap("postRecruitment", RecruitmentDataManager
                                .postRecruitment(UserInfoUtils.getUserID(getPageContext()),
                                        titleEditText.getText().toString().trim(),
                                        descriptionEditText.getText().toString().trim(),
                                        isNegotiable, minSalary, maxSalary, isCommunicateNow, isSpecialInformation, UserInfoUtils.getPostRecruitmentProvinceID(getPageContext())
                                        , UserInfoUtils.getPostRecruitmentCityID(getPageContext()), UserInfoUtils.getDistrictId(getPageContext()), (call, response) -> {
                                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                            if (100 == response.code) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the listing in edit mode and sets every form field and switch from it, so the form
     * shows the saved state before the user toggles anything.
     */
    private void bindData() {
        addRequestCallToMap("editRecruitmentDetails",
                RecruitmentDataManager.editRecruitmentDetails(UserInfoUtils.getUserID(getPageContext()),
                        getIntent().getStringExtra("recruitmentID"), (call, response) -> {
                            if (100 == response.code) {
                                recruitmentInfo = (RecruitmentInfo) response.object;
                                titleEditText.setText(recruitmentInfo.getRecruitTitle());
                                descriptionEditText.setText(recruitmentInfo.getRecruitDesc());
                                // Both salaries are parsed as floats, with 0 when a value can't be
                                // read. If both come out 0, the listing is shown as negotiable,
                                // e.g. the "0" and "0" a negotiable post sends. A listing with min
                                // "3000" and max "0" stays non-negotiable and shows both values.
                                if (0 == TurnsUtils.getFloat(recruitmentInfo.getMinSalary(), 0) && 0 == TurnsUtils.getFloat(recruitmentInfo.getMaxSalary(), 0)) {
                                    isNegotiable = "1";
                                    wageLinearLayout.setVisibility(View.GONE);
                                    negotiableTextView.setTextColor(getResources().getColor(R.color.orange));
                                    negotiableTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_recruitment, 0, 0, 0);
                                } else {
                                    isNegotiable = "0";
                                    wageLinearLayout.setVisibility(View.VISIBLE);
                                    // The raw strings from the listing are shown, not the parsed
                                    // floats.
                                    minWageEditText.setText(recruitmentInfo.getMinSalary());
                                    maxWageEditText.setText(recruitmentInfo.getMaxSalary());
                                    negotiableTextView.setTextColor(getResources().getColor(R.color.text_gray));
                                    negotiableTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_recruitment, 0, 0, 0);
                                }
                                // The switches and their icons are set from the loaded listing.
                                if ("0".equals(recruitmentInfo.getIsHuanlanStudentUse())) {
                                    isSpecialInformation = "0";
                                    specialInformationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.recruitment_close, 0);
                                } else {
                                    isSpecialInformation = "1";
                                    specialInformationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                            R.drawable.recruitment_open, 0);
                                }
                                // The loaded value replaces the communicate flag, including the
                                // "1" that initView sets for non-managers.
                                if ("0".equals(recruitmentInfo.getIsOpenCommunicate())) {
                                    isCommunicateNow = "0";
                                    communicateNowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recruitment_close, 0);
                                } else {
                                    isCommunicateNow = "1";
                                    communicateNowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recruitment_open, 0);
                                }
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else {
                                // Any non-100 code or network failure shows the failed state
                                // instead of a half-filled form.
                                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                            }
                        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * Inflates the form and caches its views. It also applies the role rules, so userRoleInfo must
     * already be set.
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_post_recruitment, null);
        titleEditText = (EditText) view.findViewById(R.id.et_recruitment_title);
        descriptionEditText = (EditText) view.findViewById(R.id.et_recruitment_desctiption);
        wageLinearLayout = (LinearLayout) view.findViewById(R.id.ll_wage);
        minWageEditText = (EditText) view.findViewById(R.id.et_min_wage);
        maxWageEditText = (EditText) view.findViewById(R.id.et_max_wage);
        negotiableTextView = (TextView) view.findViewById(R.id.tv_negotiable);
        communicateNowTextView = (TextView) view.findViewById(R.id.tv_communicate_now);
        specialInformationTextView = (TextView) view.findViewById(R.id.tv_special_information);
        specialLinearLayout = (LinearLayout) view.findViewById(R.id.ll_add_recruitment_specail);
        //判断是否显示特殊信息
        if ("0".equals(userRoleInfo.getIsManager())) {//0 - 不是管理员
            specialLinearLayout.setVisibility(View.GONE);
            // Non-managers never see the special section, and their communicate flag starts at "1"
            // rather than "0".
            isCommunicateNow = "1";
        } else {
            specialLinearLayout.setVisibility(View.VISIBLE);
        }
        postRecruitmentTextView = (TextView) view.findViewById(R.id.tv_post_recruitment);
        return view;
    }

    /**
     * Routes all four tappable views to onClick, which tells them apart by view id.
     */
    private void initListener() {
        negotiableTextView.setOnClickListener(this);
        communicateNowTextView.setOnClickListener(this);
        specialInformationTextView.setOnClickListener(this);
        postRecruitmentTextView.setOnClickListener(this);
    }
}
