/*
 * Lists users from UserModel in row_user rows and lets the caller select a user or ask for a
 * deletion through OnItemListener. Each ViewHolder caches the name text, the row layout, a delete
 * control and a type label. Its bind wires two click listeners and uses isSlave to decide which of
 * the delete control and the type label is visible. The tab number given to the constructor
 * decides which layout onCreateViewHolder inflates. Rows come from a list held by reference and
 * replaced through setDataSource.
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
import ir.alvevia.app.models.UserModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtUser;
        private final LinearLayout llParent;
        private final TextView imgDelete;
        private final TextView txtType;

        public ViewHolder(View itemView) {
            super(itemView);
            txtUser = itemView.findViewById(R.id.txt_add_user);
            llParent = itemView.findViewById(R.id.ll_add_user);
            // img_delete in row_user must be a TextView or a subclass, since it is stored in a
            // TextView field.
            imgDelete = itemView.findViewById(R.id.img_delete);
            txtType = itemView.findViewById(R.id.txt_type);
        }

        private void bind(UserModel data, TextFormatter formatter) {
            txtUser.setText(data.name);
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting and deleting use different callbacks: a row tap calls onItemSelect
                    // with the position, while the delete control calls onItemClick with empty
                    // strings and the position, so the caller tells them apart by the method
                    // called.
                    onItemListener.onItemSelect(getAdapterPosition());
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemListener.onItemClick("", getAdapterPosition(), "");
                }
            });
            // Non-slave users show the type label and hide the delete control, and slave users the
            // reverse, so only slave rows can fire the delete callback. Both branches set both
            // views, so a recycled row never keeps the previous user's visibility.
            if (!data.isSlave) {
                imgDelete.setVisibility(View.GONE);
                txtType.setVisibility(View.VISIBLE);

            } else {
                imgDelete.setVisibility(View.VISIBLE);
                txtType.setVisibility(View.GONE);

            }

        }
    }

    private List<UserModel> structs;
    private final OnItemListener onItemListener;
    private final TextFormatter textFormatter = new TextFormatter();

    private final Context context;
    /**
     * Fixed at construction and read only in onCreateViewHolder to choose the row layout.
     */
    private final int Tab;

    public UserAdapter(Context context, List<UserModel> structs, OnItemListener onItemListener, int tab) {
        this.onItemListener = onItemListener;
        this.context = context;
        this.structs = structs;
        this.Tab = tab;

    }

    @NonNull
    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only tab 1 has a row layout
        View v = null;
        // Callers must pass tab 1: for any other value v stays null, and RecyclerView.ViewHolder
        // does not accept a null itemView.
        if (Tab == 1) {
            v = layoutInflater.inflate(R.layout.row_user, parent, false);
        }
        return new UserAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.ViewHolder holder, int position) {
        holder.bind(structs.get(position), textFormatter);
    }

    @Override
    public void onViewAttachedToWindow(UserAdapter.ViewHolder myViewHolder) {
        super.onViewAttachedToWindow(myViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(UserAdapter.ViewHolder myViewHolder) {
        super.onViewDetachedFromWindow(myViewHolder);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return structs.size();
    }

    public void setDataSource(ArrayList<UserModel> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }


}
