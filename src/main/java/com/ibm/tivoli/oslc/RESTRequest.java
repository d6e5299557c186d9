package com.ibm.tivoli.oslc;

import java.security.Principal;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Base for REST requests: reads headers and method, and negotiates request and response formats.
 * The abstract format methods are called from this constructor, before subclass fields are
 * initialised, so their results must not depend on those fields.
 */
public abstract class RESTRequest
{ 
  protected BaseHttpHeaders headerParams;
  private Map<String, String[]> queryParams;
  protected String httpMethod;
  // the format requested in the query parameter or the default format if there is no query format.
  protected String responseFormat;
  protected String requestFormat;
  public static final String HTTP_GET = "GET";
  public static final String HTTP_POST = "POST";
  public static final String HTTP_PUT = "PUT";
  public static final String HTTP_DELETE = "DELETE";
  public static final String HTTP_PATCH = "PATCH";
  public static final String HTTP_HEAD = "HEAD";
  // The MIME type or the accept header for the response,
  // which is either a known format is specified in the query, or
  // the content-type in the accept header.
  protected String responseMIMEType = null;
  // The MIME type or the content type for the request.
  protected String requestMIMEType = null;
  protected Map<String, String> responseMIMETypePropertyMap = new HashMap<String, String>();
  protected Map<String, String> requestMIMETypePropertyMap = new HashMap<String, String>();
  protected HttpServletRequest request = null;
  
  public RESTRequest(HttpServletRequest request)
  {
    this.request = request;
    // Header names are stored lowercased, so every lookup below uses lowercase names.
    Enumeration<String> headerNamesEnum = request.getHeaderNames();
    Map<String,List<String>> headers = new HashMap<String,List<String>>();
    
    queryParams = request.getParameterMap();
    Date ifModifiedSince = null;
    while (headerNamesEnum.hasMoreElements())
    {
      String headerName = headerNamesEnum.nextElement();
      
      // If-Modified-Since is kept out of the header map and set separately as a parsed Date.
      if(headerName.equalsIgnoreCase("if-modified-since") )
      {
        ifModifiedSince = new Date(request.getDateHeader(headerName));
      }
      else
      {
        headers.put(headerName.toLowerCase(), Collections.list(request.getHeaders(headerName)));
      }
    }
    headerParams = new BaseHttpHeaders(headers);
    
    //update if-modified-since header with date value to prevent issues with parsing
    if(ifModifiedSince != null)
    {
      headerParams.setIfModifiedSince(ifModifiedSince);
    }

    httpMethod = request.getMethod();
    // A POST counts as PATCH only when an X-Method-Override value equals "PATCH" exactly
    // (case-sensitive, whole value).
    if (request.getMethod().equals(HTTP_POST)) {
      /* check for method override header */
      List<String> values = headerParams.getHeader("x-method-override");
      if (values != null && values.contains(HTTP_PATCH))
        httpMethod = RESTRequest.HTTP_PATCH;
    }
    // httpMethod must already include the override here, so that the check below makes PATCH
    // requests read their Content-Type.
    determineResponseFormatFromRequest();
    /*
     * No request payload is expected for DELETE, GET and HEAD requests.
     */
    if (!isDELETE() && !isGET() && !isHEAD())
    {
      determineRequestFormatFromRequest();
    }
  }
  
