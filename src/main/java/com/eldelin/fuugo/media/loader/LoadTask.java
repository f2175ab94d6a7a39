/*
 * Parses a response body on AsyncTask's background thread and reports the result on the main
 * thread to the job's listener. How the items are parsed and post-processed depends on the
 * container type. A null result means a parse or IO error and is reported as a failure.
 */
package com.eldelin.fuugo.media.loader;

import android.os.AsyncTask;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.utils.DateUtils;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

final class LoadTask extends AsyncTask<String, Void, Vector<Content>> {
    final LoadJob job;

    private LoadTask(LoadJob job) {
        this.job = job;
    }

    LoadTask(LoadJob job, byte ignored) {
        this(job);
    }

    @Override
    protected final Vector<Content> doInBackground(String... parameters) {
        // The single argument is the response body that LoadJobCallback passes to execute.
        String xmlPlaylist = parameters[0];

        return loadItems(xmlPlaylist);
    }

    @Override
    protected final void onPostExecute(Vector<Content> items) {
        // Only null counts as failure; an empty vector is delivered as a successful load.
        if (items != null) {
            if (this.job.listener != null) {
                this.job.listener.onLoaded2(this.job, items);
            }
        } else if (this.job.listener != null) {
            this.job.listener.onLoadFailed2(this.job);
        }
    }

    private Vector<Content> loadItems(String url) {
        Vector<Content> items;
        XmlPlaylistParser unused = new XmlPlaylistParser();
        try {
            ContentType type = this.job.item.getType();
            // A SEARCH job whose result type is CLIP is unwrapped through refreshPlaylist, as is a
            // PLAYLIST response that parses to one item; a playlist with two items, for example,
            // is returned as-is.
            if (type == ContentType.SEARCH) {
                items = XmlPlaylistParser.parse(url);
                if (((TypedContainer)this.job.item).getContentType() == ContentType.CLIP) {
                    items = refreshPlaylist(items);
                }
            } else if (type == ContentType.PLAYLIST) {
                items = XmlPlaylistParser.parse(url);
                if (items.size() == 1) {
                    items = refreshPlaylist(items);
                }
            } else if (type == ContentType.LIVESTREAM) {
                // Live streams use a separate parser, and the program's start is set from the
                // job's day string after parsing.
                items = XmlPlaylistParser.parseLivestream(url);
                ((Program)this.job.item).setStart(DateUtils.parseIsoDate(this.job.day));
            } else {
                items = XmlPlaylistParser.parse(url);
            }
        } catch (XmlPullParserException e) {
            new StringBuilder("... - ERROR - ").append(e.getMessage());
            e.printStackTrace();
            items = null;
        } catch (IOException e) {
            new StringBuilder("... - ERROR - ").append(e.getMessage());
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    private Vector<Content> refreshPlaylist(Vector<Content> items) {
        // Returns the input unchanged when it is empty or its first element is not a container;
        // otherwise the first container's data is copied into the job's item and that container's
        // children are returned.
        if (!items.isEmpty()) {
            Content what = items.firstElement();
            if (what instanceof Container) {
                Container playlist = (Container) items.firstElement();
                ContentParser.updatePlaylist(this.job.item, playlist);
                items = playlist.getChildren();
            } else {
                new StringBuilder("updateExistingPlaylistAndGetClips() - ERROR - expecting Playlist, but got: ").append(what);
            }
        }
        return items;
    }

}
