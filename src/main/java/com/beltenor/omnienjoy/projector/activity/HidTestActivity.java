/*
 * A test screen that turns this device's remote-control keys into keyboard reports, sent through
 * the HidKeyboard singleton to a chosen Bluetooth host. It also has buttons to connect,
 * disconnect, bond, unbond and switch the Bluetooth radio on or off. onCreate switches Bluetooth
 * on if needed and then calls HidKeyboard.init with this activity. Keys are handled only in
 * dispatchKeyEvent: each mapped key sends a fixed code string as a down-then-up pair. The MENU key
 * opens a picker of bonded devices and connects to the one chosen.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.utils.HidKeyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class HidTestActivity extends BaseActivity {

    private static final String TAG = "hid";

    @SuppressLint("MissingPermission")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keycode = event.getKeyCode();
        L.i("dispatchKeyEvent " + event.getAction() + " " + event.getKeyCode());
        // Key-down events, including autorepeats, are consumed without action, so a key fires
        // once, on release, even when held.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        // Consuming BACK here means the activity does not get it and does not close.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            HidKeyboard.getInstance().KbdKeyDown("41");
            HidKeyboard.getInstance().KbdKeyUp("41");
            return true;
        }
        // The D-pad checks are separate ifs, but any keycode matches at most one, so at most one
        // code pair is sent per release.
        if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
            // Down is followed at once by up with the same code, so the host sees a single tap.
            HidKeyboard.getInstance().KbdKeyDown("82");
            HidKeyboard.getInstance().KbdKeyUp("82");
        }

        if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
            HidKeyboard.getInstance().KbdKeyDown("81");
            HidKeyboard.getInstance().KbdKeyUp("81");
        }
        if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
            HidKeyboard.getInstance().KbdKeyDown("80");
            HidKeyboard.getInstance().KbdKeyUp("80");
        }
        if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            HidKeyboard.getInstance().KbdKeyDown("79");
            HidKeyboard.getInstance().KbdKeyUp("79");
        }
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
            HidKeyboard.getInstance().KbdKeyDown("88");
            HidKeyboard.getInstance().KbdKeyUp("88");
        } else if (keycode == KeyEvent.KEYCODE_MENU) {
            // list and devices are filled in the same loop, so index which in the picker points to
            // the same device in list.
            final List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
            Set<BluetoothDevice> bondDevs = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            // Sized from the same set as list; no bonded devices gives an empty picker.
            String[] devices = new String[bondDevs.size()];
            int i = 0;
            for (BluetoothDevice dev : bondDevs) {
                list.add(dev);
                L.i("bondDev " + dev.getName() + " " + dev.getAddress());
                devices[i++] = dev.getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择需要遥控的设备");
            //    设置一个下拉的列表选择项
            builder.setItems(devices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    HidKeyboard.getInstance().connect(list.get(which));
                }
            });
            builder.create().show();
        }
        // Every key release is consumed, mapped or not, so none reaches the default handling.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        L.i("onKeyUp " + event.getAction() + " " + keyCode);

        return true;
    }


    /**
     * 点击事件
     */
    @SuppressLint("MissingPermission")
    public void onClick(View v) {
        int id = v.getId();
        L.i("test" + id);

        // Every button here acts on this one fixed address, not on a bonded or picked device.
        final BluetoothDevice target = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        if (id == R.id.btn_dev) {

        } else if (id == R.id.btn_connect) {
            L.i("test");
            // The result of connect is only logged; any exception is printed and swallowed so the
            // screen stays up.
            try {
                L.i("test connect ret:" + HidKeyboard.getInstance().connect(target));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_disconnect) {
            HidKeyboard.getInstance().disconnect();
        } else if (id == R.id.btn_bound) {
            try {
                // createBond only starts pairing and returns at once; the outcome comes later by
                // broadcast, and this class registers no receiver for it.
                target.createBond();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_remove) {
            AppConfigure.removeBond(target);
        } else if (id == R.id.btn_on) {
            L.i("BaseService onStartCommand BluetoothAdapter " + "isEnabled" + " ->result:" + BluetoothAdapter.getDefaultAdapter().isEnabled());
            // Already on: return so enable is not requested again.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                return;
            }
            // enable returns once the request is accepted; the radio comes up later, so isEnabled
            // can still be false right after.
            boolean result = BluetoothAdapter.getDefaultAdapter().enable();
            L.i("BaseService onStartCommand BluetoothAdapter " + "enable" + " ->result:" + result);
        } else if (id == R.id.btn_off) {
            L.i("BaseService onStartCommand BluetoothAdapter " + "isEnabled" + " ->result:" + BluetoothAdapter.getDefaultAdapter().isEnabled());
            // Unlike the on button, there is no early return here; disable is called even when the
            // radio is already off.
            boolean result = BluetoothAdapter.getDefaultAdapter().disable();
            L.i("BaseService onStartCommand BluetoothAdapter " + "disable" + " ->result:" + result);
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hid_test);


        Set<BluetoothDevice> bondDevs = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // Only logs the bonded devices; nothing is kept, unlike in the MENU handler.
        for (BluetoothDevice dev : bondDevs) {

            L.i("bondDev " + dev.getName() + " " + dev.getAddress());
        }
        // enable is asynchronous, so Bluetooth may still be off when init runs on the next line.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            L.i("BaseService onStartCommand BluetoothAdapter " + "enable" + " ->result:" + BluetoothAdapter.getDefaultAdapter().enable());
        }
        // Last step of onCreate, so the singleton is set up with this activity before any key or
        // click on this screen reaches it.
        HidKeyboard.getInstance().init(this);
    }
}
