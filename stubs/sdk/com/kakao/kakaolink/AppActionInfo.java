package com.kakao.kakaolink;

/**
 * Stand-in for the Kakao SDK's AppActionInfo, what AppActionInfoBuilder.build returns. Nothing is
 * sent, so it carries nothing.
 */
public class AppActionInfo {
    AppActionInfo() {
    }
}
