package com.mirazo.tvremotecontrol.service.types;

/**
 * Base of every result the video service parsers return.
 */
public class ApiResult
{
}
