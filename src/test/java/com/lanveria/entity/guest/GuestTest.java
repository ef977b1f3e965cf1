/*
 * Checks guest login under Robolectric. The game is started from the manifest and device values
 * are faked through shadows. The JSON that reaches Lua is read back through LuaSide.events, which
 * first lets the Lua thread run whatever login queued.
 */
package com.lanveria.entity.guest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.made.AppActivity;
import com.lanveria.scmj.Game;
import com.lanveria.scmj.LuaSide;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GuestTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = LuaSide.startGame();
    }

    @Test
    public void gameStartsAndAGuestLoginReachesLuaUnderTheCallersKey() throws Exception {
        assertEquals(Game.class, game.getClass());
        // The faked device id and model are expected back as imei and name; the test compares the
        // exact text, so the key order counts too.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowBuild.setModel("MiBOX3");

        assertEquals(0, new Guest(5).login("guestKey"));

        List<String[]> events = LuaSide.events();
        assertEquals(1, events.size());
        assertEquals("guestKey", events.get(0)[0]);
        assertEquals("{\"imei\":\"860000000000001\",\"loginType\":1,\"name\":\"MiBOX3\",\"otherParam\":5}",
                events.get(0)[1]);
    }

    @Test
    public void aLongModelNameKeepsItsLastTwoWords() throws Exception {
        // A four-word model name is cut down to its last two words, "TV Box".
        ShadowBuild.setModel("Skyworth Smart TV Box");
        new Guest().login("guestKey");
        assertEquals("TV Box", new JSONObject(LuaSide.events().get(0)[1]).getString("name"));
    }

    @Test
    public void withNoTelephonyIdTheMachineIdIsTheWifiMacAddressElseEmpty() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a0:b1:c2:d3:e4:f5");
        WifiManager wifiManager = (WifiManager) game.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        // No telephony id is set here, so the wifi MAC is the fallback; with the MAC unset, the id
        // is an empty string, not null.
        assertEquals("a0:b1:c2:d3:e4:f5", new Guest().getMachineId());

        shadowOf(wifiInfo).setMacAddress(null);
        assertEquals("", new Guest().getMachineId());
    }
}
