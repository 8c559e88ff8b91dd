/*
 * A VIEW intent carrying a link is passed to GBLinksManager, and the activity finishes without any
 * layout. Otherwise it inflates its container and, on a first creation only, places the fragment
 * chosen from the intent extras.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.livebold.R;
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment;
import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * The launcher: shows one section by id (default: the profile section), or the new-password screen when
 * started with the reset extras. Opened on a "gbapp://" link, it hands the link to GBLinksManager and closes.
 */
public class RootActivity extends FragmentActivity {

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_ITEM_ID = "itemId";
    public static final String EXTRA_RESET_USER_ID = "resetUserId";
    public static final String EXTRA_RESET_JWT = "resetJwt";

    public static Intent createIntent(Context context, String sectionId) {
        Intent intent = new Intent(context, RootActivity.class).putExtra(EXTRA_SECTION_ID, sectionId);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Link handling comes first and returns before setContentView, so a link launch shows no
        // screen of its own.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String link = intent.getDataString();
            GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(this, link, null));
            finish();
            return;
        }
        setContentView(R.layout.root_activity);
        // After a re-creation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_fragment_container, createFragment(intent))
                    .commit();
        }
    }

    private static Fragment createFragment(Intent intent) {
        // The new-password screen needs both reset extras, and they take precedence over any
        // section id.
        String userId = intent.getStringExtra(EXTRA_RESET_USER_ID);
        String jwt = intent.getStringExtra(EXTRA_RESET_JWT);
        if (userId != null && jwt != null) {
            return new LoginChangePasswordV3Fragment().newInstance(userId, jwt);
        }
        String sectionId = intent.getStringExtra(EXTRA_SECTION_ID);
        // Without a section id, the profile section is shown. The section's module type then picks
        // the profile list fragment, and any other type gets the navbar fragment.
        if (sectionId == null) sectionId = Settings.getProfileSectionId();
        if (Settings.getGbsettingsSectionsType(sectionId) == ModuleType.PROFILE) {
            return new ProfileListAdvancedFragment().newInstance(sectionId);
        }
        SimpleNavbarFragment fragment = new SimpleNavbarFragment();
        Bundle bundle = fragment.createBundle(sectionId, -1);
        // The item id extra, which is null when absent, is added to the fragment's bundle next to
        // the section id.
        bundle.putString(EXTRA_ITEM_ID, intent.getStringExtra(EXTRA_ITEM_ID));
        return fragment;
    }
}
