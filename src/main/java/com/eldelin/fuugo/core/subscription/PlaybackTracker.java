package com.eldelin.fuugo.core.subscription;

import android.content.SharedPreferences;

import com.eldelin.fuugo.utils.http.PostQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects playback events.
 */
public final class PlaybackTracker {

    /**
     * True once an instance has been assigned; getInstance() throws until then.
     */
    public static boolean isInitialized() { return instance != null; }

    /**
     * Creates the tracker, which then records events; CoreApplication configures it when the user
     * is set up.
     */
    public static void enable() {
        if (instance == null) {
            instance = new PlaybackTracker();
        }
    }

    private PlaybackTracker() {
        events = new JSONArray();
        state = TrackerState.RECEIVING_EVENTS;
        setCommitInterval(0);
        maxEvents = 10;
    }

    public static PlaybackTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must call enable() first!");
        }
        return instance;
    }

    // -----------------------------------------------------------------------------
    // Members:

    private static PlaybackTracker instance;

    /**
     * Listener passed to commits triggered automatically from addPlayEvent(); may be null.
     */
    private CompletionListener listener;

    public String deviceId;
    public String username;
    public String authenticationId;

    public SharedPreferences preferences;
    public String uploadUrl;

    /**
     * Milliseconds of accumulated playback that trigger a commit; setCommitInterval() never stores
     * less than 60000.
     */
    private int commitInterval;
    private String tag;

    /**
     * Number of events that triggers the upload of all events.
     */

    public int maxEvents;

    /**
     * Events not yet uploaded. Each URL has at most one "play" entry, found by findPlayEvent().
     */
    JSONArray events;

    /**
     * Only RECEIVING_EVENTS lets addPlayEvent() record; commit() switches to COMMIT_IN_PROGRESS
     * until the callback or the no-URL path restores it.
     */
    TrackerState state;

    /**
     * Total played time in milliseconds since the last commit
     */

    int playedTime;

    // -----------------------------------------------------------------------------
    // Public methods:

    @Override
    public final String toString() {
        return "Tracker@tag=" + tag + ", user=" + username;
    }

    /**
     * Commit interval specified in milliseconds
     * @param commitInterval The interval to set ( >= 60sec )
     */
    public final void setCommitInterval(int commitInterval) {
        // Values below one minute are raised to 60000, e.g. 30000 becomes 60000.
        if (commitInterval >= 60 * 1000) {this.commitInterval = commitInterval;}
        else {this.commitInterval = 60 * 1000;}
    }

    /**
     * Adds or updates the playback event for the specified URL. Playback events
     * are batched and committed once enough events or played time have accumulated.
     */
    public final void addPlayEvent(String url) {

        // Ignore the event if the tracker is not receiving events:
        if (state == TrackerState.RECEIVING_EVENTS) {

            // Append the playback event to our sequence:
            try {

                // Try to retrieve the play event if it's already been
                // recorded for the specified content:
                JSONObject event = findPlayEvent(url);

                // If the event doesn't exist yet, create it:
                if (event == null) {
                    // New entries start at duration 0 so the increment below gives 5 on the first
                    // call.
                    event = new JSONObject();
                    event.put("type", "play");
                    event.put("url", url);
                    event.put("duration", 0);
                    events.put(event);
                }

                // ...and initialize or update the event:
                event.remove("time");
                // "time" always holds the most recent call for this URL, not the first.
                event.put("time", System.currentTimeMillis());

                // Increase the played duration for the event:
                int duration = event.getInt("duration") + 5;
                event.remove("duration");
                event.put("duration", duration);

                // Increase the total playback duration:
                playedTime += 5000;

                new StringBuilder("addPlayEvent() - ").append(event.toString());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Commit when the number of events reached the threshold or when the progress
            // reached the interval
            boolean shouldUpload = false;
            // An empty sequence never commits, even if playedTime has passed the interval.
            if (events.length() != 0) {
                // The event count is checked before played time; either one alone triggers a
                // commit.
                if (events.length() >= maxEvents) {
                    shouldUpload = true;
                } else if (playedTime >= commitInterval) {
                    new StringBuilder("... played time: ").append(playedTime);
                    new StringBuilder("... commit interval: ").append(commitInterval);
                    shouldUpload = true;
                }
            }

            // Commit the events:
            if (shouldUpload) {
                // Uses the stored listener; a commit started here cannot take a per-call listener.
                commit(listener);
            }
        }
        else {
            new StringBuilder("addPlayEvent() - event ignored: ").append(state);
        }
    }

    /**
     * Linear search by exact URL match; returns null when absent or when an entry cannot be read.
     */
    private JSONObject findPlayEvent(String url) {
        try {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = (JSONObject) events.get(i);
                String value = (String) event.get("url");
                if (value.compareTo(url) == 0) {
                    return event;
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Commit without notification when it finishes.
     */
    public final void commit() {
        commit(null);
    }

    /**
     * Commits any pending events to the service.
     */
    public final void commit(CompletionListener completion) {

        // Prevent any events from being recorded while
        // the commit is in progress:
        state = TrackerState.COMMIT_IN_PROGRESS;

        // Check to see if we've got an upload URL:
        if (uploadUrl != null) {

            // -----------------------------------------------------------------------------
            // Prepare the HTTP request for uploading the events:

            // Create the upload request:
            PostQuery query = new PostQuery(uploadUrl);

            // Include any previously saved events that were not committed:
            restoreEvents();

            // Serialize the playback event sequence:
            String payload = buildPayload();

            // Delete our saved events:
            SharedPreferences.Editor store = preferences.edit();
            // Saved events were merged into the payload above, so they are cleared before sending;
            // a failed upload writes them back in CommitCallback.
            store.clear();
            store.commit();

            // ...and include the serialized playback events
            // in our HTTP request as post data:
            query.addParam("data", payload);

            // -----------------------------------------------------------------------------
            // Send the request:

            query.send(new CommitCallback(this, completion));
        }
        else {
            // Without an upload URL nothing is sent or cleared: events stay pending and recording
            // resumes at once.
            state = TrackerState.RECEIVING_EVENTS;

            if (completion != null) {
                completion.onComplete();
            }
        }

    }

    /**
     * Appends saved events after the in-memory ones; entries that cannot be read are skipped one
     * by one.
     */
    final void restoreEvents() {
        // Restore any previously saved events:
        JSONArray stored = loadSavedEvents();
        if (stored != null) {
            new StringBuilder("appendRestoredEvents() - found: ").append(stored.toString());
            for (int i = 0; i < stored.length(); i++) {
                try {
                    JSONObject obj = (JSONObject) stored.get(i);
                    events.put(obj);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there are no preferences, nothing saved under "ev", or the saved text is
     * not a JSON array.
     */
    private JSONArray loadSavedEvents() {
        JSONArray result = null;
        if (preferences != null) {
            String json = preferences.getString("ev", "");
            if (!json.isEmpty()) {
                try {
                    result = new JSONArray(json);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    // -----------------------------------------------------------------------------
    // Utility methods:

    static boolean isValidResponse(String response) {
        // A response counts as accepted only if it parses as JSON with "status" exactly "ok";
        // anything else, including malformed JSON, is false.
        boolean result = false;
        try {
            JSONObject json = new JSONObject(response);
            new StringBuilder("validate() - ").append(json);

            String status = json.getString("status");
            if (status.compareTo("ok") == 0) {
                result = true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Payload shape: {"user":{username, device_id, authentication_id}, "events":[...]}. A null
     * user field is left out of the JSON.
     */
    private String buildPayload() {
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonUser = new JSONObject();

        try {
            jsonUser.put("username", username);
            jsonUser.put("device_id", deviceId);
            jsonUser.put("authentication_id", authenticationId);
            jsonRoot.put("user", jsonUser);
            jsonRoot.put("events", events);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        new StringBuilder("collect() - ").append(jsonRoot.toString());
        return jsonRoot.toString();
    }

}
