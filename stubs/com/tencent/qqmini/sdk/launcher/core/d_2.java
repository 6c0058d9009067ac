// Stand-in for the mini-app host SDK's mini-app environment type (outside code that can't be had).
package com.tencent.qqmini.sdk.launcher.core;

public class d_2 {
}
