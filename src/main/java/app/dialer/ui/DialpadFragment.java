/*
 * Implements the dialpad page: key taps insert characters at the cursor of the number field, and
 * the delete and zero keys get listeners that edit the field through this class's static helpers.
 * The call button hands off to dialNumber through DialClickListener. State is shared through
 * statics: DialerSettings.view holds the inflated layout, DialerSettings.text holds the number to
 * call, and AppConfig.pendingPayload carries a number picked on the contacts page. onCreateView
 * must run first, because it sets the numberField, database and DialerSettings.view that the other
 * methods use.
 */
package app.dialer.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirara.zeo.generic.CircleButton;
import com.prirara.zeo.generic.PhoneNumberText;
import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;

import app.contacts.callback.ContactSelectionListener;
import app.database.CallLogDao;
import app.dialer.network.AppConfig;
import app.ui.DialerSettings;

public class DialpadFragment extends Fragment
implements ContactSelectionListener
{

  /**
   * Text and selection snapshot filled by DeleteClickListener just before deleteCharacter runs;
   * insertAtCursor also updates selectionStart.
   */
  public String currentText;
  public CallLogDao database;
public int selectionEnd;

  public int selectionStart;
  public PhoneNumberText numberField;
  
  /**
   * Static entry point for listeners; it inserts at the cursor rather than appending to the end.
   */
  public static void appendDigit(DialpadFragment fragment, String digit)
  {
    fragment.insertAtCursor(digit);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
        if(item.getItemId() == com.iva.dial.voip.R.id.action_refersh)
        {
            MainActivity.registerAccount("");
        }
    return false;
  }

  public final void insertAtCursor(String eventType) {
    String currentText = numberField.getText().toString();
    selectionStart = numberField.getSelectionStart();

    // The length is checked before inserting, so the field can reach 16 characters; at 16 or more,
    // taps do nothing.
    if (numberField.getText().length() <= 15 ) {

      // Splits at the cursor and puts the new text between the halves; for example, "123" with the
      // cursor at 1 plus "9" gives "1923", and the cursor moves to 2. The end index uses byte
      // length, which equals character length for the ASCII digits and symbols the pad enters.
      String newText = ((currentText.substring(0, selectionStart) + eventType)
              + currentText.substring(
              selectionStart, currentText.getBytes().length));

      selectionStart += 1;

      numberField.setText(newText);
      numberField.setSelection(selectionStart);

    }
  }

  @Override
  public void setMenuVisibility(boolean isVisibleToUser) {
    super.setMenuVisibility(isVisibleToUser);

    // When this page becomes visible and DialerSettings.flag is set, the stored text is cut down
    // to letters and digits and shown once; clearing the flag stops it from being applied again.
    if(isVisibleToUser && DialerSettings.flag) {

        DialerSettings.text = DialerSettings.text.replaceAll("[^a-zA-Z0-9]+", "");

        EditText view1 = (EditText) DialerSettings.view.findViewById(com.iva.dial.voip.R.id.dailedNumber);
        view1.setText(DialerSettings.text);
        DialerSettings.flag = false;

    }

  }

  @Override
  public void numberOnClick(View view)
  {
    // Fetches the field again from DialerSettings.view, which holds the most recently inflated
    // dialpad layout.
    numberField = (PhoneNumberText)
            (DialerSettings.view.findViewById(com.iva.dial.voip.R.id.dailedNumber));

    // A further 40-character guard; insertAtCursor's own limit is reached first.
    if(numberField.getText().toString().length() >= 40) {
        return;
    }
    // Fades the key out and back once, 100 ms each way, as tap feedback.
    Animation animation = new AlphaAnimation(1f, 0f);
    animation.setDuration(100);
    animation.setInterpolator(new LinearInterpolator());
    animation.setBackgroundColor(Color.WHITE);
    animation.setRepeatCount(1);
    animation.setRepeatMode(Animation.REVERSE);

    view.startAnimation(animation);

    switch (view.getId())
    {
      case com.iva.dial.voip.R.id.num_eight: insertAtCursor("8"); break;
      case com.iva.dial.voip.R.id.num_five: insertAtCursor("5"); break;
      case com.iva.dial.voip.R.id.num_four: insertAtCursor("4"); break;
      case com.iva.dial.voip.R.id.num_hash: insertAtCursor("#"); break;
      case com.iva.dial.voip.R.id.num_nine: insertAtCursor("9"); break;
      case com.iva.dial.voip.R.id.num_one: insertAtCursor("1"); break;
      case com.iva.dial.voip.R.id.num_seven: insertAtCursor("7"); break;
      case com.iva.dial.voip.R.id.num_six: insertAtCursor("6"); break;
      case com.iva.dial.voip.R.id.num_star: insertAtCursor("*"); break;
      case com.iva.dial.voip.R.id.num_three: insertAtCursor("3"); break;
      case com.iva.dial.voip.R.id.num_two: insertAtCursor("2"); break;
      case com.iva.dial.voip.R.id.num_zero: insertAtCursor("0"); break;
      default:break;
    }
  }

  public static void clearNumber(DialpadFragment fragment)
  {
    fragment.numberField.setText("");
  }
  
  public void refresh()
  {
    
    
  }

  public void dialNumber()
  {
    // The number to call travels in the static DialerSettings.text; the intent below carries no
    // extras.
    DialerSettings.text = numberField.getText().toString();

    if (DialerSettings.text.equals(""))
    {
        // An empty field is filled with the last called number, but DialerSettings.text stays
        // empty, so no call starts on this tap; a second tap dials it.
        fillLastCalledNumber();
    }

    if (!DialerSettings.text.equals("")  && ( DialerSettings.text.length() > 0 )) {
      DialerSettings.text = DialerSettings.text.replaceAll("\\s","");
      // After both replacements, "+1 555-0102" becomes "15550102"; the plus sign and separators
      // are dropped.
      DialerSettings.text = DialerSettings.text.replaceAll("[^a-zA-Z0-9]+", "");


      Intent intent = new Intent(
              getActivity(), CallLandingActivity.class);

      getActivity().startActivity(intent);

    }

  }

  public void fillLastCalledNumber()
  {
    String number = "";
    // Takes only the single most recent master log row.
    String query = "select * from master_contacts_log ORDER BY lastCalledTime DESC LIMIT 1";

    database.query = query;
    database.open();
    Cursor cursor = database.rawQuery(query);

    if (cursor != null && cursor.moveToFirst()) {
      try {
        int index = cursor.getColumnIndex("contact_id");
        number = cursor.getString(index);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (cursor != null)
      cursor.close();
    // Closes the DAO helper opened above; if no row exists, the field is set to an empty string.
    database.helper.close();
    numberField.setText(number);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    refresh();
    // Keeps the soft keyboard hidden so input comes from the dialpad keys.
    getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view1 = inflater.inflate(com.iva.dial.voip.R.layout.activity_dialpad, container, false);
    DialerSettings.view = view1;

    ImageButton deleteKey = (ImageButton) view1.findViewById( com.iva.dial.voip.R.id.backDelete);

    LinearLayout num_zrKey = (LinearLayout) view1.findViewById(com.iva.dial.voip.R.id.num_zero);

    numberField = (PhoneNumberText) view1.findViewById(com.iva.dial.voip.R.id.dailedNumber);

    numberField.setRawInputType( InputType.TYPE_CLASS_TEXT );

    setHasOptionsMenu( true );
    // Created here so dialNumber and fillLastCalledNumber have a DAO once the view exists.
    database = new CallLogDao( getActivity() );


    deleteKey.setOnClickListener(new DeleteClickListener(this));
    CircleButton callButton = ( CircleButton ) view1.findViewById(com.iva.dial.voip.R.id.phone_dial );
    callButton.setOnClickListener(new DialClickListener(this));
    deleteKey.setOnLongClickListener(new ClearLongClickListener(this));
    num_zrKey.setOnLongClickListener(new PlusLongClickListener(this));
    
    return view1;
  }

  public static String deleteCharacter(DialpadFragment fragment)
  {
    String text = fragment.currentText;
    // With both ends at 0 there is nothing before the cursor, so the text is written back
    // unchanged.
    if ( 0 == fragment.selectionStart && 0 == fragment.selectionEnd )
    {
    }
    else
    {
      int start = fragment.selectionStart;
      int end = fragment.selectionEnd;
      // With a collapsed cursor, removes the character before it; for example, "1234" with the
      // cursor at 2 gives "134" with the cursor at 1.
      if ( start == end && start > 0 )
      {
        String first = fragment.currentText.substring(
            0, fragment.selectionStart);
        String second = fragment.currentText
            .substring(fragment.selectionStart,
                fragment.currentText.getBytes().length);

        first = first.substring(0, first.getBytes().length - 1);

        text = first + second;
        fragment.selectionStart -= 1;
      }
      else if ( start != end )
      {
        // A selected range is removed and the cursor stays at its start; for example, "1234" with
        // 1 to 3 selected gives "14" with the cursor at 1. A range starting at 0 also lands here.
        String first = fragment.currentText
            .substring(0, fragment.selectionStart);
        String second = fragment.currentText
            .substring(fragment.selectionEnd,
                fragment.currentText.getBytes().length);

        text = first + second;
      }

    }

    fragment.numberField.setText(text);

    fragment.numberField
            .setSelection(fragment.selectionStart);

    return text;
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // A number picked on the contacts page is applied when this menu is built, then set to null so
    // it is used only once.
    String selectedNumber = AppConfig.pendingPayload;
    if ( selectedNumber != null )
    {
      numberField.setText(selectedNumber);
      AppConfig.pendingPayload = null;
    }
    inflater.inflate(com.iva.dial.voip.R.menu.dialpad_menu, menu);
  }

  @Override
  public void onNumberSelected(String number)
  {
    // update views
    if ( DialerSettings.view != null )
    {
      // The status text shows the value passed in.
      TextView view2 = (TextView) DialerSettings.view.
          findViewById(com.iva.dial.voip.R.id.statusTxt);
      view2.setText(number);
    }
    
    // The icon follows DialerSettings.ready: when ready it shows the disconnect drawable,
    // otherwise the online drawable.
    if ( DialerSettings.view != null && DialerSettings.ready )
      ((ImageView) DialerSettings.view.findViewById(com.iva.dial.voip.R.id.status_icon)).setImageResource(com.iva.dial.voip.R.drawable.disconnect);
    else if ( DialerSettings.view != null && DialerSettings.ready == false )
      ((ImageView) DialerSettings.view.findViewById(com.iva.dial.voip.R.id.status_icon)).setImageResource(com.iva.dial.voip.R.drawable.online);

  }

}
