/*
 * Path part of a URI with its query map and fragment; the field named scheme holds the leading
 * text. Query parameters double as attributes, and the query is re-encoded through
 * QueryStringWriter for hashCode and toString.
 */
package app.net;

import app.collect.ObjectHashMap;
import app.util.CharArray;
import app.util.Describable;
import util.xml.Attributed;

public final class UriReference
  implements Attributed
{
  private String fragment;
  private String scheme;
  private ObjectHashMap query;

  public final int hashCode()
  {
    // The hash uses the encoded query text, while equals compares the query maps themselves.
    return this.scheme.hashCode() + encodedQuery().hashCode() + this.fragment.hashCode();
  }

  public final Describable withNamespace(String namespace) {
    return null;
  }

  public final boolean hasAttribute(String name) {
    return this.query.contains(name);
  }

  public final String getRequiredAttribute(String name) {
    // No presence check is made here; the result is whatever query.apply returns.
    return (String)this.query.apply(name);
  }

  public final String getAttribute(String name, String defaultValue) {
    String str = (String)this.query.apply(name);
    return str != null ? str : defaultValue;
  }

  private String encodedQuery() {
    // A new buffer is built on every call.
    CharArray buffer = new CharArray();
    QueryStringWriter.writeQuery(this.query, buffer);
    return buffer.toString();
  }

  public final String toString() {
    // The '?' and '#' separators appear only when the query has entries or the fragment is
    // non-empty: text /a with query k=v and fragment f gives /a?k=v#f.
    return this.scheme + (this.query.size == 0 ? "" : "?" + encodedQuery()) + (this.fragment.length() == 0 ? "" : new StringBuilder().append("#").append(this.fragment).toString());
  }

  public final boolean equals(Object other) {
    if (!(other instanceof UriReference))
      return false;
    UriReference otherReference = (UriReference)other;
    return (this.scheme.equals(otherReference.scheme)) && (this.fragment.equals(otherReference.fragment)) && (this.query.equals(otherReference.query));
  }
}
