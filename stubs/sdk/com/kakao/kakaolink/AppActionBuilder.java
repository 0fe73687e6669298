package com.kakao.kakaolink;

/**
 * Stand-in for the Kakao SDK's AppActionBuilder. Nothing is sent, so its parts are not kept.
 */
public class AppActionBuilder {
    public AppActionBuilder addActionInfo(AppActionInfo actionInfo) {
        return this;
    }

    public AppActionBuilder setUrl(String url) {
        return this;
    }

    public AppAction build() {
        return new AppAction();
    }
}
