package com.eldelin.fuugo.core.billing;

public interface QueryListener {
    void onResult(QueryResult queryResult, BillingResult result);
}
