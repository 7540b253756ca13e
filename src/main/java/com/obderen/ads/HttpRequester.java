/*
 * Performs a blocking HTTP GET for an endpoint plus encoded query parameters and returns the
 * response body as text. The shorter request overloads default to no JSON Accept header and no
 * User-Agent, then defer to the four-argument form. Each call creates its own client and context
 * and logs the URL, status and body. Any exception becomes a logged message and a null result.
 * readEntity is public and drains an entity into a string on its own.
 */
package com.obderen.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.obderen.sdk.SdkLog;

public class HttpRequester
{
    public String request(String endpoint, QueryParams adParams)
    {
        return request(endpoint, adParams, false);
    }

    public String request(String endpoint, QueryParams adParams, boolean json)
    {
        return request(endpoint, adParams, json, null);
    }

    public String request(String endpoint, QueryParams adParams, boolean json, String userAgent)
    {
        String responseText = null;
        HttpClient client = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();

        String fullUrl = endpoint + adParams.toQueryString();

        SdkLog.logDebug("com.obderen.clientapi", "HTTP Get Query: " + fullUrl);
        HttpGet httpGet = new HttpGet(fullUrl);

        if (userAgent != null)        
        {
            httpGet.addHeader("User-Agent", userAgent);
        }

        if (json)
            httpGet.addHeader("Accept", "application/json;charset=UTF-8;");
                
        // Any exception, whether a network failure or an error reading the body, leaves
        // responseText null. A non-2xx status is not checked, so whatever body the server sent is
        // still returned.
        try
        {
            HttpResponse response = client.execute(httpGet, localContext);
            SdkLog.logDebug("com.obderen.clientapi", "Response Code: " + response.getStatusLine().getStatusCode());
            responseText = readEntity(response.getEntity());
            SdkLog.logDebug("com.obderen.clientapi", "Response Text: " + responseText);
        }
        catch (Exception e)
        {
            SdkLog.logDebug("com.obderen.clientapi", e.getLocalizedMessage());
        }

        return responseText;
    }

    public String readEntity(HttpEntity entity)
    {        
        try
        {
            InputStream instream = null;
            try
            {
                instream = entity.getContent();

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // l starts at 1 only to enter the loop. read returns -1 at end of stream, which
                // stops it; each chunk of up to 4096 bytes is copied into the buffer first.
                int l = 1;
                while (l > 0)
                {
                    byte[] tmp = new byte[4096];
                    l = instream.read(tmp);
                    if (l > 0)
                    {
                        buffer.write(tmp, 0, l);
                    }
                }

                // toString decodes the bytes with the platform default charset, not one taken from
                // the response headers.
                return buffer.toString();
            }
            finally
            {                    
                // Closing here covers both the normal return and a read that throws.
                if (instream != null)
                    instream.close();
            }
        }
        catch (IOException e)
        {
            // Rethrown unchanged without declaring it
            throw sneakyThrow(e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler demands no throws
     * clause. The cast is erased, and the original exception object is what propagates. The method
     * never returns normally; its return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
