/*
 * Shows a case's comments in a RecyclerView with one row layout and a holder that looks up its
 * views once. onBindViewHolder writes the commenter's designation in parentheses, the comment text
 * and its age in days, then sets a click handler that shows a short toast. The list from the
 * constructor is used directly for the count and for binding.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Comment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyCases_CommentsRecyclerAdapter extends RecyclerView.Adapter<MyCases_CommentsRecyclerAdapter.CommentsViewHolder> {
    Context context;
    ArrayList<Comment> arrayList;
    @BindView(R.id.bottom_sheet)
    LinearLayout layoutBottomSheet;
    BottomSheetBehavior sheetBehavior;

    public MyCases_CommentsRecyclerAdapter(ArrayList<Comment> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    /**
     * Inflates with the constructor's context; passing parent with attachToRoot false gives the
     * row the parent's layout params while RecyclerView attaches it itself.
     */
    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //instantiate layoutView
        View layoutView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_comment_item, parent, false);
        return new CommentsViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsViewHolder holder, int position) {
        Comment comment = arrayList.get(position);

        //set commenter designation, comment text and age in days on the fields
        holder.tvDesignation.setText("(" + comment.getPerson().getDesignation() + ")");
        holder.tvComment.setText(comment.getComment());
        // For example, a getDays() of 3 shows "3 days ago".
        holder.tvDays.setText(comment.getDays() + " days ago");
        // A new listener is set on each bind, replacing the one from the row's earlier position
        // when the holder is reused.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Perform your action..!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Finds each view once when the holder is built, so binding reuses the stored references
     * instead of searching the row each time.
     */
    class CommentsViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgPerson;
        TextView tvName, tvDesignation, tvComment, tvDays;
        View rowView;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvDesignation = itemView.findViewById(R.id.tvDesignation);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvDays = itemView.findViewById(R.id.tvDays);
            imgPerson = itemView.findViewById(R.id.imgPerson);
        }
        }
}
