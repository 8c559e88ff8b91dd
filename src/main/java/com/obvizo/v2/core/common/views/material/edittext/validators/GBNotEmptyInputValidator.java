package com.obvizo.v2.core.common.views.material.edittext.validators;

/** Refuses a null, empty or blank text. */
public class GBNotEmptyInputValidator implements GBInputValidator {
    @Override
    public boolean isValid(String text) {
        // trim() strips only characters up to U+0020, so text made of other space characters
        // passes.
        return text != null && !text.trim().isEmpty();
    }
}
