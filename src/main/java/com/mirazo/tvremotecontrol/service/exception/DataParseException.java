/*
 * ApiException raised when a response body can't be read or parsed.
 */
package com.mirazo.tvremotecontrol.service.exception;

public class DataParseException extends ApiException
{
    public DataParseException(String message)
    {
        super(message);
    }
}
