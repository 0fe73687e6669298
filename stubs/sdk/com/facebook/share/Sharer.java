package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer, holding the share Result (the post id) that the stand-in
 * ShareApi and ShareDialog report.
 */
public interface Sharer {
    final class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        public String getPostId() {
            return mPostId;
        }
    }
}
