// Stand-in for the TapTap login SDK's access token (com.taptap.sdk).
package com.taptap.sdk;

public class AccessToken {
}
