/*
 * The adapter starts over an empty list, which onCategoryDetailReceived refills from the
 * response's offers before restoring the saved selection, and only then is the loading indicator
 * shown in onResume hidden. onPause reports the selection to the Webtrends tracker, caches it,
 * drops the click and download registrations and asks SessionManager to update widgets. The other
 * four listener callbacks do nothing, so on those outcomes the indicator stays visible.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.shop.CategoryDetailListener;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks the categories shown by the widget. The list fills from a category download, and the
 * choice is saved to the "WidgetCategories" setting in onPause().
 */
public class WidgetCategoryFragment extends android.support.v4.app.Fragment
    implements DownloadListener, CategoryDetailListener
{

    private Activity activity;
    private ListView categoryList;
    /**
     * Handed to the adapter at creation; onCategoryDetailReceived refills this same list in place
     * rather than replacing it.
     */
    private ArrayList categories = new ArrayList();
    private AdapterView.OnItemClickListener itemClickListener = new WidgetCategoryItemClickListener(this);
    /**
     * Package-visible so WidgetCategoryItemClickListener can toggle items through it.
     */
    CategoryListAdapter categoryAdapter;

    public WidgetCategoryFragment()
    {
    }

    public WidgetCategoryFragment(boolean hideTitle){
	    Bundle arguments = new Bundle();
	    arguments.putBoolean("hideTitle", hideTitle);
	    setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.settings_widget_categories, container, false);
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
	        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        categoryList = (ListView)activity.findViewById(R.id.category_list);
        // Built over the list while it is still empty; rows come only from a later download
        // response.
        categoryAdapter = new CategoryListAdapter(activity, R.layout.category_list_item, categories);
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    public final void onNoData()
    {
    }

    @Override
    public final void onCategoryDetailReceived(IssueListResponse response)
    {
        // Cleared before adding, so a repeated response replaces the rows instead of doubling
        // them.
        categories.clear();
        categories.addAll(response.getOffers());
        // Runs after the refill, so the saved selection is applied to the new rows.
        categoryAdapter.restoreSelection(App.loadSetting("WidgetCategories", ""));
        // Hides the indicator that onResume made visible.
        activity.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Commas become semicolons only for the tracker value; the cached setting below keeps
        // getSelection's own form. A selection "a,b" is reported as "a;b".
        String category_list = categoryAdapter.getSelection().replace(",", ";");
        com.webtrends.mobile.analytics.f trackerInstance = com.webtrends.mobile.analytics.f.b();
        HashMap dcsParams = new HashMap();
        // The visitor id is the current session's extra when a session exists, otherwise
        // "anonymous".
        dcsParams.put("WT.dcsvid", SessionManager.getInstance().hasSession() ? SessionManager.getInstance().getCurrentSession().getExtra() : "anonymous");
        dcsParams.put("WT.z_widget_CA", category_list);
        try
        {
            trackerInstance.b("/settings/widget", "Widget Categories", dcsParams);
        }
        catch(com.webtrends.mobile.analytics.w e)
        {
            e.printStackTrace();
        }
        // Taps do nothing until onResume() sets the listener again. Download registration is paired
        // the same way.
        categoryList.setOnItemClickListener(null);
        App.cacheSetting("WidgetCategories", categoryAdapter.getSelection());
        DownloadManager.getInstance().unregister(this);
        // Runs last, after the new selection has been cached.
        SessionManager.updateWidgets();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Counterpart of onPause(). The fragment registers before requesting categories so the
        // response reaches it, and the spinner stays up until the data arrives.
        categoryList.setOnItemClickListener(itemClickListener);
        DownloadManager.getInstance().register(this);
        DownloadManager.getInstance().loadShop();
        activity.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSystemNotAvailable()
    {
    }

    @Override
    public final void onVersionNotSupported()
    {
    }

    @Override
    public final void onError(int v)
    {
    }
}
