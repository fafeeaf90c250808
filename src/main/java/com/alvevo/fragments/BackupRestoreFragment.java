/*
 * Screen for backing up and restoring watchlists and portfolios, either to Google spreadsheets
 * through SpreadsheetSync or to local files through LocalFileStore. Tokens for a chosen Google
 * account are fetched through AccountManager on a worker thread, stored in the "backupPref"
 * preferences and SessionStore, and read back in initViews. onResume then enables the cloud
 * buttons only when both tokens are present. Each action first asks for confirmation: cloud work
 * runs in BackupTask, and local work runs directly in the dialog's click handler. Results are
 * reported by posting toast Runnables to a Handler built in initViews, so initViews must run
 * before any action.
 */
package com.alvevo.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.spreadsheet.SessionStore;
import app.storage.LocalFileStore;
import app.storage.SpreadsheetSync;

import com.cyrobex.model.Portfolio;
import com.cyrobex.model.WatchList;
import com.alvevo.stock.R;

import java.util.List;

public class BackupRestoreFragment extends BaseFragment {
    /**
     * All eight buttons are bound in initViews, but showSignedIn and showSignedOut toggle only the
     * three backup buttons, restore, reset and account, so the two SD card buttons stay enabled in
     * both states.
     */
    private Button backupButton, backupWatchlistButton,backupPortfolioButton,backupLocalButton, restoreButton,restoreLocalButton, accountButton,resetButton;
    private TextView titleText;
    private Handler handler;
    /**
     * Set just before each BackupTask is executed; it is passed as the task parameter and also
     * read from this field by onPreExecute to choose the progress message.
     */
    protected boolean backupMode = true;
    /**
     * Rebuilt by showAccountChooser on every account button press and shown by the caller.
     */
    protected AlertDialog accountDialog = null;
    private String accountEmail = null;
    /**
     * Written by the token fetch thread and by reset, read by BackupTask; onResume treats the user
     * as signed in only when both are non-null.
     */
    private String spreadsheetToken = null, documentsToken = null;

