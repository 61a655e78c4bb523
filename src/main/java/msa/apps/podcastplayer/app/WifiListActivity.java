/*
 * Lets the user build a list of Wi-Fi network names and return it with an allow or block choice.
 * The calling intent's selected names seed both selectedSsids and the displayed list. The list
 * grows as the connected network's name is read on each resume or refresh, and as names are typed
 * into a dialog. ssids is kept sorted and duplicate-free, with the adapter notified on each
 * addition. The click handlers return selectedSsids, or an empty list, through returnResult, which
 * finishes the activity.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import msa.app.downloader.WifiAccessType;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.ui.kprogresshud.ProgressHud;
import msa.apps.podcastplayer.ui.kprogresshud.ProgressHudStyle;

public class WifiListActivity extends BaseLanguageLocaleActivity {
    ListView listView;
    private BaseAdapter adapter;
    private WifiManager wifiManager;
    /**
     * All names offered in the list; selectedSsids keeps its entries in insertion order and is
     * what the allow-selected and block-selected results send back.
     */
    final List<String> ssids = new LinkedList<String>();
    final Set<String> selectedSsids = new LinkedHashSet<String>();
    /**
     * Name of the connected network as last read by loadCurrentSsid.
     */
    String ssid;
    private WifiAccessType policy;
    ProgressHud progressHud;

    /**
     * Ignores null, empty and already listed names. Otherwise it inserts the name and re-sorts in
     * case-sensitive String order, so adding "cafe" to ["Home", "Office"] gives ["Home", "Office",
     * "cafe"], then tells the adapter to redraw.
     */
    final void addSsid(final String ssid) {
        if (ssid == null || ssid.isEmpty())
            return;

        if (!ssids.contains(ssid)) {
            ssids.add(ssid);
            Collections.sort(ssids);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the names under selectedWifiListKey and the access type's int value under
     * wifiAccessingTypeKey with RESULT_OK, then closes.
     */
    private void returnResult(final WifiAccessType allowed,
                              final ArrayList<String> list) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(WifiAccessType.selectedWifiListKey, list);
        intent.putExtra(WifiAccessType.wifiAccessingTypeKey, allowed.getValue());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showNetworkDialog() {
        LayoutInflater li = this.getLayoutInflater();
        View alertView = li.inflate(R.layout.enter_wifi_name_dialog,
                (ViewGroup) this.findViewById(R.id.wifi_name_edit_text));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only its OK or Cancel button closes it; the OK listener
        // gets the inflated view that holds the input.
        alert.setView(alertView)
                .setMessage(R.string.enter_wifi_name_approve)
                .setCancelable(false)
                .setPositiveButton(R.string.btnOkLabel,
                        new InputConfirmListener(this, alertView))
                .setNegativeButton(R.string.btnCancelLabel,
                        new WifiNameCancelClickListener(this));

        alert.create().show();
    }

    private void loadCurrentSsid() {
        // WifiManager reports a known name wrapped in double quotes and otherwise uses the
        // "<unknown ssid>" marker. Quotes are stripped from real names, while the marker is kept
        // as is.
        ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid != null && !"<unknown ssid>".equals(ssid)) {
            ssid = ssid.replaceAll("\"", "");
        }
    }

    /**
     * Dismisses any HUD still showing so only one is on screen, then posts a WifiRefreshRunnable
     * on the list view to run after 100 ms.
     */
    private void showProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = ProgressHud.create(this)
                .setStyle(ProgressHudStyle.ANDROID_SPIN_INDETERMINATE)
                .setLabel(getString(R.string.refreshing_wifi_list)).setCancellable(true).setAnimationSpeed(2)
                .setDimAmount(0.5f).setWindowColor(getResources().getColor(android.R.color.transparent))
                .show();

        listView.postDelayed(new WifiRefreshRunnable(this), 100);
    }

    public void refreshWifiList() {
        showProgress();

        loadCurrentSsid();
        addSsid(ssid);
    }

    /**
     * Returns Allowed with an empty list, regardless of the current selection.
     */
    public void onAllowAllClicked(View v) {
        this.returnResult(WifiAccessType.Allowed,
                new ArrayList<String>());
    }

    public void onAllowedSelectedClicked(View v) {
        this.returnResult(WifiAccessType.Allowed,
                new ArrayList<String>(this.selectedSsids));
    }

    public void onBlockSelectedClicked(View v) {
        this.returnResult(WifiAccessType.Blocked,
                new ArrayList<String>(this.selectedSsids));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.menu_wifi_list);
        // Both collections are cleared before the intent extras refill them, so ssids starts as
        // the passed-in selection in sorted order.
        selectedSsids.clear();
        ssids.clear();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                selectedSsids.addAll(bundle.getStringArrayList(
                        WifiAccessType.selectedWifiListKey));
                policy = WifiAccessType.fromValue(bundle
                        .getInt(WifiAccessType.wifiAccessingTypeKey));
                ssids.addAll(selectedSsids);
                Collections.sort(ssids);
            }
        }

        adapter = new WifiListAdapter(this);
        View emptyView = findViewById(R.id.layoutEmptyList);
        listView = (ListView) findViewById(R.id.listViewWifiList);
        // Multiple choice lets several rows be checked at once; the empty view shows while the
        // adapter has no rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        this.wifiManager = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wifi_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuitem_enter_name:
                this.showNetworkDialog();
                return true;

            case R.id.refresh_current_wifi:
                this.refreshWifiList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reads the connected network again; addSsid skips it if it is already listed.
        this.refreshWifiList();
    }

}
