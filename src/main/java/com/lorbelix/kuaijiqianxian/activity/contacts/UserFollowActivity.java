/*
 * Shows the signed-in user's followed users as a paged list, built on a base list activity that
 * calls getListData for each page and instanceAdapter to bind the rows. Tapping a row opens that
 * user's profile. Tapping a row's unfollow view sends an unfollow request and, on success, reloads
 * the list from page 1. The list also reloads from page 1 whenever the screen comes back to the
 * foreground after its first showing.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.UserFollowListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserFollowManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFollowInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * Description: 我的关注列表
 *
 */
public class UserFollowActivity extends HHSoftUIBaseListActivity<UserFollowInfo> {
    /**
     * 适配器
     */
    private UserFollowListAdapter adapter;
    /**
     * Lets the first onResume skip the reload, because onCreate has already put the page into
     * LOADING; every later resume, such as coming back from a profile, refreshes the list.
     */
    private boolean isFirst=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.my_concerns_title);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst) {
            isFirst=false;
        }else{
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }
    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // On success the parsed object goes to the base class's callback; on a network failure
        // null is passed instead. The call is registered under "myFollowList" together with the
        // current page index.
        addRequestCallToMap("myFollowList",UserFollowManager.myFollowList(UserInfoUtils.getUserID(getPageContext()), "1", getPageIndex(),
                (call, response) -> callBack.callBack(response.object), (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserFollowInfo> list) {
        adapter=new UserFollowListAdapter(getPageContext(),list,1, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                // Only clicks on the unfollow view act; the three-argument overload below ignores
                // every click.
                if(view.getId()==R.id.tv_cancle_fans){
                    removeFollow(position);
                }
            }
            @Override
            public void adapterViewClickListener(int position, int resourceId, View view) {
            }
        });
        return adapter;
    }
    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
        intent.putExtra("puserID", getPageListData().get(position).getUserID());
        startActivity(intent);
    }
    /**
     * 移除关注
     * @param position
     */
    private void removeFollow(final int position ) {
        // Sends type "2", the same value UserFriendInfoActivity sends to drop a follow that
        // already exists. Code 100 means success, and the list is then reloaded from page 1 rather
        // than having the row removed locally; any other code shows the server message.
        addRequestCallToMap("removeFollow",ContactsDataManager.follow(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUserID(), "2",
                (call, response) -> {
            if (100 == response.code) {
                setPageIndex(1);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
    @Override
    protected int getPageSize() {
        // Each page request asks for 16 rows.
        return 16;
    }
}
