package com.kakao.kakaolink;

/**
 * Stand-in for the Kakao SDK's AppActionInfoBuilder. Nothing is sent, so its parts are not kept.
 */
public class AppActionInfoBuilder {
    private AppActionInfoBuilder() {
    }

    public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
        return new AppActionInfoBuilder();
    }

    public static AppActionInfoBuilder createiOSActionInfoBuilder() {
        return new AppActionInfoBuilder();
    }

    public AppActionInfoBuilder setExecuteParam(String executeParam) {
        return this;
    }

    public AppActionInfoBuilder setMarketParam(String marketParam) {
        return this;
    }

    public AppActionInfo build() {
        return new AppActionInfo();
    }
}
