/*
 * Click listener that forwards a tap to the sign-in fragment's LoginController by calling its
 * register method; it keeps the fragment only to reach that controller.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

// Referenced classes of package com.calnovo.samsung.android.view.settings:
//            SignInFragment

final class LogInClickListener
    implements android.view.View.OnClickListener
{

    private SignInFragment fragment;

    LogInClickListener(SignInFragment fragment1)
    {
        fragment = fragment1;
    }

    @Override
    public final void onClick(View view)
    {
        // accountHelper is created in onActivityCreated before this listener is attached to the
        // button, so it is set for any click.
        fragment.accountHelper.register();
    }
}
