// Stand-in for the QQ Connect SDK's QQToken (not served by any registry; QQ sign-in is not rebuilt): never holds a session.
package com.tencent.connect.auth;

public class QQToken {
}
