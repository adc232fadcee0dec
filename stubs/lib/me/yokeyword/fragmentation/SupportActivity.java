// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by any registry: an
// AppCompatActivity that puts SupportFragments in containers (root fragments, show/hide, start
// with back stack) on the support FragmentManager; each transaction is carried out at once.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private final FragmentAnimator fragmentAnimator = new FragmentAnimator();

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    /** Adds all the fragments to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], tagOf(fragments[i]));
            if (i != showPosition) ft.hide(fragments[i]);
        }
        commit(ft);
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) ft.hide(hide);
        commit(ft);
    }

    /**
     * Puts fragment in the container of the topmost visible fragment (the content view if there is
     * none), hiding that one, as a back-stack entry: pop() or Back shows it again.
     */
    public void start(SupportFragment fragment) {
        Fragment top = getTopFragment();
        FragmentAnimator a = getFragmentAnimator();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit())
                .add(top != null ? top.getId() : android.R.id.content, fragment, tagOf(fragment));
        if (top != null) ft.hide(top);
        commit(ft.addToBackStack(tagOf(fragment)));
    }

    /** Undoes the last start(); does nothing when nothing was started. */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) fm.popBackStackImmediate();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) pop();
        else finish();
    }

    private Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getId() != 0) return f;
        }
        return null;
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName();
    }

    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
}
