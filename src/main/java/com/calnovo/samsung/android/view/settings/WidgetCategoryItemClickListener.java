package com.calnovo.samsung.android.view.settings;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.calnovo.samsung.android.view.settings:
//            WidgetCategoryFragment

final class WidgetCategoryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private WidgetCategoryFragment fragment;

    WidgetCategoryItemClickListener(WidgetCategoryFragment fragment1)
    {
        fragment = fragment1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Passes the tapped list position straight to categoryAdapter.toggleItem. Once onPause() clears
        // this listener, taps do nothing.
        fragment.categoryAdapter.toggleItem(i);
    }
}
