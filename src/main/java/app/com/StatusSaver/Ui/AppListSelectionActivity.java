/*
 * Lets the user choose which installed, launchable apps are selected, and saves the choice as
 * package names wrapped in "##" markers under the "selected_pkg_names" preference. onCreate reads
 * the saved string, then starts LoadAppsTask. The task scans launcher activities on a worker
 * thread and fills the selection and full-app maps. It then hands its ordered list to the main
 * thread, where the adapter is created. Rows, the select-all switch and the save button all read
 * and change one map, selectedAppNameList, keyed by package name. When opened with "from_main",
 * WhatsApp is selected by default if nothing was saved, and saving goes on to
 * MemberListNewActivity.
 */
package app.com.StatusSaver.Ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Models.AppPkg;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class AppListSelectionActivity extends BaseActivity {
    /**
     * Rows shown by the adapter, in display order. It stays empty until onPostExecute replaces it,
     * and the save and select-all handlers use that emptiness to mean the scan is still running.
     */
    private ArrayList<AppPkg> appNameList = new ArrayList<>();
    /**
     * Selected apps keyed by package name, so selecting the same app again only replaces its
     * entry. Insertion order is the order the packages are written on save.
     */
    private LinkedHashMap<String, AppPkg> selectedAppNameList = new LinkedHashMap<>();
    /**
     * Every app the scan listed, keyed by package. Each listed app goes into this map and into
     * exactly one display group, so its size matches appNameList once loading ends.
     */
    private LinkedHashMap<String, AppPkg> allAppNameList = new LinkedHashMap<>();
    private TextView tvPleaseWait;
    /**
     * The saved selection string. Membership is tested with contains("##" + pkg + "##"), so the
     * markers stop a prefix from matching: "##com.a##" is not found in "##com.ab##".
     */
    private String preSelectedPkgNames;
    private RecyclerView mRecyclerView;
    private AppListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Held so onDestroy can cancel a scan that is still running.
     */
    private LoadAppsTask loadAppsTask;
    private SwitchButton sbAll;
    private boolean from_main = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list_selection);
        changeStatusBarColor();
        Common.updateWindow(this);
        Bundle bundle = getIntent().getExtras();
        // Stays false when the activity is started without extras or without this key.
        if (bundle != null && bundle.containsKey("from_main")) {
            from_main = bundle.getBoolean("from_main", false);
        }

        preSelectedPkgNames = sharedPreference.getFromSharedPreference("selected_pkg_names");
        // Without "from_main", an empty saved value leaves nothing preselected; with it, WhatsApp
        // alone is preselected until the user saves.
        if (from_main) {
            if (Common.isEmpty(preSelectedPkgNames)) {
                preSelectedPkgNames = "##" + AppWatcherService.PKG_WHATS_APP + "##";
            }
        }
        // The scan reads preSelectedPkgNames, so it starts only once that is known.
        initComponents();

        WhatsDeleteApplication.increaseRatingCounter();
        findViewById(R.id.btnSAVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving before the scan finishes would store an empty selection over the saved
                // one, so it is refused with a toast.
                if (appNameList == null || appNameList.size() == 0) {
                    Common.displayToastMessageShort(AppListSelectionActivity.this, "Please wait...", false);
                    return;
                }
                // Builds the string from the map keys in insertion order, for example keys a.b
                // then c.d give "##a.b####c.d##". An empty selection stores "".
                String preSelectedPkgNames = "";
                for (String key : selectedAppNameList.keySet()) {
                    System.out.println("key : " + key);
                    if (Common.isEmpty(preSelectedPkgNames)) {
                        preSelectedPkgNames = "##" + key + "##";
                    } else {
                        preSelectedPkgNames = preSelectedPkgNames + "##" + key + "##";
                    }
                }
                sharedPreference.setInSharedPreference("selected_pkg_names", preSelectedPkgNames);
                Log.i("Selected PkgNames", "Selected PkgNames : " + preSelectedPkgNames);
                // Only the flow started from the main screen goes on to the member list; otherwise
                // the screen just closes.
                if (from_main) {
                    Intent intent = new Intent(AppListSelectionActivity.this, MemberListNewActivity.class);
                    startActivity(intent);
                }
                finish();
            }

        });
        sbAll = findViewById(R.id.sbAll);
        findViewById(R.id.ivCheckBoxAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appNameList == null || appNameList.size() == 0) {
                    Common.displayToastMessageShort(AppListSelectionActivity.this, "Please wait...", false);
                    return;
                }
                // The switch is flipped first and its new state then decides whether to select
                // everything or nothing.
                sbAll.setChecked(!sbAll.isChecked());
                if (sbAll.isChecked()) {
                    // Because both collections hold the same apps once loaded, equal sizes mean
                    // everything is already selected and the map is left as is.
                    if (selectedAppNameList.size() != appNameList.size()) {
                        // A copy is taken so later single-row removals do not shrink
                        // allAppNameList.
                        selectedAppNameList = new LinkedHashMap<>(allAppNameList);
                    }
                } else {
                    if (selectedAppNameList.size() != 0) {
                        // A new empty map is used instead of clearing, so any earlier copy taken
                        // from allAppNameList is never emptied.
                        selectedAppNameList = new LinkedHashMap<>();
                    }
                }
                if (mAdapter != null) {
                    // Rebinds every row so each switch is set again from the replaced map.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelOperation();
    }

    private void cancelOperation() {
        if (loadAppsTask != null && !loadAppsTask.isCancelled()) {
            // cancel(true) interrupts the worker. A cancelled AsyncTask does not run
            // onPostExecute, so no adapter is attached to a destroyed activity.
            loadAppsTask.cancel(true);
        }
        // Cleared so the activity no longer refers to the finished or cancelled task.
        loadAppsTask = null;
    }

    private void initComponents() {
        tvPleaseWait = findViewById(R.id.tvPleaseWait);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // On API 11 and above the task runs on the shared thread pool rather than the serial
        // default executor; both branches start the same task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadAppsTask = new LoadAppsTask();
            loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadAppsTask = new LoadAppsTask();
            loadAppsTask.execute();
        }
    }

    /**
     * Turns the select-all switch on only when every displayed app is in the selection map; called
     * after each row toggle and after loading.
     */
    private void checkSwitchAll() {
        if (selectedAppNameList.size() == appNameList.size()) {
            sbAll.setChecked(true);
        } else {
            sbAll.setChecked(false);
        }
    }

    public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_name_list, parent, false);

            AppListAdapter.AppListViewHolder vh = new AppListAdapter.AppListViewHolder(v);
            return vh;
        }

        /**
         * The switch state comes from the map on every bind rather than from the holder, so a
         * recycled row never shows an earlier app's state.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            final AppPkg appPkg = appNameList.get(position);
            final AppListViewHolder appListViewHolder = (AppListViewHolder) holder;
            appListViewHolder.tvAppName.setText(appPkg.appName);
            appListViewHolder.ivAppicon.setImageDrawable(appPkg.icon);
            if (selectedAppNameList.containsKey(appPkg.appPkg)) {
                appListViewHolder.sb.setChecked(true);
            } else {
                appListViewHolder.sb.setChecked(false);
            }
            appListViewHolder.card_view.setTag(position);
            // The card and the checkbox icon toggle in the same way: read the row's switch, flip
            // it, add or remove the package, then resync select-all. The listeners capture this
            // bind's appPkg and are replaced on each rebind. The tagged position is only logged.
            appListViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    android.util.Log.i("Selected :: ", "Selected :: " + appListViewHolder.sb.isChecked() + "_" + position);
                    if (appListViewHolder.sb.isChecked()) {
                        appListViewHolder.sb.setChecked(false);
                        selectedAppNameList.remove(appPkg.appPkg);
                    } else {
                        appListViewHolder.sb.setChecked(true);
                        selectedAppNameList.put(appPkg.appPkg, appPkg);
                    }
                    checkSwitchAll();
                }
            });
            appListViewHolder.ivCheckBox.setTag(position);
            appListViewHolder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    android.util.Log.i("Selected :: ", "Selected :: " + appListViewHolder.sb.isChecked() + "_" + position);
                    if (appListViewHolder.sb.isChecked()) {
                        appListViewHolder.sb.setChecked(false);
                        selectedAppNameList.remove(appPkg.appPkg);
                    } else {
                        appListViewHolder.sb.setChecked(true);
                        selectedAppNameList.put(appPkg.appPkg, appPkg);
                    }
                    checkSwitchAll();
                }
            });
        }

        @Override
        public int getItemCount() {
            return appNameList.size();
        }

        public class AppListViewHolder extends RecyclerView.ViewHolder {
            public TextView tvAppName;
            public ImageView ivAppicon;
            public ImageView ivCheckBox;
            public SwitchButton sb;
            public View card_view;

            public AppListViewHolder(View itemView) {
                super(itemView);
                card_view = itemView.findViewById(R.id.card_view);
                tvAppName = itemView.findViewById(R.id.tvAppName);
                ivAppicon = itemView.findViewById(R.id.ivAppicon);
                ivCheckBox = itemView.findViewById(R.id.ivCheckBox);
                sb = itemView.findViewById(R.id.sb);
            }
        }
    }

    /**
     * Builds the list off the main thread. Its own appNameList field hides the activity's, so the
     * adapter never sees a half-built list. The selection and full-app maps, however, are filled
     * directly from the worker thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, String> {
        private ArrayList<AppPkg> appNameList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the waiting text until onPostExecute hides it.
            tvPleaseWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each run starts from an empty list, so rows are not duplicated.
                appNameList.clear();
                PackageManager manager = AppListSelectionActivity.this.getPackageManager();
                // Only activities that appear in the launcher are listed.
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                // A package with several launcher activities appears several times here. appNames
                // keeps the first and skips the rest.
                List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
                ArrayList<String> appNames = new ArrayList<>();
                ArrayList<AppPkg> selectApps = new ArrayList<>();
                ArrayList<AppPkg> whatsAppApps = new ArrayList<>();

                for (ResolveInfo ri : availableActivities) {
                    try {
                        String preLabel = "";
                        try {
                            preLabel = ri.activityInfo.packageName;
                            // If the label lookup throws, the Exception handler skips the entry
                            // before it is added.
                            preLabel = manager.getApplicationLabel(manager.getApplicationInfo(preLabel, PackageManager.GET_META_DATA)).toString();
                            if (appNames.contains(ri.activityInfo.packageName)) {
                                continue;
                            }

                            try {
                                Intent launchIntent = AppListSelectionActivity.this.getPackageManager().getLaunchIntentForPackage(ri.activityInfo.packageName);
                                // Packages without a launch intent, and this app itself, are left
                                // out.
                                if (launchIntent == null) {
                                    continue;
                                } else {
                                    if (ri.activityInfo.packageName.equalsIgnoreCase(AppListSelectionActivity.this.getPackageName())) {
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            } catch (Error e) {
                                e.printStackTrace();
                                continue;
                            }

                            android.util.Log.e("App Name", "App Name : " + preLabel);
                            AppPkg customAppPackage = new AppPkg();
                            customAppPackage.appName = preLabel;
                            customAppPackage.appPkg = ri.activityInfo.packageName;

                            try {
                                customAppPackage.icon = AppListSelectionActivity.this.getPackageManager().getApplicationIcon(
                                        customAppPackage.appPkg);
                            } catch (Exception e) {
                                // An app whose icon cannot be loaded is still listed, with no
                                // icon.
                                customAppPackage.icon = null;
                            }

                            // WhatsApp and WhatsApp Business always go into the top group, whether
                            // or not they are selected. Other apps go into the preselected group
                            // only if their package is in the saved string; the rest go into the
                            // sorted main group.
                            if (ri.activityInfo.packageName.equals(AppWatcherService.PKG_WHATS_APP) || ri.activityInfo.packageName.equals(AppWatcherService.PKG_WHATS_BUSINESS_APP)) {
                                whatsAppApps.add(customAppPackage);
                                if (!Common.isEmpty(preSelectedPkgNames)) {
                                    if (preSelectedPkgNames.contains("##" + ri.activityInfo.packageName + "##")) {
                                        selectedAppNameList.put(ri.activityInfo.packageName, customAppPackage);
                                    }
                                }

                            } else if (!Common.isEmpty(preSelectedPkgNames) && preSelectedPkgNames.contains("##" + ri.activityInfo.packageName + "##")) {
                                selectApps.add(customAppPackage);
                                selectedAppNameList.put(ri.activityInfo.packageName, customAppPackage);
                            } else {
                                appNameList.add(customAppPackage);
                            }
                            allAppNameList.put(ri.activityInfo.packageName, customAppPackage);
                            appNames.add(ri.activityInfo.packageName);
                        } catch (Exception e) {
                        } catch (Error e) {
                            // An Error stops the whole scan with what has been gathered so far. An
                            // Exception only skips the current entry.
                            return "";
                        }
                    } catch (Exception e) {
                    } catch (Error e) {
                        return "";
                    }
                }

                // Only the unselected group is sorted, by label and ignoring case. The other two
                // groups keep the order the query returned.
                Collections.sort(appNameList, new Comparator<AppPkg>() {
                    @Override
                    public int compare(AppPkg first, AppPkg second) {
                        return (first.appName.compareToIgnoreCase(second.appName));
                    }
                });

                // Both groups are inserted at index 0, and the WhatsApp group goes in last. The
                // final order is therefore WhatsApp apps, then preselected apps, then the rest
                // alphabetically.
                if (selectApps.size() > 0) {
                    appNameList.addAll(0, selectApps);
                }
                if (whatsAppApps.size() > 0) {
                    appNameList.addAll(0, whatsAppApps);
                }

            } catch (Exception e) {
                return "";
            } catch (Error e) {
                return "";
            }
            // The result string is always "" and onPostExecute does not read it.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Leaves the views untouched if the activity is already closing.
                if (AppListSelectionActivity.this.isFinishing()) {
                    return;
                }
                tvPleaseWait.setVisibility(View.GONE);
                if (this.appNameList == null) {
                    this.appNameList = new ArrayList<>();
                }
                // Copies the task's list into the activity's field on the main thread. From then
                // on the save and select-all handlers stop showing "Please wait...".
                AppListSelectionActivity.this.appNameList = new ArrayList<>(this.appNameList);
                mAdapter = new AppListAdapter();
                mRecyclerView.setAdapter(mAdapter);
                // Syncs the select-all switch with the preselection loaded by the scan.
                checkSwitchAll();
            } catch (Exception | Error e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
