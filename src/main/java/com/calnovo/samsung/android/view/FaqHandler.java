/*
 * Handles two messages for the FAQ screen: 3000 loads the FAQ page and 3010 closes the activity;
 * every other message goes to the base Handler.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.config.SessionManager;

final class FaqHandler extends Handler {
    private FAQActivity activity;
    
    FaqHandler(FAQActivity p_activity)
    {
      activity = p_activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
      switch (message.what) {
      case 3000:
        if (DeviceInfo.isNetworkConnected()) {
          // When the device is connected, the configured FAQ URL replaces the activity's URL, and
          // getConfig must then be non-null; offline, the URL the activity already holds is
          // loaded.
          activity.url = SessionManager.getInstance().getConfig().faqUrl;
        }
        String msg = "load url: " + activity.url;
        
        activity.loadUrl();
        break;
      case 3010:
        activity.finish();
        break;
      default:
        super.handleMessage(message);
      }
    }
  }
