/*
 * Serves the app's appearance and behaviour settings from one parsed JSON tree. root() loads and
 * caches the tree on first use. The at, section and product methods walk a key path below it
 * through obj, which hands back an empty object for any missing step. The private builders (font,
 * gradient, icon, button, field, link) turn the object found into a settings model and fill each
 * unset value with their own default. Public getters keep no state of their own and build a new
 * model, list or map on each call, so changing a returned value does not affect later reads.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigation.GBLinkNavigationType;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFieldBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsPullToRefresh;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.FieldStyle;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SubscriptionShape;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings, read once from assets/settings.json. Each getter reads its key and falls back to a plain
 * default when the key is absent. Section getters read {@code sections[sectionId]}, product getters
 * {@code subscriptions[productSettingsId]}.
 */
public final class Settings {

    /**
     * Parsed settings.json, null until root() first succeeds. After a failed load it stays null,
     * so the next call reads the asset again and throws again.
     */
    private static JSONObject sRoot;

    private Settings() {
    }

    //region document and helpers
    private static synchronized JSONObject root() {
        // The method is synchronized, so threads racing at start-up still read and parse the asset
        // once. Later calls only return the cached object.
        if (sRoot == null) {
            try (InputStream in = GBApplication.getAppContext().getAssets().open("settings.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // With a non-empty buffer, read blocks until at least one byte arrives or returns
                // -1 at end of stream, so this loop stops only at end of file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8 only after the whole file is in memory, so a
                // multi-byte character split across two reads still decodes whole. A top-level
                // array instead of an object throws JSONException here.
                sRoot = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                // Read and parse errors become an unchecked exception, so a missing or malformed
                // file makes the first getter fail instead of returning defaults.
                throw new IllegalStateException("settings.json cannot be read", e);
            }
        }
        return sRoot;
    }

    /** The object at the given path below parent, an empty object when any step is missing. */
    private static JSONObject obj(JSONObject parent, String... path) {
        JSONObject o = parent;
        for (String key : path) {
            // Once o is null, or a key is null, every later step keeps it null. A step holding a
            // string or array instead of an object also gives null. Example: obj(root, "login",
            // "titleFont") with no "login" key is null after the first step and ends as an empty
            // object.
            o = o == null || key == null ? null : o.optJSONObject(key);
        }
        // The new empty object lets callers chain opt calls without null checks. Anything written
        // into it is discarded.
        return o != null ? o : new JSONObject();
    }

    private static JSONObject at(String... path) {
        // Every public getter reaches root() through here or through section and product, so
        // whichever getter runs first triggers the file load.
        return obj(root(), path);
    }

    private static JSONObject section(String id, String... path) {
        // An unknown or null section id yields an empty object, so each section getter then
        // returns its defaults. The same holds for product ids below.
        return obj(at("sections", id), path);
    }

    private static JSONObject product(String id, String... path) {
        return obj(at("subscriptions", id), path);
    }

    private static int color(JSONObject o, String key, int defaultColor) {
        String value = o.optString(key, "");
        // A missing key and an empty string both give the default. Any other text goes to
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse, so
        // a bad colour fails the getter rather than falling back.
        return value.isEmpty() ? defaultColor : Color.parseColor(value);
    }

    private static GBSettingsFont font(JSONObject o) {
        // Defaults are no font file, 15 sp and black. The size is read as a double and narrowed to
        // float.
        return new GBSettingsFont(o.optString("url", ""), (float) o.optDouble("size", 15), color(o, "color", Color.BLACK));
    }

    private static GBSettingsGradient gradient(JSONObject o) {
        // With nothing set this is a disabled gradient from transparent to transparent at angle 0.
        // The colours are still read when enabled is false.
        return new GBSettingsGradient(o.optBoolean("enabled", false), color(o, "startColor", Color.TRANSPARENT),
                color(o, "endColor", Color.TRANSPARENT), o.optInt("angle", 0));
    }

    private static GBSettingsIcon icon(JSONObject o) {
        // A missing url gives the empty path, and colored defaults to false, so the image is
        // tinted with the colour, black by default.
        return new GBSettingsIcon(new GBSettingsImage(o.optString("url", ""), o.optBoolean("colored", false)),
                color(o, "color", Color.BLACK));
    }

    private static GBSettingsButton button(JSONObject o) {
        // Nested objects go through obj, so a button with no backgroundGradient or font still gets
        // a disabled gradient and the default font. A missing or unknown style becomes
        // SQUARE_ROUNDED.
        return new GBSettingsButton(color(o, "titleColor", Color.WHITE), color(o, "backgroundColor", Color.BLACK),
                gradient(obj(o, "backgroundGradient")), color(o, "borderColor", Color.TRANSPARENT), font(obj(o, "font")),
                named(ButtonStyle.class, o.optString("style"), ButtonStyle.SQUARE_ROUNDED));
    }

    private static GBSettingsField field(JSONObject o) {
        // Unlike button, the gradient here is null when the key is absent, which is the null case
        // GBSettingsFieldBackground allows. A key holding a non-object still gives the default
        // disabled gradient.
        GBSettingsGradient backgroundGradient = o.has("backgroundGradient") ? gradient(obj(o, "backgroundGradient")) : null;
        // The border defaults to grey and the background to white. The text and title fonts come
        // from separate sub-objects with the usual font defaults.
        return new GBSettingsField(font(obj(o, "textFont")), font(obj(o, "titleFont")),
                named(FieldStyle.class, o.optString("style"), FieldStyle.SQUARE_ROUNDED), color(o, "borderColor", Color.GRAY),
                new GBSettingsFieldBackground(backgroundGradient, color(o, "backgroundColor", Color.WHITE)));
    }

    /** {"title", "icon"?, "link": {"type": "section"|"url"|"logout", "sectionId"?, "url"?}} */
    private static GBLink link(JSONObject o) {
        JSONObject target = o.optJSONObject("link");
        GBLinkNavigationType type = null;
        // A String switch throws NullPointerException on null, so a missing link object is mapped
        // to "" first. optString already gives "" for a missing type, and both cases fall through
        // with type still null.
        switch (target == null ? "" : target.optString("type")) {
            case "section": type = GBLinkNavigationType.GBLINK_TYPE_SECTION; break;
            case "url": type = GBLinkNavigationType.GBLINK_TYPE_URL; break;
            case "logout": type = GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT; break;
        }
        // Without a known type there is no navigation at all, so the link has nowhere to lead.
        // sectionId and url are each null when absent, whatever the type.
        GBLinkNavigation navigation = type == null ? null
                : new GBLinkNavigation(type, target.optString("sectionId", null), target.optString("url", null));
        // The icon is built only when the key exists, so a link without one carries a null icon
        // rather than a default icon.
        return new GBLink(o.optString("title", ""), o.has("icon") ? icon(obj(o, "icon")) : null, navigation);
    }

    /** The constant whose name matches (case ignored), else the default. */
    private static <E extends Enum<E>> E named(Class<E> type, String name, E defaultValue) {
        // optString returns "" for a missing name, and a null name never equals a constant, so
        // both give the default. Example: "profile" and "PROFILE" both match ModuleType.PROFILE.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) return constant;
        }
        return defaultValue;
    }
    //endregion

