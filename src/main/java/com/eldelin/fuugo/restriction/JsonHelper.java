/*
 * Wraps org.json put and get calls so a JSONException is swallowed instead of reaching the caller.
 * The put methods print the stack trace on failure. The get methods return a fallback when the key
 * is missing or has the wrong type: an empty string, -1, true, or a new empty JSONObject or
 * JSONArray. Because those fallbacks are also legal stored values, callers can't tell a missing
 * key from one that holds the default.
 */
package com.eldelin.fuugo.restriction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a series of simple JSON operations. Allows to create JSONObjects with Strings, get values and return default values if they
 * couldn't be retrieved instead of writing try-catch statements every time.
 */
public final class JsonHelper
{
    public static void putString (JSONObject json, String name, String value)
    {
        try
        {
            json.put( name, value );
        }
        catch (JSONException e)
        {
            new StringBuilder( "add() - ERROR - failed to write JSON: " ).append( name ).append( ", " ).append( value );
            e.printStackTrace();
        }
    }

    public static void putInt (JSONObject json, String name, String value)
    {
        try
        {
            json.put( name, value );
        }
        catch (JSONException e)
        {
            new StringBuilder( "addInt() - ERROR - failed to write JSON: " ).append( name ).append( ", " ).append( value );
            e.printStackTrace();
        }
    }

    public static void putBoolean (JSONObject json, String name, String value)
    {
        try
        {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so "yes", "1"
            // or null are all stored as false.
            json.put( name, Boolean.parseBoolean( value ) );
        }
        catch (JSONException e)
        {
            new StringBuilder( "addBoolean() - ERROR - failed to write JSON: " ).append( name ).append( ", " ).append( value );
            e.printStackTrace();
        }
    }

    public static void putObject (JSONObject json, String name, JSONObject value)
    {
        try
        {
            json.put( name, value );
        }
        catch (JSONException e)
        {
            new StringBuilder( "addObject() - ERROR - failed to write JSON: " ).append( name ).append( ", " ).append( value );
            e.printStackTrace();
        }
    }

    public static void putArray (JSONObject json, String name, JSONArray value)
    {
        try
        {
            json.put( name, value );
        }
        catch (JSONException e)
        {
            new StringBuilder( "addArray() - ERROR - failed to write JSON: " ).append( name ).append( ", " ).append( value );
            e.printStackTrace();
        }
    }

    public static String getString (JSONObject json, String name)
    {
        // The fallback is an empty string rather than null, so callers can call equals or contains
        // on the result without a null check.
        String ret = "";

        try
        {
            ret = json.getString( name );
        }
        catch (JSONException e)
        {
        }

        return ret;
    }

    public static int getInt (JSONObject json, String name)
    {
        // -1 is returned both for a missing key and for a stored -1.
        int ret = -1;

        try
        {
            ret = json.getInt( name );
        }
        catch (JSONException e)
        {
        }

        return ret;
    }

    public static boolean getBoolean (JSONObject json, String name)
    {
        // A missing or non-boolean value reads as true, so an absent flag is treated as enabled.
        boolean ret = true;

        try
        {
            ret = json.getBoolean( name );
        }
        catch (JSONException e)
        {
        }

        return ret;
    }

    public static JSONObject getObject (JSONObject json, String name)
    {
        JSONObject ret;

        try
        {
            ret = json.getJSONObject( name );
        }
        catch (JSONException e)
        {
            // The empty object lets lookups be chained: getString on it then returns "" rather
            // than failing, as GeoFilter relies on for a missing "geolocation".
            ret = new JSONObject();
        }

        return ret;
    }

    public static JSONArray getArray (JSONObject json, String name)
    {
        JSONArray ret;

        try
        {
            ret = json.getJSONArray( name );
        }
        catch (JSONException e)
        {
            ret = new JSONArray();
        }

        return ret;
    }

    public static JSONObject getObjectAt (JSONArray json, int index)
    {
        JSONObject ret;

        try
        {
            // An index out of range also ends in the empty-object fallback.
            ret = json.getJSONObject( index );
        }
        catch (JSONException e)
        {
            ret = new JSONObject();
        }

        return ret;
    }
}
