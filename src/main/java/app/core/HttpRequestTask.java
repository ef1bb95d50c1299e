/*
 * Runs one HTTP request off the UI thread and hands the result to the calling activity.
 * onPreExecute checks for a network when the context's class directly extends BaseActivity, and
 * cancels the task if there is none; onCancelled then shows an error dialog, at most once per
 * activity, guarded by its dialogCancelled flag. doInBackground takes the first HttpRequest, opens
 * an HTTP or HTTPS connection by URL protocol, writes its params as a form-encoded body and fills
 * a new HttpRequest with the response body, status, content type or error. onPostExecute passes
 * that object to the activity's onApiResponse.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.activity.DismissClickListener;
import app.model.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestTask extends AsyncTask<HttpRequest, Integer, HttpRequest>
{
    /**
     * Log tag shared by every callback, set once in the constructor to the simple class name.
     */
    public String tag;
    /**
     * Held weakly so a running request does not keep a finished activity in memory; every callback
     * re-reads it and checks for null.
     */
    public WeakReference<Context> contextRef = null;

    public HttpRequestTask(Context context)
    {

        tag = HttpRequestTask.class.getSimpleName();

        Log.d(tag, "Constructeur");

        Log.d(tag, "link");

        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCancelled()
    {
        Log.d(tag, "onCancelled");

        // The test uses getSuperclass(), so it only matches a class that extends BaseActivity
        // directly, not BaseActivity itself or a deeper subclass; other contexts get no dialog.
        if(contextRef.get() != null && contextRef.get().getClass().getSuperclass() == BaseActivity.class)
        {
            BaseActivity activity = (BaseActivity) contextRef.get();
            // The progress display is turned off first, whether or not the dialog is shown below.
            activity.app.showProgress(false);

            // dialogCancelled is set before the dialog is built and is not reset here, so when
            // several tasks on the same activity are cancelled only the first shows the error
            // dialog.
            if (!activity.dialogCancelled) {

                activity.dialogCancelled = true;

                QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(activity);

                qustomDialogBuilder.setTitleText(R.string.title_error);
                qustomDialogBuilder.iconView.setCircleBackgroundColorResource(R.color.couleurAlert);
                qustomDialogBuilder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                qustomDialogBuilder.hideTitleDivider();

                qustomDialogBuilder.messageView.setText(R.string.message_error_internet_connexion_fail);
                qustomDialogBuilder.messageView.setTextColor(Color.parseColor("#000000"));
                qustomDialogBuilder.setIconFromResource(R.drawable.ic_close_white_48dp);


                // The dialog is created before the OK button is set up because
                // DismissClickListener needs the dialog instance it will close.
                final AlertDialog dialog = qustomDialogBuilder.create();

                Drawable button = activity.app.getColorResDrawable(R.drawable.background_arrondi, R.color.couleurAlert);

                qustomDialogBuilder.validateButton.setBackground(button);

                qustomDialogBuilder.showValidateButton(R.string.button_ok, new DismissClickListener(activity, dialog));

                // The button text colors are applied after show().
                dialog.show();

                qustomDialogBuilder.neutralButton.setTextColor(Color.parseColor("#869263"));
                qustomDialogBuilder.negativeButton.setTextColor(Color.parseColor("#2A3F57"));
                qustomDialogBuilder.positiveButton.setTextColor(Color.parseColor("#767B8E"));
            }
        }


    }

    @Override
    public void onPostExecute(HttpRequest response)
    {

        // Same direct-subclass test as onCancelled; if the activity is gone or does not match, the
        // result is dropped and only a null result is logged.
        if(contextRef.get() != null && contextRef.get().getClass().getSuperclass() == BaseActivity.class)
        {
            ((BaseActivity) contextRef.get()).onApiResponse(response);
        }

        if(response == null)
        {
            Log.e(tag, "result = null....");
        }

    }

    @Override
    public void onPreExecute()
    {
        String message;

        // The connectivity check only runs for contexts that pass the direct-subclass test.
        if(contextRef.get() != null && contextRef.get().getClass().getSuperclass() == BaseActivity.class)
        {
            ConnectivityManager connMgr = (ConnectivityManager) ((BaseActivity) contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean hasConnexion = false;

            if (connMgr != null)
            {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // isConnectedOrConnecting also counts a network that is still connecting as
                // available.
                hasConnexion = (networkInfo != null && networkInfo.isConnectedOrConnecting());
            }

            if (hasConnexion)
            {
                message = "connexion internet disponible";
            }
            else
            {
                message = "connexion internet indisponible";

                Log.e(tag, message);

                // Cancelling here ends the task through onCancelled, which shows the error dialog,
                // instead of onPostExecute; the early return skips the final log line.
                this.cancel(true);

                return;
            }
        }
        else
        {
            // For other contexts no network check is made; only the class name is logged.
            message = "class = "+contextRef.get().getClass().getName();
        }

        Log.e(tag, message);
    }

    @Override
    public void onProgressUpdate(Integer... values)
    {
        // Called from publishProgress
        Log.d(tag, "onProgressUpdate");
    }

    @Override
    public HttpRequest doInBackground(HttpRequest... params)
    {
        URL urlObj;
        // Accumulates the request body. Example: params {a: "x y"} and list params {ids: [1, 2]}
        // give "a=x+y&ids=1&ids=2", because URLEncoder turns a space into '+'.
        StringBuilder inputLine = new StringBuilder();
        HttpURLConnection connection = null;
        // Only one of the two connections is opened, chosen by the URL protocol; the other stays
        // null, which the finally block relies on.
        HttpsURLConnection connectionHTTPS = null;

        BufferedReader in = null;
        HttpRequest httpRequest = null;

        try
        {
            // Only params[0] is used; any further requests passed to execute are ignored.
            if (params.length > 0)
            {
                urlObj = params[0].getUrl();

                if(urlObj != null)
                {
                    // The result is a new HttpRequest built from the URL, not the input object;
                    // params are copied into it below.
                    httpRequest = new HttpRequest(urlObj.toString());

                    /*
                    * https
                    * http
                    * */
                    OutputStreamWriter out;

                    // The same protocol test is repeated later to pick the same connection for
                    // reading and for the content type.
                    if (urlObj.getProtocol().equals("https"))
                    {
                        connectionHTTPS = (HttpsURLConnection) urlObj.openConnection();
                        connectionHTTPS.setRequestMethod(params[0].getMethod());
                        connectionHTTPS.setDoOutput(true);

                        // getOutputStream opens the connection, so the method set just above takes
                        // effect before the body is written.
                        out = new OutputStreamWriter(connectionHTTPS.getOutputStream());
                    }
                    else
                    {
                        connection = (HttpURLConnection) urlObj.openConnection();
                        connection.setRequestMethod(params[0].getMethod());
                        connection.setDoOutput(true);

                        out = new OutputStreamWriter(connection.getOutputStream());
                    }


                    /*
                    *
                    * get params et listParams
                    *
                    * */
                    String key;

                    // Each param is copied into the result with addParam before encoding, so it is
                    // kept there even if its encoding fails below.
                    for(Map.Entry<String,String> e : params[0].getParams().entrySet())
                    {
                        key = e.getKey();
                        httpRequest.addParam(key, e.getValue());

                        try
                        {
                            // '&' is only added when something is already in the body, so the
                            // first pair has no leading separator.
                            if (inputLine.length() != 0)
                            {
                                inputLine.append("&");
                            }

                            String value = "";

                            if(!e.getValue().isEmpty())
                            {
                                value = e.getValue();
                            }


                            inputLine.append(URLEncoder.encode(key, "UTF-8"));
                            inputLine.append("=");
                            inputLine.append(URLEncoder.encode(value, "UTF-8"));
                        }
                        catch(Exception exception)
                        {
                            // A failure on one entry is logged and that entry's pair is not
                            // written; the loop goes on with the next entry.
                            Log.e(tag, "erreur clé ="+e.getKey());
                            exception.printStackTrace();
                            continue;
                        }



                    }


                    // Each element of a list is written as its own pair with the same key; an
                    // empty list writes nothing but is still copied to the result.
                    for(Map.Entry<String,ArrayList<String>> e : params[0].getListParams().entrySet())
                    {
                        key = e.getKey();


                        ArrayList<String> arrayList = e.getValue();

                        httpRequest.putListParam(key, arrayList);

                        try
                        {
                            if(!e.getValue().isEmpty())
                            {
                                for(int i=0; i < arrayList.size(); i++)
                                {
                                    if (inputLine.length() != 0)
                                    {
                                        inputLine.append("&");
                                    }

                                    inputLine.append(URLEncoder.encode(key, "UTF-8"));
                                    inputLine.append("=");
                                    inputLine.append(URLEncoder.encode(arrayList.get(i), "UTF-8"));
                                }
                            }
                        }
                        catch(Exception exception)
                        {
                            Log.e(tag, "erreur clé ="+key);
                            exception.printStackTrace();
                            continue;
                        }


                    }

                    if(DebugConfig.DEBUG)
                    {
                        // The debug flag is added as a pair, even when the body is otherwise
                        // empty, giving "&debug=true".
                        inputLine.append("&debug=true");
                    }



                    // The whole body is written in one call and flushed before the response is
                    // requested.
                    out.write(inputLine.toString());
                    out.flush();



                    /*
                    * https
                    * http
                    * */
                    int responseCode=0;

                    if (urlObj.getProtocol().equals("https"))
                    {
                        // Under standard HttpURLConnection behaviour, getInputStream throws an
                        // IOException for error statuses such as 404; the outer IOException catch
                        // then records the error and no body or status is set.
                        responseCode = connectionHTTPS.getResponseCode();
                        in = new BufferedReader(new InputStreamReader(connectionHTTPS.getInputStream()));
                    }
                    else
                    {
                        responseCode = connection.getResponseCode();
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    }

                    StringBuilder response = new StringBuilder();

                    String aInputLine;

                    // readLine strips line terminators, so each line is stored with "\n" and the
                    // body always ends with a newline when it is not empty.
                    while ((aInputLine = in.readLine()) != null) {
                        response.append(aInputLine).append("\n");
                    }

                    // Failures while storing body, status or content type are recorded on the
                    // result as its error instead of being thrown out of the task.
                    try
                    {
                        httpRequest.setBody(response.toString());
                        httpRequest.setStatusCode(responseCode);


                        /*
                        * https
                        * http
                        * */
                        String contentType;

                        if (urlObj.getProtocol().equals("https"))
                        {
                            contentType = connectionHTTPS.getContentType();
                        }
                        else
                        {
                            contentType = connection.getContentType();
                        }

                        httpRequest.setContentType(contentType);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        if(httpRequest != null)
                        {
                            Log.e(tag, "ERROR: Exception: "+e.getMessage());

                            httpRequest.setError(e);

                        }
                        else
                        {
                            Log.e(tag, "ERROR: Exception: "+e.getMessage());
                        }

                    }

                }
                else
                {
                    Log.e(tag, "urlObj == null");
                }

            }
            else
            {
                Log.e(tag, "taille array = 0");
            }

        }
        catch  (UnsupportedEncodingException e)
        {
            // The catches below record the exception on the result, so the caller gets an
            // HttpRequest that carries an error instead of a body.
            httpRequest.setError(e);

            Log.e(tag, "ERROR: UnsupportedEncodingException: "+e.getMessage());
        }
        catch (MalformedURLException e)
        {
            httpRequest.setError(e);

            Log.e(tag, "ERROR: MalformedURLException: "+e.getMessage());
        }
        catch (ProtocolException e)
        {
            httpRequest.setError(e);
            Log.e(tag, "ERROR: ProtocolException: "+e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            httpRequest.setError(e);
            Log.e(tag, "ERROR: IOException: "+e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if(httpRequest != null)
            {
                httpRequest.setError(e);
                Log.e(tag, "ERROR: Exception: "+e.getMessage());
            }
            else
            {
                Log.e(tag, "ERROR: Exception: "+e.getMessage());
            }
        }
        finally
        {
            // Runs on success and on failure: closes the reader and disconnects whichever
            // connection was opened; a failure while closing is only printed.
            try
            {
                if(in != null)
                {
                    in.close();
                }
                if(connection != null)
                {
                    connection.disconnect();
                }
                if(connectionHTTPS != null)
                {
                    connectionHTTPS.disconnect();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // A missing params array yields null, which onPostExecute passes on to the activity and
        // then logs.
        if(params.length > 0) return httpRequest;
        else return null;
    }

}
