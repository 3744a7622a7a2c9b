/*
 * Callback that receives member update data as a non-null JSON string.
 */
package com.beltenor.omnienjoy.projector.listenner;

import org.jetbrains.annotations.NotNull;

public interface IUpdateMemberCallBack {
    void onUpdateMember(@NotNull String json);
}
