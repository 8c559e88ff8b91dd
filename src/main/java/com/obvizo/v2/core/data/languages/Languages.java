/*
 * Gives the app's user-facing texts through one static getter per string resource, and each
 * getter's name mirrors its resource id (getProfileV3LinksTos reads profile_v3_links_tos). The
 * getters that take no argument all go through text(), while the two password-length getters call
 * getString with a number to format into the text. Nothing is cached, so every call asks
 * GBApplication's resources again. A new text needs both a string entry under its id and a getter
 * here.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.livebold.R;
import com.obvizo.v2.GBApplication;

/** The app's texts, from res/values/strings.xml. */
public final class Languages {

    /**
     * Only static getters exist, so the private constructor keeps the class from being made into
     * objects, and final stops subclasses.
     */
    private Languages() {
    }

    /**
     * The one lookup behind every getter that takes no argument, so a change in how resources are
     * reached is made once here; the two getters with a format argument do not pass through it.
     */
    private static String text(int id) {
        return GBApplication.getAppResources().getString(id);
    }

    /**
     * The accessibility getters read their own ids, separate from the visible button texts such as
     * getNavbarCloseButton, so either can be reworded without changing the other.
     */
    public static String getAccessibilityLoginV3BoxCloseButton() {
        return text(R.string.accessibility_login_v3_box_close_button);
    }

    public static String getAccessibilityProfileV3PushSettingsClose() {
        return text(R.string.accessibility_profile_v3_push_settings_close);
    }

    public static String getAccessibilityProfileV3PushSettingsOpen() {
        return text(R.string.accessibility_profile_v3_push_settings_open);
    }

    public static String getAccessibilitySignupV3CloseButton() {
        return text(R.string.accessibility_signup_v3_close_button);
    }

    /**
     * getCancel and getGenericCancel read two different ids (cancel and generic_cancel); a caller
     * gets exactly the one it names, and editing one string leaves the other as it is.
     */
    public static String getCancel() {
        return text(R.string.cancel);
    }

    public static String getErrorTitle() {
        return text(R.string.error_title);
    }

    public static String getGenericCancel() {
        return text(R.string.generic_cancel);
    }

    /**
     * Three save texts exist under separate ids: this one, getProfileV3EditSave and
     * getProfileV3PushSettingsSave.
     */
    public static String getGenericSave() {
        return text(R.string.generic_save);
    }

    public static String getIAPSubscriptionConditions() {
        return text(R.string.iap_subscription_conditions);
    }

    public static String getLoginV3ChangePassword() {
        return text(R.string.login_v3_change_password);
    }

    public static String getLoginV3ConfirmPassword() {
        return text(R.string.login_v3_confirm_password);
    }

    public static String getLoginV3Connect() {
        return text(R.string.login_v3_connect);
    }

    public static String getLoginV3Email() {
        return text(R.string.login_v3_email);
    }

    public static String getLoginV3ForgotPassword() {
        return text(R.string.login_v3_forgot_password);
    }

    public static String getLoginV3ForgotPasswordDescription() {
        return text(R.string.login_v3_forgot_password_description);
    }

    /**
     * The login error texts are kept apart from the profile ones
     * (getProfileV3EditFieldRequiredError and the ProfileV3Password getters), so changing one
     * leaves the other as it is.
     */
    public static String getLoginV3InvalidEmailError() {
        return text(R.string.login_v3_invalid_email_error);
    }

    public static String getLoginV3MustAgreeWithTerms() {
        return text(R.string.login_v3_must_agree_with_terms);
    }

    public static String getLoginV3NewPassword() {
        return text(R.string.login_v3_new_password);
    }

    /**
     * getLoginV3NotTheSame and getProfileV3PasswordsDoNotMatch read different ids, so the login
     * getters and the profile getters never share this text.
     */
    public static String getLoginV3NotTheSame() {
        return text(R.string.login_v3_not_the_same);
    }

    public static String getLoginV3NotYetRegistered() {
        return text(R.string.login_v3_not_yet_registered);
    }

