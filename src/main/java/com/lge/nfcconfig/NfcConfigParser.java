package com.lge.nfcconfig;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the NFC config file, nfc_config.xml beside this class: the default config (a config
 * element without attributes), the configs of targets (config elements with operator, country and
 * optionally device), whose items override the defaults, and the GPRI table (gpri elements) that
 * tells from a SIM's mcc, mnc and optionally gid, imsi prefix and spn whether NFC starts on.
 */
public class NfcConfigParser {
    private static final String TAG = "NfcConfigParser";
    private static final String CONFIG_FILE = "nfc_config.xml";

    private final String mOperator;
    private final String mCountry;
    private final String mDevice;

    /** The default config. */
    private final List<NfcConfigListParser.Config> mConfigList = new ArrayList<>();
    /** Each target config, after its operator, country and device. */
    private final List<String[]> mTargetList = new ArrayList<>();
    private final List<NfcConfigListParser.Config> mTargetConfigs = new ArrayList<>();
    /** Each GPRI entry: mcc, mnc, gid, imsi, spn, value. */
    private final List<String[]> mGpriList = new ArrayList<>();

    public NfcConfigParser(String operator, String country, String device) {
        mOperator = operator;
        mCountry = country;
        mDevice = device;
    }

    /** Reads the file; an unreadable file leaves the lists as far as they were read. */
    public void parseConfigFile() {
        try (InputStream in = NfcConfigParser.class.getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                throw new IOException("missing");
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            NfcConfigListParser.Config config = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "config":
                        config = new NfcConfigListParser.Config();
                        String operator = parser.getAttributeValue(null, "operator");
                        if (operator == null) {
                            mConfigList.add(config);
                        } else {
                            mTargetList.add(new String[] {operator, attribute(parser, "country"),
                                    attribute(parser, "device")});
                            mTargetConfigs.add(config);
                        }
                        break;
                    case "item":
                        if (config == null || !config.set(attribute(parser, "name"), attribute(parser, "value"))) {
                            Log.e(TAG, "Ignoring item " + attribute(parser, "name"));
                        }
                        break;
                    case "gpri":
                        mGpriList.add(new String[] {attribute(parser, "mcc"), attribute(parser, "mnc"),
                                attribute(parser, "gid"), attribute(parser, "imsi"), attribute(parser, "spn"),
                                attribute(parser, "value")});
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "Cannot read " + CONFIG_FILE + " for " + mOperator + "/" + mCountry + "/" + mDevice, e);
        }
    }

    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : "";
    }

    /**
     * The default config with the items of the first target config for this operator and country
     * (and device, where the target names one); the default alone when no target matches, null
     * without a default config.
     */
    public NfcConfigListParser.Config searchConfig(String operator, String country, String device) {
        if (mConfigList.isEmpty()) {
            return null;
        }
        NfcConfigListParser.Config config = new NfcConfigListParser.Config();
        config.putAll(mConfigList.get(0));
        for (int i = 0; i < mTargetList.size(); i++) {
            String[] target = mTargetList.get(i);
            if (target[0].equals(operator) && target[1].equals(country)
                    && (target[2].isEmpty() || target[2].equals(device))) {
                config.putAll(mTargetConfigs.get(i));
                break;
            }
        }
        return config;
    }

    /** The default config's value for the key, "" when there is none. */
    public String getDefaultConfig(String key) {
        String value = mConfigList.isEmpty() ? null : mConfigList.get(0).get(key);
        return value != null ? value : "";
    }

    /**
     * The value of the first GPRI entry for this mcc and mnc whose gid, imsi prefix and spn, where
     * it gives them, match; null when none does.
     */
    public String searchGPRI(String mcc, String mnc, String gid, String imsi, String spn) {
        for (String[] entry : mGpriList) {
            if (entry[0].equals(mcc) && entry[1].equals(mnc)
                    && (entry[2].isEmpty() || entry[2].equalsIgnoreCase(gid))
                    && (entry[3].isEmpty() || imsi.startsWith(entry[3]))
                    && (entry[4].isEmpty() || entry[4].equals(spn))) {
                return entry[5];
            }
        }
        return null;
    }

    public void clearConfigList() {
        mConfigList.clear();
    }

    public void clearTargetList() {
        mTargetList.clear();
        mTargetConfigs.clear();
    }

    public void clearGpriList() {
        mGpriList.clear();
    }
}
