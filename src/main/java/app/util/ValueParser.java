/*
 * Parses strings and attributes of an Attributed form into longs, ints, booleans and network
 * addresses. Strict getters throw DecodeException with the attribute attached as context. Lenient
 * getters fall back to -1 or a caller default, and the lenient int and boolean ones log the
 * problem through reportAttributeError. parseLong and parseInt share one scheme: SiNumber supplies
 * digits, radix, exponent and sign; digits build up with an overflow check at each step; the
 * exponent then scales the value; and the sign is applied last. Every DecodeException is rewrapped
 * so its message quotes the input.
 */
package app.util;

import app.net.EndPoint;
import app.net.HostPort;
import app.net.IpAddress;
import app.net.Log2;
import util.xml.Attributed;

public final class ValueParser
{

	/**
	 * Returns null for a null spec and for any exception from HostPort or IpAddress.
	 */
	public static EndPoint parseKeySpec (final String keySpec)
	{	EndPoint rc = null;
		if (keySpec != null)
		{	try
			{	final HostPort ap = new HostPort (keySpec);
				rc = new EndPoint (new IpAddress(ap.host), ap.port);
			}
			catch (Exception e)
			{
			}
		}
		return rc;
	}

	/**
	 * Returns -1 for null or unparseable text, the same as for the text "-1"; parseIntOrDefault
	 * does likewise for int.
	 */
	public static long parseLongOrDefault (final String value)
	{
		long rc = -1;
		if (value != null)
		{	try
			{	rc = parseLong (value);
			}
			catch (DecodeException ee)
			{
			}
		}
		return rc;
	}

	public static int parseIntOrDefault (final String value)
	{
		int rc = -1;
		if (value != null)
		{	try
			{	rc = parseInt (value);
			}
			catch (DecodeException ee)
			{
			}
		}
		return rc;
	}

	/**
	 * Accepts only the exact lowercase strings; any other value, including null, throws.
	 */
	private static boolean parseBoolean (final String v)
	throws DecodeException
	{
		boolean rc;
		if (v == null)
		{
			throw new DecodeException
			(	"Boolean value must be 'true' or 'false', not null"
			);
		}
		else if (v.equals("true"))
		{	rc = true;
		}
		else if (v.equals("false"))
		{	rc = false;
		}
		else
		{
			throw new DecodeException
			(	"Boolean value must be 'true' or 'false', not the string '"
			+	v
			+	"'"
			);
		}
		return rc;
	}

	/**
	 * An absent attribute keeps defaultValue; a present but invalid one throws with the attribute
	 * as context.
	 */
	public static boolean getBooleanAttribute
	(	final Attributed form
	,	String attName
	,	boolean defaultValue
	)
	throws DecodeException
	{
		final String value = form.getAttribute (attName, null);
		if (value != null)
		{
			try
			{	defaultValue = parseBoolean (value);
			}
			catch (DecodeException ee)
			{
				throw ee.withContext (form.withNamespace (attName));
			}
		}
		return defaultValue;
	}

	/**
	 * Returns null when the attribute is absent; a bad value throws with the attribute as default
	 * context.
	 */
	public static IpAddress getUrlAttribute
	(	final Attributed form
	,	final String attribute
	)
	throws DecodeException
	{
		IpAddress rc = null;
		final String value = form.getAttribute (attribute, null);
		if (value != null)
		{
			try
			{	rc = new IpAddress (value);
			}
			catch (DecodeException ee)
			{	throw ee.withDefaultContext(form.withNamespace(attribute));
			}
		}
		return rc;
	}

	/**
	 * A DecodeException from getRequiredAttribute or from IpAddress gets the attribute as default
	 * context.
	 */
	public static IpAddress getFileAttribute
	(	final Attributed form
	,	final String attribute
	)
	throws DecodeException
	{
		try
		{	return new IpAddress
			(	form.getRequiredAttribute (attribute)
			);
		}
		catch (DecodeException ee)
		{
			throw ee.withDefaultContext (form.withNamespace (attribute));
		}
	}

	/**
	 * Returns -1 when form is null, the attribute is absent or its value does not parse.
	 */
	public static long getLongAttribute
	(	final Attributed form
	,	final String attributeName
	)
	{
		long rc = -1;
		if (form != null)
		{	final String value = form.getAttribute (attributeName, null);
			if (value != null)
			{	rc = parseLongOrDefault (value);
			}
		}
		return rc;
	}

	public static String getAttribute
	(	final Attributed form
	,	final String attributeName
	)
	{	return (form == null) ? null : form.getAttribute (attributeName, null);
	}

