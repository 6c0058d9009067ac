// Stand-in for the ad SDK's login types (an ad service that can't be had).
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, QQ, WeiXin
}
