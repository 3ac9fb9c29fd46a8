/*
 * Holds process-wide mutable settings and shared objects as static fields, including the SIP
 * service client and the AudioManager. The activity itself has no code, and the static fields
 * return to their initial values when the process restarts.
 */
package app.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

import app.sip.ipc.SipServiceInterface;

public class DialerSettings extends Activity {

  public static boolean running;

  public static boolean debug;

  public static boolean flag;

  public static View view;

  public static String text = "";

  public static boolean ready;

  public static int timeoutSeconds = 600;

  public static int maxRetries = 3;

  public static String defaultCode = "777";

  public static String lastNumber = "";

  public static String ivaVersion = "iva_1.0";

  public static String opValPrefix = "op_val_";

  public static SipServiceInterface client;

  public static AudioManager audioManager;
}
