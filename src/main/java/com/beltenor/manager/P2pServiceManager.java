/*
 * An empty class; its annotation suppresses Lint's missing-permission warnings on it.
 */
package com.beltenor.manager;

import android.annotation.SuppressLint;

@SuppressLint({"MissingPermission"})
public class P2pServiceManager {
}
