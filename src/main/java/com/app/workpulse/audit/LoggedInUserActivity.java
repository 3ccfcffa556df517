/*
 * Lists saved login credentials as swipeable rows. Tapping a row opens the login screen with that
 * entry's user id, password and access id. Swiping reveals a delete button, which removes the
 * entry from stored preferences and from the list. init loads the entries once into credList, and
 * both the item click listener and the adapter read from it by position. A back button returns to
 * sign-in and an "other" button opens a login with no credentials; each of these navigations
 * finishes this activity.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.workplulse.listswipelibrary.BaseSwipeAdapter;
import com.android.workplulse.listswipelibrary.SwipeLayout;
import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.LoginSharedPreferenceUtil;
import com.app.workpulse.audit.util.NetworkDetector;

import java.util.ArrayList;

public class LoggedInUserActivity extends BaseActivity {

    /**
     * Null when nothing is stored; in that case no adapter is set, so the list stays empty and
     * rows cannot be tapped.
     */
    ArrayList<LoggedUser> credList;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_in_user);
        init();

    }

    private void init() {
        // Locks orientation from the isMobile resource: sensor portrait on phones, sensor
        // landscape otherwise.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                NetworkDetector networkDetector = new NetworkDetector();
                // Connectivity is checked before leaving; if offline, the tap shows an alert and
                // the user stays on this screen.
                if (networkDetector.isConnectingToInternet()) {

                    Intent signIn = new Intent(LoggedInUserActivity.this, LoginActivity.class);
                    signIn.putExtra("extra_new", false);
                    // The entry is picked by position, so credList must still match the displayed
                    // rows when tapped; the delete handler keeps them in step by removing from
                    // both the list and the adapter.
                    signIn.putExtra("extra_user_id", credList.get(position).getUserId());
                    signIn.putExtra("extra_password", credList.get(position).getPassword());
                    signIn.putExtra("extra_access_id", credList.get(position).getAccessId());
                    startActivity(signIn);
                    // Finishing keeps this chooser out of the back stack.
                    finish();

                }else{
                    DailogService.showDailog(LoggedInUserActivity.this, "Network Error!!", "Internet Connection not available.");

                }
            }
        });

        credList = LoginSharedPreferenceUtil.getSharedData(getApplicationContext());
        if (credList != null){
            listView.setAdapter(new ListAdapter(LoggedInUserActivity.this));

        }

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signIn = new Intent(LoggedInUserActivity.this, SignInActivity.class);
                startActivity(signIn);
                finish();
            }
        });

        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen with only extra_new, with no user id, password or access
                // id.
                Intent signIn = new Intent(LoggedInUserActivity.this, LoginActivity.class);
                signIn.putExtra("extra_new", false);
                startActivity(signIn);
                finish();
            }
        });

    }

    class ListAdapter extends BaseSwipeAdapter {

        private Activity activity;

        private LayoutInflater inflater = null;

        public ListAdapter(Activity activity) {
            super();
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return credList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the LoggedUser; row data is read from
            // credList.
            return position;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Inflates a new row and stores its views in a Holder set as the tag, which fillValues
            // reads back.
            View v = inflater.inflate(R.layout.logged_in_user_list_cell, null);
            Holder holder = new Holder();
            holder.swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            holder.userId = (TextView) v.findViewById(R.id.userId);
            holder.userFullName = (TextView) v.findViewById(R.id.userFullName);
            holder.delete = (TextView) v.findViewById(R.id.delete);
            holder.abbr = (Button) v.findViewById(R.id.abbr);
            v.setTag(holder);
            return v;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            final Holder holder = convertView != null? (Holder)convertView.getTag():null;
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.setDragEdges(SwipeLayout.DragEdge.Right);
            holder.swipeLayout.setBottomViewIds(-1, R.id.bottom_wrapper_2, -1, -1);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeLayout.close();
                    // The bounds check protects against a stale position: the listener captures
                    // position when the row is filled, and earlier deletions may have shortened
                    // the list. The entry is removed from preferences by user id, then from
                    // memory, and then the rows are redrawn.
                    if (credList.size() > position) {
                        LoginSharedPreferenceUtil.deleteCred(LoggedInUserActivity.this,credList.get(position).getUserId());
                        credList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.userId.setText("as " + credList.get(position).getUserId());
            // First and last name are joined by a space, and each part is dropped when null. A
            // null first name with last name "beta" gives " beta", with a leading space.
            holder.userFullName.setText((credList.get(position).getFirstName() != null ?credList.get(position).getFirstName():"") + (credList.get(position).getLastName() != null?" "+credList.get(position).getLastName():""));

            String tempStr = null;
            StringBuffer buffer = new StringBuffer();
            // Initials take the first letter of each non-empty name part, then uppercase them:
            // "alpha" and "beta" give "AB", and with no last name just "A".
            if(credList.get(position).getFirstName() != null && !credList.get(position).getFirstName().isEmpty())
                buffer.append(credList.get(position).getFirstName().substring(0, 1)+"");
            if(credList.get(position).getLastName() != null && !credList.get(position).getLastName().isEmpty())
                buffer.append(credList.get(position).getLastName().substring(0, 1)+"");
            tempStr = buffer.toString();
            if(tempStr != null)
                holder.abbr.setText(tempStr.toUpperCase() + "");

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the same id, the one generateView uses to find the SwipeLayout.
            return R.id.swipe;
        }

        private class Holder {
            SwipeLayout swipeLayout;
            TextView userId;
            TextView delete;
            TextView userFullName;
            Button abbr;

        }
    }
}
