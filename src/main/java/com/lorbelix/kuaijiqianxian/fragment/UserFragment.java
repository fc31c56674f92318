/*
 * Shows the signed-in user's profile center: avatar, name, ID, follow, fan and promotion counts,
 * authentication badge, finance-test grid and a menu of entry points. onCreate inflates the
 * layout, renders the locally saved UserInfo and wires every clickable view to onClick. While the
 * page is resumed, refreshRun fetches the user-center data at once and then every 30 minutes;
 * onPause stops it. Each successful response replaces userInfo, saves the authentication state and
 * re-renders through setValuesByModel. onResume and setValuesByModel both toggle the login,
 * position, no-authentication and QR views, because the login state can change while the page is
 * in the background.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.module.zxing.activity.CaptureActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.NearbyAccountantListActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserAuthFinanceActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFansActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFollowActivity;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsCollectedListActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentMyActivity;
import com.lorbelix.kuaijiqianxian.activity.user.QRShowActivity;
import com.lorbelix.kuaijiqianxian.activity.user.SystemMessageActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserCouponActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserExtendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserScanHistoryActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserSettingActivity;
import com.lorbelix.kuaijiqianxian.adapter.UserTestAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.DecimalUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;

/**
 * 功能：用户中心页面
 */
public class UserFragment extends HHSoftUIBaseFragment implements View.OnClickListener {

    // 是否为沉浸式状态栏
    private boolean isScreen = false;

    //顶部透明状态栏
    private TextView statusTextView;
    //头像
    private ImageView headImageView;
    //认证的大V
    private ImageView vipImageView;
    //用户名
    private TextView nameTextView;
    //用户id
    private TextView iDTextView;
    //去登录&注册
    private TextView loginTextView;
    //用户二维码布局
    private LinearLayout qrCodeLayout;
    //关注布局
    private LinearLayout followLayout;
    //粉丝布局
    private LinearLayout fansLayout;
    //关注数量
    private TextView followNumTextView;
    //粉丝数量
    private TextView fansNumTextView;
    //推广布局
    private LinearLayout extendLayout;
    //推广数量
    private TextView extendNumTextView;
    //公司职位
    private TextView positionTextView;
    //无认证布局
    private LinearLayout noAuthenticationLayout;
    //马上认证
    private TextView goAuthTextView;
    //财会测试时刻
    private HHAtMostGridView testGridView;
    //扫一扫
    private TextView scanTextView;
    //财税圈
    private TextView financialTaxationTextView;
    //附近会计
    private TextView nearbyAccountancyTextView;
    //我的收藏
    private TextView myCollectionTextView;
    //我的招聘
    private TextView myRecruitmentTextView;
    //系统消息
    private TextView systemMessageTextView;
    //浏览/搜索历史
    private TextView scanHistoryTextView;
    //联系我们
    private TextView connectUsTextView;
    //电脑客户端
    private TextView computerClientTextView;
    //设置
    private TextView settingTextView;

    /**
     * Current user model: loaded from local storage in initValues, replaced by each successful
     * userCenter response, and read by setValuesByModel and by the authentication click in
     * onClick.
     */
    private UserInfo userInfo;

    /**
     * Rebuilt on every setValuesByModel call from the user's finance test list, so each refresh
     * replaces the grid's adapter.
     */
    private UserTestAdapter adapter;

