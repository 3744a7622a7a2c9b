/*
 * Holds the distinguished name of the standard Android debug signing certificate, plus a flag that
 * starts false.
 */
package com.lenovo.lps.reaper.sdk.config;

import javax.security.auth.x500.X500Principal;

public class DebugSignature {

    public final X500Principal debugPrincipal = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    public boolean debugSigned = false;
}
