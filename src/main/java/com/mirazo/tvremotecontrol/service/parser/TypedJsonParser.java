/*
 * Base for JSON replies that carry a video list. parseBody makes the result through createResult
 * and walks the top-level fields. It sends the "videos" array to parseVideos and every other field
 * to parseField. When parseField declines a field, its value is skipped, so the next nextToken
 * lands on the following field name.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.ApiResult;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reads a top-level object whose "videos" array goes to parseVideos and whose other fields go to
 * parseField; fields parseField does not take are skipped.
 */
public abstract class TypedJsonParser<T extends ApiResult>
    extends JsonResultParser<T>
{
    protected abstract T createResult();

    /**
     * Called with the parser on the array's START_ARRAY; returns on its END_ARRAY.
     */
    protected abstract void parseVideos(JsonParser parser, T result)
        throws IOException;

    /**
     * Called with the parser on the FIELD_NAME; returns whether it read the value.
     */
    protected abstract boolean parseField(JsonParser parser, T result, String fname)
        throws IOException;

    /**
     * The loop ends at the first token that is not a field name, normally the END_OBJECT of the
     * top-level object.
     */
    @Override
    protected T parseBody(JsonParser parser)
        throws IOException
    {
        T result = createResult();

        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String fname = parser.getCurrentName();
            if ("videos".equals(fname)) {
                // parseVideos is only called when the value is an array.
                if (parser.nextToken() == JsonToken.START_ARRAY) {
                    parseVideos(parser, result);
                }
            } else if (!parseField(parser, result, fname)) {
                skipValue(parser);
            }
        }

        return result;
    }
}
