// Stand-in for Apache Cordova 3's Config (not served): reads the plugin features of res/xml/config.xml
// (<feature name="X"><param name="android-package" value="class"/></feature>).
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {
    private static final String TAG = "Config";
    /** service name -> plugin class name */
    private static final Map<String, String> plugins = new HashMap<String, String>();

    public static synchronized void init(Activity action) {
        int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        XmlResourceParser xml = action.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    plugins.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml could not be read", e);
        } finally {
            xml.close();
        }
    }

    /** The plugin class registered for the service; reads config.xml first if nothing was read yet. */
    static synchronized String getPluginClass(Activity activity, String service) {
        if (plugins.isEmpty()) {
            init(activity);
        }
        return plugins.get(service);
    }
}
