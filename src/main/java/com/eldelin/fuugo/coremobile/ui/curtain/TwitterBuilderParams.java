/*
 * Builder parameters for the TWITTER curtain that carry a social provider and no content item.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.b.providers.SocialProvider;

public final class TwitterBuilderParams extends CurtainBuilderParams {

    public final SocialProvider source;

    public TwitterBuilderParams(SocialProvider params) {
        super(CurtainType.TWITTER, null);
        this.source = params;
    }
}
