/*
 * Builds the app's confirmation, warning, tooltip and manage-tips dialogs as CalnovoDialog
 * instances through DialogBuilder, picking the title, message, button labels and click listeners
 * for each case. Most build methods reuse one builder held in a field, so any builder field a
 * method does not set keeps whatever an earlier call left there. Methods that need a clean slate
 * create a local builder instead. The factory also acts as shared state for its listeners: they
 * read its context to launch activities, and the manage-tips listeners read and write
 * showTipsOverride so the checkbox state carries across showings of that dialog.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.SettingsMenuActivity;
import com.calnovo.samsung.android.view.settings.HelpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A factory class for instances of {@link CalnovoDialog}
 */
public final class DialogFactory {
    /**
     * Context instance
     */
    final Context context;
    /**
     * A builder to create dialogs
     */
    private final DialogBuilder builder;

    /**
     * State of the "show tips" checkbox chosen in the manage tips
     * dialog, or null when it has not been changed
     */
    Boolean showTipsOverride = null;

    /**
     * Initializes DialogFactory
     */
    public DialogFactory(Context context) {
        // Listeners read this context and cast it to Activity. SignOutClickListener and openHelp
        // start activities from it without FLAG_ACTIVITY_NEW_TASK, so in practice it should be an
        // Activity.
        this.context = context;
        // One builder is shared by every build method and never reset. Each method overwrites only
        // the fields it sets. Methods that must not inherit earlier fields use a fresh local
        // builder instead.
        this.builder = new DialogBuilder(context);
    }

