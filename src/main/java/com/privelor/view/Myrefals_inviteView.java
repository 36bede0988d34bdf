/*
 * Lists the customer's referral invitations fetched through Myreferals_inviteController and lets
 * unsent ones be resent. Updateviewinfo receives the fetch result and either shows an error state
 * or binds update_list to a row adapter. A resend tap records the row and button, then calls the
 * controller, and resendview marks that row sent. A separate button opens SendinvitationView to
 * send email invitations.
 */
package com.privelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.Myreferals_inviteController;
import com.privelor.model.Myreferals_inviteValue;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class Myrefals_inviteView extends baseactivity {

    Myreferals_inviteController con_obj;
    ListView list_reward;
    TextView email_invite_butt, resend, no_items;
    LinearLayout network_msg_lay;
    RelativeLayout content;
    /**
     * Invitation rows as maps. The adapter reads "name", "email", "type", "status_msg" and
     * "point", "mailStatus" decides the resend button, and "invitation_id" is sent on resend.
     */
    ArrayList<HashMap<String, Object>> update_list = new ArrayList<HashMap<String, Object>>();
    /**
     * pos and resend_view track the row and button whose resend is in progress, so the row can be
     * marked sent and the button hidden when the call succeeds.
     */
    int pos, ref;
    View resend_view;
    String error_msg;
    Boolean isError;

    /**
     * Highlights the account tab in the trendy colour and greys the other four, so the footer
     * shows this screen under account.
     */
    protected void onResume() {
        super.onResume();

        but_cart.setTextColor(getResources().getColor(R.color.c_999999));
        but_cart.setSelected(false);
        but_more.setTextColor(getResources().getColor(R.color.c_999999));
        but_more.setSelected(false);
        but_account.setTextColor(getResources().getColor(R.color.trendy));
        but_account.setSelected(true);
        but_home.setTextColor(getResources().getColor(R.color.c_999999));
        but_home.setSelected(false);
        but_search.setTextColor(getResources().getColor(R.color.c_999999));
        but_search.setSelected(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myreferals_invitation);
        setFonts(AppConstants.my_ref_view);
        header_done();
        footer_btn();
        header_text.setText("MY REFERRALS");
        butt_done.setVisibility(View.GONE);
        but_account.setSelected(true);
        list_reward = (ListView) findViewById(R.id.list_ref);
        email_invite_butt = (TextView) findViewById(R.id.email_invite_butt);
        email_invite_butt.setTypeface(Oswald_Bold);
        no_items = (TextView) findViewById(R.id.no_items);
        network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
        content = (RelativeLayout) findViewById(R.id.content);
        con_obj = new Myreferals_inviteController(Myrefals_inviteView.this);
        showProgDialiog();
        if (InternetCheck.isInternetOn(this)) {
            con_obj.getdetails(cust_id, session_id);
        } else {
            AppConstants.showAlert(Myrefals_inviteView.this, getString(R.string.internet_not_available)).show();
            hideProgDialog();
        }

        email_invite_butt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent start = new Intent(Myrefals_inviteView.this, SendinvitationView.class);
                startActivity(start);

            }
        });


    }

    /**
     * Fetch callback; the response is cast to Myreferals_inviteValue, and update_list takes the
     * value's list even on error. A network failure (matched ignoring case against
     * AppConstants.net_fail_msg) hides the content and shows the network notice. Any other error
     * shows an alert plus the no-referral text, with the invite button still visible.
     */
    public void Updateviewinfo(Object response, boolean isError) {
        Myreferals_inviteValue val_obj = (Myreferals_inviteValue) response;
        error_msg = val_obj.getError();
        update_list.clear();
        update_list = val_obj.getList();

        if (isError) {
            if (AppConstants.net_fail_msg.equalsIgnoreCase(val_obj.getError())) {
                AppConstants.showAlert(Myrefals_inviteView.this, val_obj.getError()).show();
                content.setVisibility(View.GONE);
                network_msg_lay.setVisibility(View.VISIBLE);
                hideProgDialog();
            } else {
                hideProgDialog();
                AppConstants.showAlert(Myrefals_inviteView.this, val_obj.getError()).show();
                no_items.setVisibility(View.VISIBLE);
                no_items.setText(getResources().getString(R.string.no_referral));
                email_invite_butt.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                list_reward.setVisibility(View.GONE);
            }
        } else {
            setAdapterview();
        }


    }

    private void setAdapterview() {

        // The five keys map in order to the five row views, so both arrays must stay aligned.
        String[] from = {"name", "email", "type", "status_msg", "point"};
        SimpleAdapter adapter = new SimpleAdapter(Myrefals_inviteView.this, update_list,
                R.layout.list_reward_invite, from, new int[]{R.id.user_name, R.id.user_email, R.id.user_type, R.id.error_msg, R.id.reward_points1}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView user_name = (TextView) view.findViewById(R.id.user_name);
                TextView email = (TextView) view.findViewById(R.id.user_email);
                TextView type = (TextView) view.findViewById(R.id.user_type);
                TextView status_msg = (TextView) view.findViewById(R.id.error_msg);
                resend = (TextView) view.findViewById(R.id.resend);
                TextView reward_points = (TextView) view.findViewById(R.id.reward_points1);

                //-----**POPULATE FONTS**-----//

                user_name.setTypeface(HelveticaNeue_0);
                email.setTypeface(HelveticaNeue_0);
                type.setTypeface(HelveticaNeue_0);
                status_msg.setTypeface(HelveticaNeue_0);
                resend.setTypeface(Oswald_Light);
                reward_points.setTypeface(Oswald_Light);

                // Resend is shown only when mailStatus is "0" and hidden otherwise. Both branches
                // are needed because list rows are recycled.
                if (update_list.get(position).get("mailStatus").toString().equalsIgnoreCase("0")) {
                    resend.setVisibility(View.VISIBLE);
                } else {
                    resend.setVisibility(View.GONE);
                }

                final int pos = position;
                resend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showProgDialiog();
                        // Stored for resendview, which hides this button and marks this row. A tap
                        // on another row before the reply arrives overwrites them.
                        resend_view = v;
                        Myrefals_inviteView.this.pos = pos;
                        if (InternetCheck.isInternetOn(Myrefals_inviteView.this)) {
                            con_obj.resend_action(cust_id, session_id, update_list.get(pos).get("invitation_id").toString());
                        } else {
                            AppConstants.showAlert(Myrefals_inviteView.this, getString(R.string.internet_not_available)).show();
                            hideProgDialog();
                        }
                    }
                });
                return view;
            }
        };
        list_reward.setAdapter(adapter);
        list_reward.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        hideProgDialog();

    }

    /**
     * Resend callback. On success the button is hidden, the row's mailStatus becomes "1" and the
     * adapter is refreshed, so the row stays hidden when redrawn. On error only the message is
     * shown and the row is left unchanged.
     */
    public void resendview(String response, boolean isError) {

        if (isError) {
            AppConstants.showAlert(Myrefals_inviteView.this, response).show();
            hideProgDialog();

        } else {

            AppConstants.showAlert(Myrefals_inviteView.this, response).show();
            resend_view.setVisibility(View.GONE);
            update_list.get(pos).put("mailStatus", "1");
            ((SimpleAdapter) list_reward.getAdapter()).notifyDataSetChanged();
            hideProgDialog();

        }

    }
}
