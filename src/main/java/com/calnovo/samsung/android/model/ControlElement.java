/*
 * Page element for an interactive control that carries a label, a target and a command string. Its
 * view type is always CONTROL.
 */
package com.calnovo.samsung.android.model;

public final class ControlElement extends PageElement {

    private String label;
    private String target;
    private String command;

    public ControlElement() {

    }

    /**
     * Copy constructor. other must really be a ControlElement or the casts below throw
     * ClassCastException. The base fields go through PageElement's own copy constructor.
     */
    public ControlElement(final PageElement other) {
        super(other);
        this.label = ((ControlElement) other).label;
        this.target = ((ControlElement) other).target;
        this.command = ((ControlElement) other).command;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final String getTarget() {
        return target;
    }

    public final void setTarget(final String target) {
        this.target = target;
    }

    public final String getCommand() {
        return command;
    }

    public final void setCommand(final String command) {
        this.command = command;
    }

    @Override
    public final ViewType getViewType() {
        return ViewType.CONTROL;
    }
}