    @Override
    protected void onCreate() {
        // Must run before initValues, which reads isScreen to decide whether the status-bar spacer
        // is shown.
        isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, true);
        // Clears the base fragment's top bar so the inflated layout supplies the whole header.
        topViewManager().topView().removeAllViews();
        // The order matters: initValues and initListener use the view fields that initView
        // assigns.
        initView();
        initValues();
        initListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible again. It re-applies the transparent status
        // bar and shows the spacer at status-bar height only when the call reports success.
        if (!hidden) {
            // 页面显示的时候做的事情
            isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, true);
            if (isScreen && statusTextView != null) {
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.getLayoutParams().height = HHSoftScreenUtils.statusBarHeight(getPageContext());
            } else {
                statusTextView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // mHandler is inherited, as it is not declared here. The runnable is removed before it is
        // posted so repeated resumes never start a second 30-minute chain.
        Log.e("chen", "onResume==" + mHandler + "==" + refreshRun);
        if (mHandler != null && refreshRun != null) {
            mHandler.removeCallbacks(refreshRun);
            // Posting without delay fetches fresh user data on every resume, not only after the
            // 30-minute interval.
            mHandler.post(refreshRun);
        }

        // 每次页面执行onResume时判断是否登陆
        if (UserInfoUtils.isLogin(getPageContext())) {
            loginTextView.setVisibility(View.GONE);
            // Only authentication state "2" counts as authenticated. If userInfo is null while
            // logged in, the no-authentication prompt is shown.
            boolean authenticated = userInfo != null && "2".equals(userInfo.getAuthenticationState());
            positionTextView.setVisibility(authenticated ? View.VISIBLE : View.GONE);
            noAuthenticationLayout.setVisibility(authenticated ? View.GONE : View.VISIBLE);
            // The QR entry is shown only to a logged-in user; onClick would otherwise send the tap
            // to LoginActivity anyway.
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            loginTextView.setVisibility(View.VISIBLE);
            positionTextView.setVisibility(View.GONE);
            noAuthenticationLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        // Removing the pending runnable ends the periodic fetch until the next onResume posts it
        // again.
        super.onPause();
        // 隐藏时停止获取信息
        if (refreshRun != null && mHandler != null) {
            mHandler.removeCallbacks(refreshRun);
        }
    }

    private void initView() {
        // The layout is inflated without a parent and attached to the base fragment's container at
        // the end of this method.
        View view = View.inflate(getPageContext(), R.layout.fragment_user, null);

        //顶部透明状态栏
        statusTextView = view.findViewById(R.id.tv_user_status);
        //头像
        headImageView = view.findViewById(R.id.iv_user_head_img);
        //认证大V
        vipImageView = view.findViewById(R.id.iv_user_head_v);
        //用户名
        nameTextView = view.findViewById(R.id.tv_user_name);
        //用户id
        iDTextView = view.findViewById(R.id.tv_user_ID);
        //去登录&注册
        loginTextView = view.findViewById(R.id.tv_user_center_to_login);
        //二维码布局
        qrCodeLayout = view.findViewById(R.id.ll_user_qr_code);
        //关注布局
        followLayout = view.findViewById(R.id.ll_user_follow);
        //粉丝布局
        fansLayout = view.findViewById(R.id.ll_user_fans);
        //关注数量
        followNumTextView = view.findViewById(R.id.tv_user_follow_num);
        //粉丝数量
        fansNumTextView = view.findViewById(R.id.tv_user_fans_num);
        //推广布局
        extendLayout = view.findViewById(R.id.ll_user_extend);
        //推广数量
        extendNumTextView = view.findViewById(R.id.tv_user_extend_num);
        //职位
        positionTextView = view.findViewById(R.id.tv_user_position);
        //无认证布局
        noAuthenticationLayout = view.findViewById(R.id.ll_user_no_auth);
        //马上认证
        goAuthTextView = view.findViewById(R.id.tv_user_no_anth_go);
        //测试时刻
        testGridView = view.findViewById(R.id.gv_user_test_time_list);
        //扫一扫
        scanTextView = view.findViewById(R.id.tv_user_scan);
        //财税圈
        financialTaxationTextView = view.findViewById(R.id.tv_user_finance_taxation_circle);
        //附近会计
        nearbyAccountancyTextView = view.findViewById(R.id.tv_user_nearby_accountancy);
        //我的收藏
        myCollectionTextView = view.findViewById(R.id.tv_user_my_collection);
        //我的招聘
        myRecruitmentTextView = view.findViewById(R.id.tv_user_my_recruitment);
        //系统消息
        systemMessageTextView = view.findViewById(R.id.tv_user_system_message);
        //浏览/搜索历史
        scanHistoryTextView = view.findViewById(R.id.tv_user_scan_history);
        //联系我们
        connectUsTextView = view.findViewById(R.id.tv_user_connect_us);
        //电脑客户端
        computerClientTextView = view.findViewById(R.id.tv_user_computer_client);
        //设置
        settingTextView = view.findViewById(R.id.tv_user_setting);

        // All find calls above read from the detached view, so they work before it is added here.
        containerView().addView(view);
    }

    private void initValues() {
        // The spacer keeps its own height unless the status bar was made transparent. In that case
        // it takes exactly the status bar's height.
        if (isScreen) {
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.getLayoutParams().height = HHSoftScreenUtils.statusBarHeight(getPageContext());
        } else {
            statusTextView.setVisibility(View.GONE);
        }
        // 读取本地保存的用户信息
        userInfo = UserInfoUtils.getInfo(getPageContext());
        // The first render uses the saved copy, so the page fills in before any network response
        // arrives.
        setValuesByModel();
    }

    // 定时获取用户信息
    Runnable refreshRun = new Runnable() {
        // Each run requests data and reschedules itself 1800000 ms (30 minutes) later. The next
        // run is scheduled whether or not the request succeeds.
        @Override
        public void run() {
            getUserValues();
            mHandler.postDelayed(this, 1800000L);
        }
    };

    private void getUserValues() {
        // The request is registered under the key "userCenter" with the base fragment's request
        // map. The user ID comes from local storage.
        addRequestCallToMap("userCenter", UserDataManager.userCenter(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            // Only response code 100 updates the page. Any other code, or a failure in the empty
            // error callback, leaves the previous values on screen until the next run.
            if (100 == response.code) {
                userInfo = (UserInfo) response.object;
                // 保存认证状态
                UserInfoUtils.saveAuthenticateState(getPageContext(),userInfo.getAuthenticationState());
                setValuesByModel();
            }
        }, (call, e) -> {
        }));
    }