    /**
     * @return delete all dialog, with positive and negative buttons
     */
    public final CalnovoDialog buildDeleteAllDialog(DialogInterface.OnClickListener listener) {
        // Cancel uses DefaultDismissListener, so only the caller's listener on Delete does any
        // work beyond closing the dialog.
        builder
                .setTitle(R.string.dialog_delete_all_title)
                .setMessage(R.string.dialog_delete_all_msg)
                .setPositiveButton(R.string.delete, listener)
                .setNegativeButton(R.string.cancel, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return delete dialog
     */
    public final CalnovoDialog buildDeleteFromLibraryDialog(DialogInterface.OnClickListener positiveListener,
                                                          DialogInterface.OnClickListener negativeListener,
                                                          String issueName,
                                                          Date issueDate) {
        // The pattern gives the abbreviated month name in the default locale followed by the
        // four-digit year. The result is appended to the issue name after a single space to form
        // one format argument.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        String dialogMessageFormat = context.getString(R.string.dialog_delete_from_library);
        // The combined name-and-date string is the only argument passed to the localized resource.
        // A null issueDate makes sdf.format throw NullPointerException before any dialog is built.
        String message = String.format(dialogMessageFormat, issueName + " " + sdf.format(issueDate));

        builder
                .setTitle(R.string.dialog_delete_title)
                .setMessage(message)
                .setPositiveButton(R.string.continue_btn, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener);

        return builder.create();

    }

    /**
     * @return restore dialog
     */
    public final CalnovoDialog buildRestoreToLibraryDialog(DialogInterface.OnClickListener positiveListener,
                                                         DialogInterface.OnClickListener negativeListener,
                                                         String issueName,
                                                         Date issueDate) {
        // Builds the message the same way as the delete dialog, but from the restore resource. The
        // date part again reads as abbreviated month then year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        String dialogMessageFormat = context.getString(R.string.dialog_restore_to_library);
        String message = String.format(dialogMessageFormat, issueName + " " + sdf.format(issueDate));

        builder
                .setTitle(R.string.dialog_restore_title)
                .setMessage(message)
                .setPositiveButton(R.string.continue_btn, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener);

        return builder.create();

    }

    /**
     * @return delete multiple issues dialog
     */
    public final CalnovoDialog buildMultiDeleteDialog(DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener) {

        // Both listeners come from the caller. The factory only fixes the labels, Continue in the
        // positive slot and Cancel in the negative slot.
        builder
                .setTitle(R.string.dialog_remove_title)
                .setMessage(context.getString(R.string.dialog_multi_delete_from_library))
                .setPositiveButton(R.string.continue_btn, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener);

        return builder.create();
    }

    /**
     * @return restore multiple issues dialog
     */
    public final CalnovoDialog buildMultiRestoreDialog(DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener) {

        // Reuses the single-issue restore title with the multi-restore message. Button placement
        // matches the multi-delete dialog.
        builder
                .setTitle(R.string.dialog_restore_title)
                .setMessage(context.getString(R.string.dialog_multi_restore_to_library))
                .setPositiveButton(R.string.continue_btn, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener);

        return builder.create();
    }

    /**
     * @return market rating dialog
     */
    public final CalnovoDialog buildMarketRatingDialog(DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener) {
        // Reuses the tip title for the rating prompt. Both buttons call the caller's listeners, so
        // this factory adds no behaviour to either one.
        builder
                .setTitle(R.string.dialog_tip_title)
                .setMessage(R.string.dialog_market_rating_msg)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener);

        return builder.create();
    }

    /**
     * @return a dialog with an "Ok" button
     */
    public final CalnovoDialog buildSystemErrorDialog(DialogInterface.OnClickListener listener) {
        // A local builder keeps this dialog from inheriting a title, negative button, theme or
        // content initializer set by an earlier call on the shared builder. The result has no
        // title and only a positive OK button.
        DialogBuilder builder = new DialogBuilder(context);
        builder
                .setMessage(R.string.server_error_system_error)
                .setPositiveButton(R.string.ok, listener);

        return builder.create();
    }

    /**
     * @return a dialog for not enough space on SD card
     */
    public final CalnovoDialog buildNotEnoughSpaceDialog(long freeSpace) {
        // Integer division truncates at each step. For example, 5,767,168 bytes is 5.5 MB but
        // shows as 5, and anything under 1,048,576 bytes shows as 0.
        long freeSpaceMB = freeSpace / 1024 / 1024;
        // The long MB count is the only format argument, so the resource placeholder must accept a
        // long, such as %d or %s. A %f placeholder would throw IllegalFormatConversionException.
        String message = String.format(context.getString(R.string.dialog_not_enough_space_msg), freeSpaceMB);

        // OK goes in the negative slot.
        DialogBuilder builder = new DialogBuilder(context);
        builder
                .setTitle(R.string.dialog_not_enough_space_title)
                .setMessage(message)
                .setOkButton(R.string.ok, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return a dialog for not enough space on SD card
     */
    public final CalnovoDialog buildSdCardFullDialog() {
        // String.format with no arguments still parses format specifiers. A literal percent sign
        // in this resource must therefore be written as %%, or the call throws.
        String message = String.format(context.getString(R.string.dialog_sd_card_memoryenoughstore_msg));

        builder
                .setTitle(R.string.dialog_sd_card_memoryenoughstore_title)
                .setMessage(message)
                .setOkButton(R.string.ok, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return a dialog for connectivity absense
     */
    public final CalnovoDialog buildNoConnectivityDialog() {
        // The same %% rule applies to this resource. The local builder means only the title, the
        // message and the OK button in the negative slot are set.
        String message = String.format(context.getString(R.string.dialog_no_connectivity_warning));
        DialogBuilder builder = new DialogBuilder(context);

        builder
        		.setTitle(R.string.dialog_warning_title)
                .setMessage(message)
                .setOkButton(R.string.ok, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return a dialog for signing out
     */
    public final CalnovoDialog buildSignOutDialog() {
        // One listener serves both buttons. SignOutClickListener tells them apart by the which
        // argument: BUTTON_POSITIVE signs out and BUTTON_NEGATIVE cancels.
        DialogInterface.OnClickListener listener = new SignOutClickListener(this);

        builder
                .setTitle(R.string.dialog_sign_out_title)
                .setMessage(R.string.dialog_sign_out_msg)
                .setPositiveButton(R.string.sign_out, listener)
                .setNegativeButton(R.string.cancel, listener);

        return builder.create();
    }

    /**
     * @return a warning dialog for a service exception
     */
    public final CalnovoDialog buildDefaultServiceExceptionDialog() {
        // Passes a dismiss-only listener, so the single button just cancels the dialog.
        return buildServiceExceptionDialog(new DefaultDismissListener());
    }

    /**
     * @return a warning dialog for a service exception with click listener
     */
    public final CalnovoDialog buildServiceExceptionDialog(DialogInterface.OnClickListener listener) {
        // The only button is labelled Cancel but sits in the positive slot, so the listener
        // receives BUTTON_POSITIVE when it is pressed.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_service_exception_warning)
                .setPositiveButton(R.string.cancel, listener);

        return builder.create();
    }

    /**
     * @return a warning dialog for a service response exception
     */
    public final CalnovoDialog buildServiceResponseErrorDialog(ServerResponse response) {
        DialogInterface.OnClickListener listener = new DefaultDismissListener();
        // The three response fields are joined into a fixed English message rather than a string
        // resource. A null errorCode or errorMessage appears as the text "null".
        int status = response.getStatus();
        String errorCode = response.getErrorCode();
        String errorMessage = response.getErrorMessage();
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage("Service reponse returned the following error: status=" + status
                        + ", error code=" + errorCode
                        + ", error message=" + errorMessage)
                .setPositiveButton(R.string.cancel, listener);

        return builder.create();
    }

    /**
     * @return a warning dialog with title
     */
    public final CalnovoDialog buildTitledDialog(int message, int title) {
        // The argument order differs: this method takes message then title, while buildOkDialog
        // takes title then message.
        return buildOkDialog(title, message, new DefaultDismissListener());
    }


    /**
     * @return a dialog for unsupported app version warning
     */
    public final CalnovoDialog buildAppVersionNotSupportedDialog() {
        // The message id comes first here, matching buildTitledDialog's parameter order.
        return buildTitledDialog(
                R.string.dialog_app_version_not_supported_msg,
                R.string.dialog_app_version_not_supported_title);
    }

    /**
     * @return a simple warning dialog for library
     */
    public final CalnovoDialog buildLibraryWarningDialog(int text) {
        // The OK listener cancels the dialog and then sets LibraryActivity.alertShowing to false.
        return buildOkDialog(R.string.dialog_warning_title, text, new LibraryHintOnClickListener(this));
    }

    /**
     * @return a warning dialog that opens the welcome screen when closed
     */
    public final CalnovoDialog buildHelpWarningDialog(int text) {
        // Pressing OK goes through HelpOnClickListener, and any cancellation goes through
        // HelpOnCancelListener. Both start the welcome screen.
        CalnovoDialog dialog = buildOkDialog(R.string.dialog_warning_title, text, new HelpOnClickListener(this));
        dialog.setOnCancelListener(new HelpOnCancelListener(this));
        return dialog;
    }

    /**
     * @return a warning dialog with an "Ok" button
     */
    public final CalnovoDialog buildOkDialog(int title, int message, DialogInterface.OnClickListener listener) {
        // Sets only title, message and positive button on a fresh builder.
        DialogBuilder builder = new DialogBuilder(context);
        // The title and message ids must name plain strings, because DialogBuilder casts the
        // CharSequence from context.getText to String. A styled resource would throw
        // ClassCastException.
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, listener);

        return builder.create();
    }

    /**
     * Builds a tooltip dialog with given type parameters
     */

    private CalnovoDialog buildTooltipDialogWithType(int tipLayout,
                                                   TooltipType tooltipType,
                                                   int dialogTitle,
                                                   String text,
                                                   DialogInterface.OnClickListener positiveListener,
                                                   int negativeBtn,
                                                   DialogInterface.OnClickListener negativeListener) {
        // The positive label is always R.string.close. The layout, title, text, listeners and
        // negative label pass straight through to buildTooltipDialog.
        return buildTooltipDialog(tipLayout,
                dialogTitle,
                text,
                R.string.close,
                positiveListener,
                negativeBtn,
                negativeListener);
    }

    /**
     * Builds a tooltip on a fresh builder with no message set. Any text is shown only by
     * TooltipContentInitializer, which inflates tipLayout into the dialog once it is shown.
     */
    private CalnovoDialog buildTooltipDialog(int tipLayout,
                                           int dialogTitle,
                                           String text,
                                           int positiveBtn,
                                           DialogInterface.OnClickListener positiveListener,
                                           int negativeBtn,
                                           DialogInterface.OnClickListener negativeListener) {

        DialogBuilder builder = new DialogBuilder(context);
        // A null positive listener falls back to a Close button that only cancels, so the dialog
        // always has a positive button. positiveBtn is not used in that case.
        if (positiveListener != null) {
            builder.setTitle(dialogTitle)
                    .setPositiveButton(positiveBtn, positiveListener);
        } else {
            builder.setTitle(dialogTitle)
                    .setPositiveButton(R.string.close,
                            new DefaultDismissListener());
        }
        // Without a negative listener no negative button is set here.
        if (negativeListener != null) {
            builder.setNegativeButton(negativeBtn, negativeListener);
        }

        // setTheme here passes the layout the dialog is built from. That layout must contain the
        // tooltip_content ViewStub and the tooltip_hide and tooltip_hide_panel views that
        // TooltipContentInitializer looks up.
        builder.setTheme(R.layout.tooltip);

        builder.setContentInitializer(new TooltipContentInitializer(this,
                tipLayout, text));

        return builder.create();
    }

    /**
     * @return tooltip dialog in case of Learn More button tip dialog
     */
    public final CalnovoDialog buildLearnMoreTipDialog(TooltipType tooltipType,
                                                     int messageId, int
                                                             tipLayout,
                                                     int alternateMessageId,
                                                     DialogInterface
                                                             .OnClickListener listener) {
        // Passes null text and a null positive listener. The result is the default Close button,
        // tipLayout inflated with no text set, and a Learn More negative button only when listener
        // is non-null.
        return buildTooltipDialogWithType(tipLayout, tooltipType, R.string
                .dialog_tip_title, null,
                null,
                R.string.learn_more, listener);
    }

    /**
     * @return text tooltip dialog with a turn on WiFi button
     */
    public final CalnovoDialog buildWifiTipDialog(TooltipType tooltipType,
                                                int messageId, String baseUrl,
                                                int alternateMessageId,
                                                DialogInterface
                                                        .OnClickListener positiveListener,
            int negativeButtonLabel, DialogInterface.OnClickListener
                                                        negativeListener) {

        // Calls buildTooltipDialog directly so the positive button reads Turn on WiFi instead of
        // Close. baseUrl becomes the text shown in the text_tip layout, and the negative button
        // uses R.string.No.
        return buildTooltipDialog(R.layout.text_tip,
                R.string.dialog_tip_title,
                baseUrl,
                R.string.turn_on_wifi,
                positiveListener,
                R.string.No,
                negativeListener);
    }

    /**
     * @return text tooltip dialog with a Learn More button
     */
    public final CalnovoDialog buildTextTipDialog(TooltipType tooltipType,
                                                int messageId, String baseUrl,
                                                DialogInterface
                                                        .OnClickListener positiveListener, 
                                                int negativeButtonLabel, DialogInterface.OnClickListener negativeListener) {
        // Goes through buildTooltipDialogWithType, so the positive button reads Close, or only
        // dismisses when positiveListener is null. A Learn More negative button appears only when
        // negativeListener is set.
        return buildTooltipDialogWithType(R.layout.text_tip, tooltipType, R
                .string.dialog_tip_title, baseUrl, positiveListener,
        		R.string.learn_more,negativeListener);
    }
    
    /**
     * @return a warning dialog with the given message, Retry and Offline
     */
    public final CalnovoDialog buildRetryDialog(int message, DialogInterface.OnClickListener retryListener,
                                              DialogInterface.OnClickListener offlineListener) {
        // Retry sits in the positive slot and Offline in the negative slot, and both call the
        // caller's listeners.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(message)
                .setPositiveButton(R.string.retry, retryListener)
                .setNegativeButton(R.string.offline, offlineListener);
        return builder.create();
    }

    public final CalnovoDialog buildOfflineDialog(Activity activity) {
        // Both listeners receive this factory and the activity. RetryClickListener registers
        // through LoginController and then dismisses the dialog.
        DialogInterface.OnClickListener retryClickListener = new RetryClickListener(this, activity);
        DialogInterface.OnClickListener offlineClickListener = new ActionDismissListener(this, activity);
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.retry_offline_content)
                .setPositiveButton(R.string.retry, retryClickListener)
                .setNegativeButton(R.string.offline, offlineClickListener);
        return builder.create();
    }

    /**
     * Convenience method to create an indeterminate {@link android.app.Dialog}.
     * The dialogs created from this method do NOT come from the default builder
     */
    public static Dialog createProgressDialog(Activity context) {
        // Indeterminate mode shows a spinner with no progress value, and setCancelable(true) lets
        // the back key close the dialog.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.progress_dialog_wait_msg));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * @return warning/no connection dialog
     */
    public final CalnovoDialog buildNoConnectionDialog() {
        // The only button is a Cancel-labelled positive button with a dismiss-only listener.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_no_connection_warning)
                .setPositiveButton(R.string.cancel, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return dialog representing a network error
     */
    public final CalnovoDialog buildNetworkErrorDialog() {
        builder
                .setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.network_error_system_error)
                .setPositiveButton(R.string.cancel, new DefaultDismissListener());

        return builder.create();
    }

    /**
     * @return dialog representing video not supported
     */
    public final CalnovoDialog buildVideoNotSupportedDialog(DialogInterface.OnClickListener listener) {
        // The caller's listener receives BUTTON_POSITIVE from the Cancel-labelled button.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_video_not_support)
                .setPositiveButton(R.string.cancel, listener);
        return builder.create();
    }

    /**
     * @return dialog represents out of memory
     */
    public final CalnovoDialog buildOutOfMemoryDialog(Activity activity) {
        // OK passes both this factory and the activity to FinishActivityListener.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_outofmemory_msg)
                .setPositiveButton(R.string.ok, new FinishActivityListener(this, activity));
        return builder.create();
    }

    /**
     * @return dialog represents out of memory
     */
    public final CalnovoDialog buildOutOfMemoryDialogWithCode(Activity activity, DocumentPage page) {
        // Same dialog as buildOutOfMemoryDialog, except the OK listener also receives the document
        // page.
        builder.setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.dialog_outofmemory_msg)
                .setPositiveButton(R.string.ok, new FinishWithActionListener(this, activity, page));
        return builder.create();
    }

    /**
     * Large screens, as reported by the screen_xlarge boolean resource, open the settings menu
     * with the help section chosen through the launch_section extra. Other screens start
     * HelpActivity directly.
     */
    public final void openHelp() {
        if (context.getResources().getBoolean(R.bool.screen_xlarge)) {
            Intent intent = new Intent(context, SettingsMenuActivity.class);
            intent.putExtra("launch_section", R
                    .id.help_option);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, HelpActivity.class));
        }
    }

    public final CalnovoDialog buildManageTipsDialog() {
        // The content layout is passed as the theme. OK saves the checkbox state; Cancel closes
        // restoring showTipsOverride to its value when the dialog was built.
        final Boolean savedOverride = showTipsOverride;
        // setTheme again supplies the layout, here the manage-tips content holding the
        // manage_tips_show_tips checkbox. ManageTipsContentInitializer and
        // ManageTipsDismissListener both look that checkbox up.
        builder.setTheme(R.layout.manage_tips_dialog_content)
                .setTitle(R.string.dialog_manage_tips_title)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Toggling the row writes showTipsOverride immediately, so this undoes
                        // those writes. For example, a dialog built with null, toggled to false
                        // and then cancelled puts the field back to null, and the next showing
                        // reads preferences again.
                        showTipsOverride = savedOverride;
                        new DefaultDismissListener().onClick(dialog, which);
                    }
                })
                .setPositiveButton(R.string.ok, new ManageTipsDismissListener())
                .setContentInitializer(new ManageTipsContentInitializer(this));
        // create builds the dialog now, but ManageTipsContentInitializer runs only when the dialog
        // is shown and reads showTipsOverride at that moment.
        return builder.create();
    }
}
