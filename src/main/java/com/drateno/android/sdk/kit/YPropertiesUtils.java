/*
 * Parses the games config at most once and keeps the Document for the whole process. Reading needs
 * the application set by the core's init, so earlier calls get null. getBasicConfigValue looks a
 * key up among the <basic> elements on each call.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.suit.app.unity.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The games config, res/raw/drateno_games_config: basic values ({@code <basic key= value=/>})
 * and the product list, read once from the started core's application.
 */
public class YPropertiesUtils {
    private static final String TAG = "YPropertiesUtils";
    private static final YPropertiesUtils INSTANCE = new YPropertiesUtils();
    /**
     * Stays null until a parse succeeds; after that it is never replaced.
     */
    private Document config;

    public static YPropertiesUtils getInstance() {
        return INSTANCE;
    }

    /** The parsed games config, or null before the core has started. */
    public synchronized Document getGamesConfig() {
        Context context = Yodo1Builder.getInstance().getApplication();
        // Nothing is cached while the application is unknown or after a failed parse, so the next
        // call tries again. Being synchronized, two threads cannot parse at the same time.
        if (config == null && context != null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.drateno_games_config)) {
                config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } catch (Exception e) {
                YLog.e(TAG, "games config unreadable", e);
            }
        }
        return config;
    }

    /** A basic value of the games config, null when absent. */
    public String getBasicConfigValue(String key) {
        Document document = getGamesConfig();
        if (document == null) {
            return null;
        }
        NodeList basics = document.getElementsByTagName("basic");
        for (int i = 0; i < basics.getLength(); i++) {
            Element basic = (Element) basics.item(i);
            // Keys are matched exactly and the first match wins; for example, key channel_code
            // returns that element's value attribute.
            if (basic.getAttribute("key").equals(key)) {
                return basic.getAttribute("value");
            }
        }
        return null;
    }
}
