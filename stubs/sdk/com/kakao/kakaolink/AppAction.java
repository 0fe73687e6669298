package com.kakao.kakaolink;

/**
 * Stand-in for the Kakao SDK's AppAction, what AppActionBuilder.build returns. Nothing is sent,
 * so it carries nothing.
 */
public class AppAction {
    AppAction() {
    }
}
