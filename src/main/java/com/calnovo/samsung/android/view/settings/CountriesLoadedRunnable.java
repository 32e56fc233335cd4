/*
 * Runnable that completes the international store screen once configuration is ready: it hides the
 * loading indicator and then fills the store list.
 */
package com.calnovo.samsung.android.view.settings;

import com.calnovo.samsung.android.R;

final class CountriesLoadedRunnable
    implements Runnable
{

    private InternationalStoresConfigListener fragment;

    CountriesLoadedRunnable(InternationalStoresConfigListener internationalstoresconfiglistener)
    {
        fragment = internationalstoresconfiglistener;
    }

    @Override
    public final void run()
    {
        // 8 is View.GONE; the indicator is found through the activity field of the fragment held
        // by the listener.
        fragment.fragment.activity.findViewById(R.id.loading_indicator).setVisibility(8);
        // Runs only after the indicator is hidden, so the list appears without the spinner over
        // it.
        fragment.fragment.populateList();
    }
}
