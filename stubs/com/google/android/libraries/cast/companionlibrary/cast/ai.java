// Stand-in for the Cast Companion Library's progress watcher (obfuscated name ai; the library is
// not served by any registry): told the remote player, position and duration about once a second.
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.ah;

public interface ai {
    void a(ah remoteMediaPlayer, int currentPosition, int duration);
}
