/*
 * Starts the game activity by setting a 640 by 1080 portrait canvas, running the base activity's
 * startup and logging it, then giving the input toolkit its dialog layout and view ids.
 */
package com.seldavex.vega;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.seldavex.Core.Konstruct.InputToolkit;
import com.seldavex.Core.Konstruct.KonstructActivity;

public class Main extends KonstructActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// These are assigned before super.onCreate, so they are already set while the base
		// activity's startup runs.
		m_canvasWidth = 640;
		m_canvasHeight = 1080;
		m_screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		super.onCreate(savedInstanceState);
		Log.i("GAME","ACTIVITY START\n");

		// The ids go into static fields of InputToolkit, so every use of the toolkit shares them.
		InputToolkit.idMinimalDialog = R.layout.dialog_input_minimal;
		InputToolkit.idStandardDialog = R.layout.dialog_input_standard;

		InputToolkit.idEditText = R.id.et_Text;
		InputToolkit.idLabel = R.id.et_TextView;
		InputToolkit.idOK = R.id.btn_OK;
	}
}