 	/**
 	 * arg must not be null, since startsWith would throw NullPointerException, which the
 	 * DecodeException handler does not catch. A "0Z" or "0z" prefix switches to Base32Long for the
 	 * rest of the text.
 	 */
 	public static long parseLong (final String arg)
	throws DecodeException
	{
		long rc;
		try
		{
			if
			(	arg.startsWith("0Z")
			||	arg.startsWith("0z")
			)
			{	rc = Base32Long.parseBase32Long(arg.substring(2));
			}
			else
			{
				final SiNumber p = new SiNumber(arg);
				long result = 0;

				final long lim =
				(	(p.radix != 10)
					? (((long) p.overflowLimit) << 32)
					:	1844674407370955162L
				);
	
				// Apostrophes are separators and are skipped, so "1'000" reads as 1000;
				// Character.digit gives -1 for a character outside the radix.
				for (int idx = 0; idx < p.digits.length(); idx ++)
				{
					final char digitChar = p.digits.charAt(idx);
					final int digitInt;
					if (digitChar == '\'')
					{	continue;
					}
					else
					{	digitInt = Character.digit (digitChar, p.radix);
					}

					if (digitInt < 0)
					throw new DecodeException
					(	"'" + digitChar + "' is not a valid digit"
					);
	
					// The value must be non-negative and under lim before each multiply, so a
					// value that wrapped negative fails at the next digit.
					if (0 <= result && result < lim)
					{	result = (result * p.radix) + digitInt;
						// A wrap past 2^64 leaves less than the digit just added.
						if (0 <= result && result < digitInt)
						throw new DecodeException
						(	"Value is too large for a long"
						);
					}
					else
					{
						throw new DecodeException
						(	"Value is too large for a long"
						);
					}
				}
	
				long factor = 1;
				// An exponent of 100 or more means a left shift by exponent - 100. Shifting back
				// with >>> must restore the old value, which catches lost high bits; e.g. 3 with
				// exponent 110 gives 3072.
				if (p.exponent >= 100)
				{
					int exp = p.exponent - 100;
					if (exp > 63)
					{	throw new DecodeException
						(	"Binary suffix too large for a long"
						);
					}
					else
					{	// The exp can be 0
						final long s = result << exp;
						if (result != (s >>> exp))
						{	throw new DecodeException
							(	"Scaled value is too large for a long"
							);
						}
						else
						{	result = s;
						}
					}
				}
	
				else if (p.exponent > 0)
				{
					// A positive decimal exponent multiplies by 10 once per step.
					for (int m = 0; m < p.exponent; m++)
					{
						if (! (0 <= result && result <= (Long.MAX_VALUE / 7)))
						throw new DecodeException
						(	"Scaled value is too large for a long"
						);
						result *= 10;
					}
				}
	
				else if (p.exponent < 0)
				{
					// A negative exponent divides by 10 once per step, truncating; digits 1234
					// with exponent -2 give 12.
					for (int m = 0; m > p.exponent; m--)
					{
						if (factor == 1 || factor % 10 != 0)
						{	result /= 10;
						}
						else
						{	factor /= 10;
						}
					}
				}
	
				// Zero is returned as 0 whatever the sign.
				if (result == 0)
				{	rc = 0;
				}
				else
				{
					if (factor != 1)
					{	final long r = result * factor;
						if (r / result == factor)
						{	result = r;
						}
						else
						throw new DecodeException
						(	"Scaled value is too large for a long"
						);
					}
					if (!p.negative)
					{
						// Only decimal input rejects a set top bit; in other radixes the bit
						// stays, and the long then reads as negative.
						if (result < 0 && p.radix == 10)
						{	throw new DecodeException
							(	"Too large to fit in a signed long"
							);
						}
					}
					else
					{	result = -result;
						// Negating a value that had wrapped negative makes it positive and fails
						// here. The exception is Long.MIN_VALUE, whose negation is itself, so
						// digits that wrap to exactly that value pass when negative.
						if (result >  0)
						{	throw new DecodeException
							(	"Too negative to fit in a long"
							);
						}
					}
					rc = result;
				}
			}
		}
		catch (DecodeException ee)
		{	throw new DecodeException
			(	"Bad long '" + arg + "': " +
				ee.getMessage()
			);
		}
		return rc;
	}

