package com.kakao.kakaolink;

import android.content.Context;

import com.kakao.util.KakaoParameterException;

/**
 * Stand-in for the Kakao SDK's KakaoLink: sendMessage sends nothing and returns normally, as a
 * sent message does (KakaoLink has no result callback).
 */
public class KakaoLink {
    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException {
    }
}
