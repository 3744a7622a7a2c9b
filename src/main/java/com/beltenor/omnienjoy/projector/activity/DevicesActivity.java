/*
 * Shows the Bluetooth devices bonded to this phone as a list, one row per device showing its name
 * and hardware address. onCreate copies the bonded set into the public list once and then attaches
 * the inner ListAdapter, which reads that same list on every getCount and getView. Nothing here
 * refreshes the list, so a bond made while the screen is open only shows up after the activity is
 * created again.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 绑定的设别列表
 */
public class DevicesActivity extends BaseActivity {
    private ListView listview;
    private ListAdapter adapter;
    /**
     * Shared by onCreate and ListAdapter; if it is changed after setAdapter, the adapter must be
     * notified (notifyDataSetChanged) before the ListView shows the change.
     */
    public List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_devices);
        // On hardware without Bluetooth getDefaultAdapter returns null, so this line assumes a
        // Bluetooth-capable device.
        Set<BluetoothDevice> bondDevs = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // The bonded set has no defined order, so row order can differ from one launch to the
        // next.
        for (BluetoothDevice dev : bondDevs) {
            list.add(dev);
            L.i("bondDev " + dev.getName() + " " + dev.getAddress());
        }
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(DevicesActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public class ListAdapter extends BaseAdapter {

        private ListAdapter() {
        }

        @Override
        public int getCount() {
            // As initialised the list is never null, so an empty bond set gives 0 rows; the null
            // check only matters if the field is reassigned.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the position is the only way to tell rows apart.
            return 0;
        }

        @SuppressLint("MissingPermission")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: the two TextViews are looked up once per inflated row and kept in
            // the view's tag, so a recycled row skips findViewById.
            if (convertView == null) {
                // Inflating with a null parent drops the layout_* attributes on the root of
                // item_bluetooth_devices.
                convertView = getLayoutInflater().inflate(R.layout.item_bluetooth_devices, null);
                holder = new ViewHolder();
                holder.tvConnectSate = (TextView) convertView.findViewById(R.id.tvConnectSate);
                holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BluetoothDevice device = list.get(position);
            holder.tvDeviceName.setText(device.getName());
            // The view named tvConnectSate is filled with the MAC address, not a connection state.
            holder.tvConnectSate.setText(device.getAddress());
            return convertView;
        }


        public class ViewHolder {
            TextView tvDeviceName, tvConnectSate;

            private ViewHolder() {
            }
        }
    }
}