    public static String getLoginV3Password() {
        return text(R.string.login_v3_password);
    }

    /**
     * Skips text() because it needs a format argument: getString(id, minLength) formats the
     * resource by String.format rules, so a string holding a placeholder such as %1$d shows a
     * minLength of 8 as "8", and a string with no placeholder comes back unchanged.
     */
    public static String getLoginV3PasswordLengthError(int minLength) {
        return GBApplication.getAppResources().getString(R.string.login_v3_password_length_error, minLength);
    }

    public static String getLoginV3Register() {
        return text(R.string.login_v3_register);
    }

    public static String getLoginV3SendLink() {
        return text(R.string.login_v3_send_link);
    }

    public static String getLoginV3Signup() {
        return text(R.string.login_v3_signup);
    }

    public static String getLoginV3Skip() {
        return text(R.string.login_v3_skip);
    }

    public static String getLoginV3Title() {
        return text(R.string.login_v3_title);
    }

    public static String getLoginV3WhitespacesError() {
        return text(R.string.login_v3_whitespaces_error);
    }

    /**
     * getLogout and getProfileV3LinksLogout read two different ids.
     */
    public static String getLogout() {
        return text(R.string.logout);
    }

    public static String getNo() {
        return text(R.string.no);
    }

    public static String getOk() {
        return text(R.string.ok);
    }

    public static String getOr() {
        return text(R.string.or);
    }

    /**
     * The ProfileV3Accessibility getters use ids starting with profile_v3_accessibility_, unlike
     * getAccessibilityProfileV3PushSettingsOpen and Close, whose ids start with accessibility_; a
     * new getter must use the id exactly as it is declared.
     */
    public static String getProfileV3AccessibilityClosePasswordEditScreen() {
        return text(R.string.profile_v3_accessibility_close_password_edit_screen);
    }

    public static String getProfileV3AccessibilityEditClose() {
        return text(R.string.profile_v3_accessibility_edit_close);
    }

    public static String getProfileV3BannerRegisteredEdit() {
        return text(R.string.profile_v3_banner_registered_edit);
    }

    public static String getProfileV3BannerSubscribedLabel() {
        return text(R.string.profile_v3_banner_subscribed_label);
    }

    public static String getProfileV3BannerUnregisteredButtonTitle() {
        return text(R.string.profile_v3_banner_unregistered_button_title);
    }

    public static String getProfileV3BannerUnregisteredSubtitle() {
        return text(R.string.profile_v3_banner_unregistered_subtitle);
    }

    public static String getProfileV3EditCurrentPassword() {
        return text(R.string.profile_v3_edit_current_password);
    }

    public static String getProfileV3EditFieldRequiredError() {
        return text(R.string.profile_v3_edit_field_required_error);
    }

    public static String getProfileV3EditNewPassword() {
        return text(R.string.profile_v3_edit_new_password);
    }

    public static String getProfileV3EditPasswordConfirm() {
        return text(R.string.profile_v3_edit_password_confirm);
    }

    public static String getProfileV3EditPasswordTitle() {
        return text(R.string.profile_v3_edit_password_title);
    }

    public static String getProfileV3EditSave() {
        return text(R.string.profile_v3_edit_save);
    }

    public static String getProfileV3EditYourProfile() {
        return text(R.string.profile_v3_edit_your_profile);
    }

    public static String getProfileV3LinksContact() {
        return text(R.string.profile_v3_links_contact);
    }

    public static String getProfileV3LinksLogout() {
        return text(R.string.profile_v3_links_logout);
    }

    public static String getProfileV3LinksPrivacy() {
        return text(R.string.profile_v3_links_privacy);
    }

    public static String getProfileV3LinksPush() {
        return text(R.string.profile_v3_links_push);
    }

    public static String getProfileV3LinksRestore() {
        return text(R.string.profile_v3_links_restore);
    }

    public static String getProfileV3LinksSettings() {
        return text(R.string.profile_v3_links_settings);
    }

    public static String getProfileV3LinksShare() {
        return text(R.string.profile_v3_links_share);
    }

