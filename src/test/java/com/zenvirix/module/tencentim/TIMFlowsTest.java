package com.zenvirix.module.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * IM login with the signature the backend gave, and the friend and group flows the screens run.
 */
public class TIMFlowsTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves the user as LoginActivity does, then logs in to IM through TIMUtils. */
    private boolean imLogin(UserInfo user) {
        UserInfoUtils.saveLoginInfo(context, user);
        AtomicReference<Object> ok = new AtomicReference<>();
        TIMUtils.login(context, ok::set);
        return (boolean) await(ok);
    }

    private static <T> T answer(AtomicReference<Object> ref) {
        Object result = await(ref);
        if (result instanceof AssertionError) {
            throw (AssertionError) result;
        }
        @SuppressWarnings("unchecked") T t = (T) result;
        return t;
    }

    private static <T> TIMValueCallBack<T> into(AtomicReference<Object> ref) {
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                ref.set(new AssertionError("error " + code + " " + desc));
            }

            @Override
            public void onSuccess(T t) {
                ref.set(t);
            }
        };
    }

    @Test
    public void loginAcceptsTheServersSignatureOnly() {
        UserInfo user = signUp("13900000001", "pwd");
        assertTrue(imLogin(user));

        user.setUserSig("forged");
        assertEquals(false, imLogin(user));
    }

    @Test
    public void friendRequestIsAnsweredByTheOtherUser() {
        UserInfo asker = signUp("13900000002", "pwd");
        UserInfo answerer = signUp("13900000003", "pwd");
        assertTrue(imLogin(answerer));
        AtomicReference<Object> early = new AtomicReference<>();
        FriendshipManager.doResponse(asker.getUserID(), 1, into(early));
        assertTrue("no request yet", await(early) instanceof AssertionError);

        assertTrue(imLogin(asker));
        AtomicReference<Object> added = new AtomicReference<>();
        FriendshipManager.addFriend(answerer.getUserID(), "", "hello", into(added));
        answer(added);

        assertTrue(imLogin(answerer));
        AtomicReference<Object> response = new AtomicReference<>();
        FriendshipManager.doResponse(asker.getUserID(), 1, into(response));
        TIMFriendResult result = answer(response);
    }

    @Test
    public void onlyMembersAreGroupMembers() {
        UserInfo owner = signUp("13900000004", "pwd");
        UserInfo stranger = signUp("13900000005", "pwd");
        assertTrue(imLogin(owner));
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "Tax talk");
        param.setGroupId("g-flows");
        param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
        AtomicReference<Object> created = new AtomicReference<>();
        TIMGroupManager.getInstance().createGroup(param, into(created));
        answer(created);

        AtomicReference<Object> member = new AtomicReference<>();
        GroupManager.isGroupMember("g-flows", member::set);
        assertEquals(true, await(member));

        assertTrue(imLogin(stranger));
        AtomicReference<Object> notMember = new AtomicReference<>();
        GroupManager.isGroupMember("g-flows", notMember::set);
        assertEquals(false, await(notMember));
    }
}
