package com.beltenor.hid;

public final class R {

  private R() {
  }
}
