/*
 * Fetches a URL with Volley and hands the response body to the listener as an XmlPullParser ready
 * to read from the start of the document. parseNetworkResponse runs first: it decodes the bytes as
 * UTF-8, wraps the text in a fresh pull parser and attaches cache headers. deliverResponse then
 * passes that parser to the listener. Decoding or parser setup failures come back as a ParseError
 * instead of a success.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLRequest extends Request<XmlPullParser> {

    /**
     * Receives the parser on success; failures go to the error listener that Request keeps.
     */
    private final Response.Listener<XmlPullParser> mListener;

    public XMLRequest(int method, String url, Response.Listener<XmlPullParser> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public XMLRequest(String url, Response.Listener<XmlPullParser> listener,
                                         Response.ErrorListener errorListener) {
        // Requests made without a method use GET.
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        try {
            String xmlString;
            // Only bodies longer than three bytes are checked for the mark; anything else is
            // decoded whole.
            if (response.data != null && response.data.length > 3 ) {
                byte[] data = response.data;
                // Skip a UTF-8 byte order mark
                if (data[0] == (byte) 0xEF && data[1] == (byte) 0xBB && data[2] == (byte) 0xBF) {
                    xmlString = new String(response.data, 3, response.data.length - 3, "UTF-8");
                } else {
                    xmlString = new String(response.data, "UTF-8");
                }
            } else {
                xmlString = new String(response.data, "UTF-8");
            }
            // A new factory and parser are made for each response, so two responses never share
            // parse state.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // The parser reads already decoded characters, so the encoding is fixed to UTF-8 here
            // rather than taken from the XML declaration.
            parser.setInput(new StringReader(xmlString));

            // The cache entry is built from the response headers, which lets Volley answer a later
            // identical request from its cache.
            return Response.success(parser,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (XmlPullParserException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(XmlPullParser response) {
        mListener.onResponse(response);
    }
}