    /**
     * Each toast Runnable is posted through handler and calls getActivity() when it runs, so it
     * needs the fragment to still be attached at that moment.
     */
    final Runnable doneToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Done successfully ", Toast.LENGTH_LONG).show();
        }
    };
    final Runnable restoreFailedToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Restore Failed, Please try again", Toast.LENGTH_LONG).show();
        }
    };

    final Runnable backupLocalDoneToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Backedup successfully on SD Card", Toast.LENGTH_LONG).show();
        }
    };
    final Runnable backupLocalFailedToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "BackUP Failed on SD Card", Toast.LENGTH_LONG).show();

        }
    };
    final Runnable restoreLocalDoneToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Restored successfully from SD Card", Toast.LENGTH_LONG).show();
        }
    };
    final Runnable restoreLocalFailedToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Restore Failed from SD Card", Toast.LENGTH_LONG).show();

        }
    };


    final Runnable accountFailedToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Account could not be added, Please try again", Toast.LENGTH_LONG).show();
        }
    };

    final Runnable backupFailedToast = new Runnable() {
        @Override public void run() {
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Backup Failed, Please try again", Toast.LENGTH_LONG).show();

        }
    };

    public BackupRestoreFragment() {
        // Created but never stored or posted.
        new Runnable() {
            @Override public void run() {
                Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "No Watchlists found at Google Drive", Toast.LENGTH_LONG).show();

            }
        };
    }

    /**
     * Posted by fetchAuthTokens only after all three fields are set. It persists them under the
     * same keys initViews reads back, switches the buttons to the signed-in state and hands the
     * tokens to SessionStore.
     */
    final Runnable accountAddedTask = new Runnable() {
        @Override public void run() {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("auth_token_email", accountEmail);
            editor.putString("auth_token_spreadsheet", spreadsheetToken);
            editor.putString("authToken_documents", documentsToken);
            editor.commit();
            Toast.makeText(BackupRestoreFragment.this.getActivity().getApplicationContext(), "Account has successfully added", Toast.LENGTH_LONG).show();
            showSignedIn();
            SessionStore.setTokens(spreadsheetToken,documentsToken);
        }
    };

    /**
     * Assigned in initViews; every owner.getActivity() call depends on initViews having run first.
     */
    private BackupRestoreFragment owner;
    SharedPreferences preferences;

    /**
     * Builds one name per account returned for type "com.google". Index i here is the index the
     * chooser later uses to pick the Account, and an entry stays null if its type did not match.
     */
    private String[] getAccountNames() {
        Account[] accounts = AccountManager.get(owner.getActivity().getApplicationContext())
                .getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        for (int i = 0; i < names.length; i++) {
            if (accounts[i].type.equals("com.google")) {
                names[i] = accounts[i].name;
            }
        }
        return names;
    }

    /**
     * Disables every cloud action and reset and leaves only the account button usable; the title
     * prompts for an account.
     */
    private void showSignedOut() {
        backupButton.setEnabled(false);
        backupPortfolioButton.setEnabled(false);
        backupWatchlistButton.setEnabled(false);
        resetButton.setEnabled(false);
        restoreButton.setEnabled(false);
        titleText.setText("Add Google Account");
        accountButton.setEnabled(true);
    }
    private void showSignedIn() {
        backupButton.setEnabled(true);
        backupPortfolioButton.setEnabled(true);
        backupWatchlistButton.setEnabled(true);
        resetButton.setEnabled(true);
        restoreButton.setEnabled(true);
        titleText.setText(accountEmail);
        accountButton.setEnabled(false);
    }
    /**
     * The state comes from fields loaded in initViews or set later. For example, after reset both
     * tokens are null, so the buttons show signed out. accountEmail is not checked here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(documentsToken!=null && spreadsheetToken!=null) {
            showSignedIn();
        }else{
            showSignedOut();
        }
    }
    @Override    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the chooser but does not show it. Item 0 is preselected, and there is no OK button:
     * tapping any item dismisses the dialog and starts the token fetch at once.
     */
    public void showAccountChooser() {
        final String[] names = getAccountNames();

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setTitle("Select Data Source");

        builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Queries the accounts again and indexes that array with item, so it relies on
                // this query returning the same accounts in the same order as getAccountNames.
                final Account account = AccountManager.get(owner.getActivity().getApplicationContext()).getAccountsByType("com.google")[item];

                accountDialog.dismiss();
                fetchAuthTokens(account);
            }
        });
        accountDialog = builder.create();
    }
    /**
     * Removes both cached tokens from AccountManager, so a later fetch for the account asks for
     * fresh ones; it reads the fields, so it must run before they are nulled.
     */
    protected void invalidateTokens() {
        AccountManager.get(owner.getActivity().getApplicationContext()).invalidateAuthToken("com.google", documentsToken);
        AccountManager.get(owner.getActivity().getApplicationContext()).invalidateAuthToken("com.google", spreadsheetToken);
    }
    @Override
    public void onButtonClick(View v) {
        // The cloud and SD card cases act only after YES in their confirmation dialog; the account
        // and reset cases act immediately.
        switch (v.getId()) {
            case R.id.backup_button:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Backup to Cloud")
                        .setMessage("This will replace the Cloud Backup with Current state of Data")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before execute because onPreExecute reads this field rather
                                // than the task parameter.
                                backupMode = true;
                                new BackupTask(BackupType.ALL).execute(backupMode);

                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.backup_button_watchlist:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Backup Watchlists to Cloud")
                        .setMessage("This will replace the Cloud Watchlists Backup with Current state of Watchlists")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backupMode = true;
                                new BackupTask(BackupType.WATCHLIST).execute(backupMode);

                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.backup_button_portfolio:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Backup Portfolios to Cloud")
                        .setMessage("This will replace the Cloud Portfolios Backup with Current state of Portfolios")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backupMode = true;
                                new BackupTask(BackupType.PORTFOLIO).execute(backupMode);

                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.backup_local_button:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Backup to SDcard")
                        .setMessage("This will replace existing (if any) to current state")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // exportAll reports success as a boolean and runs synchronously
                                // inside the click handler; the matching toast is then posted.
                                if(LocalFileStore.exportAll(mainActivity.getWatchLists(), mainActivity.getPortfolios()))
                                    handler.post(backupLocalDoneToast );
                                else
                                    handler.post(backupLocalFailedToast );
                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.restore_local_button:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Restore from SDcard")
                        .setMessage("This will replace current state of Data with Data stored in SDCard")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same order as the cloud restore: both kinds are read before
                                // either is saved, so a failed read leaves the data as it was.
                                try {
                                    List<WatchList> watchLists = LocalFileStore.readWatchListFiles();
                                    List<Portfolio> portfolios = LocalFileStore.readPortfolioFiles();
                                    mainActivity.saveWatchLists(watchLists);
                                    mainActivity.savePortfolios(portfolios);
                                    handler.post(restoreLocalDoneToast );
                                } catch (Exception e) {
                                    handler.post(restoreLocalFailedToast);
                                }
                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.restore_button:

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Restore to Cloud")
                        .setMessage("This will replace current state of Data to Data stored in Cloud")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Restore passes a null type, which is safe here only because type
                                // is read just in the backupMode true branches of doInBackground
                                // and onPreExecute.
                                backupMode = false;
                                new BackupTask(null).execute(backupMode);
                            }

                        })
                        .setNegativeButton("NO", null)
                        .show();
                break;
            case R.id.account_button:
                // showAccountChooser must run first, since it is what assigns accountDialog.
                showAccountChooser();
                accountDialog.show();
                break;
            case R.id.reset_button:
                // Tokens are invalidated while the fields still hold them. clear() then removes
                // every key in "backupPref", including the stored email.
                invalidateTokens();
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                accountEmail = null;
                documentsToken = null;
                spreadsheetToken = null;
                showSignedOut();
                break;
        }


    }

    /**
     * getResult blocks, so the tokens are fetched on a new thread; calling getResult on the main
     * thread would block it. On any exception accountFailedToast is posted instead of
     * accountAddedTask. documentsToken may already be set while spreadsheetToken is not.
     */
    public void fetchAuthTokens(final Account account) {
        // getResult blocks, so both token requests run in sequence on this thread; the fields are
        // written here and read on the handler thread by accountAddedTask.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{

                    // Passing the activity lets AccountManager launch any authentication prompt it
                    // needs from it. The first token type is kept as documentsToken and the second
                    // as spreadsheetToken.
                    Bundle tokenBundle = AccountManager.get(owner.getActivity().getApplicationContext()).getAuthToken(account,
                            "writely", null, owner.getActivity(), null, null).getResult();
                    documentsToken = tokenBundle.getString(AccountManager.KEY_AUTHTOKEN);

                    tokenBundle = AccountManager.get(owner.getActivity().getApplicationContext()).getAuthToken(account,
                            "wise", null, owner.getActivity(), null, null).getResult();
                    spreadsheetToken = tokenBundle.getString(AccountManager.KEY_AUTHTOKEN);

                    // The email is recorded only after both token requests have returned; an
                    // exception in either one skips straight to the failure toast.
                    accountEmail = account.name;
                    handler.post(accountAddedTask);

                }catch(Exception e){
                    e.printStackTrace();
                    handler.post(accountFailedToast);
                }
			}
		}).start();
	}
    /**
     * Selects what a cloud backup writes: WATCHLIST and PORTFOLIO write one kind each, and ALL
     * writes both. Restore does not use it.
     */
    public enum BackupType{WATCHLIST,PORTFOLIO,ALL}

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.backup_google, container, false);
        // owner is assigned here, and the showAccountChooser, fetchAuthTokens and BackupTask code
        // relies on it.
        owner = this;
        screenName = "Backup";

        backupButton = (Button)findView(R.id.backup_button);
        backupWatchlistButton = (Button)findView(R.id.backup_button_watchlist);
        backupPortfolioButton = (Button)findView(R.id.backup_button_portfolio);

        backupLocalButton = (Button)findView(R.id.backup_local_button);
        restoreLocalButton = (Button)findView(R.id.restore_local_button);
        resetButton=(Button)findView(R.id.reset_button);
        restoreButton = (Button)findView(R.id.restore_button);
        accountButton = (Button)findView(R.id.account_button);

        titleText = (TextView)findView(R.id.title_text);

        backupButton.setOnClickListener(this);
        backupWatchlistButton.setOnClickListener(this);
        backupPortfolioButton.setOnClickListener(this);
        backupLocalButton.setOnClickListener(this);
        restoreLocalButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);

        // These keys must match the ones written in accountAddedTask; a missing key gives null,
        // which onResume treats as signed out.
        preferences = getActivity().getSharedPreferences("backupPref", Context.MODE_PRIVATE);
        accountEmail = preferences.getString("auth_token_email", null);
        spreadsheetToken = preferences.getString("auth_token_spreadsheet", null);
        documentsToken = preferences.getString("authToken_documents", null);
        // Created without a Looper argument, so every posted toast and accountAddedTask run on the
        // thread that called initViews.
        handler = new Handler();
        mainActivity.getApplicationContext().getPackageName();
        mainActivity.setHeaderText("Backup/Restore App Data");
    }

    /**
     * One-shot cloud task. onPreExecute shows a blocking progress dialog, doInBackground does the
     * sync and posts its own toast, and onPostExecute only dismisses the dialog; the result is
     * always null.
     */
    class BackupTask extends AsyncTask<Boolean, Integer, Integer> {
        private ProgressDialog progressDialog = new ProgressDialog(owner.getActivity());
        BackupType type;
        public BackupTask(BackupType type){
            this.type = type;
        }
        @Override
        protected Integer doInBackground(Boolean... parameters) {
            // This local copy from the parameter shadows the outer field and decides between
            // backup and restore.
            boolean backupMode = parameters[0];
            if ( backupMode ) {
                try {
                    // With ALL, watchlists are saved before portfolios. If saveWatchLists throws,
                    // portfolios are not attempted. If savePortfolios throws, the watchlist backup
                    // has already been replaced and the failure toast still shows.
                    switch(type){
                        case WATCHLIST:
                            SpreadsheetSync.saveWatchLists(spreadsheetToken, documentsToken, mainActivity.getWatchLists() );
                            break;
                        case PORTFOLIO:
                            SpreadsheetSync.savePortfolios(spreadsheetToken, documentsToken, mainActivity.getPortfolios() );
                            break;
                        case ALL:
                            SpreadsheetSync.saveWatchLists(spreadsheetToken, documentsToken, mainActivity.getWatchLists() );
                            SpreadsheetSync.savePortfolios(spreadsheetToken, documentsToken, mainActivity.getPortfolios() );
                            break;
                    }

                } catch (Throwable t) {
                    // Any Throwable, not only Exception, ends the backup with the failure toast
                    // and skips doneToast.
                    handler.post(backupFailedToast);
                    return null;
                }
            } else {
                try {
                    {
                        // Both kinds are loaded before either is saved, so a failed load leaves
                        // the data as it was and the failure toast shows.
                        List<WatchList> watchLists = SpreadsheetSync.loadWatchLists(getActivity().getBaseContext(), spreadsheetToken, documentsToken);

                        List<Portfolio> portfolios = SpreadsheetSync.loadPortfolios( spreadsheetToken, documentsToken );
                        mainActivity.saveWatchLists( watchLists );
                        mainActivity.savePortfolios( portfolios );
                    }


                } catch ( Exception e ) {
                    // A failed load or save posts only restoreFailedToast; returning here keeps
                    // doneToast from also being posted.
                    handler.post(restoreFailedToast);
                    return null;
                }
            }

            // Reached only when neither branch returned early, so exactly one toast is posted per
            // run.
            handler.post(doneToast);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Whatever dialog is created here is replaced by the ProgressDialog.show call below,
            // whose dialog is the one dismissed in onPostExecute.
            if(progressDialog==null)
                this.progressDialog = new ProgressDialog(owner.getActivity());
            if(backupMode){
                switch(type){
                    case WATCHLIST:
                        // The final true makes the dialog indeterminate, since no progress is
                        // published.
                        progressDialog = ProgressDialog.show( owner.getActivity(), "Backing up Watchlist", "Backing up Watchlist, Check your Google Drive once done. Please note this can take some time.", true );
                        break;
                    case PORTFOLIO:
                        progressDialog = ProgressDialog.show( owner.getActivity(), "Backing up Portfolios", "Backing up Portfolios, Check your Google Drive once done. Please note this can take some time.", true );
                        break;
                    case ALL:
                        progressDialog = ProgressDialog.show( owner.getActivity(), "Backing up Watchlist & Portfolios", "Backing up Watchlist & Portfolios, Check your Google Drive once done. Please note this can take some time.", true );
                        break;
                }
            }else
                progressDialog = ProgressDialog.show( getActivity(), "Restore Watchlist", "Restoring Stocks Data from Cloud", true );



            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after every doInBackground outcome; any exception from dismiss
            // is ignored.
            try {
                progressDialog.dismiss();
            }catch(Exception e){

            }
        }
    }





}
