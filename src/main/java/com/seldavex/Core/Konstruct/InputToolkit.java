/*
 * Shows a text-entry dialog over the owning activity and passes the confirmed text to native code
 * one character at a time. Initialize must run first, and the layout and view ids must be assigned
 * before either dialog is invoked. A static flag allows one dialog at a time: the invoke methods
 * set it, and Apply or Cancel clears it. Each dialog is built on the UI thread through
 * runOnUiThread, and confirming sends a clear, then every character, then a confirm.
 */
package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class InputToolkit
{

  /**
   * Stores the activity that ToPX and both dialogs use, and s_owner stays null until this is
   * called.
   */
  public static void Initialize(Activity activity)
  {
    s_owner = activity;
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating, so 3 dp at density 1.5 gives 4.5
   * + 0.5 = 5.
   */
  public static int ToPX(int dp)
  {
    return (int)(0.5F + dp * s_owner.getResources().getDisplayMetrics().density);
  }

  /**
   * The flag is set on the caller's thread before the dialog is posted, so a second call made
   * before the UI thread runs is dropped. The given text is pre-filled with the caret at its end.
   */
  public static void InvokeMinimalInterface(final String text)
  {
    if(s_alertDialogVisible_Input)
      return;
    s_alertDialogVisible_Input = true;
    s_owner.runOnUiThread(new Runnable()
    {

      protected AlertDialog     m_alertDialog;
      protected EditText        m_et_Text;

      // Clearing first lets native code rebuild the whole string from empty. Each char is passed
      // as its UTF-16 value widened to int, and the confirm comes last.
      protected void Apply()
      {
        InputEventTextClear();
        String typed = m_et_Text.getText().toString();
        for(int i = 0; i < typed.length(); i++)
          InputEventChar(typed.charAt(i));

        InputEventTextConfirm();
        m_alertDialog.dismiss();
        s_alertDialogVisible_Input = false;
      }

      // Sends no native events, so native code keeps the text it had before the dialog opened.
      protected void Cancel()
      {
        m_alertDialog.dismiss();
        s_alertDialogVisible_Input = false;
      }

      public void run()
      {
        // Inflates with ids assigned from outside, so the minimal layout must contain the
        // idEditText and idOK views.
        View view = s_owner.getLayoutInflater().inflate(idMinimalDialog, null);
        m_et_Text = view.findViewById(idEditText);
        m_et_Text.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its own
        // editor, and IME_ACTION_DONE shows a Done key, which the listener below routes to Apply.
        m_et_Text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        m_et_Text.setText(text, TextView.BufferType.EDITABLE);
        m_et_Text.setSelection(text.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(s_owner);
        builder.setView(view);
        m_alertDialog = builder.create();
        m_alertDialog.setCancelable(true);
        // Offsets the dialog window by minus 50 dp vertically from its default position.
        int offset = InputToolkit.ToPX(50);
        WindowManager.LayoutParams layoutparams = m_alertDialog.getWindow().getAttributes();
        layoutparams.y = -offset;
        m_alertDialog.getWindow().setAttributes(layoutparams);
        // Cancelling the dialog, for example with the back key since it is cancelable, goes
        // through Cancel and clears the flag.
        m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

          public void onCancel(DialogInterface dialog)
          {
            Cancel();
          }
        });
        m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

          public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
          {
            if(actionId == EditorInfo.IME_ACTION_DONE)
              Apply();
            // Returning false leaves the action unconsumed, so the editor still runs its own
            // default handling after Apply.
            return false;
          }
        });
        ((ImageButton)view.findViewById(idOK)).setOnClickListener(new View.OnClickListener()
        {

          public void onClick(View button)
          {
            Apply();
          }
        });
        // The window is non-focusable while it is shown and while the activity's system UI flags
        // are copied onto it. Focus is enabled again afterwards so the dialog appears with the
        // same bar visibility as the activity, and the text field can still take input.
        m_alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        m_alertDialog.show();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
        m_alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
    }
);
  }

  /**
   * Works like InvokeMinimalInterface but inflates the standard layout, which also shows the
   * prompt text in the idLabel view. It uses a named local class instead of an anonymous one.
   */
  public static void InvokeStandardInterface(final String prompt, final String text)
  {
    if(s_alertDialogVisible_Input)
      return;
    s_alertDialogVisible_Input = true;
    class StandardDialogRunnable implements Runnable
    {
      protected AlertDialog     m_alertDialog;
      protected EditText        m_et_Text;

      protected void Apply()
      {
        InputEventTextClear();
        String typed = m_et_Text.getText().toString();
        for(int i = 0; i < typed.length(); i++)
          InputEventChar(typed.charAt(i));

        InputEventTextConfirm();
        m_alertDialog.dismiss();
        s_alertDialogVisible_Input = false;
      }

      protected void Cancel()
      {
        m_alertDialog.dismiss();
        s_alertDialogVisible_Input = false;
      }

      public void run()
      {
        View view = s_owner.getLayoutInflater().inflate(idStandardDialog, null);
        ((TextView)view.findViewById(idLabel)).setText(prompt);
        m_et_Text = view.findViewById(idEditText);
        m_et_Text.setInputType(InputType.TYPE_CLASS_TEXT);
        m_et_Text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        m_et_Text.setText(text, TextView.BufferType.EDITABLE);
        m_et_Text.setSelection(text.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(s_owner);
        builder.setView(view);
        m_alertDialog = builder.create();
        m_alertDialog.setCancelable(true);
        int offset = InputToolkit.ToPX(50);
        WindowManager.LayoutParams layoutparams = m_alertDialog.getWindow().getAttributes();
        layoutparams.y = -offset;
        m_alertDialog.getWindow().setAttributes(layoutparams);
        m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

          public void onCancel(DialogInterface dialog)
          {
            Cancel();
          }
        });
        m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

          public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
          {
            if(actionId == EditorInfo.IME_ACTION_DONE)
              Apply();
            return false;
          }
        });
        ((ImageButton)view.findViewById(idOK)).setOnClickListener(new View.OnClickListener()
        {

          public void onClick(View button)
          {
            Apply();
          }
        });
        m_alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        m_alertDialog.show();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
        m_alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
    }

    // Runs on the UI thread because the dialog views must be created and shown there.
    s_owner.runOnUiThread(new StandardDialogRunnable());
  }

  /**
   * Receives a single UTF-16 char value from Apply, which calls it once per char, in order.
   */
  public static native void InputEventChar(int i);

  public static native void InputEventTextClear();

  public static native void InputEventTextConfirm();

  protected static Activity s_owner;
  /**
   * Stays true from an invoke call until Apply or Cancel runs, and any invoke call made in that
   * span returns at once.
   */
  protected static boolean s_alertDialogVisible_Input;
  /**
   * Layout and view resource ids used to inflate the dialogs and find their views. They must be
   * assigned before either invoke method runs.
   */
  public static int idMinimalDialog;
  public static int idStandardDialog;
  public static int idLabel;
  public static int idEditText;
  public static int idOK;

}
