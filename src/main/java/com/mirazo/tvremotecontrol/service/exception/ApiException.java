/*
 * Checked base exception for API failures; it carries only a message.
 */
package com.mirazo.tvremotecontrol.service.exception;

public class ApiException extends Exception
{
    public ApiException(String message)
    {
        super(message);
    }
}
