/*
 * Shows the user's friends as an indexed list below a header with search, new-friend and
 * nearby-accountant entries, and opens a one-to-one chat when a friend row is tapped. onCreate
 * builds the list and enters the loading state. onPageLoad fetches the relation list, sorts it
 * into friendInfos and sets a fresh adapter, and both of its result callbacks first call
 * addHeaderView. The header is inflated only once, and that first inflation also registers the
 * fragment on the EventBus, so friendship events arrive only after the first load has returned.
 * Those events reload the list and refresh the unread friend-request badge, whose count is also
 * handed to a ChatIndexFragment parent.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.module.listview.HHSoftIndexListView;
import com.zenvirix.module.listview.Indexables;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsNewFriendActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsSearchActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.NearbyAccountantListActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactIndexFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {
    private HHSoftIndexListView listView;
    private View headerView;
    /**
     * Friends in sorted order, indexed the same way as the list rows once the header count is
     * subtracted, which the item click handler relies on; it stays null until the first load
     * callback runs.
     */
    private List<FriendInfo> friendInfos;
    private LinearLayout searchLayout;
    private TextView newFriendTextView;
    /**
     * Badge for unread friend requests; it stays null until the header is inflated, and
     * updateUnreadCount treats null as a reason to skip.
     */
    private TextView newFriendUnreadTextView;
    private TextView nearbyAccountantTextView;

    @Override
    protected void onCreate() {
        initView();
        topViewManager().topView().removeAllViews();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userRelationList", GroupDataManager.userRelationList(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            // addHeaderView inflates and attaches the header only on its first call; later calls
            // only refresh the badge.
            addHeaderView();
            List<FriendInfo> data = (List<FriendInfo>) response.object;
            if (null == friendInfos) {
                friendInfos = new ArrayList<>();
            }
            // A null payload keeps the previous friends instead of clearing them, so a reload that
            // returns nothing still shows the last list.
            if (null != data) {
                friendInfos.clear();
                friendInfos.addAll(data);
            }
            // Sorts by FriendInfo's natural order. The adapter gets a copy typed as Indexables,
            // and friendInfos keeps the same order, so tapped positions map to the right friend.
            Collections.sort(friendInfos);
            List<Indexables> indexables = new ArrayList<>();
            indexables.addAll(friendInfos);
            listView.setAdapter(new ContactFriendAdapter(getPageContext(), indexables));

            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        }, (call, e) -> {
            // The header is still added on failure, so search and the two entries stay usable.
            addHeaderView();

            // Only a failure with no earlier data shows an empty list and switches to success; a
            // failure after a successful load leaves the current list and load state as they are.
            if (null == friendInfos) {
                friendInfos = new ArrayList<>();
                Collections.sort(friendInfos);
                List<Indexables> indexables = new ArrayList<>();
                indexables.addAll(friendInfos);
                listView.setAdapter(new ContactFriendAdapter(getPageContext(), indexables));

                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getPageContext(), ContactsSearchActivity.class));
                break;
            case R.id.tv_contact_new_friend:
                startActivity(new Intent(getPageContext(), ContactsNewFriendActivity.class));
                break;
            case R.id.tv_contact_nearby_accountant:
                startActivity(new Intent(getPageContext(), NearbyAccountantListActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the subscription that addHeaderView made.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(final Event.FriendshipEvent friendshipEvent) {
        if (friendshipEvent != null) {
            // An event with mark 2 only refreshes the badge, and any other mark also reloads the
            // whole list. For example, mark 1 runs onPageLoad and then updateUnreadCount.
            if (2 != friendshipEvent.getMark()) {
                onPageLoad();
            }
            updateUnreadCount();
        }
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_base_listview_index, null);
        listView = (HHSoftIndexListView) getViewByID(view, R.id.listview);
        containerView().addView(view);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Header rows come first in the list view, so the header count is subtracted before
            // indexing friendInfos. With one header, row 1 maps to friendInfos[0].
            position = position - listView.getHeaderViewsCount();
            // a tap on the header view has no friend behind it
            if (position < 0) {
                return;
            }
            FriendInfo friendInfo = friendInfos.get(position);
            Intent intent = new Intent(getPageContext(), ConversationActivity.class);
            ChatInfo info = new ChatInfo();
            info.setType(TIMConversationType.C2C);
            info.setId(friendInfo.getUserID());
            // The chat title prefers the remark and falls back to the nickname when the remark is
            // null or empty.
            info.setChatName(TextUtils.isEmpty(friendInfo.getRemarks()) ? friendInfo.getNickName() : friendInfo.getRemarks());
            intent.putExtra("model", info);
            startActivity(intent);
        });
    }

    private void addHeaderView() {
        if (null == headerView) {
            headerView = View.inflate(getPageContext(), R.layout.header_contact_index, null);
            searchLayout = (LinearLayout) getViewByID(headerView, R.id.ll_search);
            newFriendTextView = (TextView) getViewByID(headerView, R.id.tv_contact_new_friend);
            newFriendUnreadTextView = (TextView) getViewByID(headerView, R.id.tv_contact_new_friend_unread);
            nearbyAccountantTextView = (TextView) getViewByID(headerView, R.id.tv_contact_nearby_accountant);

            // The null check above keeps repeated loads from stacking more than one header on the
            // list.
            listView.addHeaderView(headerView);
            searchLayout.setOnClickListener(this);
            newFriendTextView.setOnClickListener(this);
            nearbyAccountantTextView.setOnClickListener(this);
            // Registering inside the one-time block means the fragment subscribes once, however
            // many loads follow.
            EventBus.getDefault().register(this);
        }

        // Runs after every load result, so the badge is refreshed on each reload.
        updateUnreadCount();
    }


    private void updateUnreadCount() {
        // Without the header there is no badge view to update, so no request is made.
        if (newFriendUnreadTextView == null)
            return;
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        request.setTimPendencyGetType(1);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int i, String s) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse resp) {
                Log.i("chen", "onSuccess==" + resp.getUnreadCnt());
                // The parent chat fragment receives the same count.
                if (getParentFragment() instanceof ChatIndexFragment) {
                    ((ChatIndexFragment) getParentFragment()).refreshFriendApplyUnreadCount(resp.getUnreadCnt());
                }
                // A count of 0 hides the badge, and a count of 3 shows it with the text "3".
                if (resp.getUnreadCnt() > 0) {
                    newFriendUnreadTextView.setVisibility(View.VISIBLE);
                    newFriendUnreadTextView.setText(resp.getUnreadCnt() + "");
                } else
                    newFriendUnreadTextView.setVisibility(View.GONE);
            }
        });
    }

}
