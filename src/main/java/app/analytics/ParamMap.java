/*
 * Holds up to five numbered custom parameters and any number of extra key-value pairs, and
 * converts them to and from JSON. Callers address the numbered slots as 1 to 5, stored at
 * positions 0 to 4 of the parallel names and values arrays; extras sit in an insertion-ordered
 * map. Writes go through put or putExtra, which cut names and keys to 128 characters and values to
 * 8192, so parse and copy keep the same limits. toString produces an object with "name", "value"
 * and "extra" arrays, and parse reads that same shape back.
 */
package app.analytics;

import android.util.Log;

import util.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamMap {

    /**
     * The constructor fills each slot with "" but clear leaves nulls, so readers must treat null
     * and "" alike as unset, as getName and getValue do.
     */
    public String names[];

    public String values[];

    /**
     * 扩展参数
     */
    public final LinkedHashMap<String, String> extras = new LinkedHashMap<String, String>();

    public ParamMap() {
        names = new String[5];
        values = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = "";
            values[i] = "";
        }
    }

    /**
     * Bad input is logged and ignored rather than thrown: an index outside 1 to 5, a null name or
     * a null value leaves the slot unchanged. An empty name is accepted and stored, after which
     * the slot reads as unset.
     */
    public final void put(int index, String name, String value) {
        try {

            // 参数校验
            boolean success = true;
            if (index > 5
                    || index < 1) {
                success = false;
                String msg = String
                        .format("index of custom parameter should greater "
                                + "than %s and less than %s.",
                                0,
                                6);
                Logger2.warn("ParamMap", msg);
            } else {
                if (name == null) {
                    success = false;
                    Logger2.warn("ParamMap",
                            "name of custom parameter should not be null or empty.");
                } else {
                    if (value == null) {
                        success = false;
                        Logger2.warn(
                                "ParamMap",
                                "value of custom parameter should not be null or empty.");
                    }
                }
            }

            if (success) {
                // 存到数组中
                names[index - 1] = truncate(128,
                        name);
                values[index - 1] = truncate(8192,
                        value);
            }

        } catch (Exception e) {
            Logger2.error("ParamMap", "ParamMap.put Exception: " + e.getMessage(),
                        e);
        }
    }

    @Override
    public final String toString() {

        JSONObject output = new JSONObject();
        JSONArray nameArray = new JSONArray();
        JSONArray valueArray = new JSONArray();
        JSONArray extraArray = new JSONArray();
        // getName and getValue never return null for indexes 1 to 5, so each of the two arrays
        // gets exactly five entries, with "" for unset slots.
        for (int i = 1; i <= 5; i++) {
            String n = getName(i);
            if (n != null) {
                nameArray.put(n);
            }
            String v = getValue(i);
            if (v != null) {
                valueArray.put(v);
            }
        }
        
        String jsonString = null;
        try {
            output.put("name", nameArray);
            output.put("value", valueArray);
            output.put("extra", extraArray);
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                JSONObject jo = new JSONObject();
                jo.put("key", entry.getKey());
                // Each extra becomes {"key": k, "name": v}; parse reads the value back from "name"
                // too, so both sides must change together.
                jo.put("name", entry.getValue());
                extraArray.put(jo);
            }
            jsonString = output.toString();
            return jsonString;
        } catch (JSONException e) {
            Logger2.error("ParamMap", e.getMessage(), e);
        }
        // Only reached after a JSONException, in which case null is returned.
        return jsonString;

    }

    public static ParamMap parse(String string) {
        ParamMap result = new ParamMap();
        try {
            // A missing "name", "value" or "extra" key makes getJSONArray throw. The catch below
            // logs it and returns the result as filled so far, so extras are lost when the
            // numbered arrays are malformed.
            JSONObject json = new JSONObject(string);
            JSONArray nameArray = json.getJSONArray("name");
            JSONArray valueArray = json.getJSONArray("value");
            if (nameArray != null && valueArray != null) {
                // size is the smaller of 5 and the number of names; e.g. seven names give five
                // slots, and two names give slots 1 and 2. A value array shorter than size makes
                // getString throw, keeping only the slots filled before it.
                int size = 5 >= nameArray
                        .length() ? nameArray.length()
                        : 5;
                for (int i = 1; i <= size; i++) {
                    result.put(i, nameArray.getString(i - 1),
                            valueArray.getString(i - 1));
                }
            }
            JSONArray extraArray = json.getJSONArray("extra");
            if (extraArray != null) {
                int len = extraArray.length();
                for (int i = 0; i < len; i++) {
                    // A non-object element throws ClassCastException, which the JSONException
                    // handler does not catch, so it leaves parse.
                    JSONObject jo = (JSONObject) extraArray.get(i);
                    String key = jo.getString("key");
                    String value = jo.getString("name");
                    result.putExtra(key, value);
                }
            }
        } catch (JSONException e) {
            Logger2.error("ParamMap", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 把字符串截取到标准的长度。
     *
     * @param length
     *            标准长度
     * @param string
     *            字符串
     * @return 截取后的字符串，如果未超出长度，返回原字符串。
     */
    public static String truncate(final int length, String string) {
        try {
            if (string.length() > length) {
                Log.e("ParamMap",
                        "Each length of parameters value should less than 128 character, or will be CUT");
                string = string.substring(0, length);
            }
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * 重置所有的参数
     */
    public final void clear() {
        // Unlike the constructor, this leaves every slot null rather than "".
        names = new String[5];
        values = new String[5];
        extras.clear();
    }

    /**
     * @return 拷贝一个副本
     */
    public final ParamMap copy() {
        // Only slots with a non-empty name are carried over, through put, into fresh arrays and a
        // fresh map, so later changes to either object do not reach the other.
        ParamMap result = new ParamMap();
        for (int i = 0; i < 5; i++) {
            if (names[i] != null && names[i].length() != 0) {
                result.put(i + 1, names[i], values[i]);
            }
        }

        for (Map.Entry<String, String> e : extras.entrySet()) {
            result.putExtra(e.getKey(), e.getValue());
        }
        return result;
    }

    /**
     * 获得自定义参数的键
     *
     * @param index
     *            下标(1<=index<=5)
     * @return 键
     */
    public final String getName(int index) {
        // Returns "" for an index outside 1 to 5 or a null slot, never null.
        String name = "";
        if (index >= 1
                && index <= 5) {
            name = names[index - 1];
            if (name == null) {
                name = "";
            }
        }
        return name;
    }

    /**
     * 获得参数的值
     *
     * @param index
     *            下标(1<=index<=5)
     * @return 获得参数的值
     */
    public final String getValue(int index) {
        String value = "";
        if (index >= 1
                && index <= 5) {
            value = values[index - 1];
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * 放入键值对
     *
     * @param key
     * @param value
     */
    public final void putExtra(String key, String value) {
        // A null key or value passes through truncate as null, and the map accepts it. Keys that
        // differ only after character 128 collapse into one entry, and the later value wins.
        String k = truncate(128, key);
        String v = truncate(8192, value);
        String re = extras.put(k, v);
    }

    /**
     * 放入一组键值对
     *
     * @param map
     */
    public final void putAllExtras(Map<String, String> map) {
        // A null map is ignored; entries are added in the map's iteration order.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                putExtra(e.getKey(), e.getValue());
            }
        }
    }

}
