/*
 * Opens the generic issue list of the buy page's single issues once the activity confirms a
 * connection. The list is titled with the issue title and uses the single issue header layout.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.Intents;

import java.util.ArrayList;

/**
 * Listener that opens the list of single issues.
 */
final class ShopSingleIssuesClickListener implements View.OnClickListener
{
  private ShopBuyPageActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopSingleIssuesClickListener(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    if (activity.checkHasConnectionOrShowOfflineMessage())
    {
      // The layout id list holds only the header layout. It is passed with the issues, the title
      // and false to shopGenericIssueListIntent.
      ArrayList<Integer> viewIds = new ArrayList<Integer>();
      viewIds.add(R.layout.shop_single_issue_header);

      Intent startActivity = Intents.shopGenericIssueListIntent(
          activity.singleIssues, viewIds, activity.issueTitle, false);

      activity.startActivity(startActivity);
    }
  }
}
