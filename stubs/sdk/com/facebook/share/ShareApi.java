package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareApi: posts nothing. It reports success at once, with a post
 * id made from the shared link (the link's hash code, a non-negative number).
 */
public final class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        String link = String.valueOf(content.getContentUrl());
        callback.onSuccess(new Sharer.Result(String.valueOf(link.hashCode() & 0x7fffffff)));
    }
}