    private void initListener() {
        // Every listener points to this fragment, and onClick tells the views apart by ID.
        headImageView.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        goAuthTextView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        scanTextView.setOnClickListener(this);
        financialTaxationTextView.setOnClickListener(this);
        nearbyAccountancyTextView.setOnClickListener(this);
        myCollectionTextView.setOnClickListener(this);
        myRecruitmentTextView.setOnClickListener(this);
        systemMessageTextView.setOnClickListener(this);
        scanHistoryTextView.setOnClickListener(this);
        connectUsTextView.setOnClickListener(this);
        computerClientTextView.setOnClickListener(this);
        settingTextView.setOnClickListener(this);
        extendLayout.setOnClickListener(this);
    }

    /**
     * Requires userInfo to be set, because every line below dereferences it. Both callers set it
     * just before calling.
     */
    private void setValuesByModel() {
        //头像
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, userInfo.getHeadImg(), headImageView);
        //用户名
        nameTextView.setText(userInfo.getNickName());
        //用户id
        iDTextView.setText(getString(R.string.user_ID, userInfo.getAccountIDNum()));
        //关注数量
        if (TextUtils.isEmpty(userInfo.getFollowNum())) {
            // An empty or missing count shows "0". Otherwise DecimalUtils.formatUserExtendNum
            // formats the raw string, and the same rule applies to fans and promotions.
            followNumTextView.setText("0");
        } else {
            followNumTextView.setText(DecimalUtils.formatUserExtendNum(userInfo.getFollowNum()));
        }
        //粉丝数量
        if (TextUtils.isEmpty(userInfo.getFansNum())) {
            fansNumTextView.setText("0");
        } else {
            fansNumTextView.setText(DecimalUtils.formatUserExtendNum(userInfo.getFansNum()));
        }
        //推广数量
        if (TextUtils.isEmpty(userInfo.getExtendNum())) {
            extendNumTextView.setText("0");
        } else {
            extendNumTextView.setText(DecimalUtils.formatUserExtendNum(userInfo.getExtendNum()));
        }
        //职位
        // 判断是否显示无认证布局
        if ("2".equals(userInfo.getAuthenticationState())) {
            positionTextView.setVisibility(View.VISIBLE);
            noAuthenticationLayout.setVisibility(View.GONE);
            positionTextView.setText(userInfo.getAuthenticationMessage());
        } else {
            positionTextView.setVisibility(View.GONE);
            // 确认是否已登录
            if (UserInfoUtils.isLogin(getPageContext())) {
                noAuthenticationLayout.setVisibility(View.VISIBLE);
            } else {
                noAuthenticationLayout.setVisibility(View.GONE);
            }
        }

