/*
 * Stand-in for the TT ad network (com.bytedance.sdk.openadsdk), written from its callers in this
 * project; not the network's code. The "dislike" menu's callback; the stand-in has no such menu, so it is never called.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