	/**
	 * Follows the same steps as parseLong, but in int, with SiNumber's overflowLimit as the bound
	 * and shifts of at most 31, and without the base-32 prefix.
	 */
	public static int parseInt (final String arg)
	throws DecodeException
	{
		try
		{
			final SiNumber p = new SiNumber(arg);

			int result = 0;

			final int lim = p.overflowLimit;

			for (int idx = 0; idx < p.digits.length(); idx ++)
			{
				final char digitChar = p.digits.charAt(idx);
				final int digitInt;
				if (digitChar == '\'')
				{	continue;
				}
				else
				{	digitInt = Character.digit (digitChar, p.radix);
				}

				if (digitInt < 0)
				throw new DecodeException
				(	"'" + digitChar + "' is not a valid digit"
				);

				if (0 <= result && result < lim)
				{	result = (result * p.radix) + digitInt;
					// A wrap past 2^32 leaves less than the digit just added.
					if (0 <= result && result < digitInt)
					throw new DecodeException
					(	"Value is too large for an int"
					);
				}
				else
				{
					throw new DecodeException
					(	"Value is too large for an int"
					);
				}
			}

			if (p.exponent >= 100)
			{
				int exp = p.exponent - 100;
				if (exp > 31)
				{	throw new DecodeException
					(	"Binary suffix too large for an int"
					);
				}
				else
				{	// The exp can be 0
					final int s = result << exp;
					if (result != (s >>> exp))
					{	throw new DecodeException
						(	"Scaled value is too large for an int"
						);
					}
					else
					{	result = s;
					}
				}
			}

			else if (p.exponent > 0)
			{
				for (int m = 0; m < p.exponent; m++)
				{
					if
					(	! (0 <= result && result <= (Integer.MAX_VALUE / 7))
					)
					throw new DecodeException
					(	"Scaled value is too large for an int"
					);
					result *= 10;
				}
			}

			else if (p.exponent < 0)
			{
				// Truncating division, as in parseLong.
				for (int m = 0; m > p.exponent; m--)
				{	result /= 10;
				}
			}

			if (!p.negative)
			{
				if (result < 0 && p.radix == 10)
				{	throw new DecodeException
					(	"Too large to fit in a signed int"
					);
				}
			}
			else
			{	result = -result;
				if (result >  0)
				{	throw new DecodeException
					(	"Too negative to fit in an int"
					);
				}
			}
			return result;
		}
		catch (DecodeException ee)
		{	throw new DecodeException
			(	"Bad integer '" + arg + "': " +
				ee.getMessage()
			);
		}
	}

	/**
	 * A null form or absent attribute keeps defaultValue; an unparseable value is logged and the
	 * default is returned instead of throwing.
	 */
	public static int getIntAttribute
	(	final Attributed form
	,	String attName
	,	int defaultValue
	)
	{
		if (form != null)
		{
			final String value = form.getAttribute (attName, null);
			if (value != null)
			{
				try
				{	defaultValue = parseInt (value);
				}
				catch (DecodeException ee)
				{
					ValueParser.reportAttributeError
					(	form
					,	attName
					,	ee
					);
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Like getBooleanAttribute, but a bad value is logged and the default kept instead of
	 * throwing.
	 */
	public static boolean getBooleanAttributeOr
	(	final Attributed form
	,	final String attName
	,	boolean defaultValue
	)
	{
		if (form != null)
		{
			final String value = form.getAttribute (attName, null);
			if (value != null)
			{
				try
				{	defaultValue = parseBoolean (value);
				}
				catch (DecodeException ee)
				{
					reportAttributeError (form, attName, ee);
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Logs, e.g., "<location> at attribute port: <exception class>@ <message>", or a line starting
	 * "attribute port" when withNamespace gives null.
	 */
	private static void reportAttributeError
	(	final Attributed form
	,	final String attName
	,	final Throwable ee
	)
	{
		final Describable loc = form.withNamespace (attName);
		Log2.log
		(	((loc == null)
			?	"attribute "
			:	(loc.getName() + " at attribute ")
			)
		+	attName
		+	": " + ee.getClass().getName ()
		+	"@ " + ee.getMessage()
		, 	null, 138, "ParseMisc"
		);
	}

	/**
	 * A missing attribute fails inside getRequiredAttribute, and no context is added here; only
	 * parse errors get the attribute as context.
	 */
	public static int getIntAttributeStrict
	(	final Attributed form
	,	final String attributeName
	)
	throws DecodeException
	{
		final String value = form.getRequiredAttribute(attributeName);
		try
		{	return ValueParser.parseInt (value);
		}
		catch (DecodeException ee)
		{	throw ee.withContext (form.withNamespace (attributeName));
		}
	}

	/**
	 * Unlike getIntAttribute, a present but bad value throws instead of falling back.
	 */
	public static int getIntAttributeOr
	(	final Attributed form
	,	final String attributeName
	,	int defaultValue
	)
	throws DecodeException
	{
		return form.hasAttribute(attributeName)
		?	getIntAttributeStrict (form, attributeName)
		:	defaultValue;
	}

}
