package com.eldelin.fuugo.restriction;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Contains subscription restrictions that should be applied to content.
 */
public final class SubscriptionFilter
{
    /** The list of user subscriptions. */
    private static Vector<String> subscriptions = new Vector<String>();

    /** Tells if the subscription list has been loaded from the Sdk or not yet. */
    private static boolean subscriptionsLoaded = false;

    /**
     * Sets the current user subscriptions.
     *
     * @param subs The subscriptions.
     */
    public static void setSubscriptions (Vector<String> subs)
    {
        // The caller's Vector is kept by reference, not copied.
        subscriptions = subs;
        subscriptionsLoaded = true;
    }

    /**
     * Tells if a given piece of content is allowed based on subscriptions data.
     *
     * @param json A JSONObject that should contains subscription data.
     * @return <code>true</code> if we can show the content or if we have no subscription restriction, <code>false</code> if subscription
     * 		   policy denies displaying this content.
     */
    public static boolean isSubscribed (JSONObject json)
    {
        boolean ret = true;

        // Restrictions apply only after setSubscriptions has run; until then every item passes.
        if( subscriptionsLoaded && json.has( "subscription" ) && !JsonHelper.getString( json, "subscription" ).isEmpty() )
        {
            ret = false;

            // The field is a comma-separated list, and matching any one entry allows the item.
            // Entries are not trimmed, so "a, b" tests " b".
            for(String x : JsonHelper.getString( json, "subscription" ).split( "," ))
            {
                if(subscriptions.contains( x ))
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }
}
