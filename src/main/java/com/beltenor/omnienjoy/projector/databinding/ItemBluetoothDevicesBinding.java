/*
 * Binds the item_bluetooth_devices layout, a LinearLayoutCompat row with two AppCompatTextView
 * children for connection state and device name. Both inflate overloads create the row and pass it
 * to bind. bind requires both children and fails fast if either id is absent. With the parent
 * overload and attachToParent false, the row gets layout params from its container but adding it
 * stays with the caller.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ItemBluetoothDevicesBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayoutCompat rootView;

    @androidx.annotation.NonNull
    public final AppCompatTextView tvConnectSate;

    @androidx.annotation.NonNull
    public final AppCompatTextView tvDeviceName;

    @androidx.annotation.NonNull
    public static ItemBluetoothDevicesBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Without a parent, the row's size comes only from its XML, because no container generates
        // its layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemBluetoothDevicesBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching, so the returned view is the row itself. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_bluetooth_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private ItemBluetoothDevicesBinding(@androidx.annotation.NonNull LinearLayoutCompat rootView,
                                        @androidx.annotation.NonNull AppCompatTextView tvConnectSate,
                                        @androidx.annotation.NonNull AppCompatTextView tvDeviceName) {
        this.rootView = rootView;
        this.tvConnectSate = tvConnectSate;
        this.tvDeviceName = tvDeviceName;
    }

    @androidx.annotation.NonNull
    public static ItemBluetoothDevicesBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // id tracks the current lookup, so a break reports the first missing view; tvConnectSate
        // is checked before tvDeviceName.
        missingId:
        {
            id = R.id.tvConnectSate;
            AppCompatTextView tvConnectSate = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectSate == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            // The cast requires the row root to be a LinearLayoutCompat, or it throws
            // ClassCastException.
            return new ItemBluetoothDevicesBinding((LinearLayoutCompat) rootView, tvConnectSate,
                    tvDeviceName);
        }
        // The resource name is resolved only on the failure path, where it is used to label the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
