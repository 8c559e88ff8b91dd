package com.obvizo.v2.core.common.views.material.edittext.validators;

/** A rule that the text of a GBMaterialEditText must follow. */
public interface GBInputValidator {
    /**
     * text can be null when the field has no text; true means it passes.
     */
    boolean isValid(String text);
}
