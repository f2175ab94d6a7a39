/*
 * Receives the HTTP result for a LoadJob. On success it hands the response body to a LoadTask for
 * parsing; on failure it reports straight to the job's listener.
 */
package com.eldelin.fuugo.media.loader;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class LoadJobCallback implements QueryCallback {
    final LoadJob job;

    LoadJobCallback(LoadJob job) {
        this.job = job;
    }

    @Override
    public final void onResult(Query request, boolean success) {
        if (success) {
            String xmlPlaylist = request.response;

            new StringBuilder("onFinished() - SUCCESS: ").append(this.job.item);
            // Parsing runs in an AsyncTask, and that task delivers the parsed items to the
            // listener.
            new LoadTask(this.job, (byte) 0).execute(xmlPlaylist);
        } else {
            new StringBuilder("onFinished() - ERROR - ").append(request.getStatusCode()).append(", ").append(request.statusMessage).append(", ").append(request.getUrl());
            // The listener is null after the job was refreshed, for example by cancellation, so a
            // late error is dropped.
            if (this.job.listener != null) {
                this.job.listener.onLoadFailed2(this.job);
            }
        }
    }

}
