/*
 * Contract for turning a Jackson token stream into one ApiResult subtype, reporting a service
 * error or unreadable data as the two checked exceptions.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.exception.DataParseException;
import com.mirazo.tvremotecontrol.service.exception.ErrorResponseException;
import com.mirazo.tvremotecontrol.service.types.ApiResult;

import org.codehaus.jackson.JsonParser;

public interface JsonResponseParser<T extends ApiResult>
{
    T parse(JsonParser parser)
        throws ErrorResponseException, DataParseException;
}
