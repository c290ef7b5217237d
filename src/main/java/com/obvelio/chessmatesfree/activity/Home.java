/*
 * The signed-in screen's navigation runs through one path: a drawer tap or the launch extra goes
 * to openSection, which either starts LogoutTask or puts a new fragment into content_frame tagged
 * with its section title. selectItem uses that title to highlight the drawer row and set the
 * screen title. The sections array and openSection's string comparisons must describe the same
 * titles, because list positions index into the array. Activity results reach the shown fragment
 * only through onActivityResult here.
 */
package com.obvelio.chessmatesfree.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ep.common.obvelio.v1.request.LogoutRequest;
import com.ep.common.obvelio.v1.response.LogoutResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.dialog.FacebookSetupDialog;
import com.obvelio.chessmatesfree.fragment.FriendListFragment;
import com.obvelio.chessmatesfree.fragment.GameListFragment;
import com.obvelio.chessmatesfree.fragment.HistoryFragment;
import com.obvelio.chessmatesfree.fragment.LeaderboardFragment;
import com.obvelio.chessmatesfree.fragment.ProfileFragment;
import com.obvelio.chessmatesfree.fragment.SettingsFragment;
import com.obvelio.chessmatesfree.fragment.StartGameFragment;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

/**
 * The signed-in screen: a drawer of sections by title, each shown in content_frame and tagged with its
 * title. The "HOME_STATE" extra names the section to open; current games by default.
 */
public class Home extends AnalyticsActivity {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * The drawer titles in display order; a tapped row's position indexes this array, and
     * openSection compares against the same string resources.
     */
    private String[] sections;

    public Home() {
        super("/Home");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // The order sets the rows: index 0 (current games) is the fallback section, and the logout
        // entry sits last.
        sections = new String[] {getString(R.string.nav_current_game), getString(R.string.nav_start_a_game),
                getString(R.string.nav_history), getString(R.string.nav_friends), getString(R.string.nav_leaderboard),
                getString(R.string.nav_profile), getString(R.string.nav_settings), getString(R.string.nav_logout)};

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // Single choice with the activated item layout lets setItemChecked in selectItem highlight
        // exactly one row.
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, sections));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(drawerList);
                // Example: tapping row 2 passes the history title, so HistoryFragment replaces the
                // content.
                openSection(sections[position]);
            }
        });
        // The up arrow serves as the drawer toggle, which onOptionsItemSelected handles through
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; on recreation the fragment manager restores the shown fragment,
        // so replacing it again would discard its state.
        if (savedInstanceState == null) {
            String state = getIntent().getStringExtra("HOME_STATE");
            // A title that matches no branch, for example an unknown extra, ends in the default
            // branch and opens current games.
            openSection(state != null ? state : sections[0]);
        }

        // Linking Facebook is offered once to a full account that is not linked yet.
        SharedPreferences prefs = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
        // fb_invited is flagged before the dialog starts, so the offer is not made again even if
        // the user leaves it without linking.
        if (!AppPreferences.isGuestAccount(this) && !prefs.getBoolean("fb_account", false)
                && !prefs.getBoolean("fb_invited", false)) {
            AppPreferences.setFlag(this, "fb_invited");
            startActivity(new Intent(this, FacebookSetupDialog.class));
        }
    }

    private void openSection(String title) {
        Fragment fragment;
        // Logout commits no transaction, so the current section stays on screen until LogoutTask
        // finishes and leaves.
        if (title.equals(getString(R.string.nav_logout))) {
            new LogoutTask().execute(new LogoutRequest(AppPreferences.getSessionId(this)));
            return;
        } else if (title.equals(getString(R.string.nav_start_a_game))) {
            fragment = new StartGameFragment();
        } else if (title.equals(getString(R.string.nav_history))) {
            fragment = new HistoryFragment();
        } else if (title.equals(getString(R.string.nav_friends))) {
            fragment = new FriendListFragment();
        } else if (title.equals(getString(R.string.nav_leaderboard))) {
            fragment = new LeaderboardFragment();
        } else if (title.equals(getString(R.string.nav_profile))) {
            fragment = new ProfileFragment();
            Bundle args = new Bundle();
            // The profile section always shows the signed-in player's own profile.
            args.putInt("PLAYER_ID", AppPreferences.getPlayerId(this));
            fragment.setArguments(args);
        } else if (title.equals(getString(R.string.nav_settings))) {
            fragment = new SettingsFragment();
        } else {
            fragment = new GameListFragment();
            // The tag is reset so any unmatched title is still tagged with the current-games title
            // that selectItem can find in sections.
            title = getString(R.string.nav_current_game);
        }
        // The title doubles as the fragment tag, which lets the shown section be matched back to
        // its drawer row.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, title).commit();
    }

    /**
     * Marks the section of the fragment on screen and shows its title.
     */
    public void selectItem(String tag) {
        for (int i = 0; i < sections.length; i++) {
            // Every row is set, so the previous highlight is cleared; a tag matching no title
            // leaves no row checked.
            drawerList.setItemChecked(i, sections[i].equals(tag));
        }
        setTitle(tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Purchases start from this activity, so their results go on to the fragment on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment in content_frame gets the result; none is forwarded when no section
        // has been shown yet.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ends the session on the server, forgets it here and opens Login.
     */
    class LogoutTask extends AsyncTask<LogoutRequest, Void, LogoutResponse> {
        @Override
        protected LogoutResponse doInBackground(LogoutRequest... requests) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.LOGOUT, requests[0],
                    LogoutResponse.class);
        }

        @Override
        protected void onPostExecute(LogoutResponse response) {
            // A server error is only logged; the local session is ended either way.
            if (response.hasError()) {
                Log.d("ChessMates.Home", "Logout: " + response.getError().getMessage());
            }
            // commit writes synchronously, so Login starts with no stored session id.
            getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE).edit().remove("sessionId").commit();
            Intent i = new Intent(Home.this, Login.class);
            // CLEAR_TOP and finish make sure Home does not stay in the back stack after logout.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
}
