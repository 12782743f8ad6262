/*
 * ApiException for responses whose top level signals an error, carrying the server's text.
 */
package com.mirazo.tvremotecontrol.service.exception;

public class ErrorResponseException extends ApiException
{
    public ErrorResponseException(String message)
    {
        super(message);
    }
}
