package com.calnovo.samsung.android.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.DialogShownListener;

/**
 * A Builder class for creating {@link CalnovoDialog}
 * </p>
 * The Builder is mutable, so it is intended to be used transiently
 */
public final class DialogBuilder {
    /**
     * Message shown by dialog
     */
    private String message;
    /**
     * Title shown by dialog
     */
    private String title;
    /**
     * Positive button text
     */
    private Integer positiveButtonText;

    /**
     * Stays null unless setPositiveButton (or setOkButton for the negative slot) was called.
     */
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Negative button text
     */
    private Integer negativeButtonText;

    private DialogInterface.OnClickListener negativeListener;
    /**
     * Context instance
     */
    private final Context context;

    /**
     * When the dialog is shown, this listener can
     * populate content view
     */
    private DialogShownListener contentInitializer;

    /**
     * Held as an Integer so an unset theme stays null; the factory passes layout resources here.
     */
    private Integer theme;

    /**
     * Constructs a new DialogBuilder
     */
    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Set the message to display using the given string
     *
     * @param message
     */
    public final DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Set the message to display using the given message id
     */
    public final DialogBuilder setMessage(int messageId) {
        // getText returns a CharSequence; a styled string resource yields a non-String and this
        // cast throws ClassCastException.
        this.message = (String) context.getText(messageId);
        return this;
    }

    /**
     * Set the title to display using the given title id
     */
    public final DialogBuilder setTitle(int titleId) {
        this.title = (String) context.getText(titleId);
        return this;
    }

    /**
     * Set the layout resource used by the dialog
     */
    public final DialogBuilder setTheme(int themeId) {
        theme = themeId;
        return this;
    }

    /**
     * Set the Positive button resource and listener to use.
     */
    public final DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = textId;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Set the Negative button resource and listener to use.
     */
    public final DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = textId;
        this.negativeListener = listener;
        return this;
    }

    /**
     * The OK button occupies the negative slot, so it replaces any negative button set earlier on
     * this builder.
     */
    public final DialogBuilder setOkButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    /**
     * A listener for populating the content view
     */
    public final DialogBuilder setContentInitializer(DialogShownListener initializer) {
        this.contentInitializer = initializer;
        return this;
    }

    /**
     * Creates a {@link CalnovoDialog} with the arguments supplied to this
     * builder.
     */
    public final CalnovoDialog create() {
        // Fields are never reset, so a second create() on the same builder reuses every value set
        // before, including from earlier dialogs; unset ones are passed as null.
        CalnovoDialog dialog = new CalnovoDialog(context, title, message, positiveButtonText,
                negativeButtonText, theme, positiveListener,
                negativeListener, contentInitializer);
        CalnovoDialog.populateViews(dialog);
        return dialog;
    }
}
