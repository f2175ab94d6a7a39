package com.eldelin.fuugo.restriction.mapping;

import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.sections.SectionLayout;

/**
 * The ContentMapper knows the format of content parameters from the Content API and can map them to their corresponding value constants
 * in the Sdk.
 */
public final class ContentMapper
{
    /**
     * Converts a page type to one of the available page type constants in the Sdk. Types that are not found or unknown will be returned as
     * invalid.
     *
     * @param type The page type to convert.
     * @return The page type constant corresponding to the type defined in the page. The type will be returned as invalid (-1) if not
     * 		   recognized by the Sdk.
     */
    public static int toPageType (String type)
    {
        // Returns 0 to 3 for known types. "page:landing" and unknown types both give -1. A null
        // type throws.
        int ret = -1;

        // Matching is exact and case-sensitive.
        if     ( type.equals( "page:generic" ) )                     ret = 0;
        else if( type.equals( "page:live" ) )                        ret = 1;
        else if( type.equals( "page:live2" ) )                       ret = 2;
        else if( type.equals( "page:catalog" ) )                     ret = 3;
        else if( type.equals( "page:landing" ) )                     ret = -1;

        return ret;
    }

    /**
     * Converts a content/entry type to one of the available output type constants in the Sdk. Types that are not found or unknown will be
     * returned as invalid.
     *
     * @param type The content/entry type to convert.
     * @return The ContentType value corresponding to the type defined in the entry. The type will be returned as invalid if not recognized
     *         by the Sdk.
     */
    public static ContentType toContentType (String type)
    {
        ContentType ret = ContentType.INVALID;

        // Test content type
        if     ( type.equals( "content:playlist" ) )                 ret = ContentType.PLAYLIST;
        else if( type.equals( "content:clip" ) || type.equals("clip") )  ret = ContentType.CLIP;
        else if( type.equals( "content:movie" ) )                    ret = ContentType.MOVIE;
        else if( type.equals( "content:show" ) )                     ret = ContentType.SHOW;
        else if( type.equals( "content:livestream" ) )               ret = ContentType.LIVESTREAM;
        else if( type.equals( "content:search" ) )                   ret = ContentType.SEARCH;
        else if( type.equals( "content:application" ) )              ret = ContentType.APPLICATION;
        else if( type.equals( "content:advertisement" ) )            ret = ContentType.ADVERTISEMENT;
        else if( type.equals( "content:advertisement:admob" ) )      ret = ContentType.ADVERTISEMENT;
        else if( type.equals( "content:advertisement:html" ) )       ret = ContentType.ADVERTISEMENT;
        else if( type.equals( "content:advertisement:image" ) )      ret = ContentType.ADVERTISEMENT;
        else if( type.equals( "web" ) )					  		     ret = ContentType.RELATED_WEB;
        else if( type.equals( "stats" ) )					  		 ret = ContentType.RELATED_STATS;
        else if( type.equals( "rss" ) )					  		     ret = ContentType.RELATED_RSS;
        else if( type.equals( "content:product" ) || type.equals( "event" ) ) ret = ContentType.PRODUCT;
        else if( type.equals( "content:mixed" ) )                    ret = ContentType.MIXED;

        return ret;
    }

    /**
     * Converts an image format/ratio type to one of the available section layout constants in the Sdk. Types that are not found or
     * unknown will be returned as MEDIUM_16_TO_9_L1.
     *
     * @param imageFormat The imageFormat/imageRatio defined for an entry.
     * @return A SectionLayout value corresponding to the imageFormat. The value will be returned as MEDIUM_16_TO_9_L1 if not recognized by
     *         the Sdk.
     */
    public static SectionLayout toImageFormat (String imageFormat)
    {
        SectionLayout aspect;

        // "generic_v3" and unknown formats share the same default layout, and a null format
        // throws.
        if     ( imageFormat.equals( "generic_v3" ) ) aspect = SectionLayout.MEDIUM_16_TO_9_L1;
        else if( imageFormat.equals( "poster" ) )     aspect = SectionLayout.SMALL_2_TO_3_L2;
        else                                          aspect = SectionLayout.MEDIUM_16_TO_9_L1;

        return aspect;
    }

    /**
     * Converts a string into a long. Any non-numeric string or null value will produce -1.
     *
     * @param str A string that contains a number of known format.
     * @return The parsed long value, -1 if the string isn't a long, isn't the correct format or is null.
     */
    public static long parseLong (String str)
    {
        long ret = -1;

        try
        {
            // Values outside the long range or containing whitespace also yield -1, so a real -1
            // is indistinguishable from a failure.
            ret = Long.parseLong( str );
        }
        catch (NumberFormatException e)
        {
        }

        return ret;
    }

    /**
     * Converts a string into an int. Any non-numeric string or null value will produce -1.
     *
     * @param str A string that contains a number of known format.
     * @return The parsed int value, -1 if the string isn't a int, isn't the correct format or is null.
     */
    public static int parseInt (String str)
    {
        int ret = -1;

        try
        {
            // For example, "2147483648" overflows int and returns -1.
            ret = Integer.parseInt( str );
        }
        catch (NumberFormatException e)
        {
        }

        return ret;
    }
}