        // 加V
        if ("1".equals(userInfo.getAuthenticationRole())) {//plain
            vipImageView.setVisibility(View.VISIBLE);
            vipImageView.setImageResource(R.drawable.auth_not_company);
        } else if ("2".equals(userInfo.getAuthenticationRole())) {//company
            vipImageView.setVisibility(View.VISIBLE);
            vipImageView.setImageResource(R.drawable.auth_company);
        } else {
            vipImageView.setVisibility(View.GONE);
        }

        // 财税圈有最新消息状态更新
        financialTaxationTextView.setSelected(TurnsUtils.getInt(userInfo.getUnreadMomentsNum(), 0) > 0);
        systemMessageTextView.setSelected(TurnsUtils.getInt(userInfo.getUnreadNum(), 0) > 0);
        //测试时刻适配器
        adapter = new UserTestAdapter(getPageContext(), userInfo.getFinanceTestInfos());
        testGridView.setAdapter(adapter);
        testGridView.setSelector(R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        // Every click made while logged out opens LoginActivity and stops here, so no destination
        // below is reached without a login.
        if (!UserInfoUtils.isLogin(getPageContext())) {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.iv_user_head_img:
                startActivity(new Intent(getPageContext(), UserInfoActivity.class));
                break;
            case R.id.ll_user_qr_code:
                // 二维码页面
                startActivity(new Intent(getPageContext(), QRShowActivity.class));
                break;
            case R.id.tv_user_center_to_login:
                //登录&注册
                startActivity(new Intent(getPageContext(), LoginActivity.class));
                break;
            case R.id.ll_user_follow:
                //关注
                startActivity(new Intent(getPageContext(), UserFollowActivity.class));
                break;
            case R.id.ll_user_fans:
                //粉丝
                startActivity(new Intent(getPageContext(), UserFansActivity.class));
                break;
            case R.id.ll_user_extend:
                //推广页面
                startActivity(new Intent(getPageContext(), UserExtendInfoActivity.class));
                break;
            case R.id.tv_user_no_anth_go:
                //去认证
                Intent intent = new Intent(getPageContext(), UserAuthFinanceActivity.class);
                // Passes the current authentication state so the authentication page opens on the
                // user's present status.
                intent.putExtra("authState", userInfo.getAuthenticationState());
                startActivity(intent);
                break;
            case R.id.tv_user_scan:
                //扫一扫
                startActivity(new Intent(getPageContext(), CaptureActivity.class));
                break;
            case R.id.tv_user_finance_taxation_circle:
                //财税圈(我的优惠券)
                startActivity(new Intent(getPageContext(), UserCouponActivity.class));
                break;
            case R.id.tv_user_nearby_accountancy:
                //附近会计
                startActivity(new Intent(getPageContext(), NearbyAccountantListActivity.class));
                break;
            case R.id.tv_user_my_collection:
                //我的收藏
                startActivity(new Intent(getPageContext(), NewsCollectedListActivity.class));
                break;
            case R.id.tv_user_my_recruitment:
                //我的招聘
                startActivity(new Intent(getPageContext(), RecruitmentMyActivity.class));
                break;
            case R.id.tv_user_system_message:
                //系统消息
                startActivity(new Intent(getPageContext(), SystemMessageActivity.class));
                break;
            case R.id.tv_user_scan_history:
                //浏览/搜索历史
                startActivity(new Intent(getPageContext(), UserScanHistoryActivity.class));
                break;
            case R.id.tv_user_connect_us:
                //联系我们
                Intent connectIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
                connectIntent.putExtra("title", getString(R.string.connect_us));
                // Both web entries open the same help activity. They differ only in the title
                // string and the explainId extra ("11" here, "12" below).
                connectIntent.putExtra("explainId", "11");
                startActivity(connectIntent);
                break;
            case R.id.tv_user_computer_client:
                //电脑客户端
                Intent pcIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
                pcIntent.putExtra("title", getString(R.string.computer_client));
                pcIntent.putExtra("explainId", "12");
                startActivity(pcIntent);
                break;
            case R.id.tv_user_setting:
                //设置
                startActivity(new Intent(getPageContext(), UserSettingActivity.class));
                break;
            default:
                break;
        }
    }
}
