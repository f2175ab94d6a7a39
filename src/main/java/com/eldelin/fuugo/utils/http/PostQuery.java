package com.eldelin.fuugo.utils.http;

import java.nio.charset.Charset;

/**
 * An HTTP POST; parameters are sent as a form body.
 */
public class PostQuery extends Query {

    public PostQuery(String url) {
        super("POST", url);
    }

    @Override
    byte[] body() {
        // UTF-8, matching the charset that Query puts into the Content-Type header of a body.
        return params.toString().getBytes(Charset.forName("UTF-8"));
    }
}
