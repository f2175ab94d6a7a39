/*
 * Parses one subscription record from the server's JSON into a serializable value object. API
 * version 1 reads flat top-level keys, while version 2 reads nested expiry_policy, cdn and
 * in_app_purchase objects. Missing keys mostly become empty strings through getStringOrEmpty, and
 * any version other than 1 or 2 throws IllegalArgumentException.
 */
package com.eldelin.fuugo.core.subscription;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CsmSubscription implements Serializable
{
	// CSM v1
	private String description = "";
	public String productId;
	String bundleId;
	String androidSku="";
	boolean hasMessage=false;
	String messageType = "";
	String messageTitle = "";
	String messageBody = "";
	String title;
	String price;
	String hash;
	String authInfo;
	String type;
	String expirationDate;
	String timeLeft;
	String imageUrl;
	String detailsUrl;
	boolean active;
	
	// CSM v2
	String expiryType;
	/**
	 * Together with expiryType and authenticationExpiry, this is set only when parsing version 2,
	 * so a version 1 record leaves all three null.
	 */
	String cdnId;
	String authenticationExpiry;
	
	public CsmSubscription(JSONObject json, int apiVersion) throws JSONException
	{
		if (apiVersion == 1)
		{
			productId = getStringOrEmpty(json, "product_id");
			bundleId = getStringOrEmpty(json, "bundle_id");
			title = getStringOrEmpty(json, "product_title");
			description = getStringOrEmpty(json, "product_description");
			price = getStringOrEmpty(json, "product_price");
			hash = getStringOrEmpty(json, "hash");
			authInfo = getStringOrEmpty(json, "authinfo");
			androidSku = getStringOrEmpty(json, "android_sku");
			type = getStringOrEmpty(json, "type");
			expirationDate = getStringOrEmpty(json, "expiration_date");
			timeLeft = getStringOrEmpty(json, "time_left");
			imageUrl = getStringOrEmpty(json, "image_url");
			detailsUrl = getStringOrEmpty(json, "details_url");
			// product_active is read with getString, so unlike most keys a missing value throws
			// JSONException out of the constructor; active becomes true only for the exact text
			// true, so TRUE or 1 give false.
			String activeString = json.getString("product_active");
			if (activeString.compareTo("true") == 0)
			{
				active = true;
			}
			else 
			{
				active = false;
			}
			
			// In version 1 the message fields use getString, so a message object lacking type,
			// title or body throws, whereas version 2 falls back to empty strings.
			if (json.has("message"))
			{
				JSONObject msg = json.getJSONObject("message");
				messageType = msg.getString("type");
				messageTitle = msg.getString("title");
				messageBody = msg.getString("body");
				
				hasMessage = true;
			}
		}
		else if (apiVersion == 2)
		{
			productId = getStringOrEmpty(json, "product_id");
			bundleId = getStringOrEmpty(json, "bundle_id");
			title = getStringOrEmpty(json, "product_title");
			description = getStringOrEmpty(json, "product_description");
			price = getStringOrEmpty(json, "product_price");
			String activeString = json.getString("product_active");
			if (activeString.compareTo("true") == 0)
			{
				active = true;
			}
			else 
			{
				active = false;
			}
			
			if (json.has("message"))
			{
				JSONObject msg = json.getJSONObject("message");
				messageType = getStringOrEmpty(msg, "type");
				messageTitle = getStringOrEmpty(msg, "title");
				messageBody = getStringOrEmpty(msg, "body");
				
				hasMessage = true;
			}
			
			// If the object is absent, the three expiry fields are set to empty strings, so a
			// version 2 record never holds null in them.
			if (json.has("expiry_policy"))
			{
				JSONObject expiryPolicy = json.getJSONObject("expiry_policy");
				expiryType = getStringOrEmpty(expiryPolicy, "type");
				expirationDate = getStringOrEmpty(expiryPolicy, "expiration_date");
				timeLeft = getStringOrEmpty(expiryPolicy, "time_left");
			}
			else
			{
				expiryType = "";
				timeLeft = "";
				expirationDate = "";
			}
			
			// Version 2 takes authInfo and hash from this cdn object, whereas version 1 reads them
			// from the top level.
			if (json.has("cdn"))
			{
				JSONObject cdn = json.getJSONObject("cdn");
				authenticationExpiry = getStringOrEmpty(cdn, "authentication_expiry");
				cdnId = getStringOrEmpty(cdn, "cdn_id");
				authInfo = getStringOrEmpty(cdn, "authinfo");
				hash = getStringOrEmpty(cdn, "hash");
			}
			else
			{
				authenticationExpiry = "";
				cdnId = "";
				authInfo = "";
				hash = "";
			}
			
			// The in-app purchase fields likewise move from the top level in version 1 into this
			// nested object.
			if (json.has("in_app_purchase"))
			{
				JSONObject in_app_purchase = json.getJSONObject("in_app_purchase");
				androidSku = getStringOrEmpty(in_app_purchase, "android_sku");
				type = getStringOrEmpty(in_app_purchase, "type");
				imageUrl = getStringOrEmpty(in_app_purchase, "image_url");
				detailsUrl = getStringOrEmpty(in_app_purchase, "details_url");
			}
			else
			{
				androidSku = "";
				type = "";
				imageUrl = "";
				detailsUrl = "";
			}
		}
		else 
		{
			throw new IllegalArgumentException("Max api version is 2");
		}
	}

	/**
	 * Returns the key's value as text, or "" when the key is absent or getString throws (in which
	 * case the stack trace is printed); for example, {"a":"x"} gives x for a and "" for b.
	 */
	private static String getStringOrEmpty(JSONObject json, String key)
	{
		String s;
		
		if (json.has(key))
		{
			try
			{
				s = json.getString(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				s = "";
			}
		}
		else
		{
			s = "";
		}
		
		return s;
	}
	
	// ============================================================================================
	@Override
	public final String toString()
	{
		return "CsmSubscription@title=" + title + ", id=" + productId;
	}
}
