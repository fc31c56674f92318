/*
 * Searches users by keyword in a paged list of 16 rows, opens a tapped user's profile, and lets
 * each row's follow button follow that user. searchPerson stores the keyword and reloads from page
 * 1. getListData queries ContactsDataManager.newFriendList with the current user ID, three fixed
 * "0" arguments, the keyword and the page index, then turns the response code into a list, an
 * empty list or null for the base callback. The adapter made in instanceAdapter is kept in a field
 * so follow can redraw the rows after the server accepts a follow.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.adapter.FriendListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonFragment extends HHSoftUIBaseListFragment<UserFriendInfo> {

    /**
     * Starts empty, so a load before searchPerson sends no keyword.
     */
    private String keyWords = "";
    /**
     * Holds the wrapper from the latest code-100 response; only its user list is read here.
     */
    private UserFriendInfo info;
    /**
     * Assigned in instanceAdapter and used by follow, which can only run from a click on this
     * adapter's rows, so by then it has been set.
     */
    private FriendListAdapter adapter;

    @Override
    protected void onCreate() {
        super.onCreate();

        topViewManager().topView().removeAllViews();
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {

        addRequestCallToMap("newFriendList", ContactsDataManager.newFriendList(UserInfoUtils.getUserID(getPageContext()), "0",
                "0", "0", keyWords, getPageIndex(),
                (call, response) -> {
                    // 好友列表
                    if (100 == response.code){
                        // Code 100 carries a UserFriendInfo wrapper, and its getUserList is the
                        // page of rows handed to the base list.
                        info = (UserFriendInfo) response.object;
                        callBack.callBack(info.getUserList());
                    }else if (101 == response.code){
                        // Code 101 becomes an empty list, not null, which keeps it apart from
                        // every other code and from network failure, both of which pass null.
                        callBack.callBack(new ArrayList<>());
                    }else {
                        callBack.callBack(null);
                    }
                }, (call, t) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserFriendInfo> list) {
        return adapter = new FriendListAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, int tag, View view) {

            }

            @Override
            public void adapterViewClickListener(int position, View view) {
                // Only the follow button's view ID is handled; clicks on any other child view fall
                // to default and do nothing.
                switch (view.getId()) {
                    case R.id.tv_contacts_new_friend_add_follow://关注
                        follow(position);
                        break;
                    default:
                        break;
                }
            }
        }) {
        };
    }

    @Override
    protected void itemClickListener(int position) {
        Intent in = new Intent(getPageContext(), UserFriendInfoActivity.class);
        // The profile screen reads the tapped user's ID from the "puserID" extra.
        in.putExtra("puserID", getPageListData().get(position).getUserID());
        startActivity(in);
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    public void searchPerson(String keyWords){
        // The keyword is set first so the reload sends it, and the page index goes back to 1 so
        // the search begins at the first page.
        this.keyWords = keyWords;
        setPageIndex(1);
        onPageLoad();
    }

    //关注
    private void follow(final int position) {
        // Sends "1" to follow the row's user on behalf of the current user; position is captured
        // by the lambda so the reply updates that same index.
        addRequestCallToMap("follow", ContactsDataManager.follow(UserInfoUtils.getUserID(getPageContext()),
                getPageListData().get(position).getUserID(), "1",
                (call, response) -> {
                    //0取消关注 1关注
                    if (100 == response.code){
                        // Marks the row as followed locally instead of reloading the page, and
                        // notifyDataSetChanged redraws it with the new state.
                        getPageListData().get(position).setIsFollow("1");
                        adapter.notifyDataSetChanged();
                    }else {
                        // Any other code shows the server's message as a toast and leaves the row
                        // unchanged; a network failure goes to the shared default failure handler.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)
        ));

    }

}
