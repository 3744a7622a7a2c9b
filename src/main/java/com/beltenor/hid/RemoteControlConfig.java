/*
 * Holds shared remote-control settings: view and phone sizes, orientation, a lock flag, a safe
 * distance, call state, mouse direction and config arrays, and the HID descriptor. getInstance()
 * lazily creates one process-wide instance with double-checked locking on a volatile field, and
 * RemoteControlManager and the controllers read and write that instance. It can also travel
 * through a Parcel, where the constructor must read fields in exactly the order writeToParcel
 * writes them; an instance built from a Parcel is separate from the singleton.
 */
package com.beltenor.hid;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteControlConfig implements Parcelable {
  public static final int MULTITOUCH_MAX_CONTACTS = 2;
  private static volatile RemoteControlConfig instance;

  public static RemoteControlConfig getInstance() {
    if (instance == null) {
      synchronized (RemoteControlConfig.class) {
        if (instance == null) {
          instance = new RemoteControlConfig();
        }
      }
    }
    return instance;
  }

  public static final Creator<RemoteControlConfig> CREATOR = new Creator<RemoteControlConfig>() {
    @Override

    public RemoteControlConfig createFromParcel(Parcel in) {
      return new RemoteControlConfig(in);
    }

    @Override

    public RemoteControlConfig[] newArray(int size) {
      return new RemoteControlConfig[size];
    }
  };


  /**
   * view宽
   */
  private int view_w = 607;
  /**
   * view高
   */
  private int view_h = 1080;

  private int phone_w = 1080;

  private int phone_h = 2340;
  /**
   * 界面方向
   */
  private int ori = 0;

  private boolean org_lock;

  private float safeDis = 20.0f;
  /**
   * 是否正在打电话
   */
  private int callPhoneState = 0;

  /**
   * Both arrays stay null until set; a null array is written and read back as null.
   */
  private double[] mouseDir;

  private int[] mouseJniConfigs;

  /**
   * HID 描述符，仅在 API 33 及以上写入 Parcel
   */
  private byte[] descriptors;

  /**
   * Adding a field means adding it at the same position here and in writeToParcel.
   */
  public RemoteControlConfig(Parcel in) {
    view_w = in.readInt();
    view_h = in.readInt();
    phone_w = in.readInt();
    phone_h = in.readInt();
    ori = in.readInt();
    org_lock = in.readByte() != 0;
    safeDis = in.readFloat();
    mouseDir = in.createDoubleArray();
    mouseJniConfigs = in.createIntArray();
    // Parcel.readBlob and writeBlob exist only from API 33, so below that the descriptor is
    // neither written nor read and copies hold null.
    if(Build.VERSION.SDK_INT >= 33){
      descriptors = in.readBlob();
    }
  }

  public RemoteControlConfig() {

  }

  @Override

  public int describeContents() {
    return 0;
  }

  public int getCallPhoneState() {
    return this.callPhoneState;
  }

  public byte[] getDescriptors() {
    return descriptors;
  }

  public double[] getMouseDir() {
    return this.mouseDir;
  }

  public int[] getMouseJniConfigs() {
    return this.mouseJniConfigs;
  }

  /**
   * 获取屏幕方向
   *
   * @return
   */
  public int getOri() {
    return ori;
  }

  public int getPhone_h() {
    return this.phone_h;
  }

  public int getPhone_w() {
    return this.phone_w;
  }

  public float getSafeDis() {
    return this.safeDis;
  }

  /**
   * view的高
   *
   * @return
   */
  public int getView_h() {
    return view_h;
  }

  /**
   * view的宽
   *
   * @return
   */
  public int getView_w() {
    return view_w;
  }

  public boolean isOrg_lock() {
    return this.org_lock;
  }

  public void setCallPhoneState(int callPhoneState) {
    this.callPhoneState = callPhoneState;
  }

  public void setDescriptors(byte[] val) {
    this.descriptors = val;
  }

  public void setMouseDir(double[] mouseDir) {
    this.mouseDir = mouseDir;
  }

  public void setMouseJniConfigs(int[] mouseJniConfigs) {
    this.mouseJniConfigs = mouseJniConfigs;
  }

  public void setOrg_lock(boolean org_lock) {
    this.org_lock = org_lock;
  }

  public void setOri(int ori) {
    this.ori = ori;
  }

  /**
   * Unlike setViewSize, leaves view_w and view_h unchanged.
   */
  public void setPhoneSize(int phone_w, int phone_h) {
    this.phone_w = phone_w;
    this.phone_h = phone_h;
  }

  public void setPhone_h(int phone_h) {
    this.phone_h = phone_h;
  }

  public void setPhone_w(int phone_w) {
    this.phone_w = phone_w;
  }

  public void setSafeDis(float safeDis) {
    this.safeDis = safeDis;
  }

  /**
   * RemoteControlManager.setViewSize may already have replaced the phone sizes before calling
   * this.
   */
  public void setViewSize(int view_w, int view_h, int phone_w, int phone_h) {
    this.view_w = view_w;
    this.view_h = view_h;
    this.phone_w = phone_w;
    this.phone_h = phone_h;
  }

  /**
   * view的高
   *
   * @param view_h
   */
  public void setView_h(int view_h) {
    this.view_h = view_h;
  }

  /**
   * view的宽
   *
   * @param view_w
   */
  public void setView_w(int view_w) {
    this.view_w = view_w;
  }


  @Override

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(view_w);
    dest.writeInt(view_h);
    dest.writeInt(phone_w);
    dest.writeInt(phone_h);
    dest.writeInt(ori);
    dest.writeByte((byte) (org_lock ? 1 : 0));
    dest.writeFloat(safeDis);
    dest.writeDoubleArray(mouseDir);
    dest.writeIntArray(mouseJniConfigs);
    if(Build.VERSION.SDK_INT >= 33){
      dest.writeBlob(descriptors);
    }
  }



  public final static class Builder {
    public RemoteControlConfig build() {
      return null;
    }
  }
}
