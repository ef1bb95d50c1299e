package common.util;

import android.content.SharedPreferences;
import android.location.Location;

import app.model.HttpRequest;

/**
 * Small text helpers shared by the adapters and the request builders.
 */
public class StringUtils
{

    /**
     * True when text contains the query. The query is expected in lower case already; the text is
     * lower-cased here. A null text never matches.
     */
    public static boolean containsQuery(String text, String lowerQuery)
    {
        if (text == null)
        {
            return false;
        }
        return text.toLowerCase().contains(lowerQuery);
    }

    public static StringBuilder newBuilder(String prefix)
    {
        return new StringBuilder(prefix);
    }

    public static StringBuilder newBuilder(String prefix, String more)
    {
        return new StringBuilder(prefix).append(more);
    }

    /**
     * Adds the preference value under key (or def) as the parameter param of the request, and
     * returns a new empty builder for the next value.
     */
    public static StringBuilder addPrefParam(SharedPreferences prefs, String key, String def, HttpRequest req, String param)
    {
        req.addParam(param, prefs.getString(key, def));
        return new StringBuilder();
    }

    /**
     * Appends the int preference under key (or def) and then suffix to sb, and returns the text.
     */
    public static String getPrefValue(SharedPreferences prefs, String key, int def, StringBuilder sb, String suffix)
    {
        return sb.append(prefs.getInt(key, def)).append(suffix).toString();
    }

    public static StringBuilder buildUrl(String protocol, String server)
    {
        return new StringBuilder().append(protocol).append(server);
    }

    /**
     * Appends the number, then the two texts.
     */
    public static StringBuilder appendNumberAndTexts(StringBuilder sb, int number, String text, String more)
    {
        return sb.append(number).append(text).append(more);
    }

    /**
     * Appends the latitude and the separator; the caller appends the longitude.
     */
    public static StringBuilder appendCoordinates(Location location, StringBuilder sb, String separator)
    {
        return sb.append(location.getLatitude()).append(separator);
    }
}
