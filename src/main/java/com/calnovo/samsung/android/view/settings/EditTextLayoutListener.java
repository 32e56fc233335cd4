/*
 * Watches one EditText on layout and on text changes, and turns its parent vertical once
 * TextFitUtil.fitsText reports that the content does not fit. The layout check runs once, because
 * the layout listener removes itself. The text watcher removes itself right after it switches the
 * layout, so typing causes at most one switch. The field is held weakly, so the listener does not
 * keep the view alive.
 */
package com.calnovo.samsung.android.view.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.view.text.TextFitUtil;

import java.lang.ref.WeakReference;

/**
 * Switches the parent LinearLayout of an EditText to vertical orientation
 * when the text (or hint) does not fit beside the other children.
 */
public final class EditTextLayoutListener
  implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener
{
  /**
   * Weak reference to the watched field; both callbacks check it before use.
   */
  private WeakReference editTextRef;

  public EditTextLayoutListener(EditText paramEditText)
  {
    this.editTextRef = new WeakReference(paramEditText);
    // Both listeners are registered here, so creating one instance wires the field for layout and
    // text events.
    if (this.editTextRef.get() != null)
    {
      ((EditText)this.editTextRef.get()).getViewTreeObserver().addOnGlobalLayoutListener(this);
      ((EditText)this.editTextRef.get()).addTextChangedListener(this);
    }
  }

  private static void setParentVertical(EditText paramEditText)
  {
    LinearLayout localLinearLayout = (LinearLayout)paramEditText.getParent();
    // 1 = LinearLayout.VERTICAL; the field's 0dp weighted width is zero in a vertical row, so it
    // takes the row's width (-1 = MATCH_PARENT)
    if (localLinearLayout != null)
    {
      paramEditText.getLayoutParams().width = -1;
      localLinearLayout.setOrientation(1);
    }
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    if ((this.editTextRef != null) && (this.editTextRef.get() != null))
    {
      EditText localEditText = (EditText)this.editTextRef.get();
      LinearLayout localLinearLayout = (LinearLayout)localEditText.getParent();
      // The fit is tested only when the field has inner width, has no parent, or has a measured
      // parent, so text typed before measurement does not force the vertical layout. Example: a
      // 300 px field with 20 px padding on each side has 260 px of inner width, which is above
      // zero, so the text is tested.
      if (((localEditText.getMeasuredWidth() - localEditText.getPaddingLeft() - localEditText.getPaddingRight() > 0) || (localLinearLayout == null) || (localLinearLayout.getMeasuredWidth() > 0))
        && (!TextFitUtil.fitsText(localEditText, localEditText.getText().toString())))
      {
        // The watcher is dropped before the switch, so the vertical change is made once and later
        // edits are not measured.
        localEditText.removeTextChangedListener(this);
        setParentVertical(localEditText);
      }
      return;
    }
    ((EditText)this.editTextRef.get()).removeTextChangedListener(this);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onGlobalLayout()
  {
    if ((this.editTextRef != null) && (this.editTextRef.get() != null))
    {
      EditText localEditText = (EditText)this.editTextRef.get();
      // Removing the layout listener here limits the layout-time check to this one pass.
      if (localEditText.getMeasuredWidth() >= 0)
      {
        localEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        String str = localEditText.getText().toString();
        // measure the hint when there is no text yet
        if (!TextFitUtil.fitsText(localEditText, (str == null) || (str.trim().length() <= 0) ? localEditText.getHint().toString() : str))
          setParentVertical(localEditText);
      }
      return;
    }
    EditText localEditText = (this.editTextRef != null) ? (EditText)this.editTextRef.get() : null;
    if (localEditText != null)
      localEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
