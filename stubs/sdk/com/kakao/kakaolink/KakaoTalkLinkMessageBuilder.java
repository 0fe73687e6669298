package com.kakao.kakaolink;

/**
 * Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder. Nothing is sent, so its parts are not
 * kept.
 */
public class KakaoTalkLinkMessageBuilder {
    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) {
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) {
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text, AppAction appAction) {
        return this;
    }
}
