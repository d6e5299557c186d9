/*
 * Wraps a map of HTTP request headers and reads cache-control, if-none-match and if-match once, at
 * construction. From them it caches a no-cache flag and the entity-tag sets of the two conditional
 * headers. Every lookup lowercases the requested name first, so the supplied map's keys must
 * already be lowercase. The etag match methods test against the cached sets. If-modified-since is
 * never read from the map and holds only what a caller sets.
 */
package com.ibm.tivoli.oslc;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class BaseHttpHeaders
{
	/**
	 * Kept by reference; every later lookup reads this same map.
	 */
	private Map<String, List<String>> headers = null;
	private Date ifModifiedSince = null;
	private boolean noCache = false;
	private Set<String> noneMatchSet = null;
	private Set<String> matchSet = null;
	private boolean matchSetHeaderWildCard = false;
	private boolean noneMatchSetHeaderWildCard = false;

	public BaseHttpHeaders(Map<String, List<String>> headers)
	{
		this.headers = headers;

		// A header value may hold several comma-separated directives; any one equal to no-cache,
		// ignoring case and surrounding spaces, sets the flag.
		List<String> cacheControlHeaders = getHeader("cache-control");
		if (cacheControlHeaders != null) {
			for (String s : cacheControlHeaders) {
				// Parse it and see if it has "no-cache" in there
				StringTokenizer strtk = new StringTokenizer(s, ",");
				while (strtk.hasMoreTokens()) {
					String tok = strtk.nextToken();
					if (tok.trim().equalsIgnoreCase("no-cache")) {
						noCache = true;
					}
				}
			}
		}

		List<String> ifNoneMatchHeaders = getHeader("if-none-match");
		if (ifNoneMatchHeaders != null) {
			// Created only when the header is present, so a null set later means the header was
			// absent.
			noneMatchSet = new HashSet<String>();

			for (String s : ifNoneMatchHeaders) {
				// Parse it and add in the etags to 
				// the no-match set
				
				StringTokenizer strtk = new StringTokenizer(s, ",");
				while (strtk.hasMoreTokens()) {
					String tok = strtk.nextToken();
					// Tokens are trimmed but quotes are kept, so the value "a", "b" yields the two
					// entries with their quotes still on.
					noneMatchSet.add(tok.trim());
				}
			}

			noneMatchSetHeaderWildCard = noneMatchSet.contains("*");
		}

		List<String> ifMatchHeaders = getHeader("if-match");
		if (ifMatchHeaders != null) {
			matchSet = new HashSet<String>();

			for (String s : ifMatchHeaders) {
				// Parse it and add in the etags to 
				// the match set
				
				StringTokenizer strtk = new StringTokenizer(s, ",");
				while (strtk.hasMoreTokens()) {
					String tok = strtk.nextToken();
					matchSet.add(tok.trim());
				}
			}

			matchSetHeaderWildCard = matchSet.contains("*");
		}
	}

	public String getSingleHeader(String headerName)
	{
		List<String> vals = headers.get(headerName.toLowerCase());
		// Returns null both when the header is absent and when its value list is empty.
		if (vals == null || vals.size() < 1) {
			return null;
		}

		return vals.get(0);
	}

	public List<String> getHeader(String headerName)
	{
		return headers.get(headerName.toLowerCase());
	}

	public void setIfModifiedSince(Date ifModifiedSince)
	{
		this.ifModifiedSince = ifModifiedSince;
	}

	public Date getIfModifiedSince()
	{
		return ifModifiedSince;
	}

	public boolean containsHeader(String headerName)
	{
		return headers.containsKey(headerName.toLowerCase());
	}

	public boolean isNoCache()
	{
		return noCache;
	}

	public boolean matchesEtagToNoneMatchHeader(String etag)
	{
		// An absent header never matches, and a "*" entry matches any etag, including null.
		if (noneMatchSet != null) {
			if (noneMatchSet.contains("*") || noneMatchSet.contains(etag)) {
				return true;
			}
		}
		return false;
	}

	public boolean matchesEtagToMatchHeader(String etag)
	{
		if (matchSet != null) {
			if (matchSet.contains("*") || matchSet.contains(etag))
				return true;
		}
		return false;
	}

	public boolean isEtagToMatchHeaderWildCard()
	{
		return matchSetHeaderWildCard;
	}

	public boolean isEtagNoneMatchHeaderWildCard()
	{
		return noneMatchSetHeaderWildCard;
	}
}
