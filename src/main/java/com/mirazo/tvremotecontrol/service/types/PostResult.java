/*
 * Result of a post to the service: its status and message text, null when the reply lacks them.
 */
package com.mirazo.tvremotecontrol.service.types;

public class PostResult extends ApiResult
{
    public String status;

    public String message;
}
