package com.evdelix.toolkit.dropdown;

/**
 * What a dropdown message shows. A template with a singular id never stacks: showing it while a
 * message with the same id is up refreshes that message instead.
 */
public class DropdownTemplate {

    private final String message;
    private final String singularId;

    /**
     * @param singularId null for a message that may stack
     */
    public DropdownTemplate(String message, String singularId) {
        this.message = message;
        this.singularId = singularId;
    }

    public String getMessage() {
        return message;
    }

    public String getSingularId() {
        return singularId;
    }

    public boolean isSingular() {
        return singularId != null;
    }
}
