package com.obderen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * This class will handle the Intent fired after Referrer information is
 * available from the Market Application.  If we determine this Intent is of
 * the INSTALL_REFERRER nature we'll start the ObderenReferrerService with the
 * referrer string.  We are only concerned with OBDEREN referrer strings.  Any
 * others will be ignored.
 *
 */
public class ObderenReferrerHandler extends BroadcastReceiver
{
    private static final Pattern OBDEREN_PATTERN = Pattern.compile("OBDEREN[0-9]+");

    /**
     * Decode the referrer string and find an Obderen referrer, either the whole
     * string or the value of one of its query parameters.
     * @param referrer
     * @return the Obderen referrer, or null if none was found
     */
    private String extractReferrer(String referrer) {
        if (referrer == null) {
            return null;
        }

        String obderenReferrer = null;

        try
        {
            String decoded = URLDecoder.decode(referrer, "UTF-8");

            if (decoded.contains("=") || !isObderenReferrer(decoded)) {

                List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
                URLEncodedUtils.parse(queryParams,
                                      new Scanner(decoded).useDelimiter("&"),
                                      "UTF-8");

                for (NameValuePair param : queryParams) {
                    SdkLog.logDebug("ObderenReferrerHandler", String.format("Query Param Name = %s Value = %s",
                                                                            param.getName(),
                                                                            param.getValue()));
                    String value = param.getValue();
                    if (isObderenReferrer(value)) {
                        obderenReferrer = value;
                        break;
                    }
                }
            }
            else {
                obderenReferrer = decoded;
            }

            if (obderenReferrer != null) {
                SdkLog.logInfo("ObderenReferrerHandler", "Found referrer: " + obderenReferrer);
            }
        }
        catch (Exception e) {
            SdkLog.logError("ObderenReferrerHandler", e.getMessage());
        }
        
        return obderenReferrer;
    }

    private static boolean isObderenReferrer(String value) {
        return value != null && OBDEREN_PATTERN.matcher(value).matches();
    }

    /**
     * onReceive is only concerned with the case where the Intent action describes
     * a received referrer URL string and parses this information.  If this is an
     * Obderen referrer and a network connection is available, it starts
     * ObderenReferrerService with it.
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if (!intentAction.equals("com.android.vending.INSTALL_REFERRER"))
        {
            // If this is not specifically the install referrer intent then we don't care.
            SdkLog.logDebug("ObderenReferrerHandler", "Not processing install further. This is not the INSTALL_REFERRER intent.");
            return;
        }

        try
        {
            Bundle extras = intent.getExtras();
            if (extras == null)
            {
                SdkLog.logDebug("ObderenReferrerHandler", "Not processing install further.  Referrer is not available.");
                return;
            }

            String referrerString = extractReferrer(extras.getString("referrer"));
	        if (referrerString == null)
            {
                SdkLog.logDebug("ObderenReferrerHandler", "Not processing install further. We're not processing an Obderen referrer.");
                return;
            }
            SdkLog.logDebug("ObderenReferrerHandler", "I'm an Obderen referrer");

            if (!NetworkUtils.isConnected(context))
            {
                SdkLog.logDebug("ObderenReferrerHandler", "There is no active network connection.");
                return;
            }

            SdkLog.logDebug("ObderenReferrerHandler", "Starting ObderenReferrerService");
            Intent obderenReferrerIntent = new Intent(context, ObderenReferrerService.class);
            obderenReferrerIntent.putExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER", referrerString);
            context.startService(obderenReferrerIntent);
	    }
        catch (Exception e)
        {
            SdkLog.logError("ObderenReferrerHandler", e.getMessage());
        }
    }
}
