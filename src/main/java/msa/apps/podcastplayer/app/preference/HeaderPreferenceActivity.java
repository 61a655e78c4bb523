package msa.apps.podcastplayer.app.preference;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen made of section headers. The header list is shown first; picking a header
 * opens its page, a framework PreferenceFragment, in place of the list, and Back returns to the
 * list. Subclasses add the headers in onBuildHeaders and allow each page in isValidFragment.
 */
public abstract class HeaderPreferenceActivity extends AppCompatActivity {

    /**
     * One section: its title, its icon and the class name of the fragment that shows its page.
     */
    public static class Header {
        public final int titleRes;
        public final int iconRes;
        public final String fragment;

        public Header(int titleRes, int iconRes, String fragment) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.fragment = fragment;
        }
    }

    private final List<Header> headers = new ArrayList<>();
    private ListView headerList;
    private int containerId;

    public abstract void onBuildHeaders(List<Header> target);

    /**
     * Only fragments this returns true for may be opened.
     */
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null)
            containerId = savedInstanceState.getInt("containerId");
        else
            containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        onBuildHeaders(headers);
        headerList = new ListView(this);
        headerList.setAdapter(new HeaderAdapter());
        headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHeader(headers.get(position));
            }
        });
        container.addView(headerList);
        setContentView(root);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updatePageState();
            }
        });
        // A page restored after recreation stays open.
        updatePageState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    /**
     * Opens the header's page over the list; the page goes on the back stack.
     */
    public void openHeader(Header header) {
        if (!isValidFragment(header.fragment))
            throw new IllegalArgumentException("Invalid fragment for this activity: " + header.fragment);
        Fragment fragment = Fragment.instantiate(this, header.fragment);
        getFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .setBreadCrumbTitle(header.titleRes)
                .addToBackStack(header.fragment)
                .commit();
    }

    private void updatePageState() {
        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            headerList.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(getTitle());
        } else {
            headerList.setVisibility(View.GONE);
            getSupportActionBar().setTitle(fm.getBackStackEntryAt(count - 1).getBreadCrumbTitleRes());
        }
    }

    /**
     * Back closes the open page first (the framework fragments' back stack), then the screen.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class HeaderAdapter extends ArrayAdapter<Header> {
        HeaderAdapter() {
            super(HeaderPreferenceActivity.this, android.R.layout.simple_list_item_1, headers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Header header = getItem(position);
            view.setText(header.titleRes);
            view.setCompoundDrawablesWithIntrinsicBounds(header.iconRes, 0, 0, 0);
            view.setCompoundDrawablePadding(view.getPaddingLeft());
            return view;
        }
    }
}
