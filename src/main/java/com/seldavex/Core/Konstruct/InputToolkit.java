package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class InputToolkit
{

  static
  {
    idMinimalDialog = 0;
    idStandardDialog = 0;
    idLabel = 0;
    idEditText = 0;
    idOK = 0;
    s_owner = null;
    s_alertDialogVisible_Input = false;
  }

  public static void Initialize(Activity activity)
  {
    s_owner = activity;
  }

  public static int ToPX(int i)
  {
    return (int)(0.5F + (float)i * s_owner.getResources().getDisplayMetrics().density);
  }

  public static void InvokeMinimalInterface(String s)
  {
    if(s_alertDialogVisible_Input)
      return;
    s_alertDialogVisible_Input = true;
    Activity activity = s_owner;
    final String strCopy = new String(s);
    activity.runOnUiThread(new Runnable()
    {

      protected AlertDialog     m_alertDialog;
      protected EditText        m_et_Text;

      protected void Apply()
      {
        InputEventTextClear();
        String s1 = m_et_Text.getText().toString();
        for(int i = 0; i < s1.length(); i++)
          InputEventChar(s1.charAt(i));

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
        View view = s_owner.getLayoutInflater().inflate(idMinimalDialog, null);
        m_et_Text = (EditText)view.findViewById(idEditText);
        m_et_Text.setInputType(1);
        m_et_Text.setImeOptions(268435462);
        m_et_Text.setText(strCopy, android.widget.TextView.BufferType.EDITABLE);
        m_et_Text.setSelection(strCopy.length());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(s_owner);
        builder.setView(view);
        m_alertDialog = builder.create();
        m_alertDialog.setCancelable(true);
        int i = InputToolkit.ToPX(50);
        android.view.WindowManager.LayoutParams layoutparams = m_alertDialog.getWindow().getAttributes();
        layoutparams.y = -i;
        m_alertDialog.getWindow().setAttributes(layoutparams);
        m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

          public void onCancel(DialogInterface dialoginterface)
          {
            Cancel();
          }
        });
        m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

          public boolean onEditorAction(TextView textview, int i1, KeyEvent keyevent)
          {
            if(i1 == 6)
              Apply();
            return false;
          }
        });
        ((ImageButton)view.findViewById(idOK)).setOnClickListener(new android.view.View.OnClickListener()
        {

          public void onClick(View view1)
          {
            Apply();
          }
        });
        m_alertDialog.getWindow().setFlags(8, 8);
        m_alertDialog.show();
        if(Build.VERSION.SDK_INT >= 11)
          m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
        m_alertDialog.getWindow().clearFlags(8);
      }
    }
);
  }

  public static void InvokeStandardInterface(String s, String s1)
  {
    if(s_alertDialogVisible_Input)
      return;
    s_alertDialogVisible_Input = true;
    Activity activity = s_owner;
    String promptSource = new String(s);
    final String promptStrCopy;
    promptStrCopy = promptSource;
    final String editStrCopy;
    editStrCopy = new String(s1);
    class StandardDialogRunnable implements Runnable
    {
      protected AlertDialog     m_alertDialog;
      protected EditText        m_et_Text;

      protected void Apply()
      {
        InputEventTextClear();
        String s1 = m_et_Text.getText().toString();
        for(int i = 0; i < s1.length(); i++)
          InputEventChar(s1.charAt(i));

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
        ((TextView)view.findViewById(idLabel)).setText(promptStrCopy);
        m_et_Text = (EditText)view.findViewById(idEditText);
        m_et_Text.setInputType(1);
        m_et_Text.setImeOptions(268435462);
        m_et_Text.setText(editStrCopy, android.widget.TextView.BufferType.EDITABLE);
        m_et_Text.setSelection(editStrCopy.length());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(s_owner);
        builder.setView(view);
        m_alertDialog = builder.create();
        m_alertDialog.setCancelable(true);
        int i = InputToolkit.ToPX(50);
        android.view.WindowManager.LayoutParams layoutparams = m_alertDialog.getWindow().getAttributes();
        layoutparams.y = -i;
        m_alertDialog.getWindow().setAttributes(layoutparams);
        m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

          public void onCancel(DialogInterface dialoginterface)
          {
            Cancel();
          }
        });
        m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

          public boolean onEditorAction(TextView textview, int i1, KeyEvent keyevent)
          {
            if(i1 == 6)
              Apply();
            return false;
          }
        });
        ((ImageButton)view.findViewById(idOK)).setOnClickListener(new android.view.View.OnClickListener()
        {

          public void onClick(View view1)
          {
            Apply();
          }
        });
        m_alertDialog.getWindow().setFlags(8, 8);
        m_alertDialog.show();
        if(Build.VERSION.SDK_INT >= 11)
          m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
        m_alertDialog.getWindow().clearFlags(8);
      }
    }

    StandardDialogRunnable runnable = new StandardDialogRunnable();
    activity.runOnUiThread(runnable);
  }

  public static native void InputEventChar(int i);

  public static native void InputEventTextClear();

  public static native void InputEventTextConfirm();

  protected static Activity s_owner;
  protected static boolean s_alertDialogVisible_Input;
  public static int idMinimalDialog;
  public static int idStandardDialog;
  public static int idLabel;
  public static int idEditText;
  public static int idOK;

}
