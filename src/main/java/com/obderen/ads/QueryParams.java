package com.obderen.ads;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Represents a set of query parameters in a http request.
 * It supports storing parameters and rendering them as a query string.
 *
 */
public class QueryParams {

    final List pairs = new ArrayList(1);

    String toQueryString() {
        return "?" + URLEncodedUtils.format(pairs, "utf-8");
    }

    /**
     * Adds a collection of query parameters to the current collection, ignoring
     * same name and value pairs.
     * @param params query params to add (if null, ignored)
     */
    void addAll(QueryParams params) {
        if (params != null) {
            for(NameValuePair param : (List<NameValuePair>) params.pairs) {
                if (!pairs.contains(param)) pairs.add(param);
            }
        }
    }

    /**
     * Add a query parameter with a name and a value.
     * @param name the name of the query parameter
     * @param value the value of the query parameter
     */
    public void add(String name, String value) {
        pairs.add(new BasicNameValuePair(name, value));
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
