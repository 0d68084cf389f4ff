/*
 * Builds the About screen. It sets up the toolbar with a back arrow, fills address, identity and
 * publisher text from string resources, and shows the installed version name. Two HTML strings are
 * rendered with tappable links. The options menu is enabled so that search and message actions can
 * be hidden here, and the home button goes back.
 */
package com.valbetia.aecnewstoday.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valbetia.aecnewstoday.R;

public class FragmentAbout extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView version = view.findViewById(R.id.version);
        TextView address1 = view.findViewById(R.id.tvAddress1);
        TextView address2 = view.findViewById(R.id.tvAddress2);
        TextView published = view.findViewById(R.id.tvPublished);
        TextView idenity = view.findViewById(R.id.tvIdentity);
        TextView URL = view.findViewById(R.id.tvURL);
        TextView developedBy = view.findViewById(R.id.tvDevelopedBy);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The toolbar becomes the action bar only when hosted by an AppCompatActivity. The title
        // and colours below are set either way.
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
        }
        toolbar.setTitle(getResources().getString(R.string.nav_about));
        toolbar.setTitleTextAppearance(getActivity(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        PackageInfo pInfo = null;
        // If the package lookup fails, pInfo stays null and the version field keeps its layout
        // text.
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = null;
        if (pInfo != null) {
            versionName = pInfo.versionName;
        }

        address1.setText(getResources().getString(R.string.address_1));

        address2.setText(getResources().getString(R.string.address_2));

        idenity.setText(getString(R.string.identity));

        // Publisher label and name go on two lines, for example "Published by\nName".
        published.setText(String.format("%s\n%s", getResources().getString(R.string.published_by), getResources().getString(R.string.publisher)));

        if (versionName != null) {
            version.setText("Version " + versionName);
        }

        // LinkMovementMethod is what makes anchors in the HTML string respond to taps.
        URL.setLinksClickable(true);
        URL.setMovementMethod(LinkMovementMethod.getInstance());
        URL.setText(Html.fromHtml(getResources().getString(R.string.about_string_2)));

        developedBy.setLinksClickable(true);
        developedBy.setMovementMethod(LinkMovementMethod.getInstance());
        developedBy.setText(Html.fromHtml(getResources().getString(R.string.about_string_3)));

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the system back button.
        if (id == android.R.id.home) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null for an ID the activity's menu lacks, so these calls require the
        // host menu to define all three items.
        menu.findItem(R.id.search).setVisible(false).setEnabled(false);
        menu.findItem(R.id.bookmarked_messages).setVisible(false).setEnabled(false);
        menu.findItem(R.id.firstwire_messages).setVisible(false).setEnabled(false);

        super.onPrepareOptionsMenu(menu);
    }

}
