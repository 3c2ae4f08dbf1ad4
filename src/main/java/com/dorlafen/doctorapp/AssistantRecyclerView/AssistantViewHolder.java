/*
 * Finds the three labels and the delete button of one assistant_list_child row once, for
 * AssistantAdapter to fill on every bind.
 */
package com.dorlafen.doctorapp.AssistantRecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class AssistantViewHolder extends RecyclerView.ViewHolder {
    public TextView assistantName,assistantPhone,assistantMail;
    /**
     * A LinearLayout, so the whole layout takes the delete click.
     */
    public LinearLayout assistantDeleteBtn;

    public AssistantViewHolder(View itemView) {
        super(itemView);
        assistantName=itemView.findViewById(R.id.assistant_child_name_id);
        assistantPhone=itemView.findViewById(R.id.assistant_child_phone_id);
        assistantMail=itemView.findViewById(R.id.assistant_child_mail_id);
        assistantDeleteBtn=itemView.findViewById(R.id.assistant_delete_btn);
    }
}
