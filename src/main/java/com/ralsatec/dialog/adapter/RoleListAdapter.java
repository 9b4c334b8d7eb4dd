/*
 * Backs a single-choice list of roles. setRoles copies in a new list and selects the first row.
 * Each row shows a server line, a role line and a checkbox that is ticked only for the selected
 * row. Tapping a row calls setSelected, which stores the index and redraws the list so the tick
 * moves.
 */
package com.ralsatec.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter extends BaseAdapter {

    /**
     * Filled only by copying entries in setRoles, so later changes to the caller's list do not
     * reach this adapter.
     */
    private final List<RoleInfo> roles;

    private Context context;

    /**
     * Index into roles of the ticked row; starts at 0 and setRoles resets it to 0, so the first
     * role is selected by default.
     */
    private int selectedPosition = 0;

    public RoleListAdapter(Context context) {
        this.context = context;
        roles = new ArrayList<RoleInfo>();
    }

    /**
     * notifyDataSetChanged makes the list call getView again for visible rows, which unticks the
     * old row and ticks the new one.
     */
    public void setSelected(int position){
        this.selectedPosition=position;
        notifyDataSetChanged();
    }

    public RoleInfo getRole(int i) {
        return roles.get(i);
    }

    /**
     * Gives null only for an empty list; otherwise the role at selectedPosition, e.g. the first of
     * three roles when no row has been tapped since setRoles.
     */
    public RoleInfo getSelectedRole(){
        if (!roles.isEmpty()) {
            RoleInfo mRoleInfo = roles.get(selectedPosition);
            return mRoleInfo;
        }

        return null;
    }

    public void setRoles(List<RoleInfo> roles) {
        this.roles.clear();
        this.roles.addAll(roles);
        this.selectedPosition = 0;
        // Invalidated rather than changed, because the whole data set was replaced and the old
        // rows no longer apply.
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int i) {
        return roles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index serves as the id, so ids change whenever setRoles replaces the list.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: only a fresh view is inflated and has its children looked up, while a
        // reused one carries its ViewHolder in its tag.
        if (view == null) {
            view = View.inflate(context, ResourceUtils.getLayoutId(context,"hu_dialog_auth_choose_role_item"), null);
            holder = new ViewHolder();

            holder.serverText = view.findViewById(ResourceUtils.getIdRes(context,"hu_auth_item_server"));
            holder.checkBox = view.findViewById(ResourceUtils.getIdRes(context,"hu_auth_item_cb"));
            holder.roleText=view.findViewById(ResourceUtils.getIdRes(context,"hu_auth_item_role"));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set again on every bind because a recycled view may have shown another
        // position; the captured position is this call's one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
            }
        });
        holder.serverText.setText(ResourceUtils.getString(context,"hu_text_auth_login_server")+getRole(position).getServerName());
        // Role line is a prefix string, then name and id in brackets, e.g. name Mage with id 42
        // gives the prefix followed by "Mage(42)".
        holder.roleText.setText(ResourceUtils.getString(context,"hu_text_auth_login_role")+getRole(position).getRoleName()+"("+getRole(position).getRoleId()+")");
        holder.checkBox.setChecked(position==selectedPosition);
        return view;
    }

    /**
     * Holds the three child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public static class ViewHolder {
        public TextView serverText;
        public CheckBox checkBox;
        public TextView roleText;
    }

}