  /**
   * Determines the format of the response from the format query parameter
   * and by going through the accept header and matching the available media
   * types with the media types of responses the server offers.
   * 
   * The accept header is a comma separated MIME type value. For instance, it
   * may contain "application/json, application/xml".
   */
  private void determineResponseFormatFromRequest()
  {
    Map<String, String> formatMimeTypeMap = getResponseFormatMimeTypeMap();
    // _format sets the format first, but any matching Accept type overrides it. An unknown _format
    // leaves responseMIMEType null.
    if (queryParams != null && queryParams.containsKey("_format")) {
      responseFormat = queryParams.get("_format")[0];
      responseMIMEType = getMimeTypeForFormat(responseFormat, formatMimeTypeMap);
    }
   
    if(headerParams != null) {
      List<String> acceptMimeTypeHeader = headerParams.getHeader("accept");
      Map<String, Map<String, String>> acceptMIMETypeProps = null;
      // Only the first Accept header value is read. Types are visited in HashMap order and the
      // last match wins; q-values play no part in the choice.
      if (acceptMimeTypeHeader != null && acceptMimeTypeHeader.size() > 0) {
        String accpetTypes = acceptMimeTypeHeader.get(0);
        acceptMIMETypeProps = parseMIMETypeHeaderValue(accpetTypes);
        Set<String> acceptMimeTypes = acceptMIMETypeProps.keySet();
        for (String mimeType : acceptMimeTypes) {
          if (formatMimeTypeMap.containsKey(mimeType.toLowerCase())) {
            responseFormat = formatMimeTypeMap.get(mimeType.toLowerCase());
            responseMIMEType = mimeType;
            responseMIMETypePropertyMap = acceptMIMETypeProps.get(responseMIMEType);
          }
        }
      } 
    }

    // The default applies only when neither _format nor Accept produced a format.
    if (responseFormat == null) {
      responseFormat = getDefaultFormat();
      responseMIMEType = getMimeTypeForFormat(responseFormat, formatMimeTypeMap);
    }
  }
  
  /**
   * Get the MIME type for a given format if one exists.
   */
  protected String getMimeTypeForFormat(String format, Map<String, String> formatMimeTypeMap)
  {
    // Reverse lookup: returns the first MIME type whose format equals the given one, ignoring
    // case. Returns null when nothing matches or the map is null.
    if(formatMimeTypeMap != null)
    {
      Set<Map.Entry<String, String>> set = formatMimeTypeMap.entrySet();
      for (Map.Entry<String, String> entry : set) {
        if (entry.getValue().equalsIgnoreCase(format)) {
          return entry.getKey();
        }
      }
    }
    return null;
  }

  /**
   * Determines the format of the request by checking the Content-Type header.
   * 
   * The Content-type contains a media type, which is compared with the available
   * request formats define by the REST request.
   * 
   * Note: for now, we only consider the first value of the Content-Type header.
   */
  private void determineRequestFormatFromRequest()
  {
    // translate the requestMimeType to the OSLC specific format.
    Map<String, String> formatMimeTypeMap = getRequestFormatMimeTypeMap();
    if (headerParams != null) {
      List<String> contentMimeTypeHeader = headerParams.getHeader("content-type");
      Map<String, Map<String, String>> requestMIMETypeProps = null;
      // Only the first Content-Type header value is read. As with Accept, the last matching type
      // in HashMap order wins.
      if (contentMimeTypeHeader != null && contentMimeTypeHeader.size() > 0) {
        String contentTypes = contentMimeTypeHeader.get(0);
        requestMIMETypeProps = parseMIMETypeHeaderValue(contentTypes);
        Set<String> requestMimeTypes = requestMIMETypeProps.keySet();
        for (String mimeType : requestMimeTypes) {
          if (formatMimeTypeMap.containsKey(mimeType.toLowerCase())) {
            requestFormat = formatMimeTypeMap.get(mimeType.toLowerCase());
            requestMIMEType = mimeType;
            requestMIMETypePropertyMap = requestMIMETypeProps.get(requestMIMEType);
          }
        }
      }
    }
    
    if (requestFormat == null) {
      requestFormat = getDefaultFormat();
      requestMIMEType = getMimeTypeForFormat(requestFormat, formatMimeTypeMap);
    }
  }
  
