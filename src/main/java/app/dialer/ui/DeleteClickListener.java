/*
 * Handles a tap on the delete key by copying the field's current selection and text into the
 * fragment's fields. DialpadFragment.deleteCharacter works from those fields rather than reading
 * the view.
 */
package app.dialer.ui;

import android.view.View;

public class DeleteClickListener
  implements View.OnClickListener 
{
  public final DialpadFragment fragment;

  public DeleteClickListener(DialpadFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    fragment.selectionStart = fragment.numberField.getSelectionStart();
    fragment.selectionEnd = fragment.numberField.getSelectionEnd();

    String text = fragment.numberField.getText().toString();
    fragment.currentText = text;

    DialpadFragment.deleteCharacter(fragment);
  }
}
