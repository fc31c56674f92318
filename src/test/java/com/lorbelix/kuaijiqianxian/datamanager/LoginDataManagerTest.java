package com.lorbelix.kuaijiqianxian.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.model.RegionInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The account calls of LoginDataManager against the backend stand-in.
 */
public class LoginDataManagerTest extends ServerTest {

    private static HHSoftBaseResponse sendCode(String operType, String tel) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        LoginDataManager.getVerifyCode(operType, tel, (call, r) -> ref.set(r), FAIL);
        return await(ref);
    }

    private static HHSoftBaseResponse<String> register(String tel, String code, String pwd) {
        AtomicReference<HHSoftBaseResponse<String>> ref = new AtomicReference<>();
        LoginDataManager.register("token", tel, code, pwd, "0", "0", (call, r) -> ref.set(r), FAIL);
        return await(ref);
    }

    private static HHSoftBaseResponse<UserInfo> login(String tel, String pwd) {
        AtomicReference<HHSoftBaseResponse<UserInfo>> ref = new AtomicReference<>();
        LoginDataManager.login("token", tel, pwd, "0", "0", (call, r) -> ref.set(r), FAIL);
        return await(ref);
    }

    private static List<RegionInfo> regions(String parentID, String layerID) {
        AtomicReference<HHSoftBaseResponse<List<RegionInfo>>> ref = new AtomicReference<>();
        LoginDataManager.getLocation(parentID, layerID, (call, r) -> ref.set(r), FAIL);
        HHSoftBaseResponse<List<RegionInfo>> response = await(ref);
        assertEquals(100, response.code);
        return response.object;
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() {
        assertEquals(100, sendCode("1", "13800000001").code);
        HHSoftBaseResponse<String> registered = register("13800000001", server.lastSms("13800000001"), "secret1");
        assertEquals(100, registered.code);

        HHSoftBaseResponse<UserInfo> response = login("13800000001", "secret1");
        assertEquals(100, response.code);
        UserInfo user = response.object;
        assertEquals(registered.object, user.getUserID());
        assertEquals("13800000001", user.getLoginName());
        assertEquals("1", user.getIsNeedWrite());
        assertFalse(user.getUserSig().isEmpty());
    }

    @Test
    public void wrongPasswordAndWrongCodeGetTheServersMessage() {
        sendCode("1", "13800000002");
        String code = server.lastSms("13800000002");
        HHSoftBaseResponse<String> badCode = register("13800000002", code.equals("000000") ? "111111" : "000000", "secret2");
        assertNotEquals(100, badCode.code);
        assertFalse(badCode.msg.isEmpty());
        assertEquals(100, register("13800000002", code, "secret2").code);

        HHSoftBaseResponse<UserInfo> badPwd = login("13800000002", "wrong");
        assertNotEquals(100, badPwd.code);
        assertFalse(badPwd.msg.isEmpty());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        sendCode("1", "13800000003");
        register("13800000003", server.lastSms("13800000003"), "old-pwd");
        assertEquals(100, sendCode("3", "13800000003").code);

        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        LoginDataManager.forgetPwd("13800000003", server.lastSms("13800000003"), "new-pwd", (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);

        assertNotEquals(100, login("13800000003", "old-pwd").code);
        assertEquals(100, login("13800000003", "new-pwd").code);
    }

    @Test
    public void regionListWalksProvinceToCity() {
        List<RegionInfo> provinces = regions("1", "1");
        assertFalse(provinces.isEmpty());
        RegionInfo province = provinces.get(0);
        List<RegionInfo> cities = regions(province.getRegionID(), "2");
        assertFalse(cities.isEmpty());
        for (RegionInfo city : cities) {
            assertEquals("2", city.getLayerID());
            assertTrue(!city.getRegionName().isEmpty());
        }
    }
}
