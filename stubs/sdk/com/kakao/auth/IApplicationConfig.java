package com.kakao.auth;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK's IApplicationConfig, implemented by the app's KakaoAdapter.
 */
public interface IApplicationConfig {
    Context getApplicationContext();
}
