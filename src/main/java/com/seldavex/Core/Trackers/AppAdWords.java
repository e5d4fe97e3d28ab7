/*
 * Reports an AdWords conversion when SetSettings is called, and from then on registers the
 * launching intent's data as a referrer on every resume. The native Init runs last in the
 * constructor, after m_act is set and m_bSettings starts false.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

// ---------------------------------------------------------------------- //

/**
 * AppAdWords
 *
 * As name says AppAdWords class manages AdWords api calls 
 */
public class AppAdWords {

	protected	Activity		m_act;
	
	protected	boolean			m_bSettings;
	
	public AppAdWords( Activity _act) {
		m_act = _act;
		m_bSettings = false;
		Init();
	}
	
	public void SetSettings( String _conversionId, String _conversionLabel, String _conversionValue )
	{
		m_bSettings = true;
		AdWordsConversionReporter.reportWithConversionId( m_act.getApplicationContext(),
				_conversionId, _conversionLabel, _conversionValue, true );
	}
	
	public void onResume()
	{
		// Referrer registration stays off until SetSettings has reported a conversion, so earlier
		// resumes do nothing.
		if( m_bSettings )
		{
			AdWordsConversionReporter.registerReferrer( m_act.getApplicationContext(), m_act.getIntent().getData() );
		}
	}

	// ---------------------- //
	
	protected native void Init();
	
	// ---------------------- //
}

// ---------------------------------------------------------------------- //
