package com.beltenor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.TextView;

import com.beltenor.common.AppConfigure;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.dialog.BaseDialog;
import com.beltenor.omnienjoy.projector.dialog.ConnectHotDialog;
import com.beltenor.omnienjoy.projector.dialog.SetDeviceNameDialog;
import com.beltenor.omnienjoy.projector.dialog.SetHotDialog;
import com.beltenor.omnienjoy.projector.event.SystemEvent;
import com.beltenor.omnienjoy.projector.view.IgrsToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** The settings screen's hotspot dialogs: open and close this TV's group, join another hotspot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pDeviceShadow.class)
public class HotspotDialogsTest {
    private final List<String> seen = new ArrayList<>();
    private Activity activity;

    @Before
    public void screen() {
        P2pDeviceShadow.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(SystemEvent event) {
        seen.add("event " + event.cmd);
    }

    private void confirm(BaseDialog dialog, String name, String pwd) {
        dialog.show();
        ((TextView) dialog.findViewById(R.id.edtHotName)).setText(name);
        ((TextView) dialog.findViewById(R.id.edtHotPwd)).setText(pwd);
        dialog.findViewById(R.id.btnConfirming).performClick();
        WifiDirectTest.idle();
    }

    private SetHotDialog hotDialog() {
        SetHotDialog dialog = new SetHotDialog(activity);
        dialog.setOnDialogClick((name, pwd) -> seen.add(name + " " + pwd + " open=" + AppConfigure.isHotOpen()));
        return dialog;
    }

    private static String toast() {
        return ((TextView) IgrsToast.INSTANCE.getToast().getView().findViewById(R.id.txt_info)).getText().toString();
    }

    /** Jobs 1 and 2: the dialog opens the group DIRECT-<name>, then closes it. */
    @Test
    public void openAndCloseHotspot() {
        AppConfigure.setIsOpenHot(false);
        confirm(hotDialog(), "Den", "pass1234");
        assertEquals("DIRECT-Den", P2pDeviceShadow.created.getNetworkName());
        assertEquals("pass1234", P2pDeviceShadow.created.getPassphrase());
        assertTrue(AppConfigure.isHotOpen());
        assertEquals("Den", AppConfigure.getHotName());
        assertEquals("pass1234", AppConfigure.getHotPwd());
        assertEquals("[Den pass1234 open=true]", seen.toString());

        seen.clear();
        WifiP2PGroupHelper helper = WifiP2PGroupHelper.instance;
        ((P2pDeviceShadow) Shadow.extract(helper.manager)).setNextActionFailure(WifiP2pManager.BUSY);
        confirm(hotDialog(), "Den", "pass1234"); // the removal is refused: the group runs on
        assertTrue(AppConfigure.isHotOpen());
        assertEquals("Den", AppConfigure.getHotName());
        assertEquals("pass1234", AppConfigure.getHotPwd());
        assertEquals("[Den pass1234 open=false, Den pass1234 open=true]", seen.toString());

        seen.clear();
        SetHotDialog close = hotDialog();
        close.show();
        assertEquals("Close hotspot", ((TextView) close.findViewById(R.id.btnConfirming)).getText().toString());
        confirm(close, "Den", "pass1234");
        assertFalse(AppConfigure.isHotOpen());
        assertEquals("[Den pass1234 open=false, event 10017]", seen.toString());
        helper.manager.requestGroupInfo(helper.getChannel(), g -> seen.add("group " + g));
        WifiDirectTest.idle();
        assertTrue(seen.contains("group null"));
    }

    /** The settings' values may be handed to a dialog before it shows. */
    @Test
    public void valuesSetBeforeTheFirstShowAreShown() {
        SetDeviceNameDialog name = new SetDeviceNameDialog(activity);
        name.setDevName("Den TV");
        name.show();
        assertEquals("Den TV", ((TextView) name.findViewById(R.id.edtDeviceName)).getText().toString());
        SetHotDialog hot = hotDialog();
        hot.setDevName("Den", "pass1234");
        hot.show();
        assertEquals("pass1234", ((TextView) hot.findViewById(R.id.edtHotPwd)).getText().toString());
    }

    /** Job 3: an empty name or password toasts and creates nothing. */
    @Test
    public void wrongEntryCreatesNothing() {
        AppConfigure.setIsOpenHot(false);
        confirm(hotDialog(), " ", "pass1234");
        assertEquals(activity.getString(R.string.txt_modfify_device_name_null_toast), toast());
        confirm(hotDialog(), "Den", "");
        assertEquals(activity.getString(R.string.txt_hot_pwd_toast), toast());
        assertNull(P2pDeviceShadow.created);
        assertFalse(AppConfigure.isHotOpen());
        assertTrue(seen.isEmpty());
    }

    /** Job 5: joining a hotspot suggests the network and reports the gateway of the joined network. */
    @Test
    public void joinHotspotReportsGateway() {
        AppConfigure.setIsConnectHot(false);
        ConnectHotDialog dialog = new ConnectHotDialog(activity);
        dialog.setOnDialogClick(ip -> seen.add("ip " + ip));
        confirm(dialog, "PhoneAP", "secret12");
        WifiManager wm = (WifiManager) AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals("PhoneAP", wm.getNetworkSuggestions().get(0).getSsid());
        assertEquals(1, AppConfigure.wifiConnectType());
        P2PHelperState state = P2PHelperState.instance;
        ConnectivityManager cm = state.getConnectivityManager();
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(state.getReceiver()));

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0131a8c0;
        shadowOf(wm).setDhcpInfo(dhcp);
        state.getReceiver().onLinkPropertiesChanged(new Network(100), new LinkProperties());
        state.getReceiver().onLinkPropertiesChanged(new Network(100), new LinkProperties());
        assertEquals("[ip 192.168.49.1]", seen.toString());
        assertTrue(AppConfigure.isConnectHot());
        assertFalse(dialog.isShowing());
    }
}
