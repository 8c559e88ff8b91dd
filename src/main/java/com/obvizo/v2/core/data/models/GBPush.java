package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateUtils;

import com.obvizo.v2.GBApplication;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A push of the user's history: its message, ISO-8601 date and optional target (section + item, or url). */
public class GBPush {

    /** ISO-8601 with its zone written as "+hhmm" ("X" patterns need API 24). */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final String mMessage;
    private final String mDate;
    private final String mSectionId;
    private final String mItemId;
    private final String mUrl;

    public GBPush(String message, String date, String sectionId, String itemId, String url) {
        mMessage = message;
        mDate = date;
        mSectionId = sectionId;
        mItemId = itemId;
        mUrl = url;
    }

    public static GBPush fromJson(JSONObject json) {
        return new GBPush(string(json, "message"), string(json, "date"),
                string(json, "sectionId"), string(json, "itemId"), string(json, "url"));
    }

    private static String string(JSONObject json, String key) {
        // isNull is true for both a missing key and JSON null, so neither one becomes the text
        // "null".
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The date and time in the device's locale and time zone; the raw text when it cannot be read. */
    public CharSequence getFormattedDate(Context context) {
        // Without a date, the push shows an empty date.
        if (mDate == null) return "";
        Date date;
        try {
            // The "Z" pattern accepts only "+hhmm". So a trailing "Z" becomes "+0000", and
            // "T10:00:00+02:00" becomes "T10:00:00+0200". Text with fractional seconds still fails
            // and is shown raw.
            String zoned = mDate.endsWith("Z") ? mDate.substring(0, mDate.length() - 1) + "+0000"
                    : mDate.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the digits and separators as parsed.
            date = new SimpleDateFormat(ISO_FORMAT, Locale.US).parse(zoned);
        } catch (ParseException e) {
            return mDate;
        }
        // A null context falls back to the app context.
        return DateUtils.formatDateTime(context != null ? context : GBApplication.getAppContext(), date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }
}
