/*
 * Runs one HTTP GET on its own thread. The constructor finishes the URL, and run fetches it and
 * stores the body in the public output field, which a caller reads after joining the thread.
 * output stays null if the fetch fails.
 */
package com.prirovik.welltracker.Util;

import com.prirovik.welltracker.BuildConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebService extends Thread
{
    public byte[] readBuffer = new byte[65536];
    public String output;
    public String urlString;

    /**
     * Appends &appSrc=Android and &appVersion= with the build's version name, so the given URL
     * must already contain "?". For base?x=1 the result is base?x=1&appSrc=Android&appVersion=
     * followed by the version.
     */
    public WebService(String urlString)
    {
        this.urlString = urlString;
        String strAppSrc = "Android";
        this.urlString = this.urlString.concat("&appSrc=");
        this.urlString = this.urlString.concat(strAppSrc);
        String strReleaseVersion = BuildConfig.VERSION_NAME;
        this.urlString = this.urlString.concat("&appVersion=");
        this.urlString = this.urlString.concat(strReleaseVersion);
    }

    public String callRestfulWebService()
    {
        try
        {
            URL url = new URL(this.urlString);
            // HttpURLConnection.getInputStream throws for HTTP error statuses of 400 and above, so
            // such replies land in the catch and leave output unchanged.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try
            {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                this.output = readStream(in);
            }
            finally
            {
                urlConnection.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this.output;
    }

    private String readStream(InputStream in)
    {
        // Lines are joined without their line breaks, and the reader uses the platform's default
        // charset. An IOException mid-read returns the text read so far.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    public void run()
    {
        this.output = callRestfulWebService();
        super.run();
    }
}