    public static String getProfileV3LinksSubscribe() {
        return text(R.string.profile_v3_links_subscribe);
    }

    public static String getProfileV3LinksTos() {
        return text(R.string.profile_v3_links_tos);
    }

    /**
     * Formats like getLoginV3PasswordLengthError but from its own id, so the two texts can be
     * worded differently while each takes whatever minimum its caller passes.
     */
    public static String getProfileV3PasswordLengthError(int minLength) {
        return GBApplication.getAppResources().getString(R.string.profile_v3_password_length_error, minLength);
    }

    public static String getProfileV3PasswordsDoNotMatch() {
        return text(R.string.profile_v3_passwords_do_not_match);
    }

    public static String getProfileV3PasswordsMustBeDifferent() {
        return text(R.string.profile_v3_passwords_must_be_different);
    }

    public static String getProfileV3PushDisabledButtonTitle() {
        return text(R.string.profile_v3_push_disabled_button_title);
    }

    public static String getProfileV3PushDisabledSubtitle() {
        return text(R.string.profile_v3_push_disabled_subtitle);
    }

    public static String getProfileV3PushDisabledTitle() {
        return text(R.string.profile_v3_push_disabled_title);
    }

    public static String getProfileV3PushHistoryEmpty() {
        return text(R.string.profile_v3_push_history_empty);
    }

    public static String getProfileV3PushSettingsNavbarTitle() {
        return text(R.string.profile_v3_push_settings_navbar_title);
    }

    public static String getProfileV3PushSettingsSave() {
        return text(R.string.profile_v3_push_settings_save);
    }

    public static String getProfileV3PushSettingsSubtitle() {
        return text(R.string.profile_v3_push_settings_subtitle);
    }

    public static String getSomethingWrongHappened() {
        return text(R.string.something_wrong_happened);
    }

    public static String getYes() {
        return text(R.string.yes);
    }

    public static String getProfileV3EditDisplayName() {
        return text(R.string.profile_v3_edit_display_name);
    }

    public static String getProfileV3EditFirstName() {
        return text(R.string.profile_v3_edit_first_name);
    }

    public static String getProfileV3EditLastName() {
        return text(R.string.profile_v3_edit_last_name);
    }

    public static String getProfileV3EditChangePhoto() {
        return text(R.string.profile_v3_edit_change_photo);
    }

    public static String getProfileV3EditPhotoChooserTitle() {
        return text(R.string.profile_v3_edit_photo_chooser_title);
    }

    public static String getProfileV3EditChangePassword() {
        return text(R.string.profile_v3_edit_change_password);
    }

    public static String getProfileV3EditDeleteAccount() {
        return text(R.string.profile_v3_edit_delete_account);
    }

    public static String getProfileV3EditDeleteAccountConfirm() {
        return text(R.string.profile_v3_edit_delete_account_confirm);
    }

    public static String getPermissionStorageDenied() {
        return text(R.string.permission_storage_denied);
    }

    /**
     * The IAP getters read ids starting with iap_, the capital IAP of the getter name written in
     * lower case in the id.
     */
    public static String getIAPPurchaseNotPaid() {
        return text(R.string.iap_purchase_not_paid);
    }

    public static String getIAPRestoreNothing() {
        return text(R.string.iap_restore_nothing);
    }

    public static String getIAPRestoreSuccess() {
        return text(R.string.iap_restore_success);
    }

    /** Format with the terms link word and the privacy link word. */
    public static String getLoginV3AcceptTerms() {
        // text() passes no format arguments, so any placeholders in this string come back unfilled
        // and the caller has to fill them.
        return text(R.string.login_v3_accept_terms);
    }

    /**
     * The three navbar getters read ids starting with navbar_; getNavbarCloseButton uses a
     * different id from the accessibility close texts above.
     */
    public static String getNavbarBackButton() {
        return text(R.string.navbar_back_button);
    }

    public static String getNavbarCloseButton() {
        return text(R.string.navbar_close_button);
    }

    public static String getNavbarSettingsButton() {
        return text(R.string.navbar_settings_button);
    }
}
