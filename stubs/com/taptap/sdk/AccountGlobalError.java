// Stand-in for the TapTap login SDK's login error (com.taptap.sdk).
package com.taptap.sdk;

public class AccountGlobalError {
    public String getMessage() {
        return "";
    }
}
