package com.kakao.util;

/**
 * Stand-in for the Kakao SDK's KakaoParameterException, the checked exception that
 * KakaoLink.sendMessage declares; the stand-in never throws it.
 */
public class KakaoParameterException extends Exception {
}
