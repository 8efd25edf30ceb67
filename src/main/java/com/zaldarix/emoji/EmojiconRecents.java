/*
 * Contract for recording an emoji as recently used.
 */
package com.zaldarix.emoji;

import android.content.Context;

import com.zaldarix.emojicon.emoji.Emojicon;

public interface EmojiconRecents {
    void addRecentEmoji(Context context, Emojicon emojicon);
}