    //region app
    /** Backend base URL. */
    public static String getGbsettingsApiUrl() {
        return at("app").optString("apiUrl", "");
    }

    public static boolean getGbsettingsIsrtl() {
        return at("app").optBoolean("isRtl", false);
    }

    public static int getGbsettingsSeparatorcolor() {
        return color(at("app"), "separatorColor", Color.LTGRAY);
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        return color(at("app"), "loadMoreTextColor", Color.DKGRAY);
    }

    /** Text of a policy, type "tos" or "privacy". */
    public static String getGbsettingsPolicyText(String type) {
        // The type is used directly as the key, so any other value, or a missing policies object,
        // gives "".
        return at("policies").optString(type, "");
    }

    public static String getGbsettingsAppinfoEmail() {
        return at("appInfo").optString("email", "");
    }

    public static boolean getGbsettingsAppinfoInapppurchaseenabled() {
        return at("appInfo").optBoolean("inAppPurchaseEnabled", false);
    }

    /** Store product id -> product settings id, in file order. */
    public static Map<String, String> getGbsettingsAppinfoProducts() {
        JSONObject products = at("appInfo", "products");
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = products.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The LinkedHashMap keeps the order in which keys() returns the names. A non-string
            // value is stored as its string form.
            map.put(key, products.optString(key));
        }
        return map;
    }
    //endregion

    //region login
    /** "long", "short" or "social". */
    public static String getGbsettingsLoginTemplate() {
        // Defaults to "long" when the key is absent; any other string is returned as it stands.
        return at("login").optString("template", "long");
    }

    public static boolean getGbsettingsLoginAutofilllogin() {
        return at("login").optBoolean("autofillLogin", false);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        // Unlike the other login flags, this one defaults to true, so sign-up stays on unless the
        // file turns it off.
        return at("login").optBoolean("signupEnabled", true);
    }

    /** 0 when unset. */
    public static int getGbsettingsLoginBackgroundcolor() {
        // The default 0 is the same int as a configured "#00000000", so callers cannot tell an
        // unset colour from a fully transparent one.
        return color(at("login"), "backgroundColor", 0);
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        return gradient(at("login", "backgroundColorGradient"));
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return at("login").optString("effectBackgroundImageUrl", "");
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return at("login").optString("logoImageUrl", "");
    }

    public static String getGbsettingsLoginTitle() {
        return at("login").optString("title", "");
    }

    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        return font(at("login", "titleFont"));
    }

    public static int getGbsettingsLoginTitlefontColor() {
        // Builds the whole title font only to return its colour, which is black when
        // login.titleFont has no color.
        return getGbsettingsLoginTitlefont().getColor();
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        // Read from login.titleFontGradient, a sibling of titleFont rather than a key inside it.
        return gradient(at("login", "titleFontGradient"));
    }

    public static String getGbsettingsLoginBaseline() {
        return at("login").optString("baseline", "");
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return font(at("login", "baselineFont"));
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return font(at("login", "textFont"));
    }

    public static int getGbsettingsLoginTextfontColor() {
        return getGbsettingsLoginTextfont().getColor();
    }

    public static float getGbsettingsLoginFieldtextfontSize() {
        // Builds a full font from login.fieldTextFont to return one value: 15 when unset here, and
        // "" for the url in the next getter.
        return font(at("login", "fieldTextFont")).getSize();
    }

    public static String getGbsettingsLoginFieldtextfontUrl() {
        return font(at("login", "fieldTextFont")).getFontUrl();
    }

    /** The configured text, else the given default. */
    public static String getGbsettingsLoginLoginbuttontext(String defaultText) {
        // The caller's default applies only when the key is missing. An empty string in the file
        // is returned unchanged.
        return at("login").optString("loginButtonText", defaultText);
    }

    /** The configured text, else the given default. */
    public static String getGbsettingsLoginSigninbuttontext(String defaultText) {
        // Reads the signUpButtonText key, with the same rule for the caller's default.
        return at("login").optString("signUpButtonText", defaultText);
    }

    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        // Each login button is its own object under login. A missing one gives white text on a
        // black SQUARE_ROUNDED button.
        return button(at("login", "loginButton"));
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        return button(at("login", "signUpButton"));
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return button(at("login", "skipButton"));
    }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() {
        return button(at("login", "passwordSaveButton"));
    }

    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() {
        return button(at("login", "passwordCancelButton"));
    }
    //endregion

    //region sections
    /** Id of the first section of type "profile", "" if none. */
    public static String getProfileSectionId() {
        JSONObject sections = at("sections");
        for (Iterator<String> ids = sections.keys(); ids.hasNext(); ) {
            String id = ids.next();
            // Each id is looked up again through getGbsettingsSectionsType, so the search follows
            // keys() order and the first match wins.
            if (getGbsettingsSectionsType(id) == ModuleType.PROFILE) return id;
        }
        return "";
    }

    public static ModuleType getGbsettingsSectionsType(String sectionId) {
        // A missing or unrecognised type counts as ARTICLES, so a section with a misspelt type is
        // never found as the profile section.
        return named(ModuleType.class, section(sectionId).optString("type"), ModuleType.ARTICLES);
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return section(sectionId).optString("title", "");
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, String subsectionId) {
        // subsections maps each subsection id straight to its title string.
        return section(sectionId, "subsections").optString(subsectionId, "");
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        return section(sectionId).optBoolean("isRtl", false);
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return font(section(sectionId, "titleFont"));
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        // Same as the WithDefaultColor variant, with white as the fallback.
        return getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(sectionId, Color.WHITE);
    }

    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
        return color(section(sectionId), "listBackgroundColor", defaultColor);
    }

    public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId) {
        return color(section(sectionId), "bannerBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String sectionId) {
        return font(section(sectionId, "bannerTitleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId) {
        return font(section(sectionId, "bannerSubtitleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsBannerTextFont(String sectionId) {
        return font(section(sectionId, "bannerTextFont"));
    }

    public static GBSettingsButton getGbsettingsSectionsEditbutton(String sectionId) {
        return button(section(sectionId, "editButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsLoginbutton(String sectionId) {
        return button(section(sectionId, "loginButton"));
    }

    public static int getGbsettingsSectionsProfileIconBackgroundColor(String sectionId) {
        return color(section(sectionId), "profileIconBackgroundColor", Color.LTGRAY);
    }

    public static GBSettingsGradient getGbsettingsSectionsProfileIconBackgroundColorGradient(String sectionId) {
        return gradient(section(sectionId, "profileIconBackgroundColorGradient"));
    }

    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String sectionId) {
        // The label's colour sits under subscribedLabel.backgroundColor and its font under
        // subscribedLabel.font. The background is black when absent.
        return color(section(sectionId, "subscribedLabel"), "backgroundColor", Color.BLACK);
    }

    public static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String sectionId) {
        return font(section(sectionId, "subscribedLabel", "font"));
    }

    public static boolean getGbsettingsSectionsdisplayPush(String sectionId) {
        // Each display flag defaults to false, so an absent flag reads as off.
        return section(sectionId).optBoolean("displayPush", false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId) {
        return section(sectionId).optBoolean("displayScheduledPush", false);
    }

    public static boolean getGbsettingsSectionsDisplaycontact(String sectionId) {
        return section(sectionId).optBoolean("displayContact", false);
    }

    public static boolean getGbsettingsSectionsDisplayShare(String sectionId) {
        return section(sectionId).optBoolean("displayShare", false);
    }

    public static GBSettingsIcon getGbsettingsSectionsProfileIcon(String sectionId) {
        // Icons sit under sections[id].icons, keyed by purpose. A missing one gives an empty,
        // tinted, black icon.
        return icon(section(sectionId, "icons", "profile"));
    }

    public static GBSettingsIcon getGbsettingsSectionsPushIcon(String sectionId) {
        return icon(section(sectionId, "icons", "push"));
    }

    public static GBSettingsIcon getGbsettingsSectionsSubscribeIcon(String sectionId) {
        return icon(section(sectionId, "icons", "subscribe"));
    }

    public static GBSettingsIcon getGbsettingsSectionsRestoreIcon(String sectionId) {
        return icon(section(sectionId, "icons", "restore"));
    }

    public static GBSettingsIcon getGbsettingsSectionsContactIcon(String sectionId) {
        return icon(section(sectionId, "icons", "contact"));
    }

    public static GBSettingsIcon getGbsettingsSectionsShareIcon(String sectionId) {
        return icon(section(sectionId, "icons", "share"));
    }

    public static GBSettingsIcon getGbsettingsSectionsTermsIcon(String sectionId) {
        return icon(section(sectionId, "icons", "terms"));
    }

    public static GBSettingsIcon getGbsettingsSectionsPrivacyIcon(String sectionId) {
        return icon(section(sectionId, "icons", "privacy"));
    }

    public static GBSettingsIcon getGbsettingsSectionsSettingsIcon(String sectionId) {
        return icon(section(sectionId, "icons", "settings"));
    }

    public static GBSettingsIcon getGbsettingsSectionsLogoutIcon(String sectionId) {
        return icon(section(sectionId, "icons", "logout"));
    }

    public static int getGbsettingsSectionsLogoutButtonColor(String sectionId) {
        // The logout button colour defaults to red, and its background, below, to white.
        return color(section(sectionId, "logoutButton"), "color", Color.RED);
    }

    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String sectionId) {
        return color(section(sectionId, "logoutButton"), "backgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String sectionId) {
        return gradient(section(sectionId, "logoutButton", "backgroundColorGradient"));
    }

    /** Entries of the section's settings list screen. */
    public static List<GBLink> getGbsettingsSectionsSettingsLinks(String sectionId) {
        JSONArray entries = section(sectionId).optJSONArray("settingsLinks");
        List<GBLink> links = new ArrayList<>();
        // A missing or non-array settingsLinks is handled by the null check in the loop condition
        // and gives an empty list.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // A non-object entry becomes an empty object and yields an untitled link with no icon
            // and no navigation. The list therefore keeps one element per array entry.
            links.add(link(obj(entries.optJSONObject(i))));
        }
        return links;
    }

    // Push history, its empty screens and the push settings screen
    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId) {
        // Push screens read from sections[id].push, with emptyScreen and settings nested below it.
        // List backgrounds default to white.
        return color(section(sectionId, "push"), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId) {
        return font(section(sectionId, "push", "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId) {
        return font(section(sectionId, "push", "textFont"));
    }

    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId) {
        return color(section(sectionId, "push", "emptyScreen"), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId) {
        return font(section(sectionId, "push", "emptyScreen", "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTextfont(String sectionId) {
        return font(section(sectionId, "push", "emptyScreen", "textFont"));
    }

    public static GBSettingsIcon getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId) {
        return icon(section(sectionId, "push", "emptyScreen", "noPushIcon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsPushEmptyScreenPushDisableIcon(String sectionId) {
        return icon(section(sectionId, "push", "emptyScreen", "pushDisableIcon"));
    }

    public static GBSettingsButton getGbsettingsSectionsPushEmptyScreenActivatePushButton(String sectionId) {
        return button(section(sectionId, "push", "emptyScreen", "activatePushButton"));
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String sectionId) {
        return color(section(sectionId, "push", "settings"), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String sectionId) {
        return font(section(sectionId, "push", "settings", "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String sectionId) {
        return font(section(sectionId, "push", "settings", "textFont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String sectionId) {
        // The toggle colour defaults to dark grey when push.settings has no toggleSelectedColor.
        return color(section(sectionId, "push", "settings"), "toggleSelectedColor", Color.DKGRAY);
    }

    // Profile edition screens
    public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String sectionId) {
        return color(section(sectionId, "profileEdition"), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsField getGbsettingsSectionsProfileEditionField(String sectionId) {
        // The field's background gradient is null when profileEdition.field has no
        // backgroundGradient key.
        return field(section(sectionId, "profileEdition", "field"));
    }

    public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String sectionId) {
        return button(section(sectionId, "profileEdition", "saveButton"));
    }

    // Navbar (read through NavbarSettings)
    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // Section navbar values come from sections[id].navbar. When unset, the background is
        // white, the font is the default and button icons are black.
        return color(section(sectionId, "navbar"), "backgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return font(section(sectionId, "navbar", "titleFont"));
    }

    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return color(section(sectionId, "navbar"), "buttonIconColor", Color.BLACK);
    }

    public static GBSettingsPullToRefresh getGbsettingsNavbarPulltorefresh() {
        // Read from the top-level navbar object, not a section's, so it takes no section id. The
        // colour defaults to dark grey.
        return new GBSettingsPullToRefresh(color(at("navbar", "pullToRefresh"), "color", Color.DKGRAY));
    }
    //endregion

    //region subscription landing page
    /** 0 when unset. */
    public static int getGbsettingsSubscriptionBackgroundColor() {
        // As with the login background, 0 here means both unset and a configured fully transparent
        // colour.
        return color(at("subscription"), "backgroundColor", 0);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() {
        return gradient(at("subscription", "backgroundColorGradient"));
    }

    public static String getGbsettingsSubscriptionBackgroundImageUrl() {
        return at("subscription").optString("backgroundImageUrl", "");
    }

    public static int getGbsettingsSubscriptionCloseIconColor() {
        return color(at("subscription"), "closeIconColor", Color.BLACK);
    }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() {
        return font(at("subscription", "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() {
        return font(at("subscription", "textFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() {
        return font(at("subscription", "linkFont"));
    }

    public static int getGbsettingsSubscriptionSeparatorColor() {
        return color(at("subscription"), "separatorColor", Color.LTGRAY);
    }

    public static boolean getGbsettingsSubscriptionShadowEnabled() {
        return at("subscription").optBoolean("shadowEnabled", false);
    }

    /** Shape name: "sharp", "rounded" or "round". */
    public static String getGbsettingsSubscriptionShape() {
        // Returns the raw string, "" when unset; getSubscriptionShape turns it into the enum.
        return at("subscription").optString("shape", "");
    }

    /** The shape of that name, null if unknown. */
    public static SubscriptionShape getSubscriptionShape(String shape) {
        // The null default means a missing or unknown shape gives null, unlike the other enum
        // reads, which fall back to a constant.
        return named(SubscriptionShape.class, shape, null);
    }

    public static String getGbsettingsSubscriptionContentLogoUrl() {
        return at("subscription", "content").optString("logoUrl", "");
    }

    public static String getGbsettingsSubscriptionContentTitle() {
        return at("subscription", "content").optString("title", "");
    }

    public static String getGbsettingsSubscriptionContentDescription() {
        return at("subscription", "content").optString("description", "");
    }

    public static String getGbsettingsSubscriptionContentTerms() {
        return at("subscription", "content").optString("terms", "");
    }

    /** Ids of the footer links in display order ("" for a gap). */
    public static List<String> getGbsettingsSubscriptionLinksOrder() {
        JSONArray order = at("subscription").optJSONArray("linksOrder");
        List<String> ids = new ArrayList<>();
        for (int i = 0; order != null && i < order.length(); i++) {
            // Positions match the array one to one, so gaps stay where the file puts them.
            ids.add(order.optString(i, ""));
        }
        return ids;
    }

    /** The footer link of that id; an untitled link leading nowhere if absent. */
    public static GBLink getGbsettingsSubscriptionContentLinks(String linkId) {
        // A null or unknown id gives an empty object, hence a link titled "" with no icon and null
        // navigation.
        return link(at("subscription", "links", linkId));
    }
    //endregion

    //region subscription products (by product settings id)
    public static int getGbsettingsSubscriptionsBackgroundColor(String productId) {
        // Product values come from subscriptions[productId], where productId is a product settings
        // id such as the values of getGbsettingsAppinfoProducts, not a store id. The background
        // defaults to white.
        return color(product(productId), "backgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String productId) {
        return gradient(product(productId, "backgroundColorGradient"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String productId) {
        return font(product(productId, "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String productId) {
        return font(product(productId, "textFont"));
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String productId) {
        // A product without actionButton gets the default button: white text on a black
        // SQUARE_ROUNDED button.
        return button(product(productId, "actionButton"));
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String productId) {
        // The product's texts sit under subscriptions[productId].content, and each is "" when
        // absent.
        return product(productId, "content").optString("title", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String productId) {
        return product(productId, "content").optString("description", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String productId) {
        return product(productId, "content").optString("actionButtonTitle", "");
    }
    //endregion
}
