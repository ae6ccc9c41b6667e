/*
 * Sends the app's requests to one server base URL in two ways. The GET helpers each build a query
 * URL, start a WebService thread, wait a fixed time with join, and return whatever body the thread
 * produced, or null on timeout, error or interruption; so they block the calling thread for up to
 * that wait. saveWellTransaction instead posts form fields through a single static Volley
 * RequestQueue and reports the outcome only through a VolleyCallBack. checkConnection is a static
 * helper that reports whether the active network is Wi-Fi or mobile data.
 */
package com.prirovik.welltracker.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Util
{
    // The server's address; the system property "welltracker.url" points it elsewhere (the stand-in).
    private String strMainUrl = System.getProperty("welltracker.url", "http://203.0.113.10:8080/");
    // One queue for the app: every queue starts dispatcher threads that run until it is stopped.
    private static RequestQueue queue;
    /**
     * Blocks for at most eight seconds. Name and password are URL-encoded as UTF-8 so characters
     * such as & or spaces don't break the query; a null argument throws inside the try and yields
     * null.
     */
    public String authenticateUserV1(String usrName, String usrPwd)
    {
        String strFinalDataArray = null;
        try
        {
            String url = strMainUrl + "authenticateUserV1?usrName="+ URLEncoder.encode(usrName,"UTF-8")+"&usrPassword="+URLEncoder.encode(usrPwd,"UTF-8");
            WebService webservice = new WebService(url);
            webservice.start();
            try
            {
                // join returns after 8000 ms even if the request is still running; the thread
                // keeps going, but its result is no longer read, so a slow reply yields null here.
                webservice.join(8*1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // output is null when the request failed or hasn't finished yet; an interruption
            // caught above also ends up here.
            if (webservice.output == null)
            {
                return null;
            }
            strFinalDataArray = webservice.output;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return strFinalDataArray;
    }

    /**
     * Returns true only when the active network's type is Wi-Fi or mobile. Any other type, no
     * active network, or an exception (including one from a null context) gives false.
     */
    public static boolean checkConnection(Context context)
    {
        boolean connected = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null)
                {
                    // Wifi is connected
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        System.out.println(netInfo.getTypeName());
                        connected = true;
                    }
                    // Mobile data connection is connected
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        System.out.println(netInfo.getTypeName());
                        connected = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception at network connection....." + e);
        }

        return connected;
    }

    public String saveWellTransaction(final Context context, final String divId, final String sdiId, final String canId, final String disId, final String vilId, final String sudId, final String divName, final String sdiName, final String canalName, final String districtName, final String subDistrictName, final String villageName, final String cropName, final String gatNo, final String waterLevel, final String dateOfObservation, final String lat, final String lng, final String image1String, final String image2String, final String image3String, final String wetServerSaveDate, final String ageId, final String usrId, final VolleyCallBack volleyCallBack)
    {
        try
        {
            // The queue is created once on first use and reused by later calls. Passing the
            // application context keeps the static queue from holding the caller's own context.
            if (queue == null)
            {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String url = this.strMainUrl.concat("saveWellTransaction");
            // Volley calls onSuccess with the response body, or onFailure with the error's
            // localized message, which can be null when the error carries none.
            StringRequest request = new StringRequest(Request.Method.POST, url,volleyCallBack::onSuccess, error -> volleyCallBack.onFailure(error.getLocalizedMessage()))
            {
                @Override
                public Map<String,String> getParams()
                {
                    Map<String,String> params = new HashMap<>();
                    params.put("divId",divId);
                    params.put("sdiId", sdiId);
                    params.put("canId", canId);
                    params.put("disId", disId);
                    params.put("vilId", vilId);
                    params.put("sudId", sudId);
                    params.put("ageId", ageId);
                    params.put("usrId", usrId);
                    params.put("wetCropName", cropName);
                    params.put("wetGatNo", gatNo);
                    params.put("wetWaterLevel", waterLevel);
                    params.put("wetObservationDate", dateOfObservation);
                    params.put("wetServerSaveDate", wetServerSaveDate);
                    params.put("wetStatus", "N");
                    params.put("wetLat", lat);
                    params.put("wetLng", lng);
                    params.put("wetComments", "");
                    params.put("wetImagePath1", image1String);
                    params.put("wetImagePath2", image2String);
                    params.put("wetImagePath3", image3String);
                    params.put("divName",divName);
                    params.put("sdiName",sdiName);
                    params.put("canName",canalName);
                    params.put("disName",districtName);
                    params.put("sudName",subDistrictName);
                    params.put("vilName",villageName);
                    return params;
                }
            };
            queue.add(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Always returns null, even after queuing the request; the server's reply comes only
        // through volleyCallBack.
        return null;
    }

    /**
     * Waits up to thirty seconds. The URL ends in "?" so that the parameters WebService appends
     * after "&" still follow a query marker.
     */
    public String getBucketCredentials()
    {
        String strFinalDataArray = null;
        try
        {
            String url = strMainUrl + "getBucketCredentials?";
            WebService webservice = new WebService(url);
            webservice.start();
            try
            {
                webservice.join(30 * 1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if (webservice.output == null) {
                return null;
            }
            strFinalDataArray = webservice.output;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return strFinalDataArray;
    }


    /**
     * divId and sdiId go into the query unencoded, so callers must pass values that are already
     * URL-safe, such as plain digits. Waits up to thirty seconds.
     */
    public String getAllDataUnderSubDivision(String divId, String sdiId)
    {
        String strFinalDataArray = null;
        try
        {
            String url = strMainUrl + "getAllDataUnderSubDivision?divId=" + divId + "&sdiId=" + sdiId;
            WebService webservice = new WebService(url);
            webservice.start();
            try
            {
                webservice.join(30 * 1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if (webservice.output == null) {
                return null;
            }
            strFinalDataArray = webservice.output;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return strFinalDataArray;
    }

    /**
     * Same blocking pattern with a thirty-second wait. For divId "3" the requested path is
     * getCropsV1?divId=3, followed by the appSrc and appVersion parameters.
     */
    public String getCropsV1(String divId)
    {
        String strFinalCropArray = null;
        try
        {
            String url = strMainUrl + "getCropsV1?divId="+divId;
            WebService webservice = new WebService(url);
            webservice.start();
            try
            {
                webservice.join(30 * 1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if (webservice.output == null) {
                return null;
            }
            strFinalCropArray = webservice.output;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return strFinalCropArray;
    }

}
