/*
 * Routes clicks in the registration screen by view id. It opens the FAQ and legal pages, submits
 * the form, and toggles the two receive checkboxes when their surrounding panels are tapped.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener for click events in register view
 *
 * @see RegisterActivity
 */
final class RegisterClickListener implements View.OnClickListener
{
    private RegisterActivity registerActivity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    RegisterClickListener( RegisterActivity activity )
    {
        this.registerActivity = activity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        switch ( clickedView.getId() )
        {
            case R.id.faq_button:
                this.registerActivity.tryGoFAQ();
                break;

            case R.id.register_submit:
                this.registerActivity.submitRegistration();
                break;

            case R.id.register_terms_of_service:
                this.registerActivity.tryGoLegal();
                break;

            case R.id.register_receive_from_calnovo_panel:
                // Tapping the panel flips the checkbox's state by hand, and a second tap flips it
                // back, so the whole panel acts like the checkbox.
                this.registerActivity.receiveCalnovoCheckBox.setChecked( !this.registerActivity.receiveCalnovoCheckBox.isChecked() );
                break;

            case R.id.register_receive_from_partners_panel:
                // Same toggle for the partners checkbox and its panel.
                this.registerActivity.receivePartnersCheckBox.setChecked( !this.registerActivity.receivePartnersCheckBox.isChecked() );
                break;
        }
    }

}
