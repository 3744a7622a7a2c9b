package com.xiaomi.mitv.entity;

/** Stand-in for the Xiaomi TV payment SDK's order (see MitvClient): the fields XiaoMiaoUtil fills. */
public class OrderInfoParam {
    public String country;
    public String language;
    public String bizChannel;
    public int biz;
    public String customerOrderId;
    public long appId;
    public String orderDesc;
    public String rid;
    public String codever;
    public long trxAmount;
    public String mac;
    public String sdk_version;
    public String platform;
    public String sn;
    public String deviceID;

    @Override
    public String toString() {
        return "OrderInfoParam{customerOrderId=" + customerOrderId + ", appId=" + appId + ", trxAmount=" + trxAmount
                + ", orderDesc=" + orderDesc + ", deviceID=" + deviceID + "}";
    }
}
