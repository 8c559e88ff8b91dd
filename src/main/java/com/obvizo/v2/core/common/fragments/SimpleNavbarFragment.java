package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.data.Settings;

/**
 * A section screen: a content view (subclasses inflate into it) under the section navbar, which
 * overlays its top. Arguments carry "sectionId"; they are read again in onCreate, since subclasses
 * may call recoverBundle before the arguments are set.
 */
public class SimpleNavbarFragment extends Fragment {
    public static String TAG = SimpleNavbarFragment.class.getSimpleName();
    private static final String SECTION_ID_KEY = "sectionId";
    private static final String POSITION_KEY = "position";

    /**
     * Not overwritten with null when the arguments lack a sectionId.
     */
    protected String mSectionId = "";
    protected CommonNavbar mNavbar;
    private FrameLayout mContentView;
    private boolean mShowBackButton = true;
    private boolean mShowMenuButton;
    private boolean mShowHomeButton;

    /** Builds the arguments for the section (and position), sets them on this fragment and returns them. */
    public Bundle createBundle(String sectionId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(SECTION_ID_KEY, sectionId);
        bundle.putInt(POSITION_KEY, position);
        setArguments(bundle);
        return bundle;
    }

    /**
     * A null bundle or a missing sectionId leaves mSectionId unchanged, so this can be called more
     * than once.
     */
    public void recoverBundle(Bundle bundle) {
        if (bundle != null && bundle.getString(SECTION_ID_KEY) != null) {
            mSectionId = bundle.getString(SECTION_ID_KEY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so mSectionId is set before the navbar and title are
        // built from it.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        // The content view is added before the navbar, so the navbar draws over the content's top.
        // The content starts under the navbar unless a subclass pads it.
        mContentView = new FrameLayout(context);
        root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // -1 selects the standard height of the variant that isNavbarCollapsed picks.
        mNavbar = new CommonNavbar(context, mSectionId, isNavbarCollapsed(), -1);
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true);
        // Giving the view the navbar's own height means the overlay covers exactly that band.
        root.addView(mNavbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mNavbar.getNavBarHeight()));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        // The task's root screen has no screen below it in the task, so it gets no back button.
        // showBackButton must be called before this point to take effect.
        if (mShowBackButton && activity != null && !activity.isTaskRoot()) {
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(activity, mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the whole host activity, not just this fragment.
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window title is what accessibility services announce for the screen.
        if (getActivity() != null) {
            getActivity().setTitle(getScreenTitleForAccessibility());
        }
    }

    /** The view that subclasses inflate their layout into. */
    public FrameLayout getContentView() {
        return mContentView;
    }

    public void showBackButton(boolean show) {
        mShowBackButton = show;
    }

    /** Kept for the navbar API: this module has no side menu. */
    public void showMenuButton(boolean show) {
        mShowMenuButton = show;
    }

    /** Kept for the navbar API: this module has no home screen. */
    public void showHomeButton(boolean show) {
        mShowHomeButton = show;
    }

    /** Shows the navbar's shadow once the given ObservableScrollView or RecyclerView is scrolled. */
    public void attachNavbarToScroll(View scrollView) {
        // With a threshold of 0, the shadow shows after the first pixel of scroll and hides only
        // at the very top.
        NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(0);
        // For any other view type, no listener is attached and the shadow keeps its current state.
        if (scrollView instanceof ObservableScrollView) {
            builder.setScrollView((ObservableScrollView) scrollView);
        } else if (scrollView instanceof RecyclerView) {
            builder.setRecyclerView((RecyclerView) scrollView);
        }
        builder.build();
    }

    /**
     * Subclasses override this to get the single-row navbar. It is read once, when the view is
     * created.
     */
    public boolean isNavbarCollapsed() {
        return false;
    }

    /**
     * Subclasses override this to announce something other than the section title.
     */
    public String getScreenTitleForAccessibility() {
        return Settings.getGbsettingsSectionsTitle(mSectionId);
    }
}
