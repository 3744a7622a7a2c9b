/*
 * Predicate whose tag picks one of three tests: tag 0 checks a Map.Entry and tag 1 a String key
 * through NullFilteringHeadersMap, and any other tag passes a String to e_2.a. Input of the wrong
 * type throws ClassCastException.
 */
package androidx.media3.datasource;

import com.google.common.base.n0_2;

import java.util.Map;

public final class d_2 implements n0_2 {
    public final int a;

    public d_2(int id) {
        this.a = id;
    }

    @Override
    public final boolean apply(Object data) {
        int kind = this.a;
        Object arg = data;

        switch (kind) {
            case 0:
                Map.Entry entry = (Map.Entry) arg;
                return DefaultHttpDataSource.NullFilteringHeadersMap.s(entry);
            case 1:
                String key = (String) arg;
                return DefaultHttpDataSource.NullFilteringHeadersMap.r(key);
            default:
                String input = (String) arg;
                return e_2.a(input);
        }
    }
}
