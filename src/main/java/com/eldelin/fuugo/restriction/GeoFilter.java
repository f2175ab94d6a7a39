package com.eldelin.fuugo.restriction;

import org.json.JSONObject;

/**
 * Contains geolocation restrictions that should be applied to content.
 */
public final class GeoFilter
{
    /** The user's current country. */
    private static String country = null;

    /**
     * Sets the country of the user.
     *
     * @param country The current country.
     */
    public static void setCountry (String country)
    {
        GeoFilter.country = country;
    }

    /**
     * Tells if a given piece of content is allowed based on geolocation data.
     *
     * @param json A JSONObject that should contains geolocation data.
     * @return <code>true</code> if we can show the content or if we have no geolocation restriction, <code>false</code> if geolocation policy
     * 		   denies displaying this content.
     */
    public static boolean isAllowed2 (JSONObject json)
    {
        // Content stays allowed when no country is set, when there is no geolocation data, or when
        // both lists are "all".
        boolean ret = true;

        if( country != null && json.has( "geolocation" ) )
        {
            // A missing or non-object "geolocation" value yields an empty object, so both lists
            // below read as empty strings.
            JSONObject jsonGeo = JsonHelper.getObject( json, "geolocation" );

            String v1Allowed = JsonHelper.getString( jsonGeo, "allowed" );
            String v1Disallowed = JsonHelper.getString( jsonGeo, "disallowed" );

            // Allowed: all
            // Disallowed: Ireland
            if( v1Allowed.equals( "all" ) && !v1Disallowed.equals( "all" ) )
            {
                // This is a substring test on the raw list, not a token match, so a country code
                // that appears inside another entry also matches.
                ret = !v1Disallowed.contains( country );

                if( !ret )
                {
                    // The message is built but never written anywhere, so it has no effect.
                    new StringBuilder( "isAllowed() - geolocation restricted: " ).append( JsonHelper.getString( json, "title" ) )
                    .append( " (country=" ).append( country )
                    .append( ", allowed=all" )
                    .append( ", disallowed=" ).append( v1Disallowed ).append( ")" );
                }
            }
            // Allowed: Ireland
            // Disallowed: all
            else if( !v1Allowed.equals( "all" ) && v1Disallowed.equals( "all" ) )
            {
                // Simply look for our country in the allowed list
                ret = v1Allowed.contains( country );

                if( !ret )
                {
                    new StringBuilder( "isAllowed() - geolocation restricted: " ).append( JsonHelper.getString( json, "title" ) )
                    .append( " (country=" ).append( country )
                    .append( ", allowed=" ).append( v1Allowed )
                    .append( ", disallowed=all)" );
                }
            }
            // Allowed: Ireland
            // Disallowed: Ireland
            else if( !v1Allowed.equals( "all" ) && !v1Disallowed.equals( "all" ) )
            {
                // The content is denied only if our country is in the disallowed list and not in the allowed list,
                // because the allowed list "wins"
                if( !v1Allowed.contains( country ) && v1Disallowed.contains( country ) )
                {
                    new StringBuilder ("isAllowed() - geolocation restricted: " ).append( JsonHelper.getString( json, "title" ) )
                    .append( " (country=" ).append( country )
                    .append( ", allowed=" ).append( v1Allowed )
                    .append( ", disallowed=" ).append( v1Disallowed ).append( ")" );

                    ret = false;
                }
            }
        }

        return ret;
    }
}
