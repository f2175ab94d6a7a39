package com.eldelin.fuugo.utils.http;

/**
 * An HTTP GET; parameters are appended to the URL.
 */
public class GetQuery extends Query {

    public GetQuery(String url) {
        super("GET", url);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (params.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + params;
    }

    @Override
    byte[] body() {
        return null;
    }
}
