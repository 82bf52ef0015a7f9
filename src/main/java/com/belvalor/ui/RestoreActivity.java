/*
 * Lists the files in the root folder of the user's Google Drive and restores a chosen one over the
 * app's default Realm file. The GoogleApiClient is built in onCreate, connected in onStart and
 * disconnected in onStop. A failed connection that has a resolution launches it with request code
 * 0, and onActivityResult reconnects on RESULT_OK. onConnected fills the backups list and the log
 * view. BackupAdapter shows each file: its button deletes the file on Drive, and tapping the row
 * downloads it over the Realm file and restarts the process.
 */
package com.belvalor.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RestoreActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = RestoreActivity.class.getSimpleName();
    private final int requestCode = 0;
    private TextView logView;
    /**
     * Built in onCreate; onStart, onStop, the Drive callbacks and the adapter's click handlers all
     * use this one client.
     */
    private GoogleApiClient googleClient;


    private RecyclerView backupList;
    private BackupAdapter adapter;
    /**
     * Shared by onConnected, which refills it, and BackupAdapter, which reads and removes entries
     * from it.
     */
    private ArrayList<Metadata> backups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_from_googledrive);

        logView = (TextView) findViewById(R.id.log);

        backupList = (RecyclerView) findViewById(R.id.backupList);
        backupList.setLayoutManager(new LinearLayoutManager(this));
        backups = new ArrayList<>();
        adapter = new BackupAdapter();
        backupList.setAdapter(adapter);

        connectClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting again after each onStop means the root folder is listed afresh every time the
        // screen returns.
        googleClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleClient.disconnect();
    }

    private void connectClient() {
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : " + requestCode + " , resultcode : " + resultCode);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Request code 0 comes from the resolution started in onConnectionFailed; only
                    // a successful resolution retries the connection.
                    googleClient.connect();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("ty.han", "onConnected");
        logView.setText("onConnected");


        // Lists the children of the Drive root folder, not the app folder. Passing request code 0
        // to ResolvingResultCallbacks lets it start resolution for a resolvable failure through
        // this activity; unresolvable failures do nothing.
        Drive.DriveApi.getRootFolder(googleClient).listChildren(googleClient).setResultCallback(new ResolvingResultCallbacks<DriveApi.MetadataBufferResult>(this, 0) {
            @Override
            public void onSuccess(@NonNull DriveApi.MetadataBufferResult result) {
                handleMetadata(result);
            }

            public void handleMetadata(@NonNull DriveApi.MetadataBufferResult result) {
                int count = result.getMetadataBuffer().getCount();
                MetadataBuffer mdb = result.getMetadataBuffer();

                logView.setText(logView.getText() + "\n" + count);
                // The list is cleared before refilling, so connecting again does not add the same
                // entries twice. Each file's title and size are also appended to the log view.
                backups.clear();
                for (int index = 0; index < count; index++) {
                    Metadata md = mdb.get(index);
                    backups.add(md);
                    logView.setText(logView.getText() + "\n" + md.getTitle() + ", size : " + md.getFileSize());
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onUnresolvableFailure(@NonNull Status status) {

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("ty.han", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("ty.han", "onConnectionFailed");
        // If no resolution exists, Play Services shows its own error dialog for the error code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 0);
            } catch (IntentSender.SendIntentException e) {
                showToast("connection failed : " + e.getLocalizedMessage());
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the activity's backups list directly rather than holding a copy, so changes show after
     * notifyDataSetChanged.
     */
    class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.BackupViewHolder> {
        @Override
        public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_file, parent, false);
            return new BackupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final BackupViewHolder holder, int position) {
            final Metadata backup = backups.get(position);
            holder.titleView.setText(backup.getTitle());
            holder.sizeView.setText(Formatter.formatFileSize(RestoreActivity.this, backup.getFileSize()));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the file on Drive; only on success is the entry dropped from the
                    // list, otherwise the status message is shown as a toast.
                    Drive.DriveApi.getFile(googleClient, backup.getDriveId()).delete(googleClient)
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                    if (status.isSuccess()) {
                                        backups.remove(backup);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showToast(status.getStatusMessage());
                                    }
                                }
                            });
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row starts the restore at once.
                    downloadBackup(backup);
                }
            });
        }

        @Override
        public int getItemCount() {
            return backups == null ? 0 : backups.size();
        }

        class BackupViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView sizeView;
            public Button deleteButton;

            public BackupViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.title);
                sizeView = (TextView) itemView.findViewById(R.id.size);
                deleteButton = (Button) itemView.findViewById(R.id.delete);
            }
        }
    }

    // Schedules a relaunch of the app and kills the current process.
    public static void restartApp(final Context context, final int delayMillis) {
        final int defaultPendingMillis = 1;
        // A delay of 0 is raised to 1 ms, so restartApp(context, 0) schedules the launch 1 ms from
        // now.
        int finalDelay = (delayMillis == 0) ? defaultPendingMillis : delayMillis;
        Log.e("", "restarting app");

        final PendingIntent pendingIntent =
                PendingIntent
                        .getActivity(context, 0, context.getPackageManager()
                                        .getLaunchIntentForPackage(context.getPackageName()),
                                PendingIntent.FLAG_IMMUTABLE);

        final AlarmManager mgr = (AlarmManager) context
                .getSystemService(ALARM_SERVICE);

        // The RTC alarm fires the package's launch intent after the delay, and System.exit then
        // ends this process so the app starts again with the new Realm file.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + finalDelay, pendingIntent);

        System.exit(2);
    }

    private void downloadBackup(final Metadata backup) {
        // The file is opened read-only, and the stream is read on the result callback.
        Drive.DriveApi.getFile(googleClient, backup.getDriveId())
                .open(googleClient, DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResolvingResultCallbacks<DriveApi.DriveContentsResult>(this, 0) {

                    @Override
                    public void onSuccess(@NonNull DriveApi.DriveContentsResult result) {
                        writeBackup(result);
                    }

                    public void writeBackup(@NonNull DriveApi.DriveContentsResult result) {
                        InputStream inputStream = result.getDriveContents().getInputStream();

                        // The default instance is opened only to read the file path. Then the
                        // default configuration is removed, so later getDefaultInstance calls in
                        // this process have no configuration until the catch block sets it again.
                        Realm realm = Realm.getDefaultInstance();
                        String path = realm.getPath();
                        realm.close();
                        Realm.removeDefaultConfiguration();

                        // The backup is copied beside the Realm file and replaces it only once
                        // complete.
                        File restoreFile = new File(path + ".restore");
                        try {
                            FileOutputStream fileOutput = new FileOutputStream(restoreFile);
                            byte[] buffer = new byte[4096];
                            int numRead = 0;

                            // The data is copied in chunks of 4096 bytes until read returns 0 or
                            // less. The side file is then renamed over the Realm path.
                            while ((numRead = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, numRead);
                            }
                            fileOutput.close();
                            restoreFile.renameTo(new File(path));

                        } catch (IOException e) {
                            e.printStackTrace();
                            // The Realm file is untouched: its configuration is set again and no
                            // restart follows.
                            restoreFile.delete();
                            Realm.setDefaultConfiguration(MainApplication.realmConfig);
                            showToast("restore failed : " + e.getLocalizedMessage());
                            return;
                        }

                        // The restart runs only after the copy succeeded.
                        restartApp(RestoreActivity.this, 1);

                    }

                    @Override
                    public void onUnresolvableFailure(@NonNull Status status) {

                    }
                });
    }
}
