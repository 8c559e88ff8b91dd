/*
 * Shows the user's name fields for editing and turns them into the body of a details update.
 * initUI styles the three fields from the section's settings and fills them from the user in the
 * store. isFormValid and displayFieldError check the fields, and getFieldsAsjsonObject reads their
 * trimmed text.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/** The editable user details: display name (required), first name and last name. */
class EditProfileUserFieldsContainer : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        orientation = VERTICAL
        // The layout is inflated into this view, so the field ids below are found among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    /**
     * The field is looked up on each access rather than stored.
     */
    private val displayNameField: GBUserV3ProfileField
        get() = findViewById(R.id.edit_profile_display_name_field)
    private val firstNameField: GBUserV3ProfileField
        get() = findViewById(R.id.edit_profile_first_name_field)
    private val lastNameField: GBUserV3ProfileField
        get() = findViewById(R.id.edit_profile_last_name_field)

    /** Styles the fields with the section's settings and fills them with the current user. */
    fun initUI(sectionId: String?) {
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionField(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The user is read once here, so if no user is logged in, the fields start empty.
        val user = UserV3StoreManagement.selectorStore.user

        initField(displayNameField, fieldSettings, true, Languages.getProfileV3EditDisplayName(), user?.displayName, isRtl)
        initField(firstNameField, fieldSettings, false, Languages.getProfileV3EditFirstName(), user?.firstName, isRtl)
        initField(lastNameField, fieldSettings, false, Languages.getProfileV3EditLastName(), user?.lastName, isRtl)
    }

    fun isFormValid(): Boolean {
        return fields().all { it.isFieldValid() }
    }

    /** Shows the error on the first invalid field. */
    fun displayFieldError() {
        // Only one field shows the error, even when several are invalid.
        fields().firstOrNull { !it.isFieldValid() }?.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
    }

    fun getFieldsAsjsonObject(): JSONObject {
        // Null text becomes an empty string, so all three keys are always present. For example, "
        // Ann " is sent as "Ann".
        return JSONObject()
                .put("displayName", displayNameField.getFieldData()?.trim() ?: "")
                .put("firstName", firstNameField.getFieldData()?.trim() ?: "")
                .put("lastName", lastNameField.getFieldData()?.trim() ?: "")
    }

    /**
     * The order matters: displayFieldError picks the first invalid field in this order.
     */
    private fun fields(): List<GBUserV3ProfileField> = listOf(displayNameField, firstNameField, lastNameField)

    // The label goes after initField, which decides whether it gets the required mark.
    private fun initField(field: GBUserV3ProfileField, fieldSettings: GBSettingsField, isRequired: Boolean, label: String, value: String?, isRtl: Boolean) {
        field.initField(fieldSettings, isRequired)
        field.setLabel(label)
        // All three fields use a person-name keyboard that capitalises each word.
        field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        field.setRTL(isRtl)
        // A missing user or name passes null.
        field.setText(value)
    }
}
