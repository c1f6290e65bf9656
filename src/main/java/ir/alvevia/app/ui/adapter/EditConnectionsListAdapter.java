/*
 * Lists contact-change requests, each row showing the mobile number, email, creation date in the
 * Jalali calendar, a status title and an optional comment. bind fills the row from one Result and
 * wires two buttons to the OnItemListener. The cancel button goes to onItemSelect and the
 * set-default button goes to onItemClick, both with the row's position read at click time. The
 * cancel button appears only for status 1, and setDataSource swaps the list and rebinds all rows.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.EditConnectionsListModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class EditConnectionsListAdapter extends RecyclerView.Adapter<EditConnectionsListAdapter.ViewHolder> {

    private final OnItemListener onItemListener;
    public final TextFormatter textFormatter = new TextFormatter();

    private List<EditConnectionsListModel.Result> structs;


    public EditConnectionsListAdapter(ArrayList<EditConnectionsListModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_connection_edit, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model
        EditConnectionsListModel.Result m = structs.get(position);
        viewHolder.bind(m);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }


    /**
     * The new list is kept by reference; notifyDataSetChanged then rebinds every visible row from
     * it, and later edits to the list need another notify.
     */
    public void setDataSource(ArrayList<EditConnectionsListModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDate;
        private final TextView tvPhone;
        private final TextView tvMail;
        private final TextView tvState;
        private final LinearLayout llParent;
        private final TextView tvCancel;
        private final TextView tvDefault;
        private final TextView tvSetDefault;
        private final TextView tvComment;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvMail = itemView.findViewById(R.id.tv_mail);
            tvState = itemView.findViewById(R.id.tv_state);
            llParent = itemView.findViewById(R.id.ll_parent);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
            tvDefault = itemView.findViewById(R.id.tv_default);
            tvSetDefault = itemView.findViewById(R.id.tv_set_default);
            tvComment = itemView.findViewById(R.id.tv_comment);
        }

        private void bind(EditConnectionsListModel.Result model) {
            tvPhone.setText(String.valueOf(model.mobile));
            // Email and comment are checked for null. A null email shows the fixed "no change" label
            // instead.
            if (model.email == null) {
                tvMail.setText("بدون تغییر");
            } else {
                tvMail.setText(String.valueOf(model.email));
            }
            tvDate.setText(String.valueOf(model.createdJalali));
            tvState.setText(String.valueOf(model.statusTitle));
            // A null comment is written as an empty string rather than skipped, so a recycled
            // holder never keeps the comment of the row it showed before.
            tvComment.setText(model.comment == null ? "" : String.valueOf(model.comment));

            // Both listeners are set again on every bind. getAdapterPosition() is evaluated when
            // tapped, so the index matches the row's current place in the list, or is -1
            // (NO_POSITION) once the row is gone.
            tvCancel.setOnClickListener(v -> onItemListener.onItemSelect(getAdapterPosition()));
            // Set-default reuses onItemClick with empty strings; only the position is meaningful
            // to the receiver.
            tvSetDefault.setOnClickListener(v -> onItemListener.onItemClick("", getAdapterPosition(), ""));

            // Only status 1 gets a cancel button; every other status hides it with GONE, which
            // also frees its layout space. Both states are set on each bind because holders are
            // reused across rows with different statuses.
            if (model.status == 1) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
        }
    }
}