  /*
   * Parses the MIME type Header values such as for accepts:
   *   Accepts: text/plain; q=0.5, text/html, 
   *            text/x-dvi; q=0.8, text/x-c
   */
  private Map<String, Map<String, String>> parseMIMETypeHeaderValue(String mimeTypeValue) 
  {
    // Maps each media type to its parameters, or to null when it has none. Tokens are not trimmed:
    // "text/plain; q=0.5, text/html" gives {"text/plain": {"q": "0.5"}, " text/html": null}. An
    // empty value gives an empty map.
    StringTokenizer strtk = new StringTokenizer(mimeTypeValue, ",");
    Map<String, Map<String, String>> mimeTypeProps = new HashMap<String, Map<String,String>>();
    while(strtk.hasMoreTokens()) 
    {
      String tok = strtk.nextToken();
      StringTokenizer strtk2 = new StringTokenizer(tok, ";");
      String mimeType = strtk2.nextToken();
      if(strtk2.hasMoreTokens()) 
      {
        Map<String,String> propMap = mimeTypeProps.get(mimeType);
        if(propMap == null && strtk2.hasMoreTokens()) 
        {
          propMap = new HashMap<String, String>();
          mimeTypeProps.put(mimeType, propMap);
        }
        // Parameters without '=' are dropped. A type that repeats with parameters adds to its
        // existing map.
        while(strtk2.hasMoreTokens()) 
        {
          String prop = strtk2.nextToken();
          StringTokenizer strtk3 = new StringTokenizer(prop, "=");
          String propName = strtk3.nextToken();
          if(strtk3.hasMoreTokens()) 
          {
            propMap.put(propName.trim(), strtk3.nextToken().trim());
          }
        }
      } 
      else
      {
         // A repeated type without parameters replaces any earlier parameter map with null.
         mimeTypeProps.put(mimeType, null);
      }
    }
    
    return mimeTypeProps;
  }

  public Principal getPrincipal()
  {
    return this.request.getUserPrincipal();
  }

  public BaseHttpHeaders getHeaderParams()
  {
    return this.headerParams;
  }

  public String getHttpMethod()
  {
    return this.httpMethod;
  }

  public String getResponseFormat()
  {
    return this.responseFormat;
  }

  public String getRequestFormat()
  {
    return this.requestFormat;
  }

  public Map<String, String[]> getQueryParams()
  {
    return this.queryParams;
  }

  /**
   * Method checks ignore case, so they also match a lowercase method name.
   */
  public boolean isPOST()
  {
    return HTTP_POST.equalsIgnoreCase(httpMethod);
  }

  public boolean isPUT()
  {
    return HTTP_PUT.equalsIgnoreCase(httpMethod);
  }

  public boolean isDELETE()
  {
    return HTTP_DELETE.equalsIgnoreCase(httpMethod);
  }

  public boolean isGET()
  {
    return HTTP_GET.equalsIgnoreCase(httpMethod);
  }
  
  public boolean isPATCH()
  {
    return HTTP_PATCH.equalsIgnoreCase(httpMethod);
  }
  
  public boolean isHEAD() {
    return HTTP_HEAD.equalsIgnoreCase(httpMethod);
  }

  public String getResponseMIMEType() {
	return responseMIMEType;
}

public String getRequestMIMEType() {
	return requestMIMEType;
}

/**
   * Gets the query parameter by its name, such as oslc.select or oslc.where.
   * 
   * @param param query parameter name. e.g. oslc.select.
   * 
   * @return the query as a String. If the query parameter is not in the
   *         request, null will be returned.
   */
  public String getQueryParam(String param)
  {
    if (getQueryParams() == null)
    {
      return null;
    }

    String[] paramValue = getQueryParams().get(param);
    if (paramValue != null)
    {
      // Only the first value of a repeated parameter is returned.
      return paramValue[0];
    }
    return null;
  }
  
  public String getClientAddr()
  {
    return request.getRemoteAddr();
  }
  
  public String getClientHost()
  {
    return request.getRemoteHost();
  }
  
  /**
   * Returns a map for the available response MIME types to formats. The key is
   * the MIME type, and the value is the format.
   * 
   */
  public abstract Map<String, String> getResponseFormatMimeTypeMap();
   
  /**
   * Returns a map for the available request MIME types to formats. The key is
   * the MIME type, and the value is the format.
   * 
   */
  public abstract Map<String, String> getRequestFormatMimeTypeMap();

  /**
   * Returns the default format of the response.
   * 
   */
  public abstract String getDefaultFormat();
}
