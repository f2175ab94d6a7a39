/*
 * Finishes an upload started by PlaybackTracker.commit: it decides from the query's outcome
 * whether the sent events are dropped or saved for a retry, then reopens the tracker and notifies
 * the optional listener.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.SharedPreferences;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import org.json.JSONArray;

/**
 * Handles the result received from the upload in the commit operation.
 */
final class CommitCallback implements QueryCallback {

    final PlaybackTracker tracker;
    final CompletionListener listener;

    CommitCallback(PlaybackTracker tracker, CompletionListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    // QueryCallback
    @Override
    public final void onResult(Query query, boolean success) {
        // A batch counts as accepted only when the HTTP call succeeded and the body parses as JSON
        // with status "ok"; the in-memory events are then dropped.
        if (success) {
            if (PlaybackTracker.isValidResponse(query.response)) {
                tracker.events = new JSONArray();
            }
            else {
                new StringBuilder("onFinished() - ERROR - failed due to invalid response: ")
                        .append(query.response);

                // Rejected batch: saved "ev" events are appended and the whole array is written
                // back under "ev", so the next commit retries it; without preferences it is lost.
                if (tracker.preferences != null) {
                    tracker.restoreEvents();
                    String json = tracker.events.toString();
                    SharedPreferences.Editor store = tracker.preferences.edit();
                    store.putString("ev", json);
                    store.commit();
                }

                tracker.events = new JSONArray();
            }
        }
        else {
            new StringBuilder("onFinished() - ERROR - failed due to http error: ")
                    .append(query.describe());

            if (tracker.preferences != null) {
                tracker.restoreEvents();
                String json = tracker.events.toString();
                SharedPreferences.Editor store = tracker.preferences.edit();
                store.putString("ev", json);
                store.commit();
            }

            tracker.events = new JSONArray();
        }

        // Runs for every outcome; until this reset, addPlayEvent ignores events because commit set
        // COMMIT_IN_PROGRESS.
        tracker.playedTime = 0;
        tracker.state = TrackerState.RECEIVING_EVENTS;

        if (listener != null) {
            listener.onComplete();
        }
    }

}
