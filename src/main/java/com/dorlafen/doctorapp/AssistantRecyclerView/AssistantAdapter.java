/*
 * Lists assistants in a RecyclerView, inflating one assistant_list_child row per AssistantItems
 * and labelling its name, number and email. Deletion is handed to the DeleteHelperInterFace passed
 * to the constructor: tapping a row's delete button passes that assistant's id.
 */
package com.dorlafen.doctorapp.AssistantRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.HelperClasses.DeleteHelperInterFace;
import com.dorlafen.doctorapp.R;

import java.util.List;

public class AssistantAdapter extends RecyclerView.Adapter<AssistantViewHolder> {
    /**
     * The adapter reads this list directly by position and size, so whoever changes it must notify
     * the adapter.
     */
    private List<AssistantItems> assistantListItems;
    private Context context;
    private ProgressBar progressBar;
    private DeleteHelperInterFace deleteAssistantInterface;

    public AssistantAdapter(List<AssistantItems> assistantListItems, Context context, ProgressBar progressBar,
                            DeleteHelperInterFace deleteHelperInterFace) {
        this.assistantListItems = assistantListItems;
        this.context = context;
        this.progressBar = progressBar;
        this.deleteAssistantInterface = deleteHelperInterFace;
    }

    @Override
    public AssistantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.assistant_list_child,parent,false);
        return new AssistantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssistantViewHolder holder, int position) {
        final AssistantItems assistantItems =assistantListItems.get(position);
        holder.assistantName.setText("Name : "+assistantItems.getAssistantName());
        holder.assistantPhone.setText("Number : "+assistantItems.getAssistantPhone());
        holder.assistantMail.setText("Email : "+assistantItems.getAssistantMail());
        // The listener is replaced on each bind and captures this bind's item, so a recycled row
        // passes the id of the assistant it now shows.
        holder.assistantDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAssistantInterface.onDeleteClick(assistantItems.getAssistantId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return assistantListItems.size();
    }
}
