/*
 * Lets the user back up the app's Realm database file to Google Drive and restore it from there.
 * onCreate builds the Drive client, onStart connects it and onStop disconnects it. Once connected,
 * findBackupFile lists the root folder after a short delay and keeps the newest matching file in
 * backupFile, which the restore button later passes to restoreBackup. uploadBackup copies the
 * Realm file into a new Drive file and then lists again. restoreBackup writes the downloaded bytes
 * over the Realm file and restarts the process, so the database is reopened from the replaced
 * file.
 */
package com.belvalor.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavia.pickle.custom.SimpleDialog;
import com.veldavia.pickle.custom.TwoButtonDialog;
import com.veldavia.pickle.util.ThemePrefs;
import com.veldavia.pickle.googleanalytics.GEvent;
import com.veldavia.pickle.googleanalytics.AnalyticsTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class BackupActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String logTag = BackupActivity.class.getSimpleName();
    private GoogleApiClient driveClient;
    private View loadingView;
    private View restoreLayout;
    private TextView restoreDescView;
    /**
     * Newest Drive file titled backupFileName from the last listing, or null when none matched. It
     * is reset at the start of each listing and is what the restore confirmation passes to
     * restoreBackup.
     */
    private Metadata backupFile;
    private final int flagNone = 0;
    private final int flagOne = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and applied before super.onCreate and setContentView so the inflated
        // layout picks it up; applyThemeColor later tints the top bar from the same theme name.
        String theme = ThemePrefs.getStyle(this);
        setTheme(ThemePrefs.getThemeResId(theme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_to_googledrive);

        loadingView = findViewById(R.id.loading);
        // The loading view stays visible until a connection callback or a failed resolution
        // attempt hides it.
        setLoading(true);

        restoreLayout = findViewById(R.id.restore_layout);
        restoreDescView = (TextView)restoreLayout.findViewById(R.id.restore_desc);

        findViewById(R.id.iconLeftTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.sendEvent(GEvent.SETTING_BACKUP);
                // Uses the same fixed title that findBackupFile matches, so the new file becomes
                // the one offered for restore.
                uploadBackup(backupFileName);
            }
        });

        restoreLayout.findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TwoButtonDialog dialog = new TwoButtonDialog(BackupActivity.this);
                dialog.setDescTop(getString(R.string.restore_dialog_top));
                dialog.setDescBottom(getString(R.string.restore_dialog_bottom));
                dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.sendEvent(GEvent.SETTING_RESTORE);
                        // backupFile is the newest match from the last listing; the restore row
                        // holding this button is made visible only when findBackupFile found one.
                        restoreBackup(backupFile);
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BackupActivity.this, RestoreActivity.class));
            }
        });

        // Tints the top bar, then builds the Drive client, which must exist before onStart calls
        // connect on it.
        applyThemeColor(theme);
        // setup client
        buildGoogleApiClient();
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Connecting starts the flow: success reaches onConnected, failure reaches
        // onConnectionFailed.
        driveClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so each visible period of the screen uses its own connection.
        driveClient.disconnect();
    }

    private void buildGoogleApiClient() {
        // Requests the Drive API with app-folder and per-file scopes and routes connection results
        // to this activity's callbacks.
        driveClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Copies the bytes of the current Realm file into new Drive contents and creates a file with
     * this title in the root folder. Each call creates another file, and findBackupFile uses the
     * newest child with this title.
     */
    private void uploadBackup(final String backupFileName) {

        // ResolvingResultCallbacks with request code 1 starts a resolution for a failed status
        // that has one, and calls onUnresolvableFailure otherwise.
        Drive.DriveApi.newDriveContents(driveClient)
                .setResultCallback(new ResolvingResultCallbacks<DriveApi.DriveContentsResult>(this, 1) {
                    @Override
                    public void onSuccess(@NonNull DriveApi.DriveContentsResult driveContentsResult) {

                        // Only the file path is needed, so the Realm instance is closed right
                        // after reading it; the copy reads the file directly from disk.
                        Realm realm = Realm.getDefaultInstance();
                        if(realm == null) return;
                        String realmFilePath = realm.getPath();
                        realm.close();
                        File realmFile = new File(realmFilePath);
                        // Without a Realm file there is nothing to upload, and the method returns
                        // without any message.
                        if(realmFile == null || !realmFile.exists()) return;

                        Log.d(logTag, "realmFile size : " + realmFile.length());

                        final DriveContents driveContents = driveContentsResult.getDriveContents();

                        OutputStream outputStream = driveContents.getOutputStream();
                        // file write
                        try {
                            // The whole file is read into one buffer sized by available() and
                            // written to the Drive contents in a single write.
                            FileInputStream in = new FileInputStream(realmFile);
                            int size = in.available();
                            byte[] buffer = new byte[size];
                            in.read(buffer);
                            outputStream.write(buffer);
                            in.close();
                            outputStream.close();
                        } catch (Exception e) {
                            // Any exception during the copy ends the backup with a toast, and no
                            // Drive file is created.
                            e.printStackTrace();
                            showToast("backup failed : " + e.getLocalizedMessage());
                            return;
                        }

                        // metadata 작성
                        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                .setTitle(backupFileName)
                                .setMimeType("text/plain")
                                .build();
                        // create file on root folder; the success dialog waits for its result.
                        Drive.DriveApi.getRootFolder(driveClient).createFile(driveClient, metadataChangeSet, driveContents)
                                .setResultCallback(new ResolvingResultCallbacks<DriveFolder.DriveFileResult>(BackupActivity.this, 1) {
                            @Override
                            public void onSuccess(@NonNull DriveFolder.DriveFileResult driveFileResult) {
                                // After the success dialog, the root folder is listed again 600 ms
                                // later so the restore row shows the file just created.
                                showBackupSuccessDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        findBackupFile();
                                    }
                                }, 600);
                            }

                            @Override
                            public void onUnresolvableFailure(@NonNull Status status) {
                                showToast("backup failed : " + status.getStatusMessage());
                            }
                        });
                    }

                    @Override
                    public void onUnresolvableFailure(@NonNull Status status) {
                    }
                });
    }

	/**
	 * Downloads the given Drive file, writes it over the Realm database file and restarts the app.
	 * file must not be null, since its DriveId is read first; the confirm button passes
	 * backupFile, which only a listing with a match sets.
	 */
	private void restoreBackup(Metadata file) {
		DriveFile driveFile = Drive.DriveApi.getFile(driveClient, file.getDriveId());
		// Opens the contents read-only; request code 0 is used for any resolution of a failure.
		driveFile.open(driveClient, DriveFile.MODE_READ_ONLY, null)
				.setResultCallback(new ResolvingResultCallbacks<DriveApi.DriveContentsResult>(this, 0) {
			@Override
			public void onSuccess(@NonNull DriveApi.DriveContentsResult driveContentsResult) {
				DriveContents contents = driveContentsResult.getDriveContents();
                InputStream inputStream = contents.getInputStream();
				// release the realm in use before overwriting its file
				Realm realm = Realm.getDefaultInstance();
				String realmFilePath = realm.getPath();
				realm.close();
				// Removing the default configuration leaves getDefaultInstance with no
				// configuration to open the database with while its file is replaced.
				Realm.removeDefaultConfiguration();
				// The backup is copied beside the Realm file and replaces it only once complete.
				File restoreFile = new File(realmFilePath + ".restore");
				try {
					File realmFile = new File(realmFilePath);
					OutputStream output = new FileOutputStream(restoreFile);
					byte[] buffer = new byte[4 * 1024];
					int read;
					// Copies in 4 KiB chunks; read returns -1 at the end of the stream, which ends
					// the loop. For a 10,000-byte backup the chunks are 4096, 4096 and 1808 bytes.
					while ((read = inputStream.read(buffer)) > 0) {
						output.write(buffer, 0, read);
					}
					output.close();
					// An IOException before this line leaves the old Realm file in place with only
					// the partial .restore file beside it, which the catch deletes.
					restoreFile.renameTo(realmFile);
				} catch (IOException e) {
					e.printStackTrace();
					// The Realm file is untouched: its configuration is set again and no restart follows.
					restoreFile.delete();
					Realm.setDefaultConfiguration(MainApplication.realmConfig);
					showToast("restore failed : " + e.getLocalizedMessage());
					return;
				}

                // The restart uses a 1 ms alarm delay and starts a new process, whose
                // MainApplication.onCreate sets the default configuration again, so the restored
                // file is opened under it.
                restartApp(BackupActivity.this, 1);
			}

			@Override
			public void onUnresolvableFailure(@NonNull Status status) {
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult : " + requestCode + " , resultcode : " + resultCode);
        // Only the connection resolution (code 2) is handled; a successful resolution retries the
        // connection, and any other request code or result is ignored.
        switch(requestCode) {
            case REQUEST_CODE_RESOLUTION:
                if( resultCode == RESULT_OK ) {
                    driveClient.connect();
                }
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Hides the loading view and lists the root folder 600 ms later.
        setLoading(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findBackupFile();
            }
        }, 600);
        Log.d("ab.cho", "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection only hides the loading view; nothing here reconnects.
        setLoading(false);
        Log.d("ab.cho", "onConnectionSuspended");
    }

    /**
     * Request code for the connection resolution, matched in onActivityResult; it differs from the
     * codes 0 and 1 given to ResolvingResultCallbacks.
     */
    private final int REQUEST_CODE_RESOLUTION = 2;

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("ab.cho", "onConnectionFailed");
        // With a resolution, the user is sent to the resolution screen and the result returns
        // through onActivityResult; without one, Play services shows its error dialog for the
        // error code.
        if(connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent can't be sent, loading is hidden and no retry follows.
                setLoading(false);
            }
        } else {
            setLoading(false);
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
        }
    }

    private void showToast(final String msg) {
        Toast.makeText(BackupActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void applyThemeColor(String themeName) {
        // The color comes from the palettes set up in MainApplication.onCreate, picked by the
        // theme name read in onCreate.
        findViewById(R.id.top).setBackgroundColor(ColorPalette.getColor(themeName, ColorPalette.backgroundIndex));
    }

    private void setLoading(boolean loading) {
        if(loading) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);
    }

    //------------ 복구파일 찾기
    private final String realmFileName = "backup.realm";
    /**
     * Fixed Drive title used both when uploading and when matching files in findBackupFile;
     * changing it hides earlier backups from the restore row.
     */
    private final String backupFileName = "pickle_backup.dat";

    /**
     * Scans the root folder for the newest child titled backupFileName. If one is found, it is
     * stored as backupFile and the restore row shows its creation time. If none is found, the row
     * is hidden. A listing due after the screen stopped, and so disconnected, is skipped.
     */
    private void findBackupFile() {
        if (!driveClient.isConnected()) return;

        Drive.DriveApi.getRootFolder(driveClient).listChildren(driveClient)
                .setResultCallback(new ResolvingResultCallbacks<DriveApi.MetadataBufferResult>(this, 0) {
            @Override
            public void onSuccess(@NonNull DriveApi.MetadataBufferResult metadataBufferResult) {
                int fileCnt = metadataBufferResult.getMetadataBuffer().getCount();
                Log.d("ab.cho", "onSuccess");
                MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                // Reset so that a listing without any match hides the restore row below instead of
                // keeping an older result.
                backupFile = null;
                for(int i = 0 ; i < fileCnt ; i++) {
                    Metadata tmpMetadata = metadataBuffer.get(i);
                    Log.d("ab.cho", "file : " + tmpMetadata.getTitle() + ", size : " + tmpMetadata.getFileSize() + ", date : " + tmpMetadata.getCreatedDate());

                    if(!backupFileName.equals(tmpMetadata.getTitle())) continue;
                    // Keeps only strictly newer matches: with files created at 10:00 and 11:00 in
                    // either order, backupFile ends as the 11:00 one, and a file with the same
                    // date as the kept one is skipped.
                    if(backupFile != null && !tmpMetadata.getCreatedDate().after(backupFile.getCreatedDate())) continue;
                    backupFile = tmpMetadata;
                    // show restore layout
                    restoreLayout.setVisibility(View.VISIBLE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                    String datetimeFormat = dateFormat.format(tmpMetadata.getCreatedDate());

                    // The row text is rewritten for each newer match, so after the loop it shows
                    // the kept file's creation time as yyyy.MM.dd HH:mm:ss.
                    restoreDescView.setText(String.format(getString(R.string.restore_notes_desc), datetimeFormat));
                }
                if(backupFile == null) restoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status) {
                Log.d("ab.cho", "onUnresolvableFailure");
            }
        });
    }

    /**
     * Schedules the app's launch activity through AlarmManager and then ends the process, so the
     * app starts again in a new process. A delay of 0 becomes 1 ms; for delayMillis 1 the alarm
     * fires at the current wall-clock time plus 1 ms.
     */
    public static void restartApp(Context context, int delayMillis) {
        int delay = delayMillis == 0 ? 1 : delayMillis;
        Log.e("", "restarting app");
        // relaunch the app's launcher activity shortly after the process exits
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, System.currentTimeMillis() + delay, launchIntent);
        // Exiting drops every open Realm instance and all static state, so the relaunched app
        // starts again from its Application.onCreate.
        System.exit(2);
    }

    /**
     * Shows a one-button confirmation; uploadBackup calls it once the Drive file has been created.
     */
    private void showBackupSuccessDialog() {
        final SimpleDialog dialog = new SimpleDialog(this);
        dialog.setDescription(getString(R.string.backup_success));
        dialog.setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
