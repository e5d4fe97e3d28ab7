/*
 * Signs the player in to Google Play Games and loads or saves cloud snapshots, reporting every
 * outcome to native code through OnLoadComplete and OnSaveComplete. Start must run first: it tries
 * a silent sign-in, and this object is the listener for that task, falling back to an interactive
 * sign-in whose result must be forwarded into handleActivityResult. The shared m_serviceState
 * field gates Load and Save, which proceed only in SERVICESTATE_READY. A marker file in the app's
 * files directory, written when interactive sign-in is rejected, makes later Start calls fail at
 * once instead of prompting again.
 */
package com.seldavex.Core.Play;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class GameFramework  implements OnCompleteListener<GoogleSignInAccount>, OnFailureListener {
	/**
	 * Request code passed to startActivityForResult and matched in handleActivityResult, so both
	 * must keep using this field.
	 */
	private static int RC_SIGN_IN = 9001;
	/**
	 * Values returned by ServiceState; only SERVICESTATE_READY lets Load and Save reach the
	 * snapshot service.
	 */
	public static final int SERVICESTATE_INACTIVE=0;
	public static final int SERVICESTATE_CONNECTING=1;
	public static final int SERVICESTATE_FAILED=2;
	public static final int SERVICESTATE_CANCELED=3;
	public static final int SERVICESTATE_READY=4;
	private Activity m_activity = null;
	private GoogleSignInClient mSignInClient = null;
	private boolean m_autoStartSignInFlow = true;
	private boolean m_resolvingConnectionFailure = false;
	private int m_serviceState = SERVICESTATE_INACTIVE;
	private Object m_gameSvcPtr = null;
	boolean m_bIsStart = false;
	int m_iSignRequest = 0;	
	int m_iConnectFailed = 0;	
	public GameFramework(Activity owner) {
		m_activity = owner;
		m_bIsStart = false;
	}	
	/**
	 * Reached from three paths: an already-finished silent sign-in, a later successful silent
	 * sign-in in onComplete, and an OK result in handleActivityResult.
	 */
	void MakeServiceReady() {
		m_serviceState = SERVICESTATE_READY ;
	}
	public void Start() {
		m_bIsStart = true;
		m_autoStartSignInFlow = true;
		m_resolvingConnectionFailure = false;
		m_serviceState = SERVICESTATE_CONNECTING;
		// If the marker file exists, no sign-in client is built and the state ends as failed.
		if(isExistConfig()) {
			m_serviceState = SERVICESTATE_FAILED;
		}
		else 
		{

			// Requests the default games sign-in plus the Drive app-folder scope that saved-game
			// snapshots use.
			GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build();
			mSignInClient = GoogleSignIn.getClient(m_activity, signInOption);
			if (mSignInClient == null || isExistConfig()) m_serviceState = SERVICESTATE_FAILED;
			else {
				// The returned task may already be complete; otherwise the state stays connecting
				// until onComplete runs.
				Task<GoogleSignInAccount> task =  mSignInClient.silentSignIn();
				if (task.isSuccessful()) {
					MakeServiceReady();
				}
				else {
					task.addOnCompleteListener(this);
					task.addOnFailureListener(this);
				}
			}
		}
	}
	/**
	 * Only the state is reset; the player is not signed out, so a later Start repeats the silent
	 * sign-in.
	 */
	public void Stop() {
		Log.i("GOOGLE API","Google Play Stop");
		m_serviceState = SERVICESTATE_INACTIVE;
	}
	public void Resume() 
	{
	}
	public int ServiceState() {
		return m_serviceState;
	}
	// 구글 클라우드 어필리케이션
	public void Load(int id, String snapshotName) {
		// Reports failure synchronously with code -90001 and starts no asynchronous work.
		if (m_serviceState != SERVICESTATE_READY) {
			OnLoadComplete(id, false, -90001, "SERVICESTATE NOT READY", null);
		}
		else {
			// The snapshot is opened with create-if-missing set, so a name never saved before
			// yields an empty snapshot rather than an error.
			Games.getSnapshotsClient(m_activity, GoogleSignIn.getLastSignedInAccount(m_activity)  )
	    	.open(snapshotName, true, 3)
	    	.addOnFailureListener(new OnFailureListener(){
	            @Override
	            public void onFailure(Exception error) {
	                Log.i("GOOGLE API","SNAPSHOT OPEN FAIL");	
	            	OnLoadComplete(id, false, -90001, "ERROR READING SNAPSHOT", null);
	            }
	        })
	    	.continueWith( new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,byte[]>() {
	                @Override
	                public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception 
	                {
	                    Snapshot snapshot = task.getResult().getData();
	                    byte[] result;
	                    // Opening the snapshot was a success.
	                    try {
	                        // Extract the raw data from the snapshot.
	                    	 result =snapshot.getSnapshotContents().readFully();
	                    } catch (IOException e) {
			                // Reporting here and returning null lets the final listener below see
			                // a null result and skip a second callback.
			                Log.i("GOOGLE API","SNAPSHOT IO ERROR");
			                OnLoadComplete(id, false, -90001, "SNAPSHOT IO ERROR", null);
	                        return null;
	                    } finally {
	                        // Only read: closed without a change
	                        Games.getSnapshotsClient(m_activity, GoogleSignIn.getLastSignedInAccount(m_activity)).discardAndClose(snapshot);
	                    }
	                    return result;
	                }
	            })
	    	.addOnCompleteListener( new OnCompleteListener<byte[]>(){
				@Override
				public void onComplete(Task<byte[]> task) {
					// Failures were already reported above
					if (!task.isSuccessful() || task.getResult() == null) return;
					Log.i("GOOGLE API","SNAPSHOT READ");					
	            	// The native callback takes a list of byte arrays; this one holds a single
	            	// entry with the whole snapshot contents.
	            	ArrayList<byte[]> data = new ArrayList<byte[]>();
	            	data.add(task.getResult());
	            	// Load success passes result code 1, while Save success passes 0.
	            	OnLoadComplete(id, true, 1, "", data);
				}            
	        });
		}
	}
	// 구글 클라우드 어필리케이션
	public void Save(final int id, final String file, final byte[] data) {  		
		// Same readiness gate as Load, reporting -90001 through OnSaveComplete.
		if (m_serviceState != SERVICESTATE_READY) {
			OnSaveComplete(id, false, -90001, "SERVICESTATE NOT READY");
		}
		else {
			Games.getSnapshotsClient(m_activity, GoogleSignIn.getLastSignedInAccount(m_activity)  )
	    	.open(file, true, 3)
				.addOnFailureListener(new OnFailureListener(){
		            // 읽기실패---------------------------
		            @Override
		            public void onFailure(Exception error) {
		                Log.i("GOOGLE API","SNAPSHOT OPEN FAIL");
	                	OnSaveComplete(id, false, -90001, "SNAPSHOT OPEN FAIL");
		            }
		        })
				.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,byte[]>() {
		                // 요구한 스냅샷이 준비가 되었을 경우----------------------------
		                @Override
		                public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception 
		                {
		                	Snapshot  snapshot = task.getResult().getData();
	                        try 
	                        {
			        			SnapshotsClient snapshotsClient = Games.getSnapshotsClient(m_activity,GoogleSignIn.getLastSignedInAccount(m_activity));
			        			// Every save carries the fixed description "default" in its
			        			// metadata.
			        			SnapshotMetadataChange change =  new SnapshotMetadataChange.Builder().setDescription("default").build();
			        			// The caller's bytes replace the snapshot contents, and
			        			// commitAndClose uploads them; the save outcome is reported by the
			        			// commit task's listeners, not by this continuation.
			        			snapshot.getSnapshotContents().writeBytes(data);			        			
			        			snapshotsClient.commitAndClose(snapshot, change)
			                    .addOnFailureListener(new OnFailureListener(){
						            @Override
						            public void onFailure(Exception error) {
						                Log.i("GOOGLE API","SAVE FAIL");
					                	OnSaveComplete(id, false, -90001, "SNAPSHOT COMMIT FAIL");
						            }
			                    })
			                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>(){
			                    				@Override
			                    			public void onComplete(Task<SnapshotMetadata> task) {
			                    				// A failed commit was already reported above
			                    				if (!task.isSuccessful()) return;
			                                Log.i("GOOGLE API","SAVE SUCCESS");
				                            OnSaveComplete(id, true, 0, "");			            
			                    			}			                	
			                    });
			        			 // The continuation's own result is only passed to the outer
			        			 // listener, which logs it.
			        			 return  snapshot.getSnapshotContents().readFully();
	                        } catch (IOException e) 
	                        {
				                Log.i("GOOGLE API","SNAPSHOT IO EXCEPTION");
			                	// An IO error while writing reports failure and returns null, so
			                	// no commit is started.
			                	OnSaveComplete(id, false, -90001, "SNAPSHOT IO EXCEPTION");
			                	return null;
	                        }
		                }
				})
	    	.addOnCompleteListener( new OnCompleteListener<byte[]>(){
				@Override
				public void onComplete(Task<byte[]> task) {
					Log.i("GOOGLE API","SNAP SHOT COMPLETE");					
				}            
	        });
		}
	}

	/**
	 * The id given to Load or Save is echoed back so native code can match each callback to its
	 * request.
	 */
	public native void OnLoadComplete(int id, boolean success, int result_code, String message, ArrayList<byte[]> data);
	public native void OnSaveComplete(int id, boolean success, int result_code, String message);
	public native byte[] TransData(ArrayList<byte[]> data);
	/**
	 * Failure listener for the silent sign-in task; it only logs, because onComplete also runs for
	 * a failed task and sets the state there.
	 */
	@Override public void onFailure(Exception e) {
		Log.i("GOOGLE API","AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
	}
	@Override
	public void onComplete(Task<GoogleSignInAccount> task) {
        try {
            // getResult with ApiException.class rethrows the sign-in failure as that exception,
            // sending control to the catch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.i("GOOGLE API","CONNECTED");
            MakeServiceReady();
        } catch (ApiException e) {
        	// Only status code 4 can lead to an interactive sign-in, and only when no marker file
        	// exists; any other code marks the service failed.
        	if (e.getStatusCode() != 4) m_serviceState = SERVICESTATE_FAILED;
            else if (isExistConfig()) {
            	m_serviceState = SERVICESTATE_FAILED;
            	}
            else {
            	Log.i("GOOGLE API","MANUAL SIGNIN");
    			Intent signInIntent = mSignInClient.getSignInIntent();
    			// The sign-in screen's result arrives in the activity's onActivityResult, which
    			// must call handleActivityResult for this state to advance.
    			m_activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
            
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
        }
	}
	/**
	 * Writes one key into a properties file, loading any existing file first so earlier keys
	 * survive the rewrite; IO errors are only logged.
	 */
	private void writeToIni(String key, String value) 
	{
		Properties prop = new Properties();
		String filePath = m_activity.getApplicationContext().getFilesDir().toString();
		String configFile = "/google_play_config.txt";
		try {
		filePath += configFile;
		Log.w("Google API", "WriteToIni: "+filePath);
		// Within this class only the file's existence matters, checked by isExistConfig; stored
		// values are not read back.
		if(isExistConfig())  { try (FileInputStream in = new FileInputStream(filePath)) { prop.load(in); } }
		prop.setProperty(key,value);
		try (FileOutputStream out = new FileOutputStream(filePath)) { prop.store(out,"" ); }
		} catch (IOException e) {
				Log.w("Google API", "Write file failed"+e.toString());
		}
	}
	/**
	 * Builds the same path as writeToIni, so both must change together.
	 */
	private boolean isExistConfig() 
	{
		String filePath = m_activity.getApplicationContext().getFilesDir().toString();
		String configFile = "/google_play_config.txt";
		filePath += configFile;
		return new File(filePath).exists();
	}
	
	/**
	 * Must be called from the owning activity's onActivityResult; request codes other than
	 * RC_SIGN_IN are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode,Intent data){
		if (requestCode == RC_SIGN_IN) {
			if( resultCode == Activity.RESULT_OK){
				MakeServiceReady();
			}else{
				m_serviceState = SERVICESTATE_FAILED;
				// Creating the marker file here makes every later Start call end as failed without
				// prompting again.
				writeToIni("connectTry","false");
				Log.e("Google API", "RC_SIGN_IN resultCode = " + resultCode);
			}			
		}
	}

	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 100;
	public native void InitializeJNI();		
}
