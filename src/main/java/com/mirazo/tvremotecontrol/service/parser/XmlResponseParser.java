/*
 * Contract for turning an XML pull stream into one ApiResult subtype, reporting a service error or
 * unreadable data as the two checked exceptions.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.exception.DataParseException;
import com.mirazo.tvremotecontrol.service.exception.ErrorResponseException;
import com.mirazo.tvremotecontrol.service.types.ApiResult;

import org.xmlpull.v1.XmlPullParser;

public interface XmlResponseParser<T extends ApiResult>
{
    T parse(XmlPullParser parser)
        throws ErrorResponseException, DataParseException;
}
