package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.Map;

/**
 * What OpenVideoTask needs to run setDataSource off the UI thread: the player and the source.
 */
final class OpenVideoParams {
    final MediaPlayer player;
    final Context context;
    final Uri uri;
    /**
     * The map is kept as given, not copied, so later changes by the caller show through.
     */
    final Map<String, String> headers;

    OpenVideoParams(MediaPlayer player, Context context, Uri uri, Map<String, String> headers) {
        this.player = player;
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }
}
