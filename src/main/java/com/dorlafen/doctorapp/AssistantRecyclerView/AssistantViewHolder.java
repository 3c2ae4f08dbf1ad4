package com.dorlafen.doctorapp.AssistantRecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class AssistantViewHolder extends RecyclerView.ViewHolder {
    public TextView assistantName,assistantPhone,assistantMail;
    public LinearLayout assistantDeleteBtn;

    public AssistantViewHolder(View itemView) {
        super(itemView);
        assistantName=(TextView)itemView.findViewById(R.id.assistant_child_name_id);
        assistantPhone=(TextView)itemView.findViewById(R.id.assistant_child_phone_id);
        assistantMail=(TextView)itemView.findViewById(R.id.assistant_child_mail_id);
        assistantDeleteBtn=(LinearLayout)itemView.findViewById(R.id.assistant_delete_btn);
    }
}
