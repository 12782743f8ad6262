/*
 * Base for JSON response parsers built on Jackson. createParser wraps a stream using one shared
 * JsonFactory. The final parse method checks that the body starts with an object, hands it to the
 * subclass parseBody and closes the parser. It turns Jackson, I/O and number errors into
 * DataParseException, and skipValue lets parsers step over values they do not read.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.exception.DataParseException;
import com.mirazo.tvremotecontrol.service.exception.ErrorResponseException;
import com.mirazo.tvremotecontrol.service.types.ApiResult;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class JsonResultParser<T extends ApiResult>
    implements JsonResponseParser<T>
{
    private static final String TAG = JsonResultParser.class.getName();

    private static JsonFactory factory = new JsonFactory();

    /**
     * Both failure kinds become an IllegalArgumentException with no message or cause.
     */
    public static JsonParser createParser(InputStream in)
    {
        JsonParser parser;

        try {
            parser = factory.createJsonParser(in);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException();
        } catch (IOException e) {
            throw new IllegalArgumentException();
        }

        return parser;
    }

    // Skips the next object or array, including any nested ones of the same kind.
    public static void skipValue(JsonParser parser)
        throws IOException
    {
        // Counts only brackets of the starting kind, which balance in well-formed JSON: for
        // {"a":[{"b":1}]} nest goes 1, 2, 1, 0. A scalar is consumed by this first nextToken and
        // nothing more.
        JsonToken token = parser.nextToken();

        if (token == JsonToken.START_OBJECT) {
            int nest = 1;
            while (nest > 0) {
                token = parser.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    nest--;
                } else if (token == JsonToken.START_OBJECT) {
                    nest++;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            int nest = 1;
            while (nest > 0) {
                token = parser.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    nest--;
                } else if (token == JsonToken.START_ARRAY) {
                    nest++;
                }
            }
        }
    }

    protected abstract T parseBody(JsonParser parser)
        throws IOException;

    @Override
    public final T parse(JsonParser parser)
        throws ErrorResponseException, DataParseException
    {
        T ret;

        try {
            parser.nextToken();
            // A body whose first token is not an object, such as a bare string or array, becomes
            // an ErrorResponseException whose message is that token's text.
            if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                throw new ErrorResponseException(parser.getText());
            }

            ret = parseBody(parser);

            parser.close();
        } catch (JsonParseException e) {
            throw new DataParseException(e.getMessage());
        } catch (IOException e) {
            throw new DataParseException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new DataParseException(e.getMessage());
        }

        return ret;
    }
}
