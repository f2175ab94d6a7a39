package com.eldelin.fuugo.utils.http;

/**
 * Told on the main thread when a query has finished; success means an HTTP 2xx answer.
 */
public interface QueryCallback {
    /**
     * success is false for a non-2xx status, a timeout (408) and no answer (-1). The status is on
     * the query.
     */
    void onResult(Query query, boolean success);
}
