/*
 * Stand-in for the Umeng share SDK: the Weibo sign-in handler, not rebuilt.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
